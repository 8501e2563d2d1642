package unnamed;

/**
 * The standalone start (screen 100), run while the download dialog shows: registers the player,
 * reads the enabled modules, builds home and the stroll page; AppActivator.tick then shows the
 * stroll page.
 */
final class LoadingTask extends StartupTask {
   LoadingTask(AppActivator activator) {
      super(activator);
   }

   public void run() {
      super.run();
      this.activator.strollScreen = new PageScreen();
   }
}
