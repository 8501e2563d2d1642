package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A scrolling list of BoardComponents. Entries are stacked top-down as they are added (their
 * positions relative to the board); the selected one is kept in view. While active it takes the
 * keys of its screen: up and down move the selection, fire activates it, which calls the owning
 * screen's onEvent(board, selectedIndex).
 */
public class GameBoard extends Element {
   public Vector items = new Vector();
   public int selectedIndex;
   public int contentHeight;
   public boolean bordered = true;
   public boolean active;
   public int itemWidth;
   /** The screen the board was added to. */
   public BaseScreen owner;
   private int scrollY;

   public void addItem(BoardComponent item) {
      item.y = this.contentHeight;
      this.contentHeight += item.height;
      this.items.addElement(item);
   }

   public void select(int index) {
      if(index >= 0 && index < this.items.size()) {
         this.selectedIndex = index;
      }
   }

   public BoardComponent getSelected() {
      return this.selectedIndex < this.items.size() ? (BoardComponent)this.items.elementAt(this.selectedIndex) : null;
   }

   public void activateSelected() {
      if(this.owner != null && this.getSelected() != null) {
         this.owner.onEvent(this, this.selectedIndex);
      }
   }

   public void setBounds(int x, int y, int width, int height) {
      this.x = x;
      this.y = y;
      this.height = height;
      this.setWidth(width);
   }

   /** Entries are 4 pixels narrower than the board, leaving room for the scroll bar. */
   public void setWidth(int width) {
      this.width = width;
      this.itemWidth = width - 4;
   }

   /** Stacks the entries top-down from the board's top at itemWidth. */
   public void layoutItems() {
      this.contentHeight = 0;
      for(int i = 0; i < this.items.size(); i++) {
         BoardComponent item = (BoardComponent)this.items.elementAt(i);
         item.x = 0;
         item.y = this.contentHeight;
         item.width = this.itemWidth;
         this.contentHeight += item.height;
      }
   }

   /** Scrolls so that the selected entry is in view. */
   public void refresh() {
      BoardComponent item = this.getSelected();
      if(item == null) {
         return;
      }
      if(item.y < this.scrollY) {
         this.scrollY = item.y;
      } else if(item.y + item.height > this.scrollY + this.height) {
         this.scrollY = item.y + item.height - this.height;
      }
   }

   /** The keys of an active board: up, down and fire. */
   public void handleKey(int key) {
      if(key == Canvas.UP) {
         this.select(this.selectedIndex - 1);
      } else if(key == Canvas.DOWN) {
         this.select(this.selectedIndex + 1);
      } else if(key == Canvas.FIRE) {
         this.activateSelected();
      }
   }

   public void draw(Graphics g) {
      int cx = g.getClipX();
      int cy = g.getClipY();
      int cw = g.getClipWidth();
      int ch = g.getClipHeight();
      if(this.bordered) {
         Util.drawFrameBorder(g, Util.highlightColor, this.x - 1, this.y - 1, this.width + 2, this.height + 2);
      }
      g.clipRect(this.x, this.y, this.width, this.height);
      g.translate(this.x, this.y - this.scrollY);
      for(int i = 0; i < this.items.size(); i++) {
         BoardComponent item = (BoardComponent)this.items.elementAt(i);
         item.selected = i == this.selectedIndex;
         if(item.y + item.height > this.scrollY && item.y < this.scrollY + this.height) {
            item.draw(g);
         }
      }
      g.translate(-this.x, this.scrollY - this.y);
      if(this.contentHeight > this.height) {
         g.setColor(Util.highlightColor);
         g.fillRect(this.x + this.width - 3, this.y + this.scrollY * this.height / this.contentHeight, 3, this.height * this.height / this.contentHeight);
      }
      g.setClip(cx, cy, cw, ch);
   }
}
