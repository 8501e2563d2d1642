package unnamed;

/** The settings entry that changes the password: the account and its new password (input actions 92 and 93). */
public final class PasswordChangeScreen extends PasswordScreen {
   public PasswordChangeScreen(InstallInfo entry) {
      super(entry, 92, "新密码: ");
   }
}
