/*
 * Tests the game centre's screens by calling their update() directly, with no step loop and no
 * waiting on requests. setUp builds a fresh AppActivator on a 240x320 canvas and turns on its
 * private active flag through reflection. Most tests place a screen in screenStack[0] themselves
 * and check nextScreenId, the soft-key labels and the statics of ResultInfo and GameState. The
 * first test instead runs the full launch and feeds raw key codes to the DisplayThread canvas,
 * sleeping between them.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.junit.Before;
import org.junit.Test;

/** The game centre's screens without its loop: nickname rules, the menu overlay, the leaderboard tree. */
public class SdkUiTest {
  @Before
  public void setUp() throws Exception {
    AppActivator.midlet = Emu.midlet();
    DisplayThread.screenWidth = 240;
    DisplayThread.screenHeight = DisplayThread.canvasHeight = 320;
    new AppActivator();
    Field active = AppActivator.class.getDeclaredField("active");
    active.setAccessible(true);
    active.setBoolean(null, true);
  }

  /** One frame of the top screen with key pressed. */
  private static void press(Screen screen, int key) {
    DisplayThread.gameAction = DisplayThread.primaryKey = key;
    screen.update();
    DisplayThread.gameAction = DisplayThread.primaryKey = 0;
  }

  /**
   * Unlike ScreensTest, this tip() leaves the tip open and expects one to be there.
   */
  private static String tip() {
    StringBuffer sb = new StringBuffer();
    TextBlock block = ((TipDialog)AppActivator.screenStack[1]).content;
    for (int i = 0; i < block.lines.size(); i++)
      sb.append(((TextBlock.Line)block.lines.elementAt(i)).text);
    return sb.toString();
  }

  private static String nickname(String text) {
    InputDialog dialog = AppActivator.getInputDialog();
    dialog.getTextBox().setString(text);
    // The overlay slot is emptied first, so any tip present afterwards was raised by this input;
    // null means the name was accepted.
    AppActivator.screenStack[1] = null;
    AppActivator.instance.handleInput(dialog, 1);
    return AppActivator.screenStack[1] == null ? null : tip();
  }

  @Test
  public void gameCentreRunsOnItsCanvasAndGivesTheDisplayBack() throws Exception {
    GameMIDlet m = Emu.midlet();
    Display display = Display.getDisplay(m);
    // Waits up to 5 s for the game's canvas to be shown before launching from it.
    for (int i = 0; i < 50 && display.getCurrent() != m.game; i++)
      Thread.sleep(100);
    AppActivator.launch(m, m.game);
    for (int i = 0; i < 100 && !(AppActivator.screenStack[0] instanceof MainMenuScreen); i++)
      Thread.sleep(100);
    DisplayThread canvas = AppActivator.displayThread;
    canvas.keyPressed(-6);
    // The canvas handles keys on its own thread, so each key is given 400 ms before the check; -6
    // opens and then closes the menu overlay, and -7 gives the display back to the game.
    Thread.sleep(400);
    assertTrue(AppActivator.screenStack[1] instanceof MenuScreen);
    canvas.keyPressed(-6);
    Thread.sleep(400);
    assertNull(AppActivator.screenStack[1]);
    canvas.keyPressed(-7);
    Thread.sleep(400);
    assertTrue(DisplayThread.resumeRequested);
    assertSame(m.game, display.getCurrent());
  }

  @Test
  public void nicknameRules() throws Exception {
    String length = "输入的昵称长度请大于4,小于16";
    // "abc" (3 characters) and a 17-character name both fall outside the length limits.
    assertEquals(length, nickname("abc"));
    assertEquals(length, nickname("abcdefghijklmnopq"));
    assertEquals("含有特殊字符", nickname("fish fan"));
    // FIRE on the tip closes it.
    press(AppActivator.screenStack[1], 8);
    assertNull(AppActivator.screenStack[1]);
  }

  @Test
  public void menuOverlayMovesWithinTheGridAndOpensModules() {
    BaseScreen home = new BaseScreen();
    AppActivator.screenStack[0] = home;
    press(home, 99);
    Screen menu = AppActivator.screenStack[1];
    assertTrue(menu instanceof MenuScreen);
    // While the overlay is open, the left soft-key label of the screen beneath changes to 返回, and
    // closing the overlay restores 菜单 and 上一级.
    assertEquals("返回", home.softKeyLabels[0]);
    // from the centre: up twice stops at the top row, left twice at the left column: 排行
    press(menu, 1);
    press(menu, 1);
    press(menu, 2);
    press(menu, 2);
    press(menu, 8);
    assertNull(AppActivator.screenStack[1]);
    assertEquals(1, AppActivator.instance.nextScreenId);
    assertEquals("菜单", home.softKeyLabels[0]);
    assertEquals("上一级", home.softKeyLabels[1]);

    press(home, 99);
    menu = AppActivator.screenStack[1];
    // RIGHT twice and DOWN twice stop at the bottom-right cell, which opens module 10.
    press(menu, 5);
    press(menu, 5);
    press(menu, 6);
    press(menu, 6);
    press(menu, 8);
    assertEquals(10, AppActivator.instance.nextScreenId);

    press(home, 99);
    press(AppActivator.screenStack[1], 99);
    assertNull(AppActivator.screenStack[1]);
    // The right soft key on the bottom screen sets nextScreenId to 0.
    press(home, 98);
    assertEquals(0, AppActivator.instance.nextScreenId);
  }

  @Test
  public void disabledModuleDoesNothing() {
    AppActivator.screenStack[0] = new BaseScreen();
    AppActivator.moduleEnabled[5] = false;
    MenuScreen menu = new MenuScreen();
    AppActivator.screenStack[1] = menu;
    press(menu, 5);
    press(menu, 8);
    // FIRE on the disabled module keeps the overlay open and leaves nextScreenId unchanged at 99.
    assertSame(menu, AppActivator.screenStack[1]);
    assertEquals(99, AppActivator.instance.nextScreenId);
    press(menu, 2);
    press(menu, 8);
    assertEquals(0, AppActivator.instance.nextScreenId);
  }

  @Test
  public void leaderboardTreeOpensBranchesThenBoards() throws Exception {
    Thread.sleep(1100);
    RankingPanel panel = new RankingPanel();
    AppActivator.screenStack[0] = panel;
    // The tree starts with two top entries.
    assertEquals(2, ((GameBoard)panel.components.lastElement()).items.size());
    press(panel, 6);
    press(panel, 8);
    // Opening a branch replaces the board, so there is still one component, now with three
    // entries.
    assertEquals(1, panel.components.size());
    assertEquals(3, ((GameBoard)panel.components.lastElement()).items.size());
    press(panel, 6);
    press(panel, 8);
    assertEquals(11, AppActivator.instance.nextScreenId);
    // Choosing a board stores its id and name in ResultInfo before module 11 is requested.
    assertEquals("2", ResultInfo.rankId);
    assertEquals("清水渔场", ResultInfo.rankName);

    panel = new RankingPanel();
    AppActivator.screenStack[0] = panel;
    GameState.records = new java.util.Vector();
    // With records set, FIRE on the first entry opens module 12 for board "0" and clears the
    // records.
    press(panel, 8);
    assertEquals(12, AppActivator.instance.nextScreenId);
    assertEquals("0", GameState.rankId);
    assertNull(GameState.records);
  }
}
