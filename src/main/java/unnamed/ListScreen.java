package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextField;

/**
 * The list modules in one screen: listType picks what is fetched, how a row reads and what firing
 * on it does. Left and right turn the page; a row with actions shows them in place of the list
 * (the right soft key then goes back to the list). Requests after the first load run in a thread
 * while the busy mark shows.
 */
public final class ListScreen extends BaseScreen implements Runnable {
   public static final int SCORES = 0, RECORDS = 1, ACHIEVEMENTS = 2, FRIENDS = 3, MESSAGES = 4, APPLIES = 5, PLAYERS = 6,
         SETTINGS = 7, SHARE = 8;
   private static final String[] TITLES = { "排行", "排行", "成就", "好友", "消息", "好友请求", "查找玩家", "设置", "分享" };
   private static final String[][] ACTIONS = { null, null, null, { "发送消息", "删除好友" }, { "删除消息" },
         { "接受", "忽略" }, { "加为好友" }, null, null };
   /** Set before construction: the list type, and the module showing it. */
   public static int listType;
   public static int sourceScreenId;
   /** The text of the input dialog (actions 11, 13, 14): the name searched or the message sent. */
   public InputField inputBox = new InputField("昵称: ", "");
   private GameBoard board;
   private Vector entries = new Vector();
   private int type;
   private int page = 1;
   /** The entry whose actions are shown, or null. */
   private Object chosen;
   /** The friend a message goes to once the input dialog gives its text. */
   private UserInfo target;
   /** What run does: 0 load the page, -1 send inputBox.text to target, n > 0 the chosen entry's action n. */
   private int op;

   public ListScreen() {
      this.type = listType;
      this.mode = 2;
      this.title = this.type == SCORES ? ResultInfo.rankName : (this.type == RECORDS ? GameState.rankName : null);
      if (this.title == null) {
         this.title = TITLES[this.type];
      }
      if (this.type != PLAYERS) {
         this.load(true);
      }
      this.build();
   }

   /** A board filling the content area of screen s, active, without a frame. */
   static GameBoard board(BaseScreen s) {
      GameBoard b = new GameBoard();
      b.bordered = false;
      b.active = true;
      b.setBounds(s.contentX, s.contentY, s.contentWidth, s.contentHeight);
      return b;
   }

   /** A board entry showing text (line feeds break it) wrapped to width, all of it highlighted when selected. */
   static BoardItem row(String text, int width) {
      TextBlock block = new TextBlock();
      block.width = width;
      block.marginX = 3;
      block.marginY = 3;
      block.fontSize = (byte)(DisplayThread.screenWidth / 40);
      block.addLine(text, Util.highlightColor);
      block.highlightLines = block.lines;
      BoardItem item = new BoardItem();
      item.width = width;
      item.setContent(block);
      return item;
   }

   private String text(Object e) {
      if (e instanceof UserInfo) {
         UserInfo u = (UserInfo)e;
         return (this.type <= RECORDS ? u.rank + ". " : "") + u.name + "  " + u.score + "分";
      }
      if (e instanceof AchievementInfo) {
         AchievementInfo a = (AchievementInfo)e;
         return a.title + (a.unlocked ? "  已解锁 " + a.unlockDate : "  未解锁") + "\n" + a.description;
      }
      if (e instanceof MessageInfo) {
         MessageInfo m = (MessageInfo)e;
         return m.from + " " + m.dateline + "\n" + m.content;
      }
      if (e instanceof InstallInfo) {
         InstallInfo s = (InstallInfo)e;
         return s.requestPath != null ? s.title : s.configName + ": " + s.configValue;
      }
      return ((ClientMenuInfo)e).menuName;
   }

   /** The rows before the entries: the friends list leads to requests and search, the search shows its text. */
   private int head() {
      return this.type == FRIENDS ? 2 : (this.type == PLAYERS ? 1 : 0);
   }

   private void load(boolean tipWhenEmpty) {
      int n = BaseCanvas.pageLimit;
      Vector v;
      switch (this.type) {
      case SCORES:
         v = AppActivator.getLeaderboardHighScores(ResultInfo.rankId, ResultInfo.rankType, this.page, n);
         break;
      case RECORDS:
         v = GameState.records;
         GameState.records = null;
         if (v == null) {
            v = AppActivator.getHighScores(this.page, n);
         } else {
            this.page = GameState.pageIndex;
         }
         break;
      case ACHIEVEMENTS:
         v = AppActivator.getAchievementList();
         break;
      case MESSAGES:
         // the system messages lead the first page; the paging is the player's messages'
         Vector sys = this.page == 1 ? AppActivator.getSysMessageList(1, n, true) : new Vector();
         v = AppActivator.getMessageList(this.page, n);
         for (int i = 0; i < sys.size(); i++) {
            v.addElement(sys.elementAt(i));
         }
         break;
      case APPLIES:
         v = AppActivator.getFriendApplyList(this.page, n);
         break;
      case PLAYERS:
         v = AppActivator.findPlayers(this.inputBox.text, null, this.page, n);
         break;
      case SETTINGS:
         v = AppActivator.getSettingList();
         break;
      default:
         v = AppActivator.getFriendList(this.page, n);
      }
      while (v.removeElement(null)) {
      }
      this.entries = v;
      if (tipWhenEmpty && v.size() == 0) {
         AppActivator.showTip("暂无内容");
      }
   }

   /** Fills a new board (the list, or the chosen entry and its actions) and puts it in place of the old one. */
   private void build() {
      GameBoard b = board(this);
      int w = b.itemWidth;
      if (this.chosen != null) {
         b.addItem(row(this.text(this.chosen), w));
         for (int i = 0; i < ACTIONS[this.type].length; i++) {
            b.addItem(new MenuItem(ACTIONS[this.type][i], Util.font, w));
         }
         b.select(1);
      } else {
         if (this.type == FRIENDS) {
            b.addItem(new MenuItem("好友请求", Util.font, w));
            b.addItem(new MenuItem("查找玩家", Util.font, w));
         } else if (this.type == PLAYERS) {
            b.addItem(this.inputBox);
         }
         for (int i = 0; i < this.entries.size(); i++) {
            b.addItem(row(this.text(this.entries.elementAt(i)), w));
         }
         b.layoutItems();
      }
      if (this.board == null) {
         this.addComponent(b);
      } else {
         b.owner = this;
         this.components.setElementAt(b, 0);
      }
      this.board = b;
   }

   private void start(int op) {
      this.op = op;
      AppActivator.beginBusy();
      new Thread(this).start();
   }

   public void run() {
      try {
         Object e = this.op < 0 ? this.target : this.chosen;
         String id = e instanceof UserInfo ? ((UserInfo)e).uid : (e instanceof MessageInfo ? ((MessageInfo)e).msgId : null);
         if (this.op < 0) {
            AppActivator.sendMessageTo(id, this.inputBox.text);
         } else if (this.op > 0) {
            if (this.type == FRIENDS) {
               AppActivator.deleteUserFriend(id);
            } else if (this.type == APPLIES && this.op == 1) {
               AppActivator.acceptFriend(id);
            } else if (this.type == APPLIES) {
               AppActivator.ignoreFriend(id);
            } else if (this.type == PLAYERS) {
               AppActivator.addFriend(id);
            } else {
               AppActivator.deleteMessage(id);
            }
         }
         this.chosen = null;
         this.target = null;
         this.load(this.op == 0);
         this.build();
      } finally {
         AppActivator.endBusy();
      }
   }

   private static void ask(String title, String label, String text, String secondLabel, String secondText, int action) {
      AppActivator.getInputDialog().open(title, label, text, secondLabel, secondText, TextField.ANY | TextField.UNEDITABLE, action);
   }

   public void onEvent(Object source, int index) {
      if (this.chosen != null) {
         if (index == 1 && this.type == FRIENDS) {
            this.target = (UserInfo)this.chosen;
            this.chosen = null;
            this.build();
            ask("发送消息", "好友", this.target.name, "内容", "", 13);
         } else if (index > 0) {
            this.start(index);
         }
         return;
      }
      if (index < this.head()) {
         if (this.type == PLAYERS) {
            ask("查找玩家", "", "输入玩家昵称", "昵称", this.inputBox.text, 11);
         } else {
            AppActivator.instance.nextScreenId = index == 0 ? 9 : 17;
         }
         return;
      }
      Object e = this.entries.elementAt(index - this.head());
      if (this.type == SHARE) {
         this.target = (UserInfo)e;
         String name = AppActivator.midlet.getAppProperty("MIDlet-Name");
         ask("分享", "好友", this.target.name, "内容", "我正在玩《" + name + "》,快来一起玩吧!", 14);
      } else if (this.type == SETTINGS && e instanceof InstallInfo) {
         InstallInfo s = (InstallInfo)e;
         if (s.requestPath != null) {
            AppActivator.screenStack[0] = s.title.indexOf("修改") >= 0 ? new PasswordChangeScreen(s) : new PasswordScreen(s);
         } else {
            SettingsScreen.setting = s;
            AppActivator.instance.nextScreenId = 52;
         }
      } else if (ACTIONS[this.type] != null) {
         this.chosen = e;
         this.build();
      }
   }

   public void update() {
      // the input dialog has given its text
      if (this.inputBox.changed) {
         this.inputBox.changed = false;
         if (this.type == PLAYERS) {
            this.page = 1;
            this.start(0);
         } else if (this.target != null) {
            this.start(-1);
         }
      }
      super.update();
   }

   public void handleInput() {
      int key = DisplayThread.gameAction;
      if (this.chosen != null && key == 98) {
         this.chosen = null;
         this.build();
      } else if (this.chosen == null && ((key == Canvas.LEFT && this.page > 1) || (key == Canvas.RIGHT && this.page < AppActivator.totalPages))) {
         this.page += key == Canvas.LEFT ? -1 : 1;
         this.start(0);
      } else {
         super.handleInput();
      }
   }
}
