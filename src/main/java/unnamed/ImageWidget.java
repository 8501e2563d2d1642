/*
 * An element that shows a whole image at its position, sized to the image; clearing visible, which
 * starts true, makes draw paint nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageWidget extends Element {
   private Image image;
   private int imageWidth;
   private int imageHeight;
   private boolean visible = true;

   public ImageWidget(Image image) {
      this.x = 0;
      this.image = image;
      this.imageWidth = this.width = image.getWidth();
      this.imageHeight = this.height = image.getHeight();
   }

   public final void draw(Graphics g) {
      if(!this.visible) {
         return;
      }
      // Transform 0 and anchor 0 copy the full image unrotated, with its top-left corner at (x,
      // y).
      g.drawRegion(this.image, 0, 0, this.imageWidth, this.imageHeight, 0, this.x, this.y, 0);
   }
}
