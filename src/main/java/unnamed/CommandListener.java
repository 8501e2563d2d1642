package unnamed;

/** Receives the key codes a Screen sends through notifyKey. */
public interface CommandListener {
   void onCommand(Screen screen, int command);
}
