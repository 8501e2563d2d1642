/*
 * Draws and drives the menu, loading, result and selection screens of a fishing game. Each paint
 * call switches on FishGameCanvas.gameMode, draws that screen, then reads keys through consumeKey
 * in the same pass, so input is handled once per frame. Screen changes go through setState, and
 * the routes into play pass through loading state 16, which counts frames, clears caches at fixed
 * counts and then jumps to game.nextState. Level unlocks, best results and ship ownership and
 * levels live in arrays seeded by the constructor and written back through the game's save
 * methods. The text scroller keeps its wrapped lines and position in fields that persist across
 * frames until resetScroll clears them.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Reads ship description texts and ship prices from the BoatData tables levelTexts and shipPrices.
 */
public final class GameCanvas implements BoatData {
   /** 暂停结束后返回的状态 */
   public static byte pauseReturnState;
   private FishGameCanvas game;
   private int screenWidth;
   private int screenHeight;
   /**
    * Shared by all instances and created only when no pool exists yet. Loading count 30
    * reallocates its arrays to 20 empty slots.
    */
   public static FloatingTextPool messages;
   /**
    * Computed once at class initialization from FishGameCanvas.screenW, so it reflects that width
    * at load time, not the value the constructor reads later.
    */
   public static short halfScreenWidth = (short) (FishGameCanvas.screenW >> 1);
   public static short menuTop = 100;
   private RecordHistory history;
   /**
    * The layout fractions are set by the constructor: centerX, offsetX and marginX are half, a
    * quarter and an eighth of the width, and centerY, offsetY, lowerOffsetY and smallGapY are
    * half, a quarter, an eighth and a sixteenth of the height. A 240-wide screen gives 120, 60 and
    * 30. They are static so that static helpers such as paintHelpBackground can use them.
    */
   public static int centerX;
   public static int offsetX;
   public static int marginX;
   public static int centerY;
   public static int offsetY;
   public static int lowerOffsetY;
   private static int smallGapY;
   /**
    * Wraps the small plain system font and is replaced each time the constructor runs.
    */
   public static TextFont font;
   /**
    * Frame counter for logo step 0. It is pre-incremented, so the still logo stays for 11 frames:
    * the counter runs 1 to 11 and the step changes once it exceeds 10.
    */
   private int logoTimer = 0;
   /**
    * Logo sequence: 0 shows the still logo, 1 waits for the sound choice, 2 plays the animated
    * logo. It is static and is never set back to 0 in this class, so the sequence runs once per
    * class load.
    */
   private static byte logoStep = 0;
   /** 暂停界面中是否正在确认返回主菜单 */
   private boolean confirmingReturn = false;
   /**
    * Loading-screen frame count. It rises once per paint in state 16, drives the bar fill
    * percentage, fires jobs at counts 1, 10, 30 and 51, and returns to 0 at 100.
    */
   private byte loadingProgress = 0;
   /**
    * At the end of loading, when nextState is unset, this flag routes to state 2 instead of state
    * 1; it is cleared afterwards. It is set after the logo, on new-game confirmation and when a
    * run starts.
    */
   private boolean waitForInput = false;
   private boolean needsReload = false;
   /**
    * Cursor shared by the main menu, level select, ship select, ship options and pause menu. Its
    * range depends on which screen last wrote it, so transitions set it before the next list reads
    * it.
    */
   public static int selectedIndex = 0;
   /**
    * Both arrows load the same sprite; each frame picks animation 0 for the left arrow and 1 for
    * the right one.
    */
   private AnimatedSprite leftPointer = new AnimatedSprite(new SpriteLoader("choose_point.sprite"), "choose_point.png");
   private AnimatedSprite rightPointer = new AnimatedSprite(new SpriteLoader("choose_point.sprite"), "choose_point.png");
   /**
    * Ownership flags for the five ships. Only ship 0 starts owned; a purchase sets the entry true
    * and saves the array.
    */
   protected boolean[] shipUnlocked = null;
   /**
    * Upgrade level per ship, from 0 to 2. It indexes BoatData.levelTexts and, plus one, the
    * upgrade price in shipPrices. It is static, so every holder sees the same array.
    */
   public static int[] shipLevels = null;
   /**
    * One unlock flag per level across three levels; only level 0 starts unlocked. Entries are set
    * true by recordResult and by the result screen.
    */
   protected boolean[] levelUnlocked = null;
   /**
    * The best cups and best run score per level are shown on level select and updated by
    * recordResult.
    */
   protected int[] bestCups = null;
   protected int[] bestRunScores = null;
   /**
    * Level confirmed on the level screen. It picks the best-score slot that recordResult writes,
    * the stage file and background that load, and the level the cursor returns to from ship
    * select.
    */
   int currentLevel = 0;
   /**
    * Cups needed in one run to unlock the next level. The test is >=, so exactly 4 cups unlock it.
    */
   private int unlockThreshold = 4;
   protected boolean ready = false;
   /** 三个关卡名字 */
   private String[] levelNames = new String[]{"入江渔场", "清水渔场", "静冈渔场"};
   /**
    * 滚动行已滚动数
    */
   private int scrollIndex;
   /**
    * 文本分行滚动,已翻页数
    */
   private int scrollPage;
   /**
    * Flattened wrapped lines of the current text. Null means the next paintScrollText call rewraps
    * the text and recomputes the paging state.
    */
   private String[] wrappedLines;
   /** 字符串数组是否滚动 */
   private boolean scrollable;
   /** 一页滚动多少行 */
   private int linesPerPage;
   /** 滚动页数 */
   private int pageCount;
   /** 是否存在上一页 */
   private boolean hasPrevPage;
   /** 是否存在下一页 */
   private boolean hasNextPage;
   /** 自动滚动时文本的起始Y */
   private int scrollY;
   /**
    * Left shift of the marquee text drawn by paintScrollLine. It is shared by every marquee, grows
    * by 2 each frame and is zeroed by resetScrollX.
    */
   private int scrollX;

   /**
    * Fills the layout fields from the screen size, builds the font, creates the music player on
    * the game object and opens the menu and play tracks. It then seeds the level and ship arrays
    * with only the first entry unlocked and loads the score history.
    */
   public GameCanvas(FishGameCanvas game) {
      this.game = game;
      this.screenWidth = FishGameCanvas.screenW;
      this.screenHeight = FishGameCanvas.screenH;
      centerX = this.screenWidth >> 1;
      offsetX = this.screenWidth >> 2;
      marginX = this.screenWidth >> 3;
      centerY = this.screenHeight >> 1;
      offsetY = this.screenHeight >> 2;
      lowerOffsetY = this.screenHeight >> 3;
      smallGapY = this.screenHeight >> 4;
      Font systemFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      font = new TextFont(systemFont);
      this.game.music = new MusicPlayer();
      this.game.music.open(ResourceConfig.menuTrack, ResourceConfig.playTrack);
      // An existing pool from an earlier instance is kept, so its messages survive recreation of
      // this object.
      if (messages == null) {
         messages = new FloatingTextPool(this);
      }

      this.initLevels();
      this.initShips();
      this.ensureHistory();
   }

   /**
    * Creates and loads the history only on first use. Later calls do nothing, so recordScore can
    * call it every time without reloading records.
    */
   private void ensureHistory() {
      if (this.history == null) {
         this.history = new RecordHistory();
         this.history.loadRecords();
      }

   }

   /**
    * Makes sure the history is loaded before passing the score on.
    */
   public final void recordScore(int score) {
      this.ensureHistory();
      this.history.recordScore(score);
   }

   /**
    * Screen changes in this class go through the game's state setter.
    */
   private void setState(byte state) {
      this.game.setGameState(state);
   }

   /**
    * Each case draws its screen and then consumes keys, so a state change made mid-frame takes
    * visible effect on the next call. Modes without a case draw nothing.
    */
   public final void paint(Graphics g) {
      switch(FishGameCanvas.gameMode) {
      case 0:
         switch(logoStep) {
         case 0:
            g.drawImage(FishGameCanvas.getImage("laohujilogo.png", FishGameCanvas.bgCache), centerX, 130, 3);
            if(++this.logoTimer > 10) {
               logoStep = 1;
               this.logoTimer = 0;
            }
            return;
         case 1: {
            g.drawImage(FishGameCanvas.getImage("laohujilogo.png", FishGameCanvas.bgCache), centerX, 130, 3);
            Image soundImage = FishGameCanvas.getImage("laohujisound.png", FishGameCanvas.bgCache);
            g.drawImage(soundImage, centerX, this.screenHeight - (soundImage.getHeight() >> 1), 3);
            // Key -6 turns sound and music on and starts music; key -7 turns both off. Either key
            // moves on to the animated logo.
            if(FishGameCanvas.consumeKey(-6)) {
               logoStep = 2;
               this.game.soundOn = true;
               this.game.musicOn = true;
               this.game.playMusic();
               return;
            }

            if(FishGameCanvas.consumeKey(-7)) {
               logoStep = 2;
               this.game.soundOn = false;
               this.game.musicOn = false;
            }
            return;
         }
         case 2: {
            AnimatedSprite logo = FishGameCanvas.getSprite("laohuji", FishGameCanvas.bgCache);
            logo.updateAndDraw(g, centerX, centerY, FishGameCanvas.getImage(logo.name, FishGameCanvas.bgCache));
            // When the last logo frame is reached, music is turned off, the background cache is
            // replaced so logo images can be freed, and the game moves to state 1 with
            // waitForInput set.
            if(logo.isLastFrame()) {
               this.game.musicOn = false;
               FishGameCanvas.bgCache = new Hashtable();
               this.setState((byte)1);
               this.waitForInput = true;
               this.game.stopMusic();
            }
            return;
         }
         default:
            return;
         }
      case 1: {
         this.resetClip(g);
         g.drawImage(FishGameCanvas.getImage("mainmenubg.png", FishGameCanvas.bgCache), 0, 0, 0);
         g.drawImage(FishGameCanvas.getImage("mainname.png", FishGameCanvas.bgCache), centerX, lowerOffsetY + 20, 3);
         g.setClip(0, 0, this.screenWidth, this.screenHeight);
         Image menuText = FishGameCanvas.getImage("menustr.png", FishGameCanvas.bgCache);

         try {
            // Maps the eight-entry cursor onto role images: 0 gives 0, 1 to 3 give 1, and 4 to 7
            // give 2 to 5. Any exception while loading or drawing falls back to role image 0.
            g.drawImage(FishGameCanvas.getImage("mainscreen_role" + (selectedIndex > 3?selectedIndex - 2:(selectedIndex > 0?1:selectedIndex)) + ".png", FishGameCanvas.bgCache), centerX + offsetX, centerY + offsetY, 3);
         } catch (Exception e) {
            g.drawImage(FishGameCanvas.getImage("mainscreen_role0.png", FishGameCanvas.bgCache), centerX + offsetX, centerY + offsetY, 3);
         }

         this.leftPointer.setAnimation(0);
         this.leftPointer.updateAndDraw(g, offsetX, centerY, FishGameCanvas.getImage(this.leftPointer.name, FishGameCanvas.bgCache));
         this.rightPointer.setAnimation(1);
         this.rightPointer.updateAndDraw(g, centerX + offsetX, centerY, FishGameCanvas.getImage(this.leftPointer.name, FishGameCanvas.bgCache));
         // Identity list of the eight entries. The text strip holds one row per entry, so each
         // row's height is the image height divided by 8.
         byte[] menuItems = new byte[]{0, 1, 2, 3, 4, 5, 6, 7};
         byte itemCount = (byte)menuItems.length;
         int textWidth = menuText.getWidth();
         int textHeight = menuText.getHeight() / itemCount;
         int textX = centerX - (textWidth >> 1) - 20;
         int textY = centerY + 40;
         Image icons = FishGameCanvas.getImage("menuicon.png", FishGameCanvas.bgCache);
         int iconWidth = icons.getWidth() / 6;
         int iconHeight = icons.getHeight();
         int iconX = centerX - (iconWidth >> 1);
         int iconY = centerY - 50;
         g.setClip(iconX, iconY, iconWidth, iconHeight);
         // The icon strip holds six icons side by side and uses the same mapping as the role
         // image. The strip is shifted left by that many icon widths under a one-icon clip; index
         // 5 maps to 3 and shifts the strip three widths.
         g.drawImage(icons, iconX - iconWidth * (selectedIndex > 3?selectedIndex - 2:(selectedIndex > 0?1:selectedIndex)), iconY, 0);
         g.setClip(textX, textY, textWidth, textHeight);
         // Shifts the text strip up by selectedIndex rows so the clip shows only the selected row.
         // Row 3 of 20-pixel rows draws the strip 60 pixels higher.
         g.drawImage(menuText, textX, textY - textHeight * selectedIndex, 0);
         this.resetClip(g);
         g.drawImage(FishGameCanvas.getImage("cc_x.png", FishGameCanvas.bgCache), centerX, this.screenHeight, 33);
         this.game.effect.drawEffects(g, PackageResources.randomInt(this.screenWidth), this.screenHeight, 120, 0.01F);
         // The forward keys are tested first and the chain stops at the first key that is
         // consumed, so at most one move happens per frame. The backward group is only checked
         // when no forward key was pressed.
         if(!FishGameCanvas.consumeKey(-2) && !FishGameCanvas.consumeKey(56) && !FishGameCanvas.consumeKey(-4) && !FishGameCanvas.consumeKey(54)) {
            if(FishGameCanvas.consumeKey(-1) || FishGameCanvas.consumeKey(50) || FishGameCanvas.consumeKey(-3) || FishGameCanvas.consumeKey(52)) {
               // Adding itemCount before the modulo keeps the result non-negative: from 0, (-1 +
               // 8) % 8 = 7 wraps to the last entry.
               selectedIndex = (--selectedIndex + itemCount) % itemCount;
            }
         } else {
            selectedIndex = (++selectedIndex + itemCount) % itemCount;
         }

         if(FishGameCanvas.consumeKey(-5) || FishGameCanvas.consumeKey(53) || FishGameCanvas.consumeKey(-6)) {
            switch(menuItems[selectedIndex]) {
            case 0:
               // Loads saved progress and requests the level-select images with bgCache ahead of
               // the switch to state 20; the returned images are discarded.
               this.game.loadProgress();
               FishGameCanvas.getImage("choosescreen.png", FishGameCanvas.bgCache);
               FishGameCanvas.getImage("choosescreen_role.png", FishGameCanvas.bgCache);
               FishGameCanvas.getImage("c_s_0.png", FishGameCanvas.bgCache);
               FishGameCanvas.getImage("c_s_1.png", FishGameCanvas.bgCache);
               FishGameCanvas.getImage("c_s_2.png", FishGameCanvas.bgCache);
               FishGameCanvas.getImage("c_s_3.png", FishGameCanvas.bgCache);
               FishGameCanvas.getImage("yuchangbg.png", FishGameCanvas.bgCache);
               FishGameCanvas.getImage("screengold.png", FishGameCanvas.bgCache);
               FishGameCanvas.getImage("num_screen_gold.png", FishGameCanvas.bgCache);
               FishGameCanvas.getImage("yuchangname_0.png", FishGameCanvas.bgCache);
               FishGameCanvas.getImage("yuchangname_1.png", FishGameCanvas.bgCache);
               FishGameCanvas.getImage("yuchangname_2.png", FishGameCanvas.bgCache);
               this.setState((byte)20);
               break;
            case 1:
               this.game.checkLicense();
               break;
            case 2:
               this.game.openLicense();
               break;
            case 3:
               FishGameCanvas.openWebsite();
               break;
            case 4:
               this.setState((byte)3);
               break;
            case 5:
               this.setState((byte)4);
               // Help and about reset the scroller so their text is wrapped fresh on entry.
               this.resetScroll();
               break;
            case 6:
               this.setState((byte)5);
               this.resetScroll();
               break;
            case 7:
               this.setState((byte)12);
               break;
            case 8:
               this.history.loadRecords();
               this.setState((byte)13);
               break;
            default:
               break;
            }
         }

         return;
      }
      case 3:
      // Serves both menu settings (3) and pause settings (14). The mode decides where back leads
      // and whether a sound toggle restarts music.
      case 14: {
         this.resetClip(g);
         this.paintBackground(g);
         paintHelpBackground(g, FishGameCanvas.getImage("str_setting.png", FishGameCanvas.bgCache));
         this.paintButton(g, 0, (byte)0);
         this.paintButton(g, 1, (byte)1);
         this.resetClip(g);
         int frameY = centerY - 40;
         int frameWidth = this.screenWidth - 80;
         this.paintFrame(g, 40, frameY, frameWidth, 80, -8209, -4860799);
         g.setColor(-7829368);
         g.fillRect(40, centerY - (font.getHeight() >> 1) - 3, frameWidth, font.getHeight() + 1);
         font.drawString(g, "@7声音#" + (this.game.soundOn?"开":"关"), centerX, centerY, 3, -65536);
         // The confirm keys toggle soundOn. Otherwise a held key -7 leaves, going to state 8 from
         // pause or state 1 from the menu, and drops the sprite cache. The exit uses isKeyHeld,
         // not consumeKey.
         if(!FishGameCanvas.consumeKey(-6) && !FishGameCanvas.consumeKey(-5) && !FishGameCanvas.consumeKey(53)) {
            if(FishGameCanvas.isKeyHeld(-7)) {
               if(FishGameCanvas.gameMode == 14) {
                  this.setState((byte)8);
               } else {
                  this.setState((byte)1);
               }

               FishGameCanvas.spriteCache = new Hashtable();
               this.resetScroll();
            }

            return;
         }

         this.game.soundOn = !this.game.soundOn;
         // From pause, music is stopped after any toggle. From the menu, music is restarted or
         // stopped to match the new setting.
         if(FishGameCanvas.gameMode == 14) {
            this.game.music.stop();
         } else if(this.game.soundOn) {
            this.playMusic();
            this.resetScroll();
         } else {
            this.game.music.stop();
            this.resetScroll();
         }

         return;
      }
      case 4:
      // Help is reached from the menu (4) or from pause (15); paintHelpPanel uses the mode to
      // choose where back leads.
      case 15:
         this.resetClip(g);
         this.paintBackground(g);
         paintHelpBackground(g, FishGameCanvas.getImage("str_help.png", FishGameCanvas.bgCache));
         this.paintButton(g, 1, (byte)1);
         this.resetClip(g);
         this.paintHelpPanel(g, FishGameCanvas.getStringArray("help.d", FishGameCanvas.bgCache));
         return;
      case 5:
         this.resetClip(g);
         this.paintBackground(g);
         paintHelpBackground(g, FishGameCanvas.getImage("str_about.png", FishGameCanvas.bgCache));
         this.paintButton(g, 1, (byte)1);
         this.resetClip(g);
         this.paintHelpPanel(g, FishGameCanvas.getStringArray("about.d", FishGameCanvas.bgCache));
         return;
      // Sound prompt: both answers go to state 1 and call playMusic, which plays nothing when
      // soundOn is false. The -7 answer also drops the sprite cache.
      case 7: {
         g.setColor(0);
         g.fillRect(0, 0, this.screenWidth, this.screenHeight);
         String[] texts = new String[]{"是否开启音乐?", "建议关闭音乐！", "开", "关"};
         font.drawString(g, texts[0], centerX, centerY - 3, 3, -1);
         font.drawString(g, texts[2], marginX >> 1, this.screenHeight - 12, 3, -1);
         font.drawString(g, texts[3], this.screenWidth - (marginX >> 1), this.screenHeight - 12, 3, -1);
         g.setColor(0);
         if(FishGameCanvas.consumeKey(-5) || FishGameCanvas.consumeKey(53) || FishGameCanvas.consumeKey(-6)) {
            this.setState((byte)1);
            this.game.soundOn = true;
            this.playMusic();
         }

         if(FishGameCanvas.consumeKey(-7)) {
            clearCache();
            this.setState((byte)1);
            this.game.soundOn = false;
            this.playMusic();
         }

         return;
      }
      case 12: {
         g.setColor(0);
         g.fillRect(0, 0, this.screenWidth, this.screenHeight);
         String[] texts = new String[]{"是否退出游戏?", "是", "否"};
         font.drawString(g, texts[0], centerX, centerY - smallGapY, 3, -13321228);
         int rightX = this.screenWidth - 14;
         font.drawString(g, texts[1], 14, this.screenHeight - 12, 3, -13321228);
         font.drawString(g, texts[2], rightX, this.screenHeight - 12, 3, -13321228);
         // Confirming stops music and exits the app. Key -7 returns to the menu with an empty
         // background cache.
         if(FishGameCanvas.consumeKey(-5) || FishGameCanvas.consumeKey(53) || FishGameCanvas.consumeKey(-6)) {
            this.game.music.stop();
            this.game.exitApp();
         }

         if(FishGameCanvas.consumeKey(-7)) {
            this.setState((byte)1);
            FishGameCanvas.bgCache = new Hashtable();
         }

         return;
      }
      // One step per frame: the count picks the animation frame and the bar fill, and jobs fire at
      // fixed counts, so the screen lasts 100 frames.
      case 16: {
         ++this.loadingProgress;
         g.setColor(0);
         g.fillRect(0, 0, this.screenWidth, this.screenHeight);
         g.setColor(16711680);
         byte progress = this.loadingProgress;
         // The four loading frames sit side by side in one image. Count 6 gives frame 2, which is
         // shown by shifting the image two frame widths left under a one-frame clip.
         int frame = progress % 4;
         Image loadingImage = FishGameCanvas.getImage("loading.png", FishGameCanvas.animCache);
         int frameWidth = loadingImage.getWidth() >> 2;
         int frameHeight = loadingImage.getHeight();
         int frameX = centerX - (frameWidth >> 1);
         int frameY = centerY;
         g.setClip(frameX, frameY, frameWidth, frameHeight);
         g.drawImage(loadingImage, frameX - frame * frameWidth, frameY, 0);
         Image bar = FishGameCanvas.getImage("loadingtiao.png", FishGameCanvas.animCache);
         int barWidth = bar.getWidth();
         int barX = centerX - (barWidth >> 1);
         int barY = this.screenHeight - 50;
         // The fill clip width is barWidth * progress / 100, so progress 30 on a 200-pixel bar
         // reveals 60 pixels. The image is drawn 14 pixels higher here, and the full 14-pixel band
         // is then drawn over it.
         g.setClip(barX, barY + 2, barWidth * progress / 100, 9);
         g.drawImage(bar, barX, barY + 2 - 14, 0);
         g.setClip(barX, barY, barWidth, 14);
         g.drawImage(bar, barX, barY, 0);
         g.setClip(0, 0, this.screenWidth, this.screenHeight);
         // The point image sits at the fill edge, so it moves right as the count rises.
         g.drawImage(FishGameCanvas.getImage("loadingpoint.png", FishGameCanvas.animCache), barX + barWidth * progress / 100, barY + 5, 3);
         String loadingText = "";
         switch(frame) {
         case 0:
            loadingText = "加载中";
            break;
         case 1:
            loadingText = "加载中.";
            break;
         case 2:
            loadingText = "加载中..";
            break;
         case 3:
            loadingText = "加载中...";
            break;
         default:
            break;
         }

         font.drawString(g, loadingText, centerX - 20, this.screenHeight - 2, 36, -1);
         // Count 1 occurs only on the first frame of a load, so music stops, the game restarts and
         // the animation and fish caches are dropped once per load.
         if(this.loadingProgress == 1) {
            if(this.game.music != null) {
               this.game.music.stop();
            }

            this.game.restartGame();
            FishGameCanvas.animCache = new Hashtable();
            FishGameCanvas.fishCache = new Hashtable();
            this.resetScroll();
         }

         // Count 10 drops the image, background and sprite caches.
         if(this.loadingProgress == 10) {
            System.out.println("<<  释放InGame资源   >>");
            FishGameCanvas.imageCache = new Hashtable();
            FishGameCanvas.bgCache = new Hashtable();
            clearCache();
         } else if(this.loadingProgress == 30) {
            // Count 30 replaces the message pool arrays with 20 empty slots, which discards any
            // floating messages still active.
            FloatingTextPool pool = messages;
            pool.active = new boolean[20];
            pool.colors = new int[20];
            pool.xs = new short[20];
            pool.ys = new short[20];
            pool.ages = new short[20];
            pool.texts = new String[20];
            System.out.println("Clean Message Components");
         } else if(this.loadingProgress != 50) {
            if(this.loadingProgress == 51) {
               this.needsReload = false;
               // Count 51 clears needsReload and asks the game to refresh.
               this.game.refresh();
            } else if(this.loadingProgress > 100) {
               this.loadingProgress = 100;
            }
         }

         // At 100 the counters reset, and the game goes to nextState if one was queued, else to
         // state 2 when waitForInput is set, else to the menu. nextState is then cleared so the
         // next load falls back to this routing.
         if(this.loadingProgress == 100) {
            FishGameCanvas.tickCount = 0;
            this.loadingProgress = 0;
            if(this.game.nextState != -1) {
               this.setState(this.game.nextState);
            } else if(this.waitForInput) {
               FishGameCanvas.bgCache = new Hashtable();
               this.setState((byte)2);
            } else {
               this.setState((byte)1);
            }

            // Runs after setState so playMusic chooses the track for the new mode, not for
            // loading.
            this.playMusic();
            this.waitForInput = false;
            this.game.nextState = -1;
            FishGameCanvas.animCache = new Hashtable();
            System.gc();
         }

         // tickCount is zeroed at the end of loading and then counts frames from there.
         ++FishGameCanvas.tickCount;
         return;
      }
      case 18:
         // Level-complete screen showing the run's cups and score. The marquee line is drawn only
         // when the game holds a network message.
         this.resetClip(g);
         this.paintFrame(g, 0, 0, this.screenWidth, this.screenHeight, -3289651, -14669269);
         font.drawString(g, "~当前场景过关~", centerX, centerY - 40, 3, -13321228);
         font.drawString(g, "获得金杯数量：" + this.game.runCups, centerX, centerY - 20, 3, -13321228);
         font.drawString(g, "最高获得分数记录：" + this.game.runScore, centerX, centerY, 3, -13321228);
         if(this.game.netMessage != null) this.paintScrollLine(g, this.screenWidth - 10, centerY + 40, this.screenWidth - 20, 20, this.game.netMessage, 2, -13321228);
         // The check currentLevel < 2 keeps the + 1 index inside the three-level arrays. The
         // notice appears only when the next level is still locked and the run reached the
         // threshold.
         if(this.currentLevel < 2 && !this.levelUnlocked[this.currentLevel + 1] && this.game.runCups >= this.unlockThreshold) {
            font.drawString(g, this.levelNames[this.currentLevel + 1] + "已开启！", centerX, centerY + 20, 3, -13321228);
         }

         if(FishGameCanvas.consumeKey(-7)) {
            // Leaving repeats the unlock test, so the unlock is saved exactly when the notice was
            // shown. The game then loads back to the menu through state 16.
            if(this.currentLevel < 2 && !this.levelUnlocked[this.currentLevel + 1] && this.game.runCups >= this.unlockThreshold) {
               this.levelUnlocked[this.currentLevel + 1] = true;
               this.game.saveLevelsUnlocked(this.levelUnlocked);
            }

            this.game.setNextState((byte)1);
            this.setState((byte)16);
         }

         this.paintButton(g, 1, (byte)1);
         return;
      // New-game confirmation: key -6 stops music, queues state 2 and enters loading with
      // waitForInput set; key -7 returns to the menu.
      case 19:
         this.resetClip(g);
         this.paintFrame(g, 0, 0, this.screenWidth, this.screenHeight, -3289651, -14669269);
         font.drawString(g, "~是否开始游戏?~", centerX, centerY - 40, 3, -13321228);
         font.drawString(g, "开始将覆盖存档！", centerX, centerY - 20, 3, -13321228);
         if(FishGameCanvas.consumeKey(-6)) {
            this.waitForInput = true;
            this.game.music.stop();
            this.game.setNextState((byte)2);
            this.setState((byte)16);
            return;
         }

         if(FishGameCanvas.consumeKey(-7)) {
            this.setState((byte)1);
         }

         return;
      // Level select: the cursor indexes level images, best results and unlock flags together, so
      // it must stay between 0 and 2.
      case 20:
         this.resetClip(g);
         g.drawImage(FishGameCanvas.getImage("choosescreen.png", FishGameCanvas.bgCache), centerX, centerY, 3);
         g.drawImage(FishGameCanvas.getImage("yuchangbg.png", FishGameCanvas.bgCache), centerX + offsetX, 60, 3);
         g.drawImage(FishGameCanvas.getImage("yuchangname_" + selectedIndex + ".png", FishGameCanvas.bgCache), centerX + offsetX, 60, 3);
         g.drawImage(FishGameCanvas.getImage("c_s_" + selectedIndex + ".png", FishGameCanvas.bgCache), centerX + offsetX, centerY, 3);
         this.game.effect.drawEffects(g, PackageResources.randomInt(this.screenWidth), this.screenHeight, 120, 0.01F);
         g.drawImage(FishGameCanvas.getImage("mainscreen_role0.png", FishGameCanvas.bgCache), offsetX, centerY, 3);
         g.drawImage(FishGameCanvas.getImage("choosescreen_role.png", FishGameCanvas.bgCache), offsetX, centerY, 3);
         g.drawImage(FishGameCanvas.getImage("screengold.png", FishGameCanvas.bgCache), centerX + offsetX, centerY + lowerOffsetY, 3);
         // Draws the level's best cups, the constant 8 beside them, and the best score below, all
         // with the gold digit strip.
         drawNumber(this.bestCups[selectedIndex], g, centerX + offsetX - 5, centerY + lowerOffsetY - 13, FishGameCanvas.getImage("num_screen_gold.png", FishGameCanvas.bgCache));
         drawNumber(8, g, centerX + offsetX + 20, centerY + lowerOffsetY - 13, FishGameCanvas.getImage("num_screen_gold.png", FishGameCanvas.bgCache));
         drawNumber(this.bestRunScores[selectedIndex], g, centerX + offsetX - 5, centerY + lowerOffsetY + 10, FishGameCanvas.getImage("num_screen_gold.png", FishGameCanvas.bgCache));
         if(!this.levelUnlocked[selectedIndex]) {
            g.drawImage(FishGameCanvas.getImage("c_s_suo.png", FishGameCanvas.bgCache), centerX + offsetX, centerY, 3);
         }

         this.leftPointer.setAnimation(0);
         this.leftPointer.updateAndDraw(g, centerX + 5, centerY, FishGameCanvas.getImage(this.leftPointer.name, FishGameCanvas.bgCache));
         this.rightPointer.setAnimation(1);
         this.rightPointer.updateAndDraw(g, this.screenWidth - 5, centerY, FishGameCanvas.getImage(this.leftPointer.name, FishGameCanvas.bgCache));
         // The OK button is shown only for an unlocked level, and confirming a locked level does
         // nothing.
         if(this.levelUnlocked[selectedIndex]) {
            this.paintButton(g, 0, (byte)0);
         }

         this.paintButton(g, 1, (byte)1);
         // Left keys are checked first, then right, confirm and back. The first consumed key acts
         // and returns, so each frame takes one action.
         if(!FishGameCanvas.consumeKey(52) && !FishGameCanvas.consumeKey(-3)) {
            if(!FishGameCanvas.consumeKey(54) && !FishGameCanvas.consumeKey(-4)) {
               if(!FishGameCanvas.consumeKey(-6) && !FishGameCanvas.consumeKey(-5) && !FishGameCanvas.consumeKey(53)) {
                  if(FishGameCanvas.consumeKey(-7)) {
                     this.setState((byte)1);
                  }
               } else if(this.levelUnlocked[selectedIndex]) {
                  // Stores the level and requests the ship-screen images. selectedIndex keeps the
                  // level number, so ship select opens on the ship with that index.
                  this.currentLevel = selectedIndex;
                  this.setState((byte)21);
                  FishGameCanvas.getImage("twochoosestr.png", FishGameCanvas.bgCache);
                  FishGameCanvas.getImage("twochoosebg.png", FishGameCanvas.bgCache);
                  FishGameCanvas.getImage("twochoose.png", FishGameCanvas.bgCache);
                  FishGameCanvas.getImage("shipinifbg.png", FishGameCanvas.bgCache);
                  FishGameCanvas.getImage("shipgoldbg.png", FishGameCanvas.bgCache);
                  FishGameCanvas.getImage("choose_chuan_0.png", FishGameCanvas.bgCache);
                  FishGameCanvas.getImage("choose_chuan_1.png", FishGameCanvas.bgCache);
                  FishGameCanvas.getImage("choose_chuan_2.png", FishGameCanvas.bgCache);
                  FishGameCanvas.getImage("choose_chuan_3.png", FishGameCanvas.bgCache);
                  FishGameCanvas.getImage("choose_chuan_4.png", FishGameCanvas.bgCache);
               }

               return;
            }

            // Wraps over the three levels, so 2 steps forward to 0.
            selectedIndex = (++selectedIndex + this.levelUnlocked.length) % this.levelUnlocked.length;
            return;
         }

         selectedIndex = (--selectedIndex + this.levelUnlocked.length) % this.levelUnlocked.length;
         return;
      // Ship select (21) and the ship options screen (22) share paintShipSelect.
      case 21:
      case 22:
         this.paintShipSelect(g);
         return;
      default:
         return;
      }
   }

   /**
    * 绘制游戏暂停界面
    * @param g
    *            绘图
    */
   protected final void paintPause(Graphics g) {
      this.resetClip(g);
      paintHelpBackground(g, FishGameCanvas.getImage("str_pause.png", FishGameCanvas.bgCache));
      this.paintButton(g, 0, (byte) 0);
      this.paintButton(g, 1, (byte) 1);
      // The four-option pause list and the return-to-menu confirmation share this method;
      // confirmingReturn picks which one is shown.
      if (!this.confirmingReturn) {
         byte[] options = new byte[] { 0, 1, 2, 3 };
         int optionCount = options.length;
         Image pauseImage = FishGameCanvas.getImage("muenpause.png", FishGameCanvas.fishCache);
         int imageWidth = pauseImage.getWidth();
         // Row height comes from buttonRects[0][3], and rows are spaced that height plus 15 pixels
         // from y 100. With 30-pixel rows, row 2 sits at 100 + 45 * 2 = 190.
         int optionHeight = SpriteRects.buttonRects[0][3];
         int x = centerX - (imageWidth >> 1);
         final int menuY = 100;
         int spacing = 15;

         Image pointer = FishGameCanvas.getImage("point_pause.png",
               FishGameCanvas.fishCache);
         int pointerWidth = pointer.getWidth();
         int pointerHeight = pointer.getHeight();
         // Each pointer copy is clipped to half the pointer width. The left half shows left of the
         // menu, and the right half, clipped from pointerWidth / 2 past the option's right edge,
         // shows beside the option.
         g.setClip(x - pointerWidth, menuY + (optionHeight + spacing) * selectedIndex,
               pointerWidth >> 1, pointerHeight);
         g.drawImage(pointer, x - pointerWidth, menuY + (optionHeight + spacing)
               * selectedIndex, 0);
         g.setClip(x + SpriteRects.buttonRects[options[0]][2] + (pointerWidth >> 1),
               menuY + (optionHeight + spacing) * selectedIndex, pointerWidth >> 1,
               pointerHeight);
         g.drawImage(pointer, x + SpriteRects.buttonRects[options[0]][2], menuY + (optionHeight + spacing) * selectedIndex, 0);

         for (int i = 0; i < optionCount; ++i) {
            g.setClip(x, menuY + (optionHeight + spacing) * i,
                  SpriteRects.buttonRects[options[i]][2],
                  SpriteRects.buttonRects[options[i]][3]);
            // muenpause.png stacks the options vertically. Shifting it up by the row height times
            // the option number puts that option inside the row clip.
            g.drawImage(pauseImage, x,
                  menuY + (optionHeight + spacing) * i
                        - SpriteRects.buttonRects[options[i]][3] * options[i], 0);
            this.resetClip(g);
         }

         // Up and down wrap over the four options and also reset the scroller and the sprite
         // cache.
         if (FishGameCanvas.consumeKey(-1) || FishGameCanvas.consumeKey(50)) {
            selectedIndex = (--selectedIndex + optionCount) % optionCount;
            this.resetScroll();
            clearCache();
            return;
         }

         if (FishGameCanvas.consumeKey(-2) || FishGameCanvas.consumeKey(56)) {
            selectedIndex = (++selectedIndex + optionCount) % optionCount;
            this.resetScroll();
            clearCache();
            return;
         }

         // Key -7 resumes at once: it restores pauseReturnState, unpauses and restarts music.
         // Otherwise the confirm keys act on the selected option.
         if (!FishGameCanvas.consumeKey(-7)) {
            if (FishGameCanvas.consumeKey(-5) || FishGameCanvas.consumeKey(53)
                  || FishGameCanvas.consumeKey(-6)) {
               switch (options[selectedIndex]) {
               case 0:
                  this.setState(pauseReturnState);
                  this.game.unpause();
                  this.playMusic();
                  return;
               case 1:
                  // Settings and help opened from pause use modes 14 and 15, whose back paths
                  // return to state 8.
                  this.setState((byte) 14);
                  this.resetScroll();
                  return;
               case 2:
                  this.setState((byte) 15);
                  this.resetScroll();
                  return;
               case 3:
                  // Option 3 only raises the confirmation flag; the prompt is drawn from the next
                  // frame on.
                  this.confirmingReturn = true;
                  this.resetScroll();
                  break;
               default:
                  break;
               }
            }
            return;
         }
         this.setState(pauseReturnState);
         this.game.unpause();
         this.playMusic();
      } else {
         // Key -7 cancels back to the pause list. Key -6 resets the scroller and sprite cache,
         // queues the menu as next state and enters loading.
         String[] texts = new String[] { "是否返回主菜单?", "是", "否" };
         this.paintFrame(g, 0, 0, this.screenWidth, this.screenHeight, -3289651,
               -14669269);
         font.drawString(g, texts[0], centerX, centerY, 3, -13321228);
         this.paintButton(g, 0, (byte) 0);
         this.paintButton(g, 1, (byte) 1);
         if (FishGameCanvas.consumeKey(-7)) {
            if (this.confirmingReturn) {
               this.confirmingReturn = false;
            }
         } else if (FishGameCanvas.consumeKey(-6) && this.confirmingReturn) {
            this.resetScroll();
            clearCache();
            this.confirmingReturn = false;
            this.game.setNextState((byte) 1);
            this.setState((byte) 16);
         }
      }
   }

   /**
    * Five ships with only ship 0 owned. shipLevels is replaced by a fresh all-zero array, which
    * resets the static levels for every holder.
    */
   private void initShips() {
      this.shipUnlocked = new boolean[5];
      shipLevels = new int[5];
      for (int i = 0; i < this.shipUnlocked.length; ++i) {
         if (0 == i) {
            this.shipUnlocked[i] = true;
         } else {
            this.shipUnlocked[i] = false;
         }
      }

   }

   /**
    * Three levels with only the first unlocked; best cups and scores start at zero.
    */
   private void initLevels() {
      this.levelUnlocked = new boolean[3];
      this.bestCups = new int[3];
      this.bestRunScores = new int[3];

      for (int i = 0; i < this.levelUnlocked.length; i++) {
         if (0 == i) {
            this.levelUnlocked[i] = true;
         } else {
            this.levelUnlocked[i] = false;
         }
      }
   }

   /**
    * A success is counted when score reaches the first target of the current stage (stage is
    * 1-based). A success updates the level's best when it ties or beats it. With four or more
    * successes, the next level unlocks if there is one. bestRunScores takes runScore whenever it
    * ties or beats the stored value, so a tie also saves.
    */
   public final void recordResult() {
      // Requires FishGameCanvas.stage to be at least 1, since stageTargets is indexed with stage -
      // 1. Only the first target value counts toward a cup.
      if (FishGameCanvas.score >= this.game.stageTargets[FishGameCanvas.stage - 1].values[0]) {
         game.runCups++;
         if(game.runCups >= bestCups[currentLevel]) {
            this.bestCups[this.currentLevel] = this.game.runCups;
            this.game.saveBestCups(this.bestCups);
         }

         // Example: a run that reaches 4 cups on level 0 unlocks level 1 and saves the array. On
         // level 2 the length check stops any unlock.
         if (this.levelUnlocked[currentLevel]
               && this.game.runCups >= this.unlockThreshold
               && this.currentLevel + 1 < this.levelUnlocked.length) {
            this.levelUnlocked[currentLevel + 1] = true;
            this.game.saveLevelsUnlocked(this.levelUnlocked);
         }
      }

      if(bestRunScores[currentLevel] <= game.runScore) {
         bestRunScores[currentLevel] = game.runScore;
         game.saveBestRunScores(bestRunScores);
      }
   }

   /* 选船界面(21)与船只操作界面(22) */
   private void paintShipSelect(Graphics g) {
      this.resetClip(g);
      g.drawImage(FishGameCanvas.getImage("choosescreen.png", FishGameCanvas.bgCache),
                     centerX, centerY, 3);
      if (FishGameCanvas.gameMode == 21) {

         // Owned ships show their normal image; others show an alternate image named with the ship
         // index.
         if (this.shipUnlocked[selectedIndex]) {
            g.drawImage(FishGameCanvas.getImage(
                  "choose_chuan_" + selectedIndex + ".png",
                  FishGameCanvas.bgCache), centerX, offsetY, 3);
         } else {
            g.drawImage(FishGameCanvas.getImage(
                  "choose_chuan_0_" + selectedIndex + ".png",
                  FishGameCanvas.bgCache), centerX, offsetY, 3);
         }
         Image goldDigits = FishGameCanvas.getImage("num_screen_gold.png",
               FishGameCanvas.bgCache);
         g.drawImage(FishGameCanvas.getImage("shipgoldbg.png",
               FishGameCanvas.bgCache), centerX, centerY, 3);
         g.drawImage(FishGameCanvas.getImage("shipinifbg.png",
               FishGameCanvas.bgCache), centerX, centerY + offsetY, 3);

         if(shipUnlocked[selectedIndex]) {
            // Levels display one-based, so stored level 0 draws as 1. Unowned ships show no level.
            drawNumber(shipLevels[selectedIndex]+1, g, centerX + offsetX, offsetY, goldDigits);
         }
         // Centers the gold amount by subtracting half of digit count times glyph width. 1250 with
         // 8-pixel glyphs starts 16 pixels left of center.
         drawNumber(FishGameCanvas.gold, g, centerX
               - ((String.valueOf(FishGameCanvas.gold)).length()
                     * (goldDigits.getWidth() / 10) >> 1),
               centerY - 7,
               goldDigits);
         this.resetClip(g);
         // Auto-scrolls this ship's description for its current level. Every cursor move calls
         // resetScroll so the new ship's text is wrapped fresh.
         this.paintScrollText(g, BoatData.levelTexts[selectedIndex][shipLevels[selectedIndex]], this.screenWidth - 80, 100, 40, 190, 0, font, -16777216, (byte)2);

         this.leftPointer.setAnimation(0);
         this.leftPointer.updateAndDraw(g, marginX, offsetY,
               FishGameCanvas.getImage(this.leftPointer.name,
                     FishGameCanvas.bgCache));
         this.rightPointer.setAnimation(1);
         this.rightPointer.updateAndDraw(g, this.screenWidth - marginX,
               offsetY,
               FishGameCanvas.getImage(this.leftPointer.name,
                     FishGameCanvas.bgCache));
         this.paintButton(g, 0, (byte) 0);
         this.paintButton(g, 1, (byte) 1);
         // Keys are checked in the order left, right, confirm, back, and the first consumed key
         // acts and returns.
         if (!FishGameCanvas.consumeKey(52)
               && !FishGameCanvas.consumeKey(-3)) {
            if (!FishGameCanvas.consumeKey(54)
                  && !FishGameCanvas.consumeKey(-4)) {
               if (!FishGameCanvas.consumeKey(-6)
                     && !FishGameCanvas.consumeKey(-5)
                     && !FishGameCanvas.consumeKey(53)) {
                  if (FishGameCanvas.consumeKey(-7)) {
                     // Back returns to level select with the cursor on the current level.
                     this.setState((byte) 20);
                     selectedIndex = this.currentLevel;
                     this.resetScroll();
                  }
                  return;
               }
               // Confirm stores the ship, puts the cursor on the first option and opens the
               // options screen.
               FishGameCanvas.selectedShip = selectedIndex;
               selectedIndex = 0;
               this.setState((byte) 22);
               System.out.println(" 选择渔船索引 == "+FishGameCanvas.selectedShip);
               this.resetScroll();
               return;
            }
            // Moving to another ship resets the scroller so its own description is wrapped.
            selectedIndex = (++selectedIndex + this.shipUnlocked.length)
                  % this.shipUnlocked.length;
            this.resetScroll();
            return;
         }
         selectedIndex = (--selectedIndex + this.shipUnlocked.length)
               % this.shipUnlocked.length;
         this.resetScroll();
      } else if (FishGameCanvas.gameMode == 22) {
         int[] options = new int[] { 0, 1, 2 };
         int count = options.length;
         // Centers three rows with 10-pixel gaps. With 30-pixel rows the block is 3 * 30 + 2 * 10
         // = 110 tall and starts 55 above center.
         int x = centerX - (SpriteRects.iconRects[0][2] >> 1);
         int itemHeight = SpriteRects.iconRects[0][3];
         int listY = centerY - ((itemHeight * count + (count - 1) * 10) >> 1);
         Image background = FishGameCanvas.getImage("twochoosebg.png",
               FishGameCanvas.bgCache);
         Image highlight = FishGameCanvas.getImage("twochoose.png",
               FishGameCanvas.bgCache);
         g.drawImage(background, centerX, centerY, 3);
         // The highlight is centered on the selected row: its top plus half the row height.
         g.drawImage(highlight, centerX, listY + (itemHeight >> 1) + (itemHeight + 10)
               * selectedIndex, 3);
         Image labels = FishGameCanvas.getImage("twochoosestr.png",
               FishGameCanvas.bgCache);

         for (int i = 0; i < count; ++i) {
            g.setClip(x, listY + (itemHeight + 10) * i,
                  SpriteRects.iconRects[0][2], SpriteRects.iconRects[0][3]);
            // Same strip technique: twochoosestr.png stacks the labels, and each is shifted into
            // its row clip.
            g.drawImage(labels, x, listY + (itemHeight + 10) * i
                  - SpriteRects.iconRects[options[i]][3] * options[i], 0);
            this.resetClip(g);
         }

         // Each option shows a marquee hint. For buy and upgrade, the OK button appears only when
         // the action would succeed.
         switch (selectedIndex) {
         case 0:
            if (this.shipUnlocked[FishGameCanvas.selectedShip]) {
               this.paintScrollLine(g, this.screenWidth - 10, lowerOffsetY, this.screenWidth - 20, 20, "您已拥有此船只,无需再次购买!", 2, -65536);
            } else {
               // shipPrices[ship][0] is the purchase price, and [level + 1] is the price of the
               // next upgrade. Levels run from 0 to 2.
               this.paintScrollLine(g, this.screenWidth - 10, lowerOffsetY, this.screenWidth - 20, 20, "想拥有此船只吗?那就花" + BoatData.shipPrices[FishGameCanvas.selectedShip][0] + "金币购买吧。", 2, -65536);
            }
            if (!this.shipUnlocked[FishGameCanvas.selectedShip]
                  && FishGameCanvas.gold >= BoatData.shipPrices[FishGameCanvas.selectedShip][0]) {
               this.paintButton(g, 0, (byte) 0);
            }
            break;
         case 1:
            if (!this.shipUnlocked[FishGameCanvas.selectedShip]) {
               this.paintScrollLine(g, this.screenWidth - 10, lowerOffsetY, this.screenWidth - 20, 20, "需要购买后方可升级", 2, -65536);
            } else if (shipLevels[FishGameCanvas.selectedShip] < 2) {
               // The displayed target level is stored level + 2 because levels display one-based:
               // a ship at stored 0, shown as 1, upgrades to shown 2 for price index 1.
               this.paintScrollLine(g, this.screenWidth - 10, lowerOffsetY, this.screenWidth - 20, 20, "需花" + BoatData.shipPrices[FishGameCanvas.selectedShip][shipLevels[FishGameCanvas.selectedShip] + 1] + "金可提升至" + (shipLevels[FishGameCanvas.selectedShip] + 2) + "级。", 2, -65536);
            } else {
               this.paintScrollLine(g, this.screenWidth - 10, lowerOffsetY, this.screenWidth - 20, 20, "已满级,无需再次升级！", 2, -65536);
            }

            if (this.shipUnlocked[FishGameCanvas.selectedShip]
                  && shipLevels[FishGameCanvas.selectedShip] < 2
                  && FishGameCanvas.gold >= BoatData.shipPrices[FishGameCanvas.selectedShip][shipLevels[FishGameCanvas.selectedShip] + 1]) {
               this.paintButton(g, 0, (byte) 0);
            }
            break;
         case 2:
            if (this.shipUnlocked[FishGameCanvas.selectedShip]) {
               this.paintScrollLine(g, this.screenWidth - 10, lowerOffsetY, this.screenWidth - 20, 20, "是否选为当前船只进入游戏?", 2, -65536);
               this.paintButton(g, 0, (byte) 0);
               break;
            }
            this.paintScrollLine(g, this.screenWidth - 10, lowerOffsetY, this.screenWidth - 20, 20, "需要拥有此船只才可进入游戏", 2, -65536);
            this.paintButton(g, 0, (byte) 0);
            break;
         default:
            break;
         }

         font.drawString(g, "当前金币：", centerX, this.screenHeight - offsetY, 3, -65536);
         Image digits = FishGameCanvas.getImage("num_screen_gold.png", FishGameCanvas.bgCache);
         drawNumber(FishGameCanvas.gold, g, centerX - ((String.valueOf(FishGameCanvas.gold)).length() * (digits.getWidth() / 10) >> 1), this.screenHeight - offsetY + 10, digits);
         this.paintButton(g, 1, (byte) 1);
         // Up and down wrap over the three options and restart the marquee for the new hint.
         if (FishGameCanvas.consumeKey(50) || FishGameCanvas.consumeKey(-1)) {
            selectedIndex = (--selectedIndex + count) % count;
            this.resetScrollX();
            return;
         }
         if (FishGameCanvas.consumeKey(56) || FishGameCanvas.consumeKey(-2)) {
            selectedIndex = (++selectedIndex + count) % count;
            this.resetScrollX();
            return;
         }
         if (!FishGameCanvas.consumeKey(-6) && !FishGameCanvas.consumeKey(-5) && !FishGameCanvas.consumeKey(53)) {
            if (FishGameCanvas.consumeKey(-7)) {
               // Back returns to ship select with the cursor on the chosen ship.
               this.setState((byte) 21);
               selectedIndex = FishGameCanvas.selectedShip;
            }
         } else {
            switch (selectedIndex) {
            case 0:
               // Buying re-checks ownership and gold, deducts the purchase price, marks the ship
               // owned and saves both ownership and progress.
               if (!this.shipUnlocked[FishGameCanvas.selectedShip]
                     && FishGameCanvas.gold >= BoatData.shipPrices[FishGameCanvas.selectedShip][0]) {
                  FishGameCanvas.gold -= BoatData.shipPrices[FishGameCanvas.selectedShip][0];
                  this.shipUnlocked[FishGameCanvas.selectedShip] = true;
                  this.game.saveShipsOwned(this.shipUnlocked);
                  this.game.saveProgress();
                  return;
               }
               break;
            case 1:
               if (this.shipUnlocked[FishGameCanvas.selectedShip]) {
                  // Upgrading needs ownership, a level below 2 and enough gold for
                  // shipPrices[ship][level + 1]. It raises the level by one and saves; at level 2
                  // it only logs.
                  if (shipLevels[FishGameCanvas.selectedShip] < 2) {
                     if (FishGameCanvas.gold >= BoatData.shipPrices[FishGameCanvas.selectedShip][shipLevels[FishGameCanvas.selectedShip] + 1]) {
                        FishGameCanvas.gold -= BoatData.shipPrices[FishGameCanvas.selectedShip][shipLevels[FishGameCanvas.selectedShip] + 1];
                        shipLevels[FishGameCanvas.selectedShip]++;
                        this.resetScrollX();
                        this.game.saveShipLevels(shipLevels);
                        this.game.saveProgress();
                        return;
                     }
                     break;
                  }
                  System.out.println("已经满级了 不需要升级");
                  return;
               }
               break;
            case 2:
               // Only an owned ship starts a run. It copies the ship's level, clears the run
               // counters and flags, and puts the boat 40 pixels past the width of gangkou.png. It
               // then loads the chosen level's stage and background and enters loading with state
               // 2 queued.
               if (this.shipUnlocked[FishGameCanvas.selectedShip]) {
                  FishGameCanvas.shipLevel = shipLevels[FishGameCanvas.selectedShip];
                  this.waitForInput = true;
                  this.game.fishSchool = false;
                  FishGameCanvas.electricHit = false;
                  FishGameCanvas.reeling = false;
                  this.game.streak = 0;
                  this.game.runScore = 0;
                  this.game.runCups = 0;
                  this.game.shipX = FishGameCanvas.getImage("gangkou.png",
                        FishGameCanvas.imageCache).getWidth() + 40;
                  this.game.setNextState((byte) 2);
                  this.game.loadStage(FishGameCanvas.stageFiles[this.currentLevel]);
                  this.game.loadBackground(this.currentLevel);
                  this.setState((byte) 16);
                  return;
               }
               break;
            default:
               return;
            }
         }
      }

   }

   /**
    * 绘制帮助信息面板
    * @param g
    *            绘图
    * @param texts
    *            帮助字符串集
    */
   private void paintHelpPanel(Graphics g, String[] texts) {
      // Page mode in a 160 by 160 area, centered horizontally and starting at y 95.
      this.paintScrollText(g, texts, 160, 160, (this.screenWidth - 160) / 2, 95, 0, font, -16765652, (byte)1);
      // A held key -7 leaves: help opened from pause (15) goes back to state 8, anything else to
      // the menu. The scroller is reset so the next text is wrapped fresh.
      if (FishGameCanvas.isKeyHeld(-7)) {
         if (FishGameCanvas.gameMode == 15) {
            this.setState((byte) 8);
         } else {
            this.setState((byte) 1);
         }
         this.resetScroll();
         clearCache();
      }
   }

   /**
    * 在裁剪区域内绘制自动换行的一组文本
    * @param g 绘图
    * @param texts 文本字符串数组
    * @param width 区域宽度
    * @param height 区域高度
    * @param x 文本X
    * @param y 文本Y
    * @param reserved 未使用
    * @param textFont 字体
    * @param color 文字颜色
    * @param mode 滚动方式：0 逐行、1 翻页、2 自动向上滚动
    */
   public final void paintScrollText(Graphics g, String[] texts, int width, int height, int x, int y, int reserved, TextFont textFont, int color, byte mode) {
      if (texts == null) {
         return;
      }
      int lineHeight = textFont.getHeight();
      // Wrapping runs once per text: later frames reuse wrappedLines until resetScroll sets it to
      // null. A caller that switches texts without a reset keeps drawing the old lines.
      if (this.wrappedLines == null) {
         int count = texts.length;
         Vector wrapped = new Vector();
         int total = 0;

         for (int i = 0; i < count; i++) {
            // The first pass collects each string's lines and the total count, so the second pass
            // can fill one array of exactly that size.
            String[] lines = PackageResources.wrapText(texts[i], width, textFont);
            wrapped.addElement(lines);
            total += lines.length;
         }

         String[] allLines = new String[total];
         int index = 0;

         for (int i = 0; i < count; i++) {
            String[] lines = (String[]) wrapped.elementAt(i);
            for (int k = 0; k < lines.length; ++k) {
               allLines[index] = lines[k];
               index++;
            }
         }

         this.wrappedLines = allLines;
         this.scrollIndex = 0;
         // linesPerPage is height / lineHeight, so 160 / 16 = 10. Text that fits on one page is
         // not scrollable, and both page flags stay false.
         this.linesPerPage = height / lineHeight;
         if (this.linesPerPage >= this.wrappedLines.length) {
            this.scrollable = false;
            this.hasPrevPage = false;
            this.hasNextPage = false;
         } else {
            this.scrollable = true;
            this.hasPrevPage = false;
            this.hasNextPage = true;
         }

         if (this.scrollable) {
            // pageCount rounds up, so 23 lines at 10 per page give 3 pages.
            int pages = this.wrappedLines.length / this.linesPerPage;
            if (this.wrappedLines.length % this.linesPerPage == 0) {
               this.pageCount = pages; // 滚动页数
            } else {
               this.pageCount = pages + 1;
            }
         }

         this.scrollPage = 0;
         // Mode 2 starts the text just below the clip so it scrolls in from the bottom.
         this.scrollY = y + height; // 初始为遮罩外
      }

      switch (mode) {
      case 0:
         if (this.scrollable && (FishGameCanvas.consumeKey(-2)
               || FishGameCanvas.consumeKey(56))) {
            this.scrollIndex++;
            // Line mode stops when the top line is two from the end, so at least the last two
            // lines stay in view.
            if (this.scrollIndex >= this.wrappedLines.length - 2) {
               this.scrollIndex = this.wrappedLines.length - 2;
            }
         }
         if (this.scrollable && (FishGameCanvas.consumeKey(-1) || FishGameCanvas.consumeKey(50))) {
            this.scrollIndex--;
            if (this.scrollIndex <= 0) {
               this.scrollIndex = 0;
            }

         }
         // All lines are drawn each frame with the area clip limiting what shows. Each line is
         // raised by scrollIndex rows and anchored top-left.
         for (int i = 0; i < this.wrappedLines.length; i++) {
            g.setClip(x, y, width, height);
            textFont.drawString(g, this.wrappedLines[i],
                  x,
                  (y + lineHeight * i) - this.scrollIndex * lineHeight,
                  20, color);
         }
         g.setClip(0, 0, this.screenWidth, this.screenHeight);
         return;
      case 1:
         if (this.scrollable
               && (FishGameCanvas.consumeKey(-2) || FishGameCanvas.consumeKey(56))) {
            this.scrollPage++;
            if (this.scrollPage >= this.pageCount - 1) {
               this.scrollPage = this.pageCount - 1;
               this.hasNextPage = false;
            } else {
               this.hasNextPage = true;
            }
            if (this.scrollPage <= 0) {
               this.hasPrevPage = false;
            } else {
               this.hasPrevPage = true;
            }
            this.scrollIndex = this.scrollPage * this.linesPerPage;
         }
         if (this.scrollable
               && (FishGameCanvas.consumeKey(-1) || FishGameCanvas
                     .consumeKey(50))) {
            this.scrollPage--;
            if (this.scrollPage <= 0) {
               this.scrollPage = 0;
               this.hasPrevPage = false;
            } else {
               this.hasPrevPage = true;
            }
            if (this.scrollPage >= this.pageCount - 1) {
               this.hasNextPage = false;
            } else {
               this.hasNextPage = true;
            }
            this.scrollIndex = this.scrollPage
                  * this.linesPerPage;
         }
         for (int i = 0; i < this.wrappedLines.length; i++) {
            g.setClip(x, y, width, height);
            textFont.drawString(g,
                  this.wrappedLines[i], x,
                  (y + lineHeight * i)
                        - this.scrollIndex
                        * lineHeight, 20,
                  color);
         }
         g.setClip(0, 0, this.screenWidth,
               this.screenHeight);
         return;
      case 2:
         // The text rises one pixel per frame and restarts below the area once its last line has
         // passed the top. Five 16-pixel lines at y 100 wrap when scrollY reaches 20.
         this.scrollY--;

         if (this.scrollY <= y - this.wrappedLines.length * lineHeight) {
            this.scrollY = y + height;
         }
         for (int i = 0; i < this.wrappedLines.length; i++) {
            g.setClip(x, y, width, height);
            textFont.drawString(g, this.wrappedLines[i], x,
                  (this.scrollY + lineHeight * i), 20, color);
         }
         g.setClip(0, 0, this.screenWidth, this.screenHeight);
         break;
      default:
         break;
      }
   }

   /**
    * 重置文本滚动条
    */
   public final void resetScroll() {
      // scrollY and the page flags are left as they are because the next rewrap sets them again.
      this.scrollIndex = 0;
      this.wrappedLines = null;
      this.scrollable = false;
      this.linesPerPage = 0;
      this.pageCount = 0;
      this.scrollPage = 0;
   }

   /**
    * 选择不同音乐
    */
   public final void playMusic() {
      // Stops the current track before choosing the next one. The final stop covers the cases with
      // no track or with sound off.
      this.game.music.stop();
      int musicId;
      // Track choice: state 2 plays track 1, states 9 and 16 play nothing, and every other state
      // plays track 0. Nothing plays unless game.soundOn is true; the settings screen toggles
      // that flag as the sound switch.
      if (FishGameCanvas.gameMode == 2) {
         musicId = 1;
      } else if (FishGameCanvas.gameMode != 9 && FishGameCanvas.gameMode != 16) {
         musicId = 0;
      } else {
         // 不播放音乐
         musicId = -1;
      }

      // 准备播放音乐
      if (musicId != -1 && this.game.soundOn) {
         new StringBuffer().append("准备播放ID =").append(musicId).toString();
         this.game.music.play(musicId, true);
         return;
      }
      this.game.music.stop();
   }

   /**
    * 绘制水平移动滚动行
    * @param g
    *            绘图
    */
   private void paintScrollLine(Graphics g, int right, int y, int width, int lineHeight, String text, int speed, int color) {
      // Text enters at the right edge and moves 2 pixels left each frame; once its right end
      // reaches x 0 the offset restarts at 0. The clip is 20 pixels tall and width wide, ending at
      // right.
      int textWidth = font.stringWidth(text);
      g.setClip(right - width, y, width, 20);
      if(right - this.scrollX + textWidth <= 0) {
         this.scrollX = 0;
      } else {
         this.scrollX += 2;
      }
      font.drawString(g, text, right - this.scrollX, y, 20, color);
      this.resetClip(g);
   }

   /**
    * 重置水平滚动位置
    */
   private void resetScrollX() {
      // Also drops the sprite cache.
      this.scrollX = 0;
      clearCache();
   }

   /**
    * 绘制带边框的矩形面板
    * @param g 绘图
    * @param x 绘制X
    * @param y 绘制Y
    * @param width 宽度
    * @param height 高度
    * @param borderColor 外框颜色
    * @param fillColor 内部填充颜色
    */
   protected final void paintFrame(Graphics g, int x, int y, int width, int height, int borderColor, int fillColor) {
      // Three nested fills leave a one-pixel outer ring in borderColor and a one-pixel inner ring
      // before the fill color, which is inset two pixels on each side.
      this.resetClip(g);

      g.setColor(borderColor);
      g.fillRect(x, y, width, height);
      g.setColor(-16777216);
      g.fillRect(x + 1, y + 1, width - 2, height - 2);
      g.setColor(fillColor);
      g.fillRect(x + 2, y + 2, width - 2*2, height - 2*2);

      this.resetClip(g);
   }

   /**
    * <p>根据数值的每一位绘制数字</p>
    * @param value 数值
    * @param g 绘图
    * @param x 绘制X
    * @param y 绘制Y
    * @param image 数字图片
    */
   public static void drawNumber(int value, Graphics g, int x, int y, Image image) {
      // The byte casts keep glyph width and height correct only up to 127 pixels.
      byte digitWidth = (byte) (image.getWidth() / 10);
      byte digitHeight = (byte) image.getHeight();
      String text = "" + value;
      int length = text.length();
      char[] chars = text.toCharArray();

      for (int i = 0; i < length; ++i) {
         g.setClip(x + digitWidth*i, y, digitWidth, digitHeight);
         // The image is a horizontal strip of ten equal glyphs, 0 through 9. chars[i] - '0' turns
         // the character into its glyph index, and the strip is shifted left so that glyph falls
         // inside the one-digit clip. With 8-pixel glyphs, "305" draws its '5' at x + 16, with the
         // strip moved a further 40 pixels left.
         g.drawImage(image, x + digitWidth*i - digitWidth*(chars[i] - '0'), y, 20);
         // The full-screen clip is restored after each digit, so callers get an unclipped context
         // back.
         g.setClip(0, 0, FishGameCanvas.screenW, FishGameCanvas.screenH);
      }

   }

   /**
    * 清除精灵缓存
    */
   public static void clearCache() {
      // Replaces the shared sprite table with an empty one, releasing the old table's references.
      FishGameCanvas.spriteCache = new Hashtable();
   }

   /**
    * 绘图重置为屏幕大小
    * @param g 绘图
    */
   public final void resetClip(Graphics g) {
      g.setClip(0, 0, screenWidth, screenHeight);
   }

   /**
    * 绘制游戏背景
    * @param g 绘图
    */
   private void paintBackground(Graphics g) {
      g.drawImage(FishGameCanvas.getImage("ingamebg.png", FishGameCanvas.bgCache), centerX, centerY, 3);
   }

   /**
    * 绘制帮助面板背景与标题
    * @param g 绘图
    * @param headerImage 标题
    */
   private static void paintHelpBackground(Graphics g, Image headerImage) {
      // The panel is drawn 10 pixels above center and the header image at y 36.
      g.drawImage(FishGameCanvas.getImage("helpabout.png", FishGameCanvas.bgCache),
            centerX,
            centerY - 10,
            3);
      g.drawImage(headerImage, centerX, 36, 3);
   }

   /**
    * 在屏幕左下角(0)或右下角(1)绘制按钮
    * <p>0 确定、1 返回、2 继续、3 钓鱼、4 暂停、5 退出</p>
    * @param g 绘图
    * @param buttonId 按钮编号
    * @param column 列
    */
   protected final void paintButton(Graphics g, int buttonId, byte column) {
      this.resetClip(g);
      // Column 0 places the image's top-left so that it sits in the bottom-left corner, and column
      // 1 places it in the bottom-right, both by subtracting the image size. Unknown ids only log,
      // and unknown columns draw nothing.
      switch (column) {
      case 0:
         switch (buttonId) {
         case 0:
            Image okButton = FishGameCanvas.getImage("button_ok.png", FishGameCanvas.bgCache);
            g.drawImage(okButton, 0, this.screenHeight - okButton.getHeight(), 0);
            break;
         case 1:
            Image backButton = FishGameCanvas.getImage("button_back.png", FishGameCanvas.bgCache);
            g.drawImage(backButton, 0, this.screenHeight - backButton.getHeight(), 0);
            break;
         case 2:
            Image continueButton = FishGameCanvas.getImage("button_continue.png", FishGameCanvas.bgCache);
            g.drawImage(continueButton, 0, this.screenHeight - continueButton.getHeight(), 0);
            break;
         case 3:
            Image fishButton = FishGameCanvas.getImage("button_diaoyu.png", FishGameCanvas.bgCache);
            g.drawImage(fishButton, 0, screenHeight - fishButton.getHeight(), 0);
            break;
         case 4:
            Image pauseButton = FishGameCanvas.getImage("button_pause.png", FishGameCanvas.bgCache);
            g.drawImage(pauseButton, 0, screenHeight - pauseButton.getHeight(), 0);
            break;
         case 5:
            Image exitButton = FishGameCanvas.getImage("button_exit.png", FishGameCanvas.bgCache);
            g.drawImage(exitButton, 0, screenHeight - exitButton.getHeight(), 0);
            break;
         default:
            System.out.println(
               new StringBuffer().append("<<ButtonID:")
                        .append(buttonId).append("此按钮ID不在绘制范围内 >>")
                        .toString());
            return;
         }
         break;
      case 1:
         switch (buttonId) {
         case 0:
            Image okButton = FishGameCanvas.getImage("button_ok.png", FishGameCanvas.bgCache);
            g.drawImage(okButton, screenWidth - okButton.getWidth(), screenHeight - okButton.getHeight(), 0);
            break;
         case 1:
            Image backButton = FishGameCanvas.getImage("button_back.png",
                  FishGameCanvas.bgCache);
            g.drawImage(backButton, screenWidth - backButton.getWidth(),
                  screenHeight - backButton.getHeight(), 0);
            break;
         case 2:
            Image nextButton = FishGameCanvas.getImage(
                  "button_continue.png", FishGameCanvas.bgCache);
            g.drawImage(nextButton,
                  screenWidth - nextButton.getWidth(),
                  screenHeight - nextButton.getHeight(), 0);
            break;
         case 3:
            Image fishButton = FishGameCanvas.getImage("button_diaoyu.png",
                  FishGameCanvas.bgCache);
            g.drawImage(fishButton,
                  screenWidth - fishButton.getWidth(),
                  screenHeight - fishButton.getHeight(), 0);
            break;
         case 4:
            Image pauseButton = FishGameCanvas.getImage("button_pause.png",
                  FishGameCanvas.bgCache);
            g.drawImage(pauseButton,
                  screenWidth - pauseButton.getWidth(),
                  screenHeight - pauseButton.getHeight(), 0);
            break;
         case 5:
            Image exitButton = FishGameCanvas.getImage("button_exit.png", FishGameCanvas.bgCache);
            g.drawImage(exitButton,
                  screenWidth - exitButton.getWidth(), screenHeight
                        - exitButton.getHeight(), 0);
            break;
         default:
            System.out.println(
               new StringBuffer().append("<<ButtonID:")
                        .append(buttonId).append("此按钮ID不在绘制范围内 >>")
                        .toString());
         }
         break;
      default:
         break;
      }
   }

   /**
    * Fills a width by height block with one color through drawRGB with alpha processing on. A zero
    * or negative size draws nothing.
    */
   public static void fillColorBlock(Graphics g, int x, int y, int width, int height, int color) {
      if (width <= 0 || height <= 0) {
        return;
      }
      int[] buffer = new int[width * height];
      // Only element 0 is set directly; the loop copies it into the rest.
      buffer[0] = color;
      // 以倍增方式复制已填充部分
      int copyLength;
      // Doubling copy: each pass copies the filled prefix right after itself, so 1, 2, 4, 8 and
      // more pixels are set, and the last pass is cut to what remains. Ten pixels take four copies
      // of 1, 2, 4 and 2.
      for (int copied = 1; copied < buffer.length; copied += copyLength) {
        copyLength = copied;
        if (copied + copyLength > buffer.length) {
          copyLength = buffer.length - copied;
        }
        System.arraycopy(buffer, 0, buffer, copied, copyLength);
      }
      // The scan length equals width, so the buffer holds the rows back to back.
      g.drawRGB(buffer, 0, width, x, y, width, height, true);
   }
}
