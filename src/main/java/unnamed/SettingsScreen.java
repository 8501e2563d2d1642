package unnamed;

import javax.microedition.lcdui.TextField;

/**
 * A setting of the settings list (screen 52): its current value, the new value and its repetition
 * (input actions 3 and 6); "保存" sends it (update_userCfg) and goes back to the list.
 */
public final class SettingsScreen extends BaseScreen implements Runnable {
   /** The setting to change, set by the settings list. */
   static InstallInfo setting;
   public InputField valueInput = new InputField("新的值: ", "");
   public InputField repeatInput = new InputField("再输一次: ", "");

   public SettingsScreen() {
      this.title = setting.configName;
      GameBoard board = ListScreen.board(this);
      board.addItem(ListScreen.row("当前: " + setting.configValue, board.itemWidth));
      board.addItem(this.valueInput);
      board.addItem(this.repeatInput);
      board.addItem(new MenuItem("保存", Util.font, board.itemWidth));
      board.layoutItems();
      board.select(1);
      this.addComponent(board);
   }

   public void onEvent(Object source, int index) {
      if (index == 1 || index == 2) {
         AppActivator.getInputDialog().open(setting.configName, index == 1 ? "新的值" : "再输一次",
               (index == 1 ? this.valueInput : this.repeatInput).text, null, null, TextField.ANY, index == 1 ? 3 : 6);
      } else if (index == 3) {
         if (this.valueInput.text.trim().length() == 0) {
            AppActivator.showTip("不能为空!");
         } else if (!this.valueInput.text.equals(this.repeatInput.text)) {
            AppActivator.showTip("两次输入不一致");
         } else {
            AppActivator.beginBusy();
            new Thread(this).start();
         }
      }
   }

   public void run() {
      try {
         if (AppActivator.updateUserSetting(setting.configId, this.valueInput.text)) {
            AppActivator.instance.nextScreenId = 8;
         }
      } finally {
         AppActivator.endBusy();
      }
   }
}
