/*
 * Fills a board with the signed-in player's details and the first page of that player's games, or
 * with a single "未登录" row when no user info is loaded.
 */
package unnamed;

import java.util.Vector;

/** The profile (module 16): the signed-in player's details and the player's games. */
public final class ProfileScreen extends BaseScreen {
   public ProfileScreen() {
      this.title = "个人资料";
      GameBoard board = ListScreen.board(this);
      int w = board.itemWidth;
      UserInfo u = AppActivator.userInfo;
      if (u == null) {
         board.addItem(ListScreen.row("未登录", w));
      } else {
         board.addItem(ListScreen.row("昵称: " + u.name + "\nID: " + u.uid + "\n积分: " + u.score + "  排名: " + u.rank
               + "\n地区: " + u.province + " " + u.city + "\n心情: " + u.mood, w));
         board.addItem(new MenuItem("我的游戏", Util.font, w));
         // Asks for page 1 with BaseCanvas.pageLimit entries, the same paging home and the stroll
         // page use.
         Vector games = AppActivator.getUserGameList(u.uid, 1, BaseCanvas.pageLimit);
         for (int i = 0; i < games.size(); i++) {
            GameInfo g = (GameInfo)games.elementAt(i);
            board.addItem(ListScreen.row(g.productName + "  " + g.userNum + "人在玩", w));
         }
      }
      this.addComponent(board);
   }
}
