package unnamed;

import javax.microedition.lcdui.Graphics;

/** A rectangle on a screen that draws itself. */
public class Element {
   public int x;
   public int y;
   public int width;
   public int height;
   public int state;

   public void draw(Graphics g) {
   }
}
