package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The game's canvas and loop. The menu screens (GameCanvas) and the pause screen paint and read
 * keys from here; the play state (2) comes last.
 */
public final class FishGameCanvas extends Canvas implements Runnable, AppLoader {
   public static int screenW = 240;
   public static int screenH = 320;
   public static byte gameMode = 0;
   public static Hashtable bgCache = new Hashtable();
   public static Hashtable imageCache = new Hashtable();
   public static Hashtable animCache = new Hashtable();
   public static Hashtable fishCache = new Hashtable();
   public static Hashtable spriteCache = new Hashtable();
   public static int tickCount;
   public static int gold;
   public static int selectedShip;
   public static int shipLevel;
   private static MIDlet midlet;
   /** Keys pressed since the last frame, the keys of this frame, and the keys held down. */
   static boolean[] pendingKeys = new boolean[192];
   static boolean[] frameKeys = new boolean[192];
   static boolean[] heldKeys = new boolean[192];

   /** The music player and the sound switch (true plays the tracks). */
   public MusicPlayer music;
   public boolean soundOn;
   public boolean musicOn;
   public EffectList effect = new EffectList();
   public byte nextState = -1;
   /** The menu screens. */
   public GameCanvas menus;
   private RoleInfoStore saves = new RoleInfoStore();
   private Thread thread;
   private boolean running;

   public FishGameCanvas(MIDlet midlet) {
      FishGameCanvas.midlet = midlet;
      this.setFullScreenMode(true);
      if (this.getWidth() > 0 && this.getHeight() > 0) {
         screenW = this.getWidth();
         screenH = this.getHeight();
      }
      this.menus = new GameCanvas(this);
   }

   /** Starts the loop thread unless it runs already. */
   public final synchronized void start() {
      if (this.thread == null || !this.thread.isAlive()) {
         this.running = true;
         this.thread = new Thread(this);
         this.thread.start();
      }
   }

   public final void run() {
      while (this.running) {
         long begin = System.currentTimeMillis();
         latchKeys();
         if (gameMode == 2) {
            // The right soft key pauses play here; play itself never sees it.
            if (consumeKey(-7)) {
               this.pause();
            } else {
               this.updatePlay();
            }
         }
         this.repaint();
         this.serviceRepaints();
         long left = 60 - (System.currentTimeMillis() - begin);
         try {
            Thread.sleep(left > 10 ? left : 10);
         } catch (InterruptedException e) {
         }
      }
   }

   private void pause() {
      GameCanvas.pauseReturnState = gameMode;
      GameCanvas.selectedIndex = 0;
      this.stopMusic();
      this.setGameState((byte) 8);
   }

   protected final void paint(Graphics g) {
      g.setClip(0, 0, screenW, screenH);
      switch (gameMode) {
      case 2:
         this.paintPlay(g);
         break;
      case 8:
         this.menus.paintPause(g);
         break;
      default:
         g.setColor(0);
         g.fillRect(0, 0, screenW, screenH);
         this.menus.paint(g);
         break;
      }
   }

   protected final void keyPressed(int keyCode) {
      int i = keyCode + 64;
      if (i >= 0 && i < heldKeys.length) {
         synchronized (pendingKeys) {
            pendingKeys[i] = true;
            heldKeys[i] = true;
         }
      }
   }

   protected final void keyReleased(int keyCode) {
      int i = keyCode + 64;
      if (i >= 0 && i < heldKeys.length) {
         heldKeys[i] = false;
      }
   }

   /** Makes the keys pressed since the last frame the keys of the new frame. */
   static void latchKeys() {
      synchronized (pendingKeys) {
         System.arraycopy(pendingKeys, 0, frameKeys, 0, frameKeys.length);
         for (int i = 0; i < pendingKeys.length; i++) {
            pendingKeys[i] = false;
         }
      }
   }

   private static void clearKeys() {
      synchronized (pendingKeys) {
         for (int i = 0; i < heldKeys.length; i++) {
            pendingKeys[i] = false;
            frameKeys[i] = false;
            heldKeys[i] = false;
         }
      }
   }

   /** True once for a press in this frame. */
   public static boolean consumeKey(int code) {
      int i = code + 64;
      if (i < 0 || i >= frameKeys.length || !frameKeys[i]) {
         return false;
      }
      frameKeys[i] = false;
      return true;
   }

   /** True while the key is down, and in the frame of a press however short. */
   public static boolean isKeyHeld(int code) {
      int i = code + 64;
      return i >= 0 && i < heldKeys.length && (heldKeys[i] || frameKeys[i]);
   }

   protected final void showNotify() {
      clearKeys();
      this.start();
   }

   protected final void hideNotify() {
      clearKeys();
      if (gameMode == 2) {
         this.pause();
      }
      if (this.music != null) {
         this.music.stop();
      }
   }

   public final void setGameState(byte state) {
      gameMode = state;
   }

   public final void setNextState(byte state) {
      this.nextState = state;
   }

   public final void playMusic() {
      this.menus.playMusic();
   }

   public final void stopMusic() {
      if (this.music != null) {
         this.music.stop();
      }
   }

   public static Image getImage(String name, Hashtable cache) {
      Image img = (Image) cache.get(name);
      if (img == null) {
         img = PackageResources.loadImage(name, -1);
         cache.put(name, img);
      }
      return img;
   }

   /** The sprite "name" plays name.sprite on name.png; it is kept so its frame carries on. */
   public static AnimatedSprite getSprite(String name, Hashtable cache) {
      AnimatedSprite sprite = (AnimatedSprite) cache.get(name);
      if (sprite == null) {
         sprite = new AnimatedSprite(getSpriteSheet(name + ".sprite", cache), name + ".png");
         sprite.setAnimation(0);
         cache.put(name, sprite);
      }
      return sprite;
   }

   public static SpriteLoader getSpriteSheet(String file, Hashtable cache) {
      SpriteLoader sheet = (SpriteLoader) cache.get(file);
      if (sheet == null) {
         sheet = new SpriteLoader(file);
         cache.put(file, sheet);
      }
      return sheet;
   }

   public static String[] getStringArray(String name, Hashtable cache) {
      String[] lines = (String[]) cache.get(name);
      if (lines == null) {
         lines = PackageResources.readLines(name);
         if (lines == null) {
            return null;
         }
         cache.put(name, lines);
      }
      return lines;
   }

   /** Opens the page named by the MIDlet property Website-URL. */
   public static void openWebsite() {
      try {
         midlet.platformRequest(midlet.getAppProperty("Website-URL"));
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public final void exitApp() {
      this.running = false;
      this.stopMusic();
      midlet.notifyDestroyed();
   }

   /** Opens the game centre with this game as its loader; it gives the display back here. */
   public final void checkLicense() {
      AppActivator.launch(midlet, this);
   }

   public final void openLicense() {
      AppActivator.launchStandalone(midlet);
   }

   // Saves: RoleInfoStore records 1..6 hold the level flags, best cups, best run scores, the progress
   // (stage, gold, selected ship), the ships owned and the ship levels.

   static String join(int[] values) {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < values.length; i++) {
         sb.append(i > 0 ? "," : "").append(values[i]);
      }
      return sb.toString();
   }

   private static String join(boolean[] flags) {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < flags.length; i++) {
         sb.append(i > 0 ? "," : "").append(flags[i] ? 1 : 0);
      }
      return sb.toString();
   }

   private int[] read(int record, int count) {
      int[] values = new int[count];
      String[] parts = PackageResources.splitString(this.saves.loadRole(record), ",");
      for (int i = 0; parts != null && i < count && i < parts.length; i++) {
         values[i] = Integer.parseInt(parts[i].trim());
      }
      return values;
   }

   private void readFlags(int record, boolean[] flags) {
      int[] values = this.read(record, flags.length);
      for (int i = 0; i < flags.length; i++) {
         flags[i] = values[i] != 0;
      }
   }

   /** Loads the six records into the menus and the progress fields. */
   public final void loadProgress() {
      this.readFlags(1, this.menus.levelUnlocked);
      this.menus.bestCups = this.read(2, this.menus.bestCups.length);
      this.menus.bestRunScores = this.read(3, this.menus.bestRunScores.length);
      int[] progress = this.read(4, 3);
      stage = progress[0] > 0 ? progress[0] : 1;
      gold = progress[1];
      selectedShip = progress[2];
      this.readFlags(5, this.menus.shipUnlocked);
      GameCanvas.shipLevels = this.read(6, GameCanvas.shipLevels.length);
   }

   public final void saveLevelsUnlocked(boolean[] flags) {
      this.saves.saveRole(join(flags), 1);
   }

   public final void saveBestCups(int[] cups) {
      this.saves.saveRole(join(cups), 2);
   }

   public final void saveBestRunScores(int[] scores) {
      this.saves.saveRole(join(scores), 3);
   }

   public final void saveProgress() {
      this.saves.saveRole(join(new int[] { stage, gold, selectedShip }), 4);
   }

   public final void saveShipsOwned(boolean[] ships) {
      this.saves.saveRole(join(ships), 5);
   }

   public final void saveShipLevels(int[] levels) {
      this.saves.saveRole(join(levels), 6);
   }

   // The play state (2).
   public static int score;
   public static int stage = 1;
   public static boolean electricHit;
   public static boolean reeling;
   public static String[] stageFiles = { "stage0.d", "stage1.d", "stage2.d" };
   public static int leapDir;
   public static int leapStep;
   public static boolean[] skillActive = new boolean[5];
   public static int activeEnemies;
   public static int catchCount;
   public static int catchProgress;
   public static boolean fishAboard;
   public static int[][] waveCounts = new int[1][20];
   public static int waveIndex;
   public int runCups;
   public int runScore;
   public StageTarget[] stageTargets;
   public boolean fishSchool;
   public int streak;
   public int shipX;

   /** A stage's targets: values[0] is its score target, values[1] its time in seconds. */
   public static final class StageTarget {
      public int[] values;
   }

   /** The water line: the boat sits on it and items end just below it. */
   static final int WATER_Y = 120;
   /** The stage file's fish kinds by type, their {score, gold}, and each stage's waves. */
   Fish[] kinds = new Fish[20];
   int[][] prizes = new int[20][];
   int[][][] stageWaves;
   /** The fish in the water; the hook: 0 at the boat, 1 sinking, 2 rising, and the fish on it. */
   Vector school = new Vector();
   int hookState;
   int hookY;
   Fish hooked;
   int camX;
   int stageTicks;
   int skillTicks;
   int shockTicks;
   int ground;
   String background = "gamebg_0.png";
   /** Play began through loadLevel: its end uploads the challenge score. */
   boolean challenge;
   /** The game centre's answer to this run's upload; the result screen shows it. */
   public String netMessage;

   private static short[] shortArray(String s) {
      return new short[] { Short.parseShort(s) };
   }

   /**
    * Reads a stage file: "k type sprite image speed width height depth score gold" is a fish kind
    * (items, types 14 to 19, give only gold), "s target seconds" starts a stage and each
    * "w type:count ..." after it is one of its waves.
    */
   void loadStage(String file) {
      String[] lines = PackageResources.readLines(file);
      Vector targets = new Vector();
      Vector waves = new Vector();
      for (int i = 0; i < lines.length; i++) {
         String[] t = PackageResources.splitString(lines[i].trim(), " ");
         if (t == null || t[0].startsWith("#")) {
            continue;
         }
         if (t[0].equals("k")) {
            byte type = Byte.parseByte(t[1]);
            this.kinds[type] = new Fish(t[2], t[3], type, shortArray(t[4]), shortArray(t[5]), shortArray(t[6]), shortArray(t[7]));
            this.prizes[type] = new int[] { Integer.parseInt(t[8]), Integer.parseInt(t[9]) };
         } else if (t[0].equals("s")) {
            StageTarget target = new StageTarget();
            target.values = new int[] { Integer.parseInt(t[1]), Integer.parseInt(t[2]) };
            targets.addElement(target);
            waves.addElement(new Vector());
         } else if (t[0].equals("w")) {
            int[] wave = new int[20];
            for (int k = 1; k < t.length; k++) {
               int c = t[k].indexOf(':');
               wave[Integer.parseInt(t[k].substring(0, c))] = Integer.parseInt(t[k].substring(c + 1));
            }
            ((Vector) waves.lastElement()).addElement(wave);
         }
      }
      this.stageTargets = new StageTarget[targets.size()];
      targets.copyInto(this.stageTargets);
      this.stageWaves = new int[waves.size()][][];
      for (int i = 0; i < this.stageWaves.length; i++) {
         Vector w = (Vector) waves.elementAt(i);
         this.stageWaves[i] = new int[w.size()][];
         w.copyInto(this.stageWaves[i]);
      }
      this.challenge = false;
   }

   void loadBackground(int level) {
      this.ground = level;
      this.background = "gamebg_" + level + ".png";
   }

   /** The loading screen calls this: a run starts at stage 1 with no skill on. */
   void restartGame() {
      stage = 1;
      Fish.caughtCount = 0;
      catchProgress = 0;
      this.skillTicks = 0;
      for (int i = 0; i < skillActive.length; i++) {
         skillActive[i] = false;
      }
      electricHit = false;
      this.netMessage = null;
      if (this.stageWaves != null) {
         this.startStage();
      }
   }

   /** The loading screen calls this once the caches are emptied: it loads play's pictures. */
   void refresh() {
      getImage(this.background, imageCache);
      getImage("gangkou.png", imageCache);
      getImage("gouzi.png", imageCache);
      getImage("chuan_" + selectedShip + ".png", imageCache);
   }

   /** Play keeps its state while paused. */
   void unpause() {
   }

   private void startStage() {
      score = 0;
      waveIndex = 0;
      this.stageTicks = 0;
      int[][] waves = this.stageWaves[stage - 1];
      waveCounts = new int[waves.length][20];
      for (int i = 0; i < waves.length; i++) {
         System.arraycopy(waves[i], 0, waveCounts[i], 0, 20);
      }
      this.school.removeAllElements();
      this.hooked = null;
      this.hookState = 0;
      reeling = false;
      leapDir = -1;
      catchCount = 0;
      fishAboard = false;
      this.spawnWave();
      GameCanvas.messages.add("第" + stage + "关  目标" + this.stageTargets[stage - 1].values[0], (short) 60, (short) 150, 0xFFFF00);
   }

   /** Puts the wave's fish in the water: fish at their depth, items below it to rise in turn. */
   private void spawnWave() {
      int[] counts = waveCounts[waveIndex];
      for (int type = 0; type < counts.length; type++) {
         for (int n = 0; n < counts[type]; n++) {
            Fish f = new Fish(this.kinds[type]);
            int y = this.kinds[type].getFrameDepth();
            f.setPosition(10 + PackageResources.randomInt((screenW << 1) - 30), type >= 14 ? y + n * 60 : y + PackageResources.randomInt(30) - 15);
            f.setDirection((byte) PackageResources.randomInt(2));
            f.setFrozen(skillActive[0] && type < 14);
            this.school.addElement(f);
         }
      }
   }

   /** Frames in so many seconds: run() takes 60 ms a frame. */
   static int ticks(int seconds) {
      return seconds * 1000 / 60;
   }

   void updatePlay() {
      int need = BoatData.fishPerSkill[selectedShip][shipLevel];
      int room = BoatData.capacities[selectedShip][shipLevel];
      ++this.stageTicks;
      if (this.skillTicks > 0 && --this.skillTicks == 0) {
         skillActive[selectedShip] = false;
         this.freeze(false);
      }
      if (electricHit && --this.shockTicks <= 0) {
         electricHit = false;
      }
      if (!electricHit) {
         if (this.hookState == 0) {
            int harbour = getImage("gangkou.png", imageCache).getWidth() + 10;
            if (isKeyHeld(-3) || isKeyHeld(52)) {
               this.shipX -= 4;
            }
            if (isKeyHeld(-4) || isKeyHeld(54)) {
               this.shipX += 4;
            }
            this.shipX = Math.max(harbour, Math.min((screenW << 1) - 20, this.shipX));
            if (this.shipX == harbour && catchCount > 0) {
               // the harbour takes the catch off the boat
               catchCount = 0;
               fishAboard = false;
               GameCanvas.messages.add("卸货完毕", (short) 10, (short) 90, 0xFFFFFF);
            }
            if (consumeKey(-5) || consumeKey(53) || consumeKey(-6)) {
               if (catchCount < room) {
                  this.hookState = 1;
                  this.hookY = WATER_Y;
               } else {
                  GameCanvas.messages.add("船舱已满,请回港卸货", (short) 40, (short) 150, 0xFF0000);
               }
            }
         }
         if ((consumeKey(-1) || consumeKey(50)) && catchProgress >= need && this.skillTicks == 0) {
            // the ship's skill, for its seconds (BoatData.skillSeconds)
            catchProgress -= need;
            skillActive[selectedShip] = true;
            this.skillTicks = ticks(BoatData.skillSeconds[selectedShip][shipLevel]);
            this.freeze(selectedShip == 0);
         }
      }
      boolean dragged = this.hooked != null && leapDir >= 0;
      if (this.hookState == 1 && (this.hookY += 6) >= screenH - 30) {
         this.hookState = 2;
      } else if (this.hookState == 2 && !dragged && (this.hookY -= this.hooked == null ? 6 : 3) <= WATER_Y) {
         this.hookState = 0;
         if (this.hooked != null) {
            this.land(this.hooked);
            this.hooked = null;
            reeling = false;
         }
      }
      for (int i = this.school.size() - 1; i >= 0; i--) {
         Fish f = (Fish) this.school.elementAt(i);
         f.update(true);
         if (f.isDead()) {
            this.school.removeElementAt(i);
         }
      }
      if (this.hooked != null) {
         if (!reeling) {
            // the shark's leap is over and the fish it took swims free
            this.hooked.setDirection((byte) PackageResources.randomInt(2));
            this.hooked = null;
         } else if (dragged) {
            this.hooked.setPosX(this.hooked.getPosX() + (leapDir == 0 ? -leapStep : leapStep));
         } else {
            this.hooked.setPosition(this.shipX, this.hookY + getImage("gouzi.png", imageCache).getHeight());
         }
      }
      if (this.hookState != 0 && leapDir < 0) {
         Image hook = getImage("gouzi.png", imageCache);
         for (int i = this.school.size() - 1; i >= 0; i--) {
            Fish f = (Fish) this.school.elementAt(i);
            if (f != this.hooked && !f.isDead() && f.getSprite().collidesWith(hook, this.shipX - this.camX - (hook.getWidth() >> 1), this.hookY)) {
               this.touch(f, room);
            }
         }
      }
      int left = 0;
      for (int type = 0; type < 20; type++) {
         left += waveCounts[waveIndex][type];
      }
      if (left == 0 && ++waveIndex < waveCounts.length) {
         this.spawnWave();
      }
      if (waveIndex >= waveCounts.length || this.stageTicks >= ticks(this.stageTargets[stage - 1].values[1])) {
         this.endStage();
      }
   }

   /** The hook touches a fish or an item. */
   private void touch(Fish f, int room) {
      int type = f.getType();
      // the skills of ships 1 and 4 take the danger out of the shark and the electric fish
      boolean harmless = skillActive[1] || skillActive[4];
      if (type >= 14) {
         f.kill(true);
         this.reward(f, 0, this.prizes[type][1]);
      } else if (type == 8 && !harmless) {
         if (this.hooked != null) {
            // the shark leaps off with the catch; Fish.update ends the leap and the reeling
            leapDir = f.getDirection() == 1 ? 1 : 0;
            f.leap(true);
            f.setDirection((byte) (7 + leapDir));
         }
      } else if (type == 10 && !harmless) {
         if (!electricHit) {
            electricHit = true;
            this.shockTicks = ticks(2);
            f.setDirection((byte) (f.getDirection() == 1 ? 8 : 7));
            GameCanvas.messages.add("被电击了!", (short) 60, (short) 100, 0xFF0000);
            if (this.hooked != null) {
               this.hooked.setDirection((byte) PackageResources.randomInt(2));
               this.hooked = null;
               reeling = false;
            }
            this.hookState = 2;
         }
      } else if (skillActive[2]) {
         // ship 2's skill: no reeling, the fish turns into score at once
         this.land(f);
      } else if (this.hooked == null && catchCount < room) {
         this.hooked = f;
         reeling = true;
         this.hookState = 2;
      }
   }

   /** A caught fish is killed (Fish.kill counts it) and pays its score and gold. */
   private void land(Fish f) {
      f.kill(false);
      int[] prize = this.prizes[f.getType()];
      this.reward(f, prize[0], prize[1]);
   }

   private void reward(Fish f, int points, int coins) {
      // ship 3's skill: x1.5, x2 or x3 by its level
      int halves = skillActive[3] ? new int[] { 3, 4, 6 }[shipLevel] : 2;
      points = points * halves / 2;
      coins = coins * halves / 2;
      score += points;
      gold += coins;
      if (points > 0) {
         GameCanvas.messages.add("+" + points, (short) (f.getPosX() - this.camX), (short) f.getPosY(), 0xFFFFFF);
      }
      GameCanvas.messages.add("+" + coins + "金", (short) (this.shipX - this.camX), (short) (WATER_Y - 30), 0xFFFF00);
   }

   private void freeze(boolean on) {
      for (int i = 0; i < this.school.size(); i++) {
         Fish f = (Fish) this.school.elementAt(i);
         if (f.getType() < 14) {
            f.setFrozen(on);
         }
      }
   }

   /**
    * A stage ends when its waves are caught or its time is up: its cup (recordResult) and the gold
    * are saved, the next stage starts; after the last one the run's score goes to the records and
    * the game centre, and the result screen (18) shows.
    */
   private void endStage() {
      this.runScore += score;
      this.menus.recordResult();
      this.saveProgress();
      if (stage < this.stageTargets.length) {
         ++stage;
         this.startStage();
         return;
      }
      this.menus.recordScore(this.runScore);
      this.upload(this.runScore);
      this.setGameState((byte) 18);
      this.playMusic();
   }

   /**
    * A challenge (loadLevel) uploads its score to the challenge and ends the session; any other run
    * goes to its ground's leaderboard ("1" to "3") when the game centre has a player.
    */
   private void upload(final int total) {
      final boolean duel = this.challenge && AppActivator.hasChallenge();
      this.challenge = false;
      if (!duel && AppActivator.userInfo == null) {
         return;
      }
      this.netMessage = "正在上传成绩...";
      new Thread() {
         public void run() {
            String[] result;
            if (duel) {
               result = AppActivator.uploadChallengeScore(total);
               AppActivator.endChallenge();
            } else {
               result = AppActivator.uploadScore(total, String.valueOf(FishGameCanvas.this.ground + 1));
            }
            FishGameCanvas.this.netMessage = result[1];
         }
      }.start();
   }

   void paintPlay(Graphics g) {
      this.camX = Math.max(0, Math.min(screenW, this.shipX - (screenW >> 1)));
      g.drawImage(getImage(this.background, imageCache), -this.camX, 0, 20);
      g.drawImage(getImage("gangkou.png", imageCache), -this.camX, WATER_Y + 10, 36);
      for (int i = 0; i < this.school.size(); i++) {
         Fish f = (Fish) this.school.elementAt(i);
         f.draw(g, f.getPosX() - this.camX, f.getPosY(), true);
      }
      int boatX = this.shipX - this.camX;
      g.drawImage(getImage("chuan_" + selectedShip + ".png", imageCache), boatX, WATER_Y + 6, 33);
      if (this.hookState != 0) {
         Image hook = getImage("gouzi.png", imageCache);
         int hookX = this.hooked != null ? this.hooked.getPosX() - this.camX : boatX;
         g.setColor(0xFFFFFF);
         g.drawLine(boatX, WATER_Y - 6, hookX, this.hookY);
         g.drawImage(hook, hookX - (hook.getWidth() >> 1), this.hookY, 20);
      }
      this.effect.drawEffects(g, PackageResources.randomInt(screenW), screenH, WATER_Y, 0.02F);
      GameCanvas.messages.draw(g);
      TextFont font = GameCanvas.font;
      int line = font.getHeight();
      int need = BoatData.fishPerSkill[selectedShip][shipLevel];
      font.drawString(g, "第" + stage + "关 分数" + score + "/" + this.stageTargets[stage - 1].values[0], 2, 2, 20, 0xFFFFFF);
      font.drawString(g, "金币" + gold, screenW - 2, 2, 24, 0xFFFF00);
      font.drawString(g, "时间" + (this.stageTargets[stage - 1].values[1] - this.stageTicks * 60 / 1000), 2, 2 + line, 20, 0xFFFFFF);
      font.drawString(g, "鱼舱" + catchCount + "/" + BoatData.capacities[selectedShip][shipLevel], screenW - 2, 2 + line, 24, 0xFFFFFF);
      font.drawString(g, this.skillTicks > 0 ? "技能中 " + (this.skillTicks * 60 / 1000 + 1) : catchProgress >= need ? "技能就绪(上键)" : "技能" + catchProgress + "/" + need, 2, 2 + 2 * line, 20, 0x00FFFF);
      this.menus.paintButton(g, 3, (byte) 0);
      this.menus.paintButton(g, 4, (byte) 1);
   }

   /**
    * The game centre's challenge (ChallengeThread): levelId "1" to "3" names the ground. Play
    * starts there as from the ship screen, with the saved ship.
    */
   public void loadLevel(String levelId) {
      int level = 0;
      try {
         level = Integer.parseInt(levelId.trim()) - 1;
      } catch (Exception e) {
      }
      if (level < 0 || level >= stageFiles.length) {
         level = 0;
      }
      this.loadProgress();
      if (!this.menus.shipUnlocked[selectedShip]) {
         selectedShip = 0;
      }
      shipLevel = GameCanvas.shipLevels[selectedShip];
      this.runScore = 0;
      this.runCups = 0;
      this.shipX = getImage("gangkou.png", imageCache).getWidth() + 40;
      this.menus.currentLevel = level;
      this.loadStage(stageFiles[level]);
      this.loadBackground(level);
      this.challenge = true;
      this.setNextState((byte) 2);
      this.setGameState((byte) 16);
   }
}
