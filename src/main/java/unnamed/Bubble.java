/*
 * Draws a white circle outline that grows by growth and rises one pixel each time draw runs.
 * isGone turns true once its centre passes above topY, so callers know when to drop it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class Bubble {
   private int x = 0;
   private int y = 0;
   private int topY = 0;
   private float radius = 1.0F;
   private float growth = 0.0F;

   public Bubble(EffectList effectListRef, int x, int y, int topY, float growth) {
      this.x = x;
      this.y = y;
      this.topY = topY;
      this.growth = growth;
   }

   public final boolean isGone() {
      if(this.y < this.topY) {
         return true;
      }
      return false;
   }

   public final void draw(Graphics g) {
      // the bubble grows while it rises one pixel per frame
      this.radius += this.growth;
      --this.y;
      float r = this.radius;
      g.setColor(-1);
      // The bounding box is centred on (x, y); the short casts truncate, so radius 2.5 at x 10
      // gives left edge 7 and width 5.
      g.drawArc((short)(this.x - r), (short)(this.y - r), (short)(r * 2.0F), (short)(r * 2.0F), 0, 360);
   }
}
