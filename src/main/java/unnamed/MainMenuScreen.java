package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.TextField;

/**
 * Home (module 0, "动态"): the player's nickname, which opens the nickname dialog (input action 1),
 * the score, which opens the profile (16), then the recent movements of the game.
 */
public final class MainMenuScreen extends BaseScreen {
   /** The board's entries. */
   public Vector items;
   /** The nickname entry. */
   public BoardComponent nicknameItem;
   private GameBoard board;

   public MainMenuScreen() {
      this.title = "动态";
      this.softKeyLabels = new String[] { "菜单", "返回游戏" };
      this.board = ListScreen.board(this);
      this.items = this.board.items;
      UserInfo user = AppActivator.userInfo;
      this.board.addItem(new MenuItem(user == null ? "未登录" : "积分: " + user.score + "  查看资料", Util.font, this.board.itemWidth));
      Vector movements = AppActivator.getMovementList(1, BaseCanvas.pageLimit);
      for (int i = 0; i < movements.size(); i++) {
         this.board.addItem(ListScreen.row(((MovementInfo)movements.elementAt(i)).message, this.board.itemWidth));
      }
      this.reload();
      this.addComponent(this.board);
   }

   /** Puts a new nickname entry, with AppActivator.userInfo's name, at the top. */
   public void reload() {
      UserInfo user = AppActivator.userInfo;
      this.nicknameItem = new MenuItem("昵称: " + (user == null ? "-" : user.name + "  (修改)"), Util.font, this.board.itemWidth);
      this.items.insertElementAt(this.nicknameItem, 0);
      this.board.layoutItems();
   }

   public void updateSelection(BoardComponent item) {
      this.board.select(this.items.indexOf(item));
   }

   public void onEvent(Object source, int index) {
      if (AppActivator.userInfo == null) {
         return;
      }
      if (this.board.getSelected() == this.nicknameItem) {
         AppActivator.getInputDialog().open("修改昵称", "昵称", AppActivator.userInfo.name, null, null, TextField.ANY, 1);
      } else if (index == 1) {
         AppActivator.instance.nextScreenId = 16;
      }
   }
}
