package unnamed;

/**
 * The game centre's start in loader mode (screen 99): registers the player, reads the enabled
 * modules and builds home; AppActivator.tick then shows it.
 */
class StartupTask extends Thread {
   AppActivator activator;

   StartupTask(AppActivator activator) {
      this.activator = activator;
   }

   public void run() {
      AppActivator.autoRegister();
      AppActivator.loadModulesEnabled();
      this.activator.mainScreen = new MainMenuScreen();
   }
}
