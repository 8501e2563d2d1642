package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the game: creates the fishing canvas, hands the game centre its credentials and
 * soft-key codes, and shows the canvas.
 */
public final class GameMIDlet extends MIDlet {
   public static GameMIDlet instance;
   FishGameCanvas game;

   protected void startApp() {
      if (this.game == null) {
         instance = this;
         String id = this.getAppProperty("Gmc-AppId");
         AppActivator.setAppCredentials(id == null ? 0 : Integer.parseInt(id.trim()),
               this.getAppProperty("Gmc-Key"), this.getAppProperty("Gmc-EncodeKey"));
         AppActivator.setSoftKeyCodes(-6, -7);
         this.game = new FishGameCanvas(this);
         Display.getDisplay(this).setCurrent(this.game);
         this.game.start();
      }
   }

   protected void pauseApp() {
   }

   protected void destroyApp(boolean unconditional) {
      if (this.game != null) {
         this.game.stopMusic();
      }
   }
}
