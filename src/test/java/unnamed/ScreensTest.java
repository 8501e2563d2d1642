/*
 * Drives the game centre's screens the way AppActivator's own loop does, against a live server
 * whose data outlives each test. setUp builds a fresh AppActivator on a 240x320 canvas, marks it
 * active with the game as the previous displayable, and signs in a new player. The helpers then
 * open a module by setting nextScreenId and running step(). They press a key by setting
 * DisplayThread's static key fields around a single update(), and fill an input dialog before
 * passing it to handleInput. Text is read back from the rows of a screen's board and from the tip
 * in screenStack[1]. Requests run while AppActivator's private busy flag is true, so every check
 * that follows one waits on that flag first. Keys 1, 2, 5, 6 and 8 are the MIDP Canvas game
 * actions UP, LEFT, RIGHT, DOWN and FIRE.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Display;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The game centre's screens, each opened as AppActivator's loop opens it, against the server stand-in. */
public class ScreensTest {
  /**
   * Handle to AppActivator's private busy flag, looked up in setUp and polled by open and idle.
   */
  private static Field busy;

  @Before
  public void setUp() throws Exception {
    AppActivator.midlet = Emu.midlet();
    DisplayThread.screenWidth = 240;
    // The canvas is given the full screen height.
    DisplayThread.screenHeight = DisplayThread.canvasHeight = 320;
    DisplayThread.initialHeight = -1;
    new AppActivator();
    set("active", Boolean.TRUE);
    set("previousDisplayable", GameMIDlet.instance.game);
    busy = AppActivator.class.getDeclaredField("busy");
    busy.setAccessible(true);
    // a new player each test: the stand-in gives it two friend requests and a message
    AppActivator.userInfo = null;
    // userInfo is cleared just before this call so that it registers a new player rather than
    // signing the previous test's player in again.
    AppActivator.autoRegister();
  }

  @After
  public void tearDown() {
    // Hands the display back to the game's canvas so that no test starts on the game centre's
    // canvas.
    Display.getDisplay(AppActivator.midlet).setCurrent(GameMIDlet.instance.game);
  }

  /**
   * Writes a private static field of AppActivator, hence the null receiver.
   */
  private static void set(String name, Object value) throws Exception {
    Field f = AppActivator.class.getDeclaredField(name);
    f.setAccessible(true);
    f.set(null, value);
  }

  /**
   * Sleeps 30 ms first so a request just started has time to raise busy, then polls every 50 ms
   * for at most 300 rounds (about 15 s). On timeout it returns without failing, and the assertion
   * that follows reports the problem.
   */
  private static void idle() throws Exception {
    Thread.sleep(30);
    for (int i = 0; i < 300 && busy.getBoolean(null); i++)
      Thread.sleep(50);
  }

  /** Opens module id as the loop does (nextScreenId, then a frame) and waits for its screen. */
  private static BaseScreen open(int id) throws Exception {
    Screen old = AppActivator.screenStack[0];
    // Resetting screenId to -1 lets a module that is already showing be opened again, as open(8)
    // and open(2) are twice within one test.
    AppActivator.instance.screenId = -1;
    AppActivator.instance.nextScreenId = id;
    AppActivator.instance.step();
    // Waits until a different screen object sits at the bottom and no request is running, with the
    // same 15 s limit as idle.
    for (int i = 0; i < 300 && (AppActivator.screenStack[0] == old || busy.getBoolean(null)); i++)
      Thread.sleep(50);
    return (BaseScreen)AppActivator.screenStack[0];
  }

  /** Runs frames until the bottom screen is a type. */
  private static Screen frames(Class type) throws Exception {
    // At most 500 frames, 30 ms apart; on timeout it returns whatever screen is there, and the
    // caller's cast then fails.
    for (int i = 0; i < 500 && !type.isInstance(AppActivator.screenStack[0]); i++) {
      AppActivator.instance.step();
      Thread.sleep(30);
    }
    return AppActivator.screenStack[0];
  }

  private static void press(Screen screen, int key) {
    // Both fields carry the key because a screen may read either one, and both are reset to 0
    // afterwards so later frames see no key held.
    DisplayThread.gameAction = DisplayThread.primaryKey = key;
    screen.update();
    DisplayThread.gameAction = DisplayThread.primaryKey = 0;
  }

  /** OK in the input dialog opened with action, after typing into its boxes (null: left as it is). */
  private static void confirm(int action, String first, String second) {
    InputDialog d = AppActivator.getInputDialog();
    // The action number identifies which dialog was opened, so a wrong row or key fails here
    // before any text is typed.
    assertEquals(action, d.action);
    if (first != null)
      d.getTextBox().setString(first);
    if (second != null)
      d.getSecondTextBox().setString(second);
    // The test submits directly through handleInput instead of pressing a soft key on the dialog.
    AppActivator.instance.handleInput(d, action);
  }

  /** The tip shown, which is closed. */
  private static String tip() {
    // Emptying the overlay slot closes the tip, so each later tip() sees only new tips; it gives
    // null when no overlay is shown and throws if the overlay is not a TipDialog.
    TipDialog dialog = (TipDialog)AppActivator.screenStack[1];
    AppActivator.screenStack[1] = null;
    return dialog == null ? null : lines(dialog.content);
  }

  private static String lines(TextBlock block) {
    // The wrapped lines are joined with no separator, so expected texts run together, as in "初次出海
    // 未解锁第一次完成出海捕鱼" where title, state and description follow one another.
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < block.lines.size(); i++)
      sb.append(((TextBlock.Line)block.lines.elementAt(i)).text);
    return sb.toString();
  }

  /** The newest message in a player's inbox on the stand-in. */
  private static String inbox(String uid) {
    UserInfo me = AppActivator.userInfo;
    // Signs in as a bare UserInfo carrying only the uid, so getMessageList asks for that player's
    // inbox; the real player is put back afterwards. It throws if that inbox is empty.
    AppActivator.userInfo = new UserInfo();
    AppActivator.userInfo.uid = uid;
    MessageInfo m = (MessageInfo)AppActivator.getMessageList(1, 10).elementAt(0);
    AppActivator.userInfo = me;
    return m.content;
  }

  /** The entries of the screen's board, each ended by '|'. */
  private static String rows(Screen screen) {
    // The board is the screen's last component. Rows that are neither BoardItem nor MenuItem are
    // taken as InputField, shown as label then text, so any other row type throws.
    GameBoard board = (GameBoard)((BaseScreen)screen).components.lastElement();
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < board.items.size(); i++) {
      Object o = board.items.elementAt(i);
      if (o instanceof BoardItem)
        sb.append(lines((TextBlock)((BoardItem)o).content));
      else if (o instanceof MenuItem)
        sb.append(((MenuItem)o).text);
      else
        sb.append(((InputField)o).label).append(((InputField)o).text);
      sb.append('|');
    }
    return sb.toString();
  }

  @Test
  public void loaderStartShowsHomeWhoseNicknameGoesToTheServer() throws Exception {
    // No nextScreenId was set, so the loop starts as the loader does and must reach the home
    // screen on its own.
    MainMenuScreen home = (MainMenuScreen)frames(MainMenuScreen.class);
    assertTrue(rows(home).startsWith("昵称: " + AppActivator.userInfo.name + "  (修改)|积分: 0  查看资料|"));
    Vector movements = AppActivator.getMovementList(1, BaseCanvas.pageLimit);
    assertTrue(rows(home).contains("|" + ((MovementInfo)movements.elementAt(0)).message + "|"));
    assertEquals("返回游戏", home.softKeyLabels[1]);

    press(home, 8);
    // A time-based suffix keeps the nickname new for every run, because the server keeps its
    // players between runs and refuses a nickname that is already taken.
    String nick = "钓手" + System.currentTimeMillis() % 100000;
    confirm(1, nick, null);
    assertTrue(rows(home).startsWith("昵称: " + nick + "  (修改)|积分"));
    // The nickname row is updated in place rather than rebuilt, so the screen still holds the same
    // item object.
    assertSame(home.nicknameItem, home.items.elementAt(0));
    // Signing in again reads the name back from the server, which shows it was saved there and not
    // only on the screen.
    AppActivator.autoRegister();
    assertEquals(nick, AppActivator.userInfo.name);

    press(home, 6);
    press(home, 8);
    // The second row (积分, 查看资料) leads to module 16, the profile.
    assertEquals(16, AppActivator.instance.nextScreenId);
  }

  @Test
  public void profileShowsThePlayerAndTheGames() throws Exception {
    String r = rows(open(16));
    assertTrue(r, r.startsWith("昵称: " + AppActivator.userInfo.name + "ID: " + AppActivator.userInfo.uid));
    assertTrue(r, r.contains("|我的游戏|钓鱼游戏  ") && r.endsWith("人在玩|"));
  }

  @Test
  public void standaloneStartShowsTheDownloadDialogThenTheStrollPageAndReturnsToTheGame() throws Exception {
    // Setting nextScreenId to 100 puts the download dialog at the bottom after one frame; later
    // frames replace it with the page of games.
    AppActivator.instance.nextScreenId = 100;
    AppActivator.instance.step();
    assertEquals("下载", ((DownloadDialogScreen)AppActivator.screenStack[0]).softKeyLabels[0]);
    PageScreen page = (PageScreen)frames(PageScreen.class);
    assertTrue(rows(page), rows(page).startsWith("海底探险1280人在玩|疯狂赛车3560人在玩|"));

    press(page, 6);
    press(page, 8);
    DownloadDialogScreen dialog = (DownloadDialogScreen)AppActivator.screenStack[0];
    assertEquals("疯狂赛车", dialog.game.productName);
    // The dialog has loaded the game's 48-pixel picture from the server.
    assertEquals(48, dialog.picture.getWidth());
    press(dialog, 98);
    // The right soft key on the dialog leaves nextScreenId at -1.
    assertEquals(-1, AppActivator.instance.nextScreenId);
  }

  @Test
  public void leaderboardPagesThroughTheServersScores() throws Exception {
    // Two rows per page forces the board onto several pages; pageLimit is static, so the finally
    // block restores 10 for the other tests.
    BaseCanvas.pageLimit = 2;
    try {
      // These statics choose which board module 11 shows.
      ResultInfo.rankId = "1";
      ResultInfo.rankType = "1";
      ResultInfo.rankName = "入江渔场";
      BaseScreen list = open(11);
      assertEquals("入江渔场", list.title);
      UserInfo top = (UserInfo)AppActivator.getLeaderboardHighScores("1", "1", 1, 2).elementAt(0);
      assertTrue(rows(list).startsWith("1. " + top.name + "  " + top.score + "分|2. "));
      press(list, 2);
      // LEFT on the first page starts no request.
      assertFalse(busy.getBoolean(null));
      press(list, 5);
      idle();
      assertEquals(2, AppActivator.currentPage);
      // Page 2 continues the numbering, with 3 for its first row.
      assertTrue(rows(list).startsWith("3. "));
      press(list, 2);
      idle();
      assertTrue(rows(list).startsWith("1. " + top.name));
    } finally {
      BaseCanvas.pageLimit = 10;
    }
  }

  @Test
  public void recordsShowTheListGivenElseTheServersHighScores() throws Exception {
    UserInfo u = new UserInfo();
    u.name = "甲";
    u.rank = 1;
    u.score = 5;
    // A records list set beforehand is shown as it is and then cleared, so the second open falls
    // back to the server's high scores.
    GameState.records = new Vector();
    GameState.records.addElement(u);
    assertEquals("1. 甲  5分|", rows(open(12)));
    assertNull(GameState.records);
    String top = ((UserInfo)AppActivator.getHighScores(1, 1).elementAt(0)).name;
    assertTrue(rows(open(12)).startsWith("1. " + top + "  "));
  }

  @Test
  public void achievementsShowTheirState() throws Exception {
    assertTrue(rows(open(2)).startsWith("初次出海  未解锁第一次完成出海捕鱼|入江好手  未解锁"));
    AppActivator.unlockAchievement("1");
    // Once unlocked, the row shows 已解锁 and the 20 points the achievement is worth.
    assertTrue(rows(open(2)).startsWith("初次出海  已解锁 20"));
  }

  @Test
  public void challengeSponsorsOnThePickedLevelWithTheStake() throws Exception {
    // A one-element array lets the anonymous loader record the level id; a local variable captured
    // by the inner class has to be final.
    final String[] loaded = new String[1];
    AppActivator.loader = new AppLoader() {
      public void loadLevel(String levelId) {
        loaded[0] = levelId;
      }
    };
    LevelMenu menu = (LevelMenu)open(3);
    assertEquals("胜 0  负 0  胜率 0%荣誉 100|押荣誉(左右键选): 10|入江渔场|清水渔场|静冈渔场|", rows(menu));
    menu.stakeInput.text = "500";
    press(menu, 8);
    idle();
    // The new player has 100 honour points, so a stake of 500 is refused by the server. The stake
    // is put back to 10 and no level is loaded.
    assertEquals("荣誉值不足,你现有100点荣誉", tip());
    assertEquals("10", menu.stakeInput.text);
    assertNull(loaded[0]);

    // RIGHT raises the stake from 10 to 20. DOWN and FIRE then sponsor the challenge on level "2",
    // which loads that level and records it as the challenge board.
    press(menu, 5);
    press(menu, 6);
    press(menu, 8);
    idle();
    assertEquals("2", loaded[0]);
    assertEquals("2", AppActivator.challengeLeaderboardId);
    assertTrue(AppActivator.hasChallenge());
    assertEquals("20", menu.stakeInput.text);
  }

  @Test
  public void friendRequestsFriendsAndPlayerSearch() throws Exception {
    BaseScreen list = open(5);
    // Only the two fixed rows are shown, and the empty friend list raises the 暂无内容 tip.
    assertEquals("好友请求|查找玩家|", rows(list));
    assertEquals("暂无内容", tip());
    press(list, 8);
    assertEquals(9, AppActivator.instance.nextScreenId);

    list = open(9);
    assertTrue(rows(list).startsWith("钓鱼小妹  "));
    press(list, 8);
    // The first FIRE opens the request's choices and the second accepts it; in the next block DOWN
    // before FIRE picks ignore.
    press(list, 8);
    idle();
    assertEquals("已添加钓鱼小妹为好友", tip());
    assertTrue(rows(list).startsWith("大鱼吃小鱼  "));
    press(list, 8);
    press(list, 6);
    press(list, 8);
    idle();
    assertEquals("已忽略大鱼吃小鱼的好友请求", tip());
    assertEquals("", rows(list));

    list = open(5);
    assertTrue(rows(list).startsWith("好友请求|查找玩家|钓鱼小妹  "));
    press(list, 6);
    press(list, 6);
    press(list, 8);
    press(list, 8);
    // The '&' and '=' in the message test that the query encoding keeps them inside the value, and
    // inbox then confirms the text arrived unchanged.
    confirm(13, null, "今天去钓鱼吗? 鱼&饵=虫");
    press(list, 0);
    idle();
    assertEquals("消息已发送给钓鱼小妹", tip());
    assertEquals("今天去钓鱼吗? 鱼&饵=虫", inbox("10002"));
    press(list, 6);
    press(list, 6);
    press(list, 8);
    press(list, 6);
    press(list, 8);
    idle();
    assertEquals("已删除好友钓鱼小妹", tip());
    assertEquals("好友请求|查找玩家|", rows(list));

    list = open(17);
    press(list, 8);
    // Searches by name through the dialog's second box; the results start with the search field,
    // then the players found.
    confirm(11, null, "海上");
    press(list, 0);
    idle();
    assertTrue(rows(list).startsWith("昵称: 海上|海上漂  "));
    press(list, 6);
    press(list, 8);
    press(list, 8);
    idle();
    assertEquals("好友请求已发送给海上漂", tip());
  }

  @Test
  public void messagesListAndDelete() throws Exception {
    BaseScreen list = open(6);
    String r = rows(list);
    // The player starts with a message from 老王 and the system's welcome.
    assertTrue(r, r.startsWith("老王 ") && r.contains("欢迎来到游戏中心") && r.contains("游戏中心开通啦"));
    press(list, 8);
    press(list, 8);
    idle();
    assertEquals("消息已删除", tip());
    assertFalse(rows(list).contains("欢迎来到游戏中心"));
  }

  @Test
  public void settingsChangeAValueAndThePassword() throws Exception {
    BaseScreen list = open(8);
    assertEquals("所在省份: 未填写|所在城市: 未填写|心情: 还没有心情|修改密码|", rows(list));
    press(list, 6);
    press(list, 6);
    press(list, 8);
    // Module 52 is the edit screen for the row just chosen, opened as the loop would open it.
    SettingsScreen setting = (SettingsScreen)open(52);
    press(setting, 8);
    confirm(3, "出海中", null);
    press(setting, 6);
    press(setting, 8);
    confirm(6, "出海", null);
    press(setting, 6);
    press(setting, 8);
    // The second entry differs from the first, so the value is refused with a tip before anything
    // is sent.
    assertEquals("两次输入不一致", tip());
    press(setting, 1);
    press(setting, 8);
    confirm(6, "出海中", null);
    press(setting, 6);
    press(setting, 8);
    idle();
    assertEquals("心情已保存", tip());
    // Saving returns to the settings list, module 8.
    assertEquals(8, AppActivator.instance.nextScreenId);

    list = open(8);
    assertTrue(rows(list).contains("|心情: 出海中|"));
    for (int i = 0; i < 3; i++)
      press(list, 6);
    press(list, 8);
    // The password screen replaces the list directly, without a new nextScreenId.
    PasswordChangeScreen password = (PasswordChangeScreen)AppActivator.screenStack[0];
    press(password, 6);
    press(password, 8);
    confirm(93, "fish123", null);
    // Seven typed characters are shown as seven asterisks.
    assertEquals("*******", password.passwordInput.text);
    press(password, 6);
    press(password, 8);
    idle();
    assertEquals("密码修改成功", tip());
    // After the change succeeds, the same list object is back at the bottom.
    assertSame(list, AppActivator.screenStack[0]);
  }

  @Test
  public void shareSendsTheGamesTextToAFriend() throws Exception {
    // Accepts one of the new player's pending requests by uid so that the share list has a friend
    // to show.
    AppActivator.acceptFriend("10002");
    BaseScreen list = open(10);
    assertTrue(rows(list).startsWith("钓鱼小妹  "));
    press(list, 8);
    // Both boxes are left unchanged, so the game's default share text is sent as it is.
    confirm(14, null, null);
    press(list, 0);
    idle();
    assertEquals("消息已发送给钓鱼小妹", tip());
    assertEquals("我正在玩《Fishing》,快来一起玩吧!", inbox("10002"));
  }
}
