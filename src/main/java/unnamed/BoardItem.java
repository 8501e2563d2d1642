/*
 * Shows one element as a board entry: setContent copies its height, and each draw lays it over the
 * entry's bounds, passes the selection to a TextBlock and outlines the selected entry.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** A board entry showing one element, usually a TextBlock, as tall as that element. */
public class BoardItem extends BoardComponent {
   public Element content;

   public void setContent(Element content) {
      this.content = content;
      // Copied only here, so a later change in the content's height leaves the entry's height as
      // it was.
      this.height = content.height;
   }

   public void draw(Graphics g) {
      if(this.content == null) {
         return;
      }
      this.content.x = this.x;
      this.content.y = this.y;
      this.content.width = this.width;
      if(this.content instanceof TextBlock) {
         ((TextBlock)this.content).highlighted = this.selected;
      }
      this.content.draw(g);
      if(this.selected) {
         g.setColor(5876190);
         g.drawRect(this.x, this.y, this.width - 1, this.height - 1);
      }
   }
}
