package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The frame logic the DisplayThread runs: a change of nextScreenId switches the screen (the
 * ticks since the switch restart at 0), then every frame ticks and paints the screens.
 */
public abstract class BaseCanvas {
   public static int screenWidth;
   public static int screenHeight;
   public static int pageMode;
   /** The page size of paged lists. */
   public static int pageLimit = 10;
   public int nextScreenId;
   public int screenId = -1;
   public int transitionTicks;

   public abstract void switchScreen(int id);

   public abstract void tick();

   public abstract void paintScreens(Graphics g);

   /** One frame's logic; the painting follows through the DisplayThread's paint. */
   public final void step() {
      if(this.nextScreenId != this.screenId) {
         this.screenId = this.nextScreenId;
         this.switchScreen(this.screenId);
         this.transitionTicks = 0;
      }
      this.tick();
      this.transitionTicks++;
   }
}
