package unnamed;

/**
 * The standalone start (screen 100), run while the download dialog shows: registers the player,
 * reads the enabled modules, builds home and the stroll page; AppActivator.tick then shows the
 * stroll page.
 */
final class LoadingTask extends Thread {
   private AppActivator activator;

   LoadingTask(AppActivator activator) {
      this.activator = activator;
   }

   public void run() {
      AppActivator.autoRegister();
      AppActivator.loadModulesEnabled();
      this.activator.mainScreen = new MainMenuScreen();
      this.activator.loginScreen = new PageScreen();
   }
}
