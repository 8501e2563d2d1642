/*
 * A selectable element that fills its bounds in one of two colours, chosen by highlighted, and
 * then paints its content over the fill through draw.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Button extends Element {
   public boolean highlighted;

   public void drawNormal(Graphics g) {
      g.setColor(14013909);
      g.fillRect(this.x, this.y, this.width, this.height);
      this.draw(g);
   }

   public void drawSelected(Graphics g) {
      g.setColor(5876190);
      g.fillRect(this.x, this.y, this.width, this.height);
      this.draw(g);
   }

   public void drawBackground(Graphics g, int state) {
      g.setColor(5876190);
      g.fillRect(this.x, this.y, this.width, this.height);
   }

   /**
    * Highlighted buttons go through drawBackground and then drawSelected, both overridable, and
    * the draw after them repaints the content on top of every fill.
    */
   public final void paint(Graphics g) {
      if(this.highlighted) {
         this.drawBackground(g, this.state);
         this.drawSelected(g);
         this.draw(g);
      } else {
         this.drawNormal(g);
         this.draw(g);
      }

   }
}
