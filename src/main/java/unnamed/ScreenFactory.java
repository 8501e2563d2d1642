package unnamed;

/**
 * Builds the screen of a module in a thread while the busy mark shows, then puts it at the bottom
 * of the screen stack (unless another module was opened meanwhile). Ids without a screen do nothing.
 */
final class ScreenFactory extends Thread {
   /** The list modules, at the index of their ListScreen type (-1: opened by switchScreen itself). */
   private static final int[] LISTS = { 11, 12, 2, 5, 6, -1, -1, 8, 10 };
   private AppActivator activator;
   private byte id;

   ScreenFactory(AppActivator activator, byte id) {
      this.activator = activator;
      this.id = id;
      this.start();
   }

   public void run() {
      AppActivator.beginBusy();
      try {
         Screen screen = null;
         if (this.id == 1) {
            screen = new RankingPanel();
         } else if (this.id == 3) {
            screen = new LevelMenu();
         } else if (this.id == 7) {
            // the stroll page LoadingTask built at a standalone start is shown once
            screen = this.activator.strollScreen != null ? this.activator.strollScreen : new PageScreen();
            this.activator.strollScreen = null;
         } else {
            for (int type = 0; type < LISTS.length; type++) {
               if (LISTS[type] == this.id) {
                  ListScreen.listType = type;
                  ListScreen.sourceScreenId = this.id;
                  screen = new ListScreen();
               }
            }
         }
         if (screen != null && this.activator.nextScreenId == this.id) {
            AppActivator.screenStack[0] = screen;
         }
      } finally {
         AppActivator.endBusy();
      }
   }
}
