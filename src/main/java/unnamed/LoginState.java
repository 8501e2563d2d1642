package unnamed;

/** Whether the game centre has a registered player. */
public final class LoginState {
  public static boolean isRegistered() {
    return AppActivator.userInfo != null && AppActivator.userInfo.uid != null;
  }
}
