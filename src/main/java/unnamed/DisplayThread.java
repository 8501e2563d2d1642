package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game centre's full-screen canvas and its loop. A key or pointer event is latched and seen
 * by exactly one frame: gameAction (with primaryKey and secondaryKey) holds 1 up, 6 down, 2 left,
 * 5 right, 8 fire, 99 left soft key or 98 right soft key during that frame, 0 otherwise. Each
 * frame runs the root's step and paints its screens, then the soft-key bar with the labels of
 * the bottom screen. The loop ends when AppActivator.restoreDisplay gives the display back.
 */
public final class DisplayThread extends Canvas implements Runnable {
   public static int primaryKey;
   public static int secondaryKey;
   public static int gameAction;
   public static boolean pointerPressed;
   public static boolean pointerReleased;
   public static int pointerX;
   public static int pointerY;
   public static int leftSoftKeyCode = -6;
   public static int rightSoftKeyCode = -7;
   public static int screenWidth;
   public static int screenHeight;
   /** Differs from canvasHeight once the shown canvas has been measured. */
   public static int initialHeight;
   public static int canvasHeight;
   /** True while the canvas is hidden (an input dialog is shown): the loop waits. */
   public static boolean paused;
   /** Set when the display goes back to the game: the loop ends. */
   public static boolean resumeRequested;
   /** Text confirmed in AppActivator's input dialog, handed to the dialog's owner by the loop. */
   public static String pendingText;
   public static long lastEventTime;
   public static long eventTime;
   public static int eventCount;
   private static BaseCanvas root;
   private static int pendingKey;
   private static boolean pendingPress;
   private static boolean pendingRelease;

   public DisplayThread() {
      this.setFullScreenMode(true);
      root = null;
      pendingKey = 0;
      pendingPress = pendingRelease = false;
      this.measure();
      initialHeight = canvasHeight = -1;
   }

   public static void setRoot(BaseCanvas canvas) {
      root = canvas;
   }

   private void measure() {
      screenWidth = BaseCanvas.screenWidth = this.getWidth();
      screenHeight = BaseCanvas.screenHeight = canvasHeight = this.getHeight();
   }

   public void run() {
      while(!resumeRequested) {
         long start = System.currentTimeMillis();
         if(root != null && !paused) {
            if(pendingText != null) {
               pendingText = null;
               InputDialog dialog = AppActivator.getInputDialog();
               dialog.owner.handleInput(dialog, dialog.action);
            }
            gameAction = primaryKey = secondaryKey = pendingKey;
            pendingKey = 0;
            pointerPressed = pendingPress;
            pointerReleased = pendingRelease;
            pendingPress = pendingRelease = false;
            root.step();
            gameAction = primaryKey = secondaryKey = 0;
            pointerPressed = pointerReleased = false;
            this.repaint();
            this.serviceRepaints();
         }
         long rest = 60L - (System.currentTimeMillis() - start);
         try {
            Thread.sleep(rest > 10L ? rest : 10L);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }
   }

   protected void paint(Graphics g) {
      if(canvasHeight != this.getHeight() || screenWidth != this.getWidth()) {
         this.measure();
      }
      g.setClip(0, 0, screenWidth, screenHeight);
      g.setColor(0xFFFFFF);
      g.fillRect(0, 0, screenWidth, screenHeight);
      if(root == null || AppActivator.screenStack == null) {
         return;
      }
      root.paintScreens(g);
      g.setClip(0, 0, screenWidth, screenHeight);
      Screen screen = AppActivator.screenStack[0];
      if(screen instanceof BaseScreen) {
         String[] labels = ((BaseScreen)screen).softKeyLabels;
         int ty = screenHeight - (BaseScreen.BAR_HEIGHT + Util.defaultFont.getHeight()) / 2;
         g.setColor(Util.highlightColor);
         g.fillRect(0, screenHeight - BaseScreen.BAR_HEIGHT, screenWidth, BaseScreen.BAR_HEIGHT);
         g.setFont(Util.defaultFont);
         g.setColor(0xFFFFFF);
         g.drawString(labels[0], 3, ty, Graphics.TOP | Graphics.LEFT);
         g.drawString(labels[1], screenWidth - 3, ty, Graphics.TOP | Graphics.RIGHT);
      }
   }

   protected void showNotify() {
      paused = false;
   }

   protected void hideNotify() {
      paused = true;
   }

   protected void keyPressed(int keyCode) {
      if(keyCode == leftSoftKeyCode) {
         pendingKey = 99;
      } else if(keyCode == rightSoftKeyCode) {
         pendingKey = 98;
      } else {
         try {
            int action = this.getGameAction(keyCode);
            if(action == UP || action == DOWN || action == LEFT || action == RIGHT || action == FIRE) {
               pendingKey = action;
            }
         } catch (IllegalArgumentException e) {
         }
      }
   }

   protected void pointerPressed(int x, int y) {
      pointerX = x;
      pointerY = y;
      pendingPress = true;
   }

   protected void pointerReleased(int x, int y) {
      pointerX = x;
      pointerY = y;
      pendingRelease = true;
   }
}
