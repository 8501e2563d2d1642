package unnamed;

import javax.microedition.lcdui.TextField;

/**
 * A password entry of the settings list: the account and the password (input actions 90 and 91,
 * the password shown masked); "确定" sends both to the entry's requestPath and, when the server
 * agrees, goes back to the list.
 */
public class PasswordScreen extends BaseScreen implements Runnable {
   public InputField accountInput;
   public InputField passwordInput;
   public String password = "";
   private InstallInfo entry;
   private int action;
   private Screen back;

   public PasswordScreen(InstallInfo entry) {
      this(entry, 90, "密码: ");
   }

   /** action: the input action of the account; the password's is the next one. */
   PasswordScreen(InstallInfo entry, int action, String passwordLabel) {
      this.title = entry.title;
      this.entry = entry;
      this.action = action;
      this.back = AppActivator.screenStack[0];
      this.accountInput = new InputField("账号: ", AppActivator.userInfo == null ? "" : AppActivator.userInfo.uid);
      this.passwordInput = new InputField(passwordLabel, "");
      GameBoard board = ListScreen.board(this);
      board.addItem(this.accountInput);
      board.addItem(this.passwordInput);
      board.addItem(new MenuItem("确定", Util.font, board.itemWidth));
      board.layoutItems();
      this.addComponent(board);
   }

   public void onEvent(Object source, int index) {
      if (index < 2) {
         InputField field = index == 0 ? this.accountInput : this.passwordInput;
         AppActivator.getInputDialog().open(this.title, field.label.substring(0, field.label.length() - 2),
               index == 0 ? field.text : this.password, null, null, index == 0 ? TextField.ANY : TextField.PASSWORD, this.action + index);
      } else if (this.accountInput.text.length() == 0 || this.password.length() == 0) {
         AppActivator.showTip("账号和密码不能为空");
      } else {
         AppActivator.beginBusy();
         new Thread(this).start();
      }
   }

   public void run() {
      try {
         byte[] data = AppActivator.requestWithRetry(this.entry.requestPath, "account=" + UrlEncoder.encode(this.accountInput.text, "UTF-8")
               + "&password=" + UrlEncoder.encode(this.password, "UTF-8"));
         String xml = new String(data, "UTF-8");
         AppActivator.showMessage(xml);
         if ("0".equals(AppActivator.extractStatus(xml))) {
            AppActivator.screenStack[0] = this.back;
         }
      } catch (Exception e) {
         AppActivator.showTip("连接失败,请稍后再试");
      } finally {
         AppActivator.endBusy();
      }
   }
}
