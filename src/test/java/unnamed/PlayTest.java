/*
 * Tests play (state 2) inside the running game, using key presses, the game's own loop thread and
 * the stub server started by Emu. Because the loop runs on its own, each check polls with until()
 * instead of waiting a fixed number of frames. A run is started by play(); arrange() briefly holds
 * the loop in state 8 while it fills the water with one chosen fish, then resumes play, and
 * endRun() forces the last stage to finish. Several tests reuse a run that is already going, so
 * they read score and gold first and assert only the changes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** Play (state 2) as the running game drives it: keys in, its loop thread, the stand-in server. */
public class PlayTest {
   private FishGameCanvas game;

   /**
    * Runs before each test; Emu starts the emulator and the stub server only on the first call.
    */
   @Before
   public void setUp() throws Exception {
      this.game = Emu.midlet().game;
      Display.getDisplay(Emu.midlet()).setCurrent(this.game);
   }

   private static void until(String what, int seconds, BooleanSupplier ok) throws Exception {
      // Polls every 50 ms, 20 times per second. The condition is checked once more for the
      // assertion, so a condition that becomes true on the last poll still passes.
      for (int i = 0; i < seconds * 20 && !ok.getAsBoolean(); i++) {
         Thread.sleep(50);
      }
      assertTrue(what, ok.getAsBoolean());
   }

   /**
    * Presses and releases at once. The loop picks the key up on its own thread, so callers poll
    * for the result.
    */
   private void press(int key) {
      this.game.keyPressed(key);
      this.game.keyReleased(key);
   }

   /** Starts a run on ground 0 from the ship screen (22) with ship 0, unless one is on. */
   private void play() throws Exception {
      // A run that is already in play is kept, so score, gold and stage carry over between tests.
      if (FishGameCanvas.gameMode != 2) {
         this.game.menus.currentLevel = 0;
         FishGameCanvas.selectedShip = 0;
         GameCanvas.selectedIndex = 2;
         this.game.setGameState((byte) 22);
         // Repeats -6 up to 10 times, 500 ms apart, while the ship screen is still shown, in case
         // a press arrives before that screen handles keys. It then allows 15 s to reach play.
         for (int i = 0; i < 10 && FishGameCanvas.gameMode == 22; i++) {
            this.press(-6);
            Thread.sleep(500);
         }
         until("play", 15, () -> FishGameCanvas.gameMode == 2);
      }
   }

   /** Holds the loop out of play (state 8) while the water is set to one fish of this type. */
   private Fish arrange(int type, int y) throws Exception {
      this.game.setGameState((byte) 8);
      // The 150 ms wait lets the loop leave its play frame before the school and counters are
      // changed under it.
      Thread.sleep(150);
      this.game.school.removeAllElements();
      Arrays.fill(FishGameCanvas.skillActive, false);
      // Every wave count for wave 0 is cleared and then set to one of this type. Together with
      // catchCount 0, this keeps the wave-end logic from adding other fish.
      Arrays.fill(FishGameCanvas.waveCounts[0], 0);
      FishGameCanvas.waveCounts[0][type] = 1;
      FishGameCanvas.waveIndex = 0;
      FishGameCanvas.catchCount = 0;
      FishGameCanvas.electricHit = false;
      this.game.hookState = 0;
      this.game.hooked = null;
      this.game.stageTicks = 0;
      Fish f = new Fish(this.game.kinds[type]);
      // The fish is placed at the ship's x and frozen, so a straight drop of the hook meets it at
      // depth y.
      f.setPosition(this.game.shipX, y);
      f.setDirection((byte) 0);
      f.setFrozen(true);
      this.game.school.addElement(f);
      this.game.setGameState((byte) 2);
      return f;
   }

   /** Ends the run: the last stage's time runs out with this score. */
   private void endRun(int score) throws Exception {
      this.game.setGameState((byte) 8);
      Thread.sleep(150);
      FishGameCanvas.stage = this.game.stageTargets.length;
      FishGameCanvas.score = score;
      // 1 << 20 is 1,048,576 ticks, so on the next play frame the last stage's time is over.
      this.game.stageTicks = 1 << 20;
      this.game.setGameState((byte) 2);
      until("result screen", 5, () -> FishGameCanvas.gameMode == 18);
   }

   private void signIn() throws Exception {
      if (AppActivator.userInfo == null) {
         // Registers with the stub server and waits up to 20 s for a user. Registration switches
         // the display away, so restoreDisplay then gives it back to the game.
         this.game.checkLicense();
         until("registered", 20, () -> AppActivator.userInfo != null);
         AppActivator.restoreDisplay();
      }
   }

   @Test
   public void hookCatchesFishForScoreAndGoldAndTheWaveMovesOn() throws Exception {
      this.play();
      int score = FishGameCanvas.score, gold = FishGameCanvas.gold, caught = Fish.caughtCount;
      Fish f = this.arrange(0, 180);
      this.press(-5);
      until("caught", 5, () -> FishGameCanvas.score > score);
      assertTrue(f.isDead());
      // Fish type 0 is worth 10 points and 1 gold and counts as one catch in the hold.
      assertEquals(score + 10, FishGameCanvas.score);
      assertEquals(gold + 1, FishGameCanvas.gold);
      assertEquals(caught + 1, Fish.caughtCount);
      assertEquals(1, FishGameCanvas.catchCount);
      // the wave is all caught: the next one swims in
      until("next wave", 2, () -> FishGameCanvas.waveIndex == 1);
      // The stage number counts from 1, hence stage - 1. The school then holds as many fish as the
      // next wave's counts add up to.
      int[] next = this.game.stageWaves[FishGameCanvas.stage - 1][1];
      assertEquals(Arrays.stream(next).sum(), this.game.school.size());
   }

   @Test
   public void itemsGiveGoldOnlyAndFullHoldWaitsForHarbour() throws Exception {
      this.play();
      int score = FishGameCanvas.score, gold = FishGameCanvas.gold, caught = Fish.caughtCount;
      this.arrange(14, 180);
      this.press(-5);
      until("item", 5, () -> FishGameCanvas.gold > gold);
      // Type 14 adds 5 gold only: neither the score nor the caught-fish count changes.
      assertEquals(gold + 5, FishGameCanvas.gold);
      assertEquals(score, FishGameCanvas.score);
      assertEquals(caught, Fish.caughtCount);
      until("hook up", 5, () -> this.game.hookState == 0);
      // Filling the hold to ship 0's capacity at the current level makes the next drop do nothing.
      // Key -3 is then held, pressed but not yet released, until the hold has been unloaded to 0.
      FishGameCanvas.catchCount = BoatData.capacities[0][FishGameCanvas.shipLevel];
      this.press(-5);
      Thread.sleep(300);
      assertEquals(0, this.game.hookState);
      this.game.keyPressed(-3);
      until("unloaded", 10, () -> FishGameCanvas.catchCount == 0);
      this.game.keyReleased(-3);
   }

   @Test
   public void skillStartsAfterItsCatchesAndLastsItsSeconds() throws Exception {
      this.play();
      Fish f = this.arrange(0, 180);
      f.setFrozen(false);
      // A catchProgress of 6 is one short: key -1 does nothing. At 7 the skill starts and the
      // progress is reset to 0.
      FishGameCanvas.catchProgress = 6;
      this.press(-1);
      Thread.sleep(300);
      assertFalse(FishGameCanvas.skillActive[0]);
      FishGameCanvas.catchProgress = 7;
      this.press(-1);
      until("skill", 2, () -> FishGameCanvas.skillActive[0]);
      long start = System.currentTimeMillis();
      assertEquals(0, FishGameCanvas.catchProgress);
      int x = f.getPosX();
      Thread.sleep(300);
      // The unfrozen fish keeps its x while the skill runs.
      assertEquals("stunned", x, f.getPosX());
      until("skill over", 15, () -> !FishGameCanvas.skillActive[0]);
      // The 600 ms allowance covers polling and start-up slack against the ship's skill length at
      // the current level.
      assertTrue(System.currentTimeMillis() - start > BoatData.skillSeconds[0][FishGameCanvas.shipLevel] * 1000 - 600);
      Thread.sleep(300);
      assertTrue("swims again", x != f.getPosX());
   }

   @Test
   public void shipFourSkillAtLevelThreeSlowsFishByThreeQuartersBothWays() throws Exception {
      this.game.setGameState((byte) 8);
      Thread.sleep(150);
      int level = GameCanvas.shipLevels[4];
      // The loop is held in state 8, and update() is called directly on a detached fish, so the
      // skill level is the only change.
      GameCanvas.shipLevels[4] = 2;
      FishGameCanvas.skillActive[4] = true;
      Fish f = new Fish(null, null, (byte) 0, new short[] { 8 }, new short[] { 24 }, new short[] { 12 }, new short[] { 180 });
      f.setPosition(200, 180);
      f.setDirection((byte) 0);
      f.update(true);
      int left = f.getPosX();
      f.setDirection((byte) 1);
      f.update(true);
      // The level and the skill are restored before the assertions, so a failure does not carry
      // them into other tests.
      GameCanvas.shipLevels[4] = level;
      FishGameCanvas.skillActive[4] = false;
      // The step is 2 pixels each way: left from 200 to 198, then right back to 200.
      assertEquals(198, left);
      assertEquals(200, f.getPosX());
   }

   @Test
   public void everyFloatingTextRisesOnEachDraw() {
      FloatingTextPool pool = new FloatingTextPool(this.game.menus);
      pool.add("+10", (short) 20, (short) 200, 0xFFFF00);
      pool.add("+5", (short) 80, (short) 200, 0xFFFF00);
      Graphics g = Image.createImage(240, 320).getGraphics();
      for (int i = 0; i < 12; i++) {
         pool.draw(g);
      }
      // Twelve draws give an age of 24, so every live text ages by 2 per draw.
      assertEquals(24, pool.ages[0]);
      assertEquals(24, pool.ages[1]);
   }

   @Test
   public void spriteOfSeparateImagesDrawsTheWholePictureAndMirrorsIt() {
      SpriteLoader sheet = new SpriteLoader("fish_s.sprite");
      sheet.separateImages = true;
      Image part = Image.createImage(4, 4);
      Graphics g = part.getGraphics();
      g.setColor(0xFF0000);
      g.fillRect(0, 0, 4, 4);
      Image screen = Image.createImage(100, 100);
      g = screen.getGraphics();
      g.setColor(0);
      g.fillRect(0, 0, 100, 100);
      AnimatedSprite sprite = new AnimatedSprite(sheet, "part");
      // The 4 by 4 red part is drawn on a black 100 by 100 screen: once directly, once with
      // animation 0 and once with the mirrored animation 1.
      sprite.drawFrame(g, 0, 50, 20, part, false);
      sprite.setAnimation(0);
      sprite.updateAndDraw(g, 50, 50, part);
      // mirror mode 2: the part 12..8 pixels left of x = 50 goes to 8..12 pixels right of it
      sprite.setAnimation(1);
      sprite.updateAndDraw(g, 50, 80, part);
      int[] px = new int[1];
      // The first two points lie 11 pixels left of x = 50, inside the 12..8 range. Mirrored, 59 is
      // 9 pixels right and is red, while 63 is 13 pixels right, outside the range, and stays
      // black.
      int[][] at = { { 39, 15 }, { 39, 45 }, { 59, 75 }, { 63, 75 } };
      int[] red = { 0xFF0000, 0xFF0000, 0xFF0000, 0 };
      for (int i = 0; i < at.length; i++) {
         screen.getRGB(px, 0, 1, at[i][0], at[i][1], 1, 1);
         assertEquals(at[i][0] + "," + at[i][1], red[i], px[0] & 0xFFFFFF);
      }
   }

   @Test
   public void shipThreeSkillMultipliesScoreAndGold() throws Exception {
      this.play();
      int score = FishGameCanvas.score, gold = FishGameCanvas.gold, level = FishGameCanvas.shipLevel;
      this.arrange(2, 180);
      FishGameCanvas.selectedShip = 3;
      FishGameCanvas.shipLevel = 2;
      FishGameCanvas.skillActive[3] = true;
      this.press(-5);
      until("caught", 5, () -> FishGameCanvas.score > score);
      // The ship and level are put back before the assertions. With ship 3's skill at level index
      // 2, the type 2 fish yields 60 points and 6 gold.
      FishGameCanvas.selectedShip = 0;
      FishGameCanvas.shipLevel = level;
      assertEquals(score + 60, FishGameCanvas.score);
      assertEquals(gold + 6, FishGameCanvas.gold);
   }

   @Test
   public void dangerousFishSpoilTheCatchUnlessHidden() throws Exception {
      this.play();
      int score = FishGameCanvas.score;
      Fish eel = this.arrange(10, 180);
      this.press(-5);
      until("shock", 5, () -> FishGameCanvas.electricHit);
      // A shock puts the hook into state 2; the eel survives and the score stays unchanged.
      assertEquals(2, this.game.hookState);
      until("shock over", 5, () -> !FishGameCanvas.electricHit);
      until("hook up", 5, () -> this.game.hookState == 0);
      assertEquals(score, FishGameCanvas.score);
      assertFalse(eel.isDead());
      // the shark takes a fish off the line
      Fish fish = this.arrange(0, 180);
      this.press(-5);
      until("hooked", 5, () -> this.game.hooked == fish);
      Fish shark = new Fish(this.game.kinds[8]);
      // The shark is placed 8 pixels below the hook. A leapDir of 0 or more signals that it has
      // taken the fish, after which the line comes up empty.
      shark.setPosition(this.game.shipX, this.game.hookY + 8);
      this.game.school.addElement(shark);
      until("stolen", 5, () -> FishGameCanvas.leapDir >= 0);
      until("got away", 10, () -> this.game.hooked == null && !FishGameCanvas.reeling);
      assertEquals(score, FishGameCanvas.score);
      assertFalse(fish.isDead());
      // harmless (ship 1's skill), the electric fish is caught like any other
      this.arrange(10, 180);
      FishGameCanvas.skillActive[1] = true;
      this.press(-5);
      // None of the earlier catches scored, so the score reaching the start value plus 60 means
      // this electric fish was caught.
      until("caught", 5, () -> FishGameCanvas.score == score + 60);
      assertFalse(FishGameCanvas.electricHit);
   }

   @Test
   public void lastStageEndRecordsAndUploadsToTheGroundsBoard() throws Exception {
      // A signed-in user is needed for the upload to the ground's board.
      this.signIn();
      this.play();
      int cups = this.game.runCups, total = this.game.runScore;
      this.endRun(4321);
      assertEquals(cups + 1, this.game.runCups);
      assertEquals(total + 4321, this.game.runScore);
      assertTrue(this.game.menus.bestRunScores[0] >= total + 4321);
      // The saved entries must hold the new run total after a comma.
      assertTrue(Arrays.asList(SaveManager.entries).toString().contains("," + (total + 4321)));
      // String.valueOf turns a null netMessage into "null", so the poll does not throw before the
      // server replies.
      until("uploaded", 10, () -> String.valueOf(this.game.netMessage).startsWith("成绩上传成功"));
      this.press(-7);
      until("menu", 15, () -> FishGameCanvas.gameMode == 1);
   }

   @Test
   public void challengeLoadsItsGroundAndUploadsItsScore() throws Exception {
      this.game.setGameState((byte) 1);
      this.game.checkLicense();
      until("registered", 20, () -> AppActivator.userInfo != null);
      LevelMenu menu = new LevelMenu();
      // Event 3 on a fresh LevelMenu starts a challenge, which loads ground 1 with its own
      // background.
      menu.onEvent(null, 3);
      until("challenge play", 20, () -> FishGameCanvas.gameMode == 2 && this.game.challenge);
      assertEquals(1, this.game.menus.currentLevel);
      assertEquals("gamebg_1.png", this.game.background);
      assertTrue(AppActivator.hasChallenge());
      this.endRun(77);
      until("uploaded", 10, () -> String.valueOf(this.game.netMessage).startsWith("挑战"));
      // The upload reply must quote the score 77 after its start, and the challenge is cleared
      // once it is sent.
      assertTrue(this.game.netMessage.indexOf("77") > 0);
      assertFalse(AppActivator.hasChallenge());
      this.press(-7);
      until("menu", 15, () -> FishGameCanvas.gameMode == 1);
   }
}
