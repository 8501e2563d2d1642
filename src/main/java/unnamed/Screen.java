/*
 * A base for screens that turn key input into codes sent to a CommandListener. update reads this
 * screen's key slot from DisplayThread through dispatchKey, and handleInput polls Util for fire
 * and back, with fire taking priority. Both paths go through notifyKey, which drops the code -1,
 * so resetKeys silences four of the codes.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Screen {
   public Font font;
   public boolean visible = true;
   private boolean active = true;
   public int keyUp = 1;
   public int keyDown = 2;
   public int keyFire = -2;
   public int keyBack = -3;
   private int keyLeft = -2;
   public boolean primary = true;
   public CommandListener listener;

   public void paint(Graphics g) {
      if(this.font != null) {
         g.setFont(this.font);
      }

   }

   public void update() {
      this.dispatchKey();
   }

   public void onTick() {
   }

   public void handleInput() {
      if(Util.isFirePressed()) {
         this.notifyKey(false, this.keyFire);
      } else if(Util.isBackPressed()) {
         this.notifyKey(false, this.keyBack);
      }

   }

   public void notifyKey(boolean allowSelf, int keyCode) {
      // Forwards only when a listener is set and the code is not -1, and is skipped when allowSelf
      // is true on an active screen; the calls here pass false, so active never blocks them.
      if(!(this.active && allowSelf || this.listener == null || keyCode == -1)) {
         this.listener.onCommand(this, keyCode);
      }

   }

   public boolean isHandled() {
      return false;
   }

   /** A tap began on this screen, the top one (DisplayThread.pointerX/pointerY). */
   public void pointerPressed() {
   }

   public void pointerReleased() {
   }

   public final void dispatchKey() {
      // the primary screen reads the first key slot, any other screen the second
      int key = DisplayThread.primaryKey;
      if(!this.primary) {
         key = DisplayThread.secondaryKey;
      }

      // FIRE sends keyLeft, which starts out equal to keyFire's default.
      switch(key) {
      case Canvas.FIRE:
         this.notifyKey(false, this.keyLeft);
         break;
      case 98:
         this.notifyKey(false, this.keyBack);
         break;
      case 99:
         this.notifyKey(false, this.keyFire);
         break;
      default:
         break;
      }

   }

   public final void resetKeys() {
      this.keyDown = this.keyUp = this.keyBack = this.keyFire = -1;
   }
}
