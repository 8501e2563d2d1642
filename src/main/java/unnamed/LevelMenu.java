package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * The challenge module (3): the player's challenge record, the honour staked (left and right
 * change it) and the levels; firing on a level sponsors a challenge on it (ChallengeThread),
 * and the game then loads that level.
 */
public final class LevelMenu extends BaseScreen {
   private static final String[] STAKES = { "10", "20", "50", "100" };
   /** The levels a challenge can be sponsored on, LeaderboardInfo each. */
   public static Vector levels;
   /** The player challenged: "0", anyone. */
   public static String targetUid = "0";
   /** The selected level, an index of levels. */
   public int levelIndex;
   /** The honour staked. */
   public InputField stakeInput = new InputField("押荣誉(左右键选): ", STAKES[0]);
   private int stake;
   /** The tries the challenge allows. */
   private int tries = 1;
   private GameBoard board;

   public LevelMenu() {
      this.title = "挑战";
      levels = AppActivator.getGameLevels();
      String[] record = AppActivator.getUserChallenger();
      this.board = ListScreen.board(this);
      int w = this.board.itemWidth;
      this.board.addItem(ListScreen.row(record[0] == null ? "暂无战绩"
            : "胜 " + record[0] + "  负 " + record[1] + "  胜率 " + record[2] + "\n荣誉 " + record[3], w));
      this.board.addItem(this.stakeInput);
      for (int i = 0; i < levels.size(); i++) {
         this.board.addItem(ListScreen.row(((LeaderboardInfo)levels.elementAt(i)).title, w));
      }
      this.board.layoutItems();
      this.board.select(2);
      this.addComponent(this.board);
      if (levels.size() == 0) {
         AppActivator.showTip("暂无可挑战的关卡");
      }
   }

   static int getTries(LevelMenu menu) {
      return menu.tries;
   }

   /** The server refused the stake: its message, and the stake back to the least. */
   static void handleError(LevelMenu menu, String message) {
      menu.stake = 0;
      menu.stakeInput.text = STAKES[0];
      AppActivator.showTip(message);
   }

   public void onEvent(Object source, int index) {
      if (index < 2) {
         return;
      }
      if (AppActivator.loader == null) {
         AppActivator.showTip("请从游戏中进入挑战");
         return;
      }
      this.levelIndex = index - 2;
      AppActivator.beginBusy();
      new ChallengeThread(this).start();
   }

   public void handleInput() {
      int key = DisplayThread.gameAction;
      if (key == Canvas.LEFT || key == Canvas.RIGHT) {
         this.stake = (this.stake + (key == Canvas.LEFT ? STAKES.length - 1 : 1)) % STAKES.length;
         this.stakeInput.text = STAKES[this.stake];
      } else {
         super.handleInput();
      }
   }
}
