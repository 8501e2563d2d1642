/*
 * Drives the game's menus as a player would, sending key codes into the live canvas and reading
 * its static state after the game loop has handled them. Each test first puts the canvas into a
 * known state with state(), then presses keys with key() and asserts the mode and selection that
 * follow. Progress is saved and reloaded through freshSave(), so shop and unlock checks start from
 * the same save. The tests share one running game, so each one leaves it in a usable state, and
 * the website and exit test restores the emulator in finally.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;

/** The game's menus, driven by key presses through the running FishGameCanvas loop. */
public class GameMenuTest {
   static GameMIDlet midlet;
   static FishGameCanvas game;

   /**
    * Runs once for the class; it makes the canvas current and waits up to 5 s for it to be shown,
    * since keys sent to a hidden canvas may not reach the loop.
    */
   @BeforeClass
   public static void start() throws Exception {
      midlet = Emu.midlet();
      game = midlet.game;
      Display.getDisplay(midlet).setCurrent(game);
      for (int i = 0; i < 100 && !game.isShown(); i++) {
         Thread.sleep(50);
      }
   }

   /** Waits until the loop has taken a marker press into a frame. */
   static void frame() throws Exception {
      // Key code 0 is the marker. The wait then polls pendingKeys[64] every 10 ms, up to 500 times
      // (about 5 s). When the time runs out, the method returns without failing, so a stuck loop
      // shows up only in later assertions.
      game.keyPressed(0);
      for (int i = 0; i < 500 && FishGameCanvas.pendingKeys[64]; i++) {
         Thread.sleep(10);
      }
   }

   /** A press and release, then waits until a whole frame has run with it. */
   static void key(int code) throws Exception {
      game.keyPressed(code);
      game.keyReleased(code);
      // One frame() call may return while the frame that took the key is still running. The second
      // call waits for a full frame after that one.
      frame();
      frame();
   }

   static void state(int mode, int index) throws Exception {
      // The first frame lets any running frame end before the state is switched. The index is
      // written after setGameState, so the next frame sees the test's choice.
      frame();
      game.setGameState((byte) mode);
      GameCanvas.selectedIndex = index;
      frame();
   }

   static void waitMode(int mode, int frames) throws Exception {
      // Gives the loop up to the given number of frames to reach the mode, then fails if it has
      // not.
      for (int i = 0; i < frames && FishGameCanvas.gameMode != mode; i++) {
         frame();
      }
      assertEquals(mode, FishGameCanvas.gameMode);
   }

   /** Saves fresh progress: first ground and first ship only, the given gold. */
   static void freshSave(int gold) {
      game.saveLevelsUnlocked(new boolean[] { true, false, false });
      game.saveBestCups(new int[3]);
      game.saveBestRunScores(new int[3]);
      game.saveShipsOwned(new boolean[] { true, false, false, false, false });
      game.saveShipLevels(new int[5]);
      FishGameCanvas.gold = gold;
      // The values are saved and then loaded back, so the in-memory menus hold exactly what is
      // stored.
      game.saveProgress();
      game.loadProgress();
   }

   @Test
   public void splashAsksForSoundThenShowsMenu() throws Exception {
      // Runs twice, k = -6 and then k = -7, to check both answers to the sound question.
      for (int k = -6; k >= -7; k--) {
         Field step = GameCanvas.class.getDeclaredField("logoStep");
         step.setAccessible(true);
         frame();
         // Resets the private splash step through reflection, then waits, up to 100 frames, for
         // the splash to move past step 0 before it answers.
         step.setByte(null, (byte) 0);
         game.setGameState((byte) 0);
         for (int i = 0; i < 100 && step.getByte(null) == 0; i++) {
            frame();
         }
         key(k);
         // Only -6 turns the sound on; -7 leaves it off. Either answer then leads to the main menu
         // (mode 1) within 200 frames.
         assertEquals(k == -6, game.soundOn);
         waitMode(1, 200);
      }
   }

   @Test
   public void mainMenuWrapsAndOpensEntries() throws Exception {
      state(1, 0);
      // From entry 0, key -1 wraps to entry 7, and key -4 then wraps back to 0.
      key(-1);
      assertEquals(7, GameCanvas.selectedIndex);
      key(-4);
      assertEquals(0, GameCanvas.selectedIndex);
      key(-3);
      key(-2);
      key(52);
      assertEquals(7, GameCanvas.selectedIndex);
      key(-5);
      // Entry 7 opens mode 12, and -7 returns from it to the main menu.
      assertEquals(12, FishGameCanvas.gameMode);
      key(-7);
      assertEquals(1, FishGameCanvas.gameMode);
      GameCanvas.selectedIndex = 4;
      key(-6);
      // Entry 4 with key -6 opens mode 3, the state that the settings test starts from.
      assertEquals(3, FishGameCanvas.gameMode);
   }

   @Test
   public void lockedGroundCannotBeEntered() throws Exception {
      freshSave(0);
      game.saveBestCups(new int[] { 3, 0, 0 });
      state(1, 0);
      key(-5);
      assertEquals(20, FishGameCanvas.gameMode);
      // The three cups saved after freshSave are already present when the ground list (mode 20)
      // opens.
      assertEquals(3, game.menus.bestCups[0]);
      key(-4);
      assertEquals(1, GameCanvas.selectedIndex);
      // Ground 1 is locked because freshSave unlocked only the first ground. Pressing -5 on it
      // leaves the screen at 20, while ground 0 goes on to the ship list (21).
      key(-5);
      assertEquals(20, FishGameCanvas.gameMode);
      key(-3);
      key(-5);
      assertEquals(21, FishGameCanvas.gameMode);
   }

   @Test
   public void shipShopBuysUpgradesAndSaves() throws Exception {
      freshSave(100);
      state(21, 1);
      key(-5);
      assertEquals(22, FishGameCanvas.gameMode);
      assertEquals(1, FishGameCanvas.selectedShip);
      assertEquals("the actions start at buy", 0, GameCanvas.selectedIndex);
      // With -2 the selection moves off buy. Upgrading a ship that has not been bought is refused,
      // so the gold stays at 100.
      key(-2);
      key(-5);
      assertEquals("no upgrade before buying", 100, FishGameCanvas.gold);
      key(-1);
      key(-5);
      // Buying ship 1 takes 100 down to 40, so it costs 60.
      assertEquals(40, FishGameCanvas.gold);
      assertTrue(game.menus.shipUnlocked[1]);
      key(-2);
      key(-5);
      assertEquals("level 2 costs 100", 0, GameCanvas.shipLevels[1]);
      FishGameCanvas.gold = 400;
      key(-5);
      key(-5);
      key(-5);
      // Trace with 400 gold: the upgrade to level 2 costs 100 (gold 300), the next costs 200 (gold
      // 100), and the third press is refused because the levels stop there. Index 2 in shipLevels
      // is that last level.
      assertEquals(2, GameCanvas.shipLevels[1]);
      assertEquals("levels stop at 3", 100, FishGameCanvas.gold);
      FishGameCanvas.gold = 0;
      // The in-memory values are cleared before loading, so the assertions below can pass only if
      // the purchases were saved.
      game.menus.shipUnlocked[1] = false;
      GameCanvas.shipLevels = new int[5];
      game.loadProgress();
      assertEquals(100, FishGameCanvas.gold);
      assertTrue(game.menus.shipUnlocked[1]);
      assertEquals(2, GameCanvas.shipLevels[1]);
   }

   @Test
   public void lastShipsGoBackToTheirScreens() throws Exception {
      freshSave(0);
      game.menus.currentLevel = 0;
      state(21, 4);
      key(-5);
      assertEquals(22, FishGameCanvas.gameMode);
      assertEquals(4, FishGameCanvas.selectedShip);
      assertEquals(0, GameCanvas.selectedIndex);
      // Each back press returns to the previous list with the selection on the item that was
      // chosen there: ship 4, then ground 0.
      key(-7);
      assertEquals(21, FishGameCanvas.gameMode);
      assertEquals("the ship chosen", 4, GameCanvas.selectedIndex);
      key(-7);
      assertEquals(20, FishGameCanvas.gameMode);
      assertEquals("the ground chosen", 0, GameCanvas.selectedIndex);
      key(-5);
      assertEquals(21, FishGameCanvas.gameMode);
   }

   @Test
   public void choosingShipLoadsIntoPlayAndPauses() throws Exception {
      freshSave(0);
      state(22, 2);
      FishGameCanvas.selectedShip = 0;
      key(-5);
      // Choosing a ship goes to mode 16 first, and reaching play (2) can take up to 400 frames.
      assertEquals(16, FishGameCanvas.gameMode);
      waitMode(2, 400);
      key(-7);
      assertEquals(8, FishGameCanvas.gameMode);
      // Pausing records play as the state to return to, and -5 resumes it.
      assertEquals(2, GameCanvas.pauseReturnState);
      key(-5);
      assertEquals(2, FishGameCanvas.gameMode);
      key(-7);
      key(-2);
      key(-5);
      assertEquals("pause settings", 14, FishGameCanvas.gameMode);
      key(-7);
      assertEquals(8, FishGameCanvas.gameMode);
      // Two steps down and -5 choose a pause entry, and -6 then leads back to the main menu.
      key(-2);
      key(-2);
      key(-5);
      key(-6);
      waitMode(1, 400);
   }

   @Test
   public void settingsSwitchSound() throws Exception {
      state(3, 0);
      game.soundOn = false;
      key(-5);
      assertTrue(game.soundOn);
      // Key 53 switches the sound just as -5 does, so the two presses here turn it on and then off
      // again.
      key(53);
      assertFalse(game.soundOn);
      key(-7);
      assertEquals(1, FishGameCanvas.gameMode);
   }

   @Test
   public void helpAndAboutShowTheirText() throws Exception {
      state(1, 5);
      key(-5);
      assertEquals(4, FishGameCanvas.gameMode);
      // The help text is read from the same resource file the screen uses, and is checked for a
      // ground name.
      String[] help = FishGameCanvas.getStringArray("help.d", FishGameCanvas.bgCache);
      assertTrue(String.join("", help).contains("入江渔场"));
      key(-7);
      assertEquals(1, FishGameCanvas.gameMode);
      GameCanvas.selectedIndex = 6;
      key(-5);
      assertEquals(5, FishGameCanvas.gameMode);
      assertNotNull(FishGameCanvas.getStringArray("about.d", FishGameCanvas.bgCache));
      key(-7);
      assertEquals(1, FishGameCanvas.gameMode);
   }

   @Test
   public void gameCentreEntriesOpenAndGiveBackTheGame() throws Exception {
      state(1, 1);
      key(-5);
      // Opening game-centre entry 1 records the game canvas as the one to return to and marks the
      // launch as coming from it; the display then shows a different screen.
      assertSame(game, AppActivator.loader);
      assertTrue(AppActivator.launchedFromLoader);
      assertNotSame(game, Display.getDisplay(midlet).getCurrent());
      AppActivator.restoreDisplay();
      // The sleep gives restoreDisplay time to put the game back before the check.
      Thread.sleep(300);
      assertSame(game, Display.getDisplay(midlet).getCurrent());
      state(1, 2);
      key(-5);
      assertFalse(AppActivator.launchedFromLoader);
      AppActivator.restoreDisplay();
      Thread.sleep(300);
      // After entry 2 and the restore, -2 moving the selection from 2 to 3 shows that the loop
      // still reacts to keys.
      key(-2);
      assertEquals("the loop goes on", 3, GameCanvas.selectedIndex);
   }

   @Test
   public void websiteAndExitReachTheMidlet() throws Exception {
      final MicroEmulator real = MIDletBridge.getMicroEmulator();
      final Vector calls = new Vector();
      MIDletContext context = MIDletBridge.getMIDletContext(midlet);
      // The proxy records the three calls and answers them itself: false for platformRequest and
      // null for the others. As a result, no browser starts and the MIDlet is not destroyed. Every
      // other call goes through to the real emulator.
      MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { MicroEmulator.class }, (p, m, a) -> {
               String n = m.getName();
               if (n.equals("platformRequest") || n.equals("notifyDestroyed") || n.equals("destroyMIDletContext")) {
                  calls.addElement(n + (a[0] instanceof String ? " " + a[0] : ""));
                  return n.equals("platformRequest") ? Boolean.FALSE : null;
               }
               return m.invoke(real, a);
            }));
      try {
         state(1, 3);
         key(-5);
         // Entry 3 asks the platform to open the JAD's Website-URL.
         assertEquals("platformRequest " + midlet.getAppProperty("Website-URL"), calls.elementAt(0));
         // In mode 12, -7 goes back to the menu and -5 leads to notifyDestroyed.
         state(12, 0);
         key(-7);
         assertEquals(1, FishGameCanvas.gameMode);
         state(12, 0);
         key(-5);
         assertEquals("notifyDestroyed", calls.elementAt(1));
      } finally {
         // Putting the real emulator back, registering the context again and restarting the loop
         // with start() leave a running game at the main menu for the tests that follow.
         MIDletBridge.setMicroEmulator(real);
         MIDletBridge.registerMIDletContext(context);
         Thread.sleep(300);
         game.start();
         state(1, 0);
      }
   }

   @Test
   public void historyKeepsTheBestFiveScoresFirst() {
      RecordHistory history = new RecordHistory();
      for (int i = 0; i < SaveManager.entries.length; i++) {
         // Every entry is set to "-1" and saved before the records load, so the history starts
         // empty.
         SaveManager.entries[i] = "-1";
      }
      SaveManager.save();
      history.loadRecords();
      int[] scores = { 30, 90, 10, 50, 70, 20 };
      for (int i = 0; i < scores.length; i++) {
         history.recordScore(scores[i]);
      }
      // Six scores and a 0 are recorded, and only the top five are kept in falling order: 10 and 0
      // drop out. Field 5 of a parsed entry is the score.
      history.recordScore(0);
      assertTrue(SaveManager.isAvailable());
      int[] kept = new int[5];
      for (int i = 0; i < 5; i++) {
         kept[i] = SaveManager.parseEntry(SaveManager.entries[i])[5];
      }
      assertArrayEquals(new int[] { 90, 70, 50, 30, 20 }, kept);
   }

   @Test
   public void markedRunsAreNotDrawnOrMeasured() {
      TextFont font = GameCanvas.font;
      // The "@7" and "#" markers add no width, so the marked text measures the same as the plain
      // text.
      assertEquals(font.stringWidth("声音开"), font.stringWidth("@7声音#开"));
   }
}
