/*
 * Runs the game's top level: it owns every screen, forwards each frame's logic and painting to
 * whichever Screen is in currentState, and layers global effects over it. runStateLogic is the
 * per-frame logic entry. It first settles a pending purchase dialog started by enterSubState, then
 * handles dialogue, option and scrolling-text panels, and finally calls updateState, which updates
 * the current screen. paintContent draws the screen, then screen shake, the loading page, the
 * curtain, the timed message queue, flashes, the stripe wipe, letterbox bars and the text panels,
 * in that order. A seven-step key tutorial is tracked in tutorialStepActive and the static
 * slotStatus, and the seven clearedStages flags persist in a record store. The MBox client uploads
 * scores and fetches rankings, answering through notify.
 */
package unnamed;

import cat.platform.j2me.MainLet;

import com.tencent.mbox.MBoxClient;
import com.tencent.mbox.cp.InfoListener;
import com.tencent.mbox.cp.ResponseInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Implements InfoListener so the MBox client can deliver score-upload and ranking replies to
 * notify.
 */
public final class Game extends KeyScreen implements InfoListener {
   /**
    * Set at the end of the constructor, so it is still null while the screens built there run
    * their own constructors.
    */
   public static Game instance;
   public TitleScreen titleScreen;
   public GameMenu gameMenu;
   public UpgradeMenu upgradeMenu;
   public IntroScene introScene;
   public MapScreen mapScreen;
   public Cutscene cutscene;
   /**
    * Static, yet replaced each time a Game is constructed; the constructor registers mapScreen as
    * its only saveable.
    */
   public static GameSaver gameSaver;
   public StageScreen stageScreen;
   public SoundPlayer soundPlayer;
   /**
    * The constructor fills this with mapScreen and then stageScreen.
    */
   public Vector pendingScreens = new Vector();
   private MBoxClient mboxClient;
   public RecommendScene recommendScene;
   /**
    * Hint sprites for the tutorial; index i pairs with slotStatus[i], and clearSprites releases
    * and nulls all ten.
    */
   public Sprite[] spriteSlots = new Sprite[10];
   public boolean slotsActive = false;
   /**
    * One flag per tutorial step (0 to 6). While a flag is set, updateFrame filters keys for that
    * step and drawSlots draws its hints.
    */
   public boolean[] tutorialStepActive = new boolean[7];
   /**
    * Per-slot tutorial progress: 0 untouched, 1 pressed too briefly (reset to 0 on key release), 2
    * done. Slots 0-1 are left/right, 2 is key 5, 3 is key index 9, 4-6 are the three jumps, and 7,
    * 8 and 9 are key indices 7, 10 and 0.
    */
   public static int[] slotStatus = new int[10];
   /**
    * Time of the first key press while slotsActive; updateSlotStatus measures hold length from it.
    * It starts at 0, so before any recorded press the elapsed time is the whole clock value and
    * already counts as a long hold.
    */
   private long pressTime = 0L;
   private boolean pressStarted;
   private int[] shakeOffsets = new int[]{0, 0, 0};
   private int[] shakeAmplitudes = new int[]{20, 20, 20};
   public static Sprite talkSprite;
   public static Frame[] talkBoxes;
   public Screen currentState;
   public Screen previousState;
   /**
    * The *Target fields are where the curtain edges should end up; drawCurtain moves the matching
    * *Edge fields toward them by one pixel per call.
    */
   public int leftTarget;
   public int topTarget;
   public int rightTarget = GameState.screenWidth;
   public int bottomTarget = GameState.screenHeight;
   public int leftEdge;
   public int topEdge;
   public int rightEdge = GameState.screenWidth;
   public int bottomEdge = GameState.screenHeight;
   /**
    * Frames left to show the speed-line sprite; drawSuduxian decrements it on every call.
    */
   public static int speedLineTimer;
   /**
    * Loaded once when the class initializes; drawSuduxian draws only its first frame.
    */
   private static Sprite suduxianSprite = new Sprite("/suduxian");
   /**
    * runStateLogic skips this many logic frames before doing anything else, though a pending
    * purchase dialog is still polled first.
    */
   public static int waitFrames;
   public static int tickCounter;
   /**
    * shakeFrames counts down once per painted frame while the screen shakes. A shakeDirection of 1
    * also shakes horizontally; any other value shakes only vertically.
    */
   public static int shakeFrames;
   public static byte shakeDirection;
   private int shakeY;
   private int shakeX;
   private boolean shakeUp = true;
   private boolean shakeFlip = true;
   /**
    * Frames left in a full-screen flash; drawFlash alternates between flashColorA and flashColorB
    * by the parity of this count.
    */
   public static int flashFrames;
   public static int flashColorA;
   public static int flashColorB;
   /**
    * Width of each wipe stripe and the wipe phase: false while the stripes grow to cover the
    * screen, true while they shrink to uncover it.
    */
   private static int stripeWidth;
   private static boolean stripesClosed = false;
   /**
    * Letterbox bars are barHeight pixels tall, and barOffset is how much of each currently slides
    * on screen.
    */
   private int barHeight = 30;
   private int barOffset;
   /**
    * Any value below 100 replaces all painting with the loading page. Each painted frame adds 10
    * while the value is still under loadTarget, so a start of 0 with a target of 100 takes ten
    * frames.
    */
   public static int loadProgress = 100;
   public static int loadTarget;
   /**
    * Loading-page hints, chosen by GameState.tipIndex and word-wrapped to the screen width.
    */
   public static String[] tips = new String[]{"能力需要消耗能量来学习", "背包内有补给品的情况下可以自动回复", "提升自身属性与能力可以使游戏更轻松", "购买或者杀怪可以获得能量", "每种武器都有对应的特殊技能", "随身商店可以购买药品和手雷", "升级杀伤力可以增加武器的招式", "给武器注入基因可以提高角色各项属性", "养成保存游戏的好习惯让游戏更轻松"};
   private boolean hideHud;
   /**
    * Tile grid and screen snapshot built by initTiles when setGameState is called with effect 3.
    */
   private Tile[][] tiles;
   private Image snapshot;
   private int tileSize = 24;
   private boolean menuOpen;
   /**
    * Set by setGameState's effect codes: 0 sets effectTimer to 40, 1 sets effectTarget to 72, 100
    * sets effectTarget to 0. Every code except -1 is stored in lastEffect.
    */
   private int effectTimer;
   private int effectTarget;
   private int lastEffect;
   /**
    * Scrolling text moves up scrollStep pixels once every scrollPeriod frames. A key other than
    * the right soft key raises the step to 2.
    */
   private int scrollStep = 1;
   private int scrollTick;
   private int scrollPeriod = 2;
   public Sprite menuSprite;
   private int idleCounter = 0;
   /**
    * Index of the first dialogue line on the page being shown; runStateLogic advances it by
    * linesPerPage and resets it to 0 when a dialogue closes.
    */
   private int firstLine;
   /**
    * Lines per dialogue page. The options panel sets it temporarily to the number of dialogue
    * lines, then leaves it at 3.
    */
   private static int linesPerPage = 2;
   /**
    * Typewriter count: drawText and the full-version text each add one per painted frame and stop
    * drawing after this many characters. Page turns reset it to 0.
    */
   public static int charsShown;
   private static int talkY = 5;
   private static int dialogHeight;
   public static int talkX;
   private Refreshable canvasRef;
   /**
    * Set by onHide; while true, logic is frozen and only the prompt is painted, until the next key
    * press.
    */
   private boolean showingPrompt;
   /**
    * Seven persisted flags, written by saveStages and read by loadStages. The purchase flow sets
    * the flags for pendingState 0, 2, 4 and 6.
    */
   public static boolean[] clearedStages;
   /**
    * While loadingScreen is true, runStateLogic polls Config.resultCode for the loader shown by
    * enterSubState; pendingState says which purchase it was.
    */
   private boolean loadingScreen;
   private int pendingState;
   private Config loader;
   /**
    * Rows parsed from a ranking reply in notify. Each row is whatever the '|' split of one entry
    * returns.
    */
   public String[][] rankings;
   /**
    * Starts at -1. notify sets 1 when a ranking reply carries no usable message and 0 when the
    * request fails; a parsed reply leaves it unchanged.
    */
   public int mboxResult;

   static {
      // The initializers of linesPerPage (2) and talkY (5) appear earlier in the class, so they
      // already hold their values here. The box height is two lines plus 5 pixels of padding on
      // each side, e.g. a fontHeight of 16 gives 16*2+10 = 42.
      dialogHeight = GameState.fontHeight * linesPerPage + (talkY << 1);
      talkX = 25;
      clearedStages = new boolean[7];
   }

   /**
    * Builds every screen with a back reference, then starts on the title screen with its init
    * already called. Because setGameState is not used here, previousState stays null until the
    * first switch.
    */
   public Game() {
      this.loadingScreen = false;
      this.mboxResult = -1;
      this.titleScreen = new TitleScreen(this);
      this.recommendScene = new RecommendScene(this);
      this.mapScreen = new MapScreen(this);
      gameSaver = new GameSaver(this);
      this.stageScreen = new StageScreen(this);
      this.cutscene = new Cutscene(this);
      this.gameMenu = new GameMenu(this);
      this.upgradeMenu = new UpgradeMenu(this);
      this.introScene = new IntroScene(this);
      this.pendingScreens.addElement(this.mapScreen);
      this.pendingScreens.addElement(this.stageScreen);
      gameSaver.saveables.addElement(this.mapScreen);
      this.currentState = this.titleScreen;
      this.currentState.init();
      instance = this;
      new TextDraw();
      new PlaceholderListener(this);
   }

   /**
    * Each frame runs three phases in order: filter the keys a step allows, end any step whose
    * slots are all done, then record new progress. Progress recorded this frame is therefore only
    * noticed as completion on the next call. Later steps allow more keys; step 6, for example,
    * blocks only key index 8.
    */
   public final void updateFrame() {
      // While a tutorial step is active, swallow keys that step does not allow
      if(this.tutorialStepActive[0] && (GameState.getKeyIndex() == 0 || GameState.getKeyIndex() == 1 || GameState.getKeyIndex() == 2 || GameState.getKeyIndex() == 3 || GameState.getKeyIndex() == 7 || GameState.getKeyIndex() == 8 || GameState.getKeyIndex() == 9 || GameState.isKey5Pressed() || GameState.getKeyIndex() == 10)) {
         GameState.resetInput();
      } else if(this.tutorialStepActive[1] && (GameState.getKeyIndex() == 0 || GameState.getKeyIndex() == 1 || GameState.getKeyIndex() == 2 || GameState.getKeyIndex() == 3 || GameState.getKeyIndex() == 7 || GameState.getKeyIndex() == 8 || GameState.getKeyIndex() == 9 || GameState.getKeyIndex() == 10)) {
         GameState.resetInput();
      } else if(this.tutorialStepActive[2] && (GameState.getKeyIndex() == 0 || GameState.getKeyIndex() == 1 || GameState.getKeyIndex() == 2 || GameState.getKeyIndex() == 3 || GameState.getKeyIndex() == 7 || GameState.getKeyIndex() == 8 || GameState.getKeyIndex() == 10)) {
         GameState.resetInput();
      } else if(this.tutorialStepActive[3] && (GameState.getKeyIndex() == 0 || GameState.getKeyIndex() == 7 || GameState.getKeyIndex() == 8 || GameState.getKeyIndex() == 10)) {
         GameState.resetInput();
      } else if(this.tutorialStepActive[4] && (GameState.getKeyIndex() == 0 || GameState.getKeyIndex() == 8 || GameState.getKeyIndex() == 10)) {
         GameState.resetInput();
      } else if(this.tutorialStepActive[5] && (GameState.getKeyIndex() == 0 || GameState.getKeyIndex() == 8)) {
         GameState.resetInput();
      } else if(this.tutorialStepActive[6] && GameState.getKeyIndex() == 8) {
         GameState.resetInput();
      }

      // Finishing any step releases all ten hint sprites and clears slotsActive, not only the
      // sprites of that step.
      if(this.tutorialStepActive[0] && isStepDone(0)) {
         this.tutorialStepActive[0] = false;
         this.clearSprites();
      }

      if(this.tutorialStepActive[1] && isStepDone(1)) {
         this.tutorialStepActive[1] = false;
         this.clearSprites();
      }

      if(this.tutorialStepActive[2] && isStepDone(2)) {
         this.tutorialStepActive[2] = false;
         this.clearSprites();
      }

      if(this.tutorialStepActive[3] && isStepDone(3)) {
         this.tutorialStepActive[3] = false;
         this.clearSprites();
      }

      if(this.tutorialStepActive[4] && isStepDone(4)) {
         this.tutorialStepActive[4] = false;
         this.clearSprites();
      }

      if(this.tutorialStepActive[5] && isStepDone(5)) {
         this.tutorialStepActive[5] = false;
         this.clearSprites();
      }

      if(this.tutorialStepActive[6] && isStepDone(6)) {
         this.tutorialStepActive[6] = false;
         this.clearSprites();
      }

      // Left and right go through updateSlotStatus, so only a hold of 200 ms or more completes
      // them. The other steps below complete on a single press.
      if(this.tutorialStepActive[0]) {
         if(GameState.isLeftOr4Pressed()) {
            this.updateSlotStatus(0);
         } else if(GameState.isRightOr6Pressed()) {
            this.updateSlotStatus(1);
         }
      }

      if(this.tutorialStepActive[1] && GameState.isKey5Pressed()) {
         slotStatus[2] = 2;
      }

      if(this.tutorialStepActive[2] && GameState.getKeyIndex() == 9) {
         slotStatus[3] = 2;
         GameState.hero.cycleWeapon(this.mapScreen.level);
      }

      // Each jump key performs the jump at once and marks its own slot; all three of slots 4-6 are
      // needed before isStepDone(3) holds.
      if(this.tutorialStepActive[3]) {
         if(GameState.getKeyIndex() == 1) {
            GameState.hero.jumpLeft();
            slotStatus[4] = 2;
         } else if(GameState.getKeyIndex() == 2) {
            GameState.hero.jumpUp();
            slotStatus[5] = 2;
         } else if(GameState.getKeyIndex() == 3) {
            GameState.hero.jumpRight();
            slotStatus[6] = 2;
         }
      }

      // Steps 4 to 6 also call saveStages, rewriting the stored clearedStages record before the
      // hero acts.
      if(this.tutorialStepActive[4] && GameState.getKeyIndex() == 7) {
         slotStatus[7] = 2;
         saveStages();
         GameState.hero.castSkill(this.mapScreen.level);
      }

      if(this.tutorialStepActive[5] && GameState.getKeyIndex() == 10) {
         slotStatus[8] = 2;
         saveStages();
         this.mapScreen.heroes[this.mapScreen.mainHeroIndex].checkSpecial();
      }

      if(this.tutorialStepActive[6] && GameState.getKeyIndex() == 0) {
         slotStatus[9] = 2;
         saveStages();
         GameState.hero.toggleMode(this.mapScreen.level);
      }

   }

   /**
    * Clears slotsActive so pressKey and releaseKey stop tracking holds, then releases and nulls
    * every non-null sprite slot.
    */
   private void clearSprites() {
      this.slotsActive = false;

      for(int i = 0; i < this.spriteSlots.length; ++i) {
         if(this.spriteSlots[i] != null) {
            this.spriteSlots[i].release();
            this.spriteSlots[i] = null;
         }
      }

   }

   /**
    * True only when every slot belonging to the step equals 2: slots 0-1 for step 0, 4-6 for step
    * 3, and a single slot for each other step. A step number outside 0-6 falls through to true.
    */
   private static boolean isStepDone(int step) {
      switch(step) {
         case 0:
            for(int i = 0; i < 2; ++i) {
               if(slotStatus[i] != 2) {
                  return false;
               }
            }
            break;
         case 1:
            if(slotStatus[2] != 2) {
               return false;
            }
            break;
         case 2:
            if(slotStatus[3] != 2) {
               return false;
            }
            break;
         case 3:
            for(int i = 4; i < 7; ++i) {
               if(slotStatus[i] != 2) {
                  return false;
               }
            }
            break;
         case 4:
            if(slotStatus[7] != 2) {
               return false;
            }
            break;
         case 5:
            if(slotStatus[8] != 2) {
               return false;
            }
            break;
         case 6:
            if(slotStatus[9] != 2) {
               return false;
            }
      }

      return true;
   }

   // A key held for at least 200 ms completes the slot, a shorter press only marks it
   private void updateSlotStatus(int slot) {
      // Slot numbers other than 0, 1, 4, 5 and 6 are left unchanged. With pressTime 1000, a check
      // at 1150 (150 ms) sets 1 unless the slot is already 2, while a check at 1250 sets 2; a
      // completed slot is never lowered here.
      switch(slot) {
         case 0:
         case 1:
            if(System.currentTimeMillis() - this.pressTime >= 200L) {
               slotStatus[slot] = 2;
            } else if(System.currentTimeMillis() - this.pressTime < 200L && slotStatus[slot] != 2) {
               slotStatus[slot] = 1;
            }
            break;
         case 4:
         case 5:
         case 6:
            if(System.currentTimeMillis() - this.pressTime >= 200L) {
               slotStatus[slot] = 2;
            } else if(System.currentTimeMillis() - this.pressTime < 200L && slotStatus[slot] != 2) {
               slotStatus[slot] = 1;
            }
      }

   }

   /**
    * Draws each active step's hint at the hero's position converted to screen space by subtracting
    * the level camera. Slots at status 2 draw nothing.
    */
   public final void drawSlots(Graphics g) {
      int i;
      if(this.tutorialStepActive[0]) {
         // Slots 0 and 1 use animations 13 and 14 and draw only at status 0; once partly pressed
         // (status 1) their hint disappears.
         for(i = 0; i < 2; ++i) {
            switch(slotStatus[i]) {
               case 0:
                  if(this.spriteSlots[i] != null) {
                     this.spriteSlots[i].setAnimation(i + 13, -1);
                     this.spriteSlots[i].draw(g, GameState.hero.left - this.mapScreen.level.cameraX, GameState.hero.top - this.mapScreen.level.cameraY);
                  }
               default:
                  break;
               case 1:
            }
         }
      }

      if(this.tutorialStepActive[1]) {
         switch(slotStatus[2]) {
            case 0:
               if(this.spriteSlots[2] != null) {
                  this.spriteSlots[2].setAnimation(5, -1);
                  this.spriteSlots[2].draw(g, GameState.hero.left - this.mapScreen.level.cameraX, GameState.hero.top - this.mapScreen.level.cameraY);
               }
               break;
            case 1:
               if(this.spriteSlots[2] != null) {
                  this.spriteSlots[2].setAnimation(5, -1);
                  this.spriteSlots[2].draw(g, GameState.hero.left - this.mapScreen.level.cameraX, GameState.hero.top - this.mapScreen.level.cameraY);
               }
         }
      }

      if(this.tutorialStepActive[2]) {
         switch(slotStatus[3]) {
            case 0:
               if(this.spriteSlots[3] != null) {
                  this.spriteSlots[3].setAnimation(9, -1);
                  this.spriteSlots[3].draw(g, GameState.hero.left - this.mapScreen.level.cameraX, GameState.hero.top - this.mapScreen.level.cameraY);
               }
               break;
            case 1:
               if(this.spriteSlots[3] != null) {
                  this.spriteSlots[3].setAnimation(9, -1);
                  this.spriteSlots[3].draw(g, GameState.hero.left - this.mapScreen.level.cameraX, GameState.hero.top - this.mapScreen.level.cameraY);
               }
         }
      }

      if(this.tutorialStepActive[3]) {
         // Slots 4-6 use animations 10-12 and draw at both status 0 and 1. The 0 case falls into
         // the default break.
         for(i = 4; i < 7; ++i) {
            switch(slotStatus[i]) {
               case 0:
                  if(this.spriteSlots[i] != null) {
                     this.spriteSlots[i].setAnimation(i + 6, -1);
                     this.spriteSlots[i].draw(g, GameState.hero.left - this.mapScreen.level.cameraX, GameState.hero.top - this.mapScreen.level.cameraY);
                  }
               default:
                  break;
               case 1:
                  if(this.spriteSlots[i] != null) {
                     this.spriteSlots[i].setAnimation(i + 6, -1);
                     this.spriteSlots[i].draw(g, GameState.hero.left - this.mapScreen.level.cameraX, GameState.hero.top - this.mapScreen.level.cameraY);
                  }
            }
         }
      }

      if(this.tutorialStepActive[4]) {
         switch(slotStatus[7]) {
            case 0:
               if(this.spriteSlots[7] != null) {
                  this.spriteSlots[7].setAnimation(7, -1);
                  this.spriteSlots[7].draw(g, GameState.hero.left - this.mapScreen.level.cameraX, GameState.hero.top - this.mapScreen.level.cameraY);
               }
               break;
            case 1:
               if(this.spriteSlots[7] != null) {
                  this.spriteSlots[7].setAnimation(7, -1);
                  this.spriteSlots[7].draw(g, GameState.hero.left - this.mapScreen.level.cameraX, GameState.hero.top - this.mapScreen.level.cameraY);
               }
         }
      }

      if(this.tutorialStepActive[5]) {
         switch(slotStatus[8]) {
            case 0:
               if(this.spriteSlots[8] != null) {
                  this.spriteSlots[8].setAnimation(15, -1);
                  this.spriteSlots[8].draw(g, GameState.hero.left - this.mapScreen.level.cameraX, GameState.hero.top - this.mapScreen.level.cameraY);
               }
               break;
            case 1:
               if(this.spriteSlots[8] != null) {
                  this.spriteSlots[8].setAnimation(15, -1);
                  this.spriteSlots[8].draw(g, GameState.hero.left - this.mapScreen.level.cameraX, GameState.hero.top - this.mapScreen.level.cameraY);
               }
         }
      }

      if(this.tutorialStepActive[6]) {
         switch(slotStatus[9]) {
            case 0:
               if(this.spriteSlots[9] != null) {
                  this.spriteSlots[9].setAnimation(0, -1);
                  this.spriteSlots[9].draw(g, GameState.hero.left - this.mapScreen.level.cameraX, GameState.hero.top - this.mapScreen.level.cameraY);
               }
               break;
            case 1:
               if(this.spriteSlots[9] != null) {
                  this.spriteSlots[9].setAnimation(0, -1);
                  this.spriteSlots[9].draw(g, GameState.hero.left - this.mapScreen.level.cameraX, GameState.hero.top - this.mapScreen.level.cameraY);
               }
         }
      }

   }

   /**
    * The first key after onHide dismisses the prompt and restarts music when it is enabled. The
    * key is still passed on to KeyScreen afterwards.
    */
   public final void pressKey(int key) {
      if(this.showingPrompt) {
         System.out.println(" 222    Global.enableSound ==================  " + GameState.musicEnabled);
         if(GameState.musicEnabled) {
            this.playSound();
         }

         this.showingPrompt = false;
      }

      // pressStarted ensures that only the first press of a hold sets pressTime, so autorepeat
      // calls do not restart the 200 ms measurement.
      if(this.slotsActive && !this.pressStarted) {
         this.pressTime = System.currentTimeMillis();
         this.pressStarted = true;
      }

      super.pressKey(key);
   }

   public final void releaseKey(int key) {
      // A release clears every partial (status 1) slot back to 0, so a short tap has to be redone
      // as a full hold.
      if(this.slotsActive) {
         this.pressStarted = false;

         for(int i = 0; i < slotStatus.length; ++i) {
            if(slotStatus[i] == 1) {
               slotStatus[i] = 0;
            }
         }
      }

      super.releaseKey(key);
   }

   /**
    * Paints one frame in layers, and several layers also advance their own counters here, so every
    * call counts as a frame. The loading page, the NPC dialog, scene text and options each return
    * early and hide the layers after them.
    */
   public final void paintContent(Graphics g) {
      if(this.showingPrompt) {
         g.setColor(0);
         g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
         g.setColor(16777215);
         // Anchor 65 is BASELINE|HCENTER, so the prompt sits centred on the middle of the screen.
         g.drawString("按任意键继续", GameState.screenWidth >> 1, GameState.screenHeight >> 1, 65);
         return;
      }

      g.setFont(GameState.smallFont);
      g.setColor(-16777216);
      g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
      // shakeY steps by 2 and reverses at 0. With shakeDirection 1 it cycles 0, -2, 0, -2.
      // Otherwise it runs 0, -2, 0, 2, 0, -2, ... because it must pass above 0 before turning. The
      // translation stays on g for every later layer of this frame.
      if(shakeFrames > 0) {
         --shakeFrames;
         if(this.shakeUp) {
            this.shakeY -= 2;
            if(this.shakeY < 0) {
               this.shakeUp = false;
               this.shakeFlip = !this.shakeFlip;
            }
         } else {
            this.shakeY += 2;
            if(shakeDirection == 1) {
               if(this.shakeY >= 0) {
                  this.shakeUp = true;
               }
            } else if(this.shakeY > 0) {
               this.shakeUp = true;
            }
         }

         // The horizontal offset mirrors the vertical one, and its sign flips each time the bounce
         // turns at the top.
         if(shakeDirection == 1) {
            if(this.shakeFlip) {
               this.shakeX = this.shakeUp ? this.shakeY : -this.shakeY;
            } else {
               this.shakeX = this.shakeUp ? -this.shakeY : this.shakeY;
            }
         }

         g.translate(this.shakeX, this.shakeY);
      }

      // The loading page draws only on frames where loadProgress is still below loadTarget. On
      // other frames the screen is left black, and both cases skip all later layers.
      if(loadProgress < 100) {
         if(loadProgress < loadTarget) {
            loadProgress += 10;
            g.setColor(16439945);
            GraphicsUtil.drawText(g, "生化危城-僵尸爆发", GameState.screenWidth >> 1, 20, 17);
            g.setColor(16777215);

            // Line count is the tip's pixel width divided by the screen width, plus one. For
            // example, a 300 px tip on a 240 px screen gives 2 wrapped lines, drawn 20 px apart
            // from mid-screen.
            for(int line = 0; line < GameState.smallFont.stringWidth(tips[GameState.tipIndex]) / GameState.screenWidth + 1; ++line) {
               g.drawString(GameUtil.wrapText(GameState.smallFont, tips[GameState.tipIndex], GameState.screenWidth)[line], GameState.screenWidth >> 1, (GameState.screenHeight >> 1) + line * 20, 17);
            }

            this.mapScreen.level.heroSprite.setAnimation(65, -1);
            this.mapScreen.level.heroSprite.draw(g, GameState.screenWidth >> 1, GameState.screenHeight - 20);
            this.mapScreen.level.uiSprite.setAnimation(80, -1);
            this.mapScreen.level.uiSprite.drawLeftAligned(g, 20, GameState.screenHeight - 5);
            // When the page reaches 100 the target is cleared, so the next loading phase needs a
            // new loadTarget before it advances.
            if(loadProgress == 100) {
               loadTarget = 0;
            }
         }

         return;
      }

      if(!this.hideHud) {
         this.currentState.paint(g);
      }

      if(this.currentState instanceof MapScreen) {
         // Called twice, so on the map every curtain edge moves up to 2 pixels toward its target
         // per frame.
         this.drawCurtain(g);
         this.drawCurtain(g);
      }

      if(this.currentState instanceof MapScreen) {
         for(int i = 0; i < GameState.overlays.size(); ++i) {
            Widget widget = (Widget)GameState.overlays.elementAt(i);
            widget.draw(g, 0, 0);
         }
      }

      // Timed message queue. When idle, the next queued message is started; when the current one
      // has outlived its duration, the queue advances (clearing the flag if it is empty);
      // otherwise the current message is drawn.
      if(!GameState.showingMessage) {
         if(GameState.pendingEvents.size() > 0) {
            playNextEffect();
         }
      } else if(System.currentTimeMillis() - GameState.lastTickMillis > GameState.timeLimit) {
         playNextEffect();
      } else {
         GameState.currentMessage.draw(g);
      }

      if(flashFrames > 0) {
         drawFlash(g);
      }

      // Ten black stripes sit at 24 px spacing. In the first phase they widen one pixel per frame
      // up to canvasWidth/10, covering a 240 px canvas in 24 frames. In the second phase they are
      // drawn 24 - stripeWidth wide until the same count is reached, then the wipe ends.
      if(GameState.wipeActive) {
         if(!stripesClosed) {
            g.setColor(0);
            if(++stripeWidth >= GameState.canvasWidth / 10) {
               stripeWidth = 0;
               stripesClosed = true;
            }

            for(int i = 0; i < 10; ++i) {
               g.fillRect(i * 24, 0, stripeWidth, GameState.canvasHeight);
            }
         } else {
            g.setColor(0);
            if(++stripeWidth >= GameState.canvasWidth / 10) {
               stripeWidth = GameState.canvasWidth / 10;
               GameState.wipeActive = false;
               stripesClosed = false;
               stripeWidth = 0;
            }

            for(int i = 0; i < 10; ++i) {
               g.fillRect(i * 24, 0, 24 - stripeWidth, GameState.canvasHeight);
            }
         }
      }

      // The bars slide in one pixel per frame until fully in. When isPurchased is false they slide
      // out again; at rest the offset alternates between 0 and -1, which keeps both bars just
      // outside the screen.
      if(GameState.isPurchased) {
         g.setColor(0);
         if(this.barOffset < this.barHeight) {
            ++this.barOffset;
         } else {
            this.barOffset = this.barHeight;
         }

         g.fillRect(0, -this.barHeight + this.barOffset, GameState.screenWidth, this.barHeight);
         g.fillRect(0, GameState.screenHeight - this.barOffset, GameState.screenWidth, this.barHeight);
      } else {
         g.setColor(0);
         if(this.barOffset >= 0) {
            --this.barOffset;
         } else {
            this.barOffset = 0;
         }

         g.fillRect(0, -this.barHeight + this.barOffset, GameState.screenWidth, this.barHeight);
         g.fillRect(0, GameState.screenHeight - this.barOffset, GameState.screenWidth, this.barHeight);
      }

      // Draws the current page at talkX/talkY as a typewriter. Because this also increments
      // charsShown, text panels painted in the same frame reveal two characters per frame.
      if(GameState.isFullVersion) {
         int startX = talkX;
         int y = talkY;
         ++charsShown;
         g.setColor(-1);
         int x = startX;
         int lineHeight = g.getFont().getHeight();
         int drawn = 0;

         drawLoop:
         for(int line = this.firstLine; line < GameState.dialogueLines.length && line < this.firstLine + linesPerPage; ++line) {
            for(int col = 0; col < GameState.dialogueLines[line].length(); ++col) {
               char ch = GameState.dialogueLines[line].charAt(col);
               g.drawChar(ch, x, y, 20);
               x += g.getFont().charWidth(ch);
               ++drawn;
               if(drawn == charsShown) {
                  break drawLoop;
               }
            }

            x = startX;
            y += lineHeight;
         }
      }

      // The portrait uses GameFlow.faceType as its animation. For the "AJ" head (unless faceType
      // is 3) it is placed relative to the hero and camera instead of screen centre.
      if(GameState.npcDialogShown) {
         if(talkSprite != null) {
            talkSprite.setAnimation(GameFlow.faceType, -1);
            if(GameFlow.currentHeadName.equals("AJ") && GameFlow.faceType != 3) {
               talkSprite.draw(g, GameState.hero.left - GameState.canvasWidth / 2 - this.mapScreen.level.cameraX, GameState.hero.top);
            } else {
               talkSprite.draw(g, GameState.screenWidth >> 1, GameState.screenHeight >> 1);
            }
         }

         // talkX and talkY are static and overwritten here from the talk box frames, so later
         // scene text and the full-version text use these positions too.
         talkX = (GameState.screenWidth >> 1) + talkBoxes[0].x;
         talkY = (GameState.screenHeight >> 1) + talkBoxes[0].y;
         this.drawText(g, talkX, talkY);
         if(!GameFlow.currentHeadName.equals("AJ")) {
            // Centres the speaker name inside box 1: screen centre + box.x + (box.width -
            // nameWidth)/2. For example, 120 + (-60) + (80 - 40)/2 = 80.
            talkX = GameState.screenWidth / 2 + talkBoxes[1].x + (talkBoxes[1].width - GameState.smallFont.stringWidth(GameState.npcEntries[GameState.speakerIndex].title)) / 2;
            talkY = (GameState.screenHeight >> 1) + talkBoxes[1].y;
         }

         GraphicsUtil.drawColoredText(g, GameState.npcEntries[GameState.speakerIndex].title, talkX, talkY - 2, 0, 16777215);
         return;
      }

      if(GameState.sceneTextShown) {
         // The text block sits dialogHeight above the bottom edge. The two labels use anchors 36
         // (BOTTOM|LEFT) and 40 (BOTTOM|RIGHT) to pin them to the lower corners.
         this.drawText(g, talkX, GameState.screenHeight - dialogHeight + talkY);
         GraphicsUtil.drawText(g, GameState.sceneLeftText, talkX, GameState.screenHeight - talkY, 36);
         GraphicsUtil.drawText(g, GameState.sceneRightText, GameState.screenWidth - talkX, GameState.screenHeight - talkY, 40);
         return;
      }

      if(GameState.optionsShown) {
         // The panel height counts dialogue lines, options and one spare line. With 2 lines, 3
         // options and a 16 px font that is 96 px, so on a 320 px screen it starts at y = 112.
         int totalHeight = (GameState.dialogueLines.length + GameState.optionTexts.length + 1) * GameState.fontHeight;
         // linesPerPage is widened so drawText shows every dialogue line at once, then set to 3
         // rather than restored to its previous value.
         linesPerPage = GameState.dialogueLines.length;
         this.drawText(g, (GameState.screenWidth >> 3) + talkX, (GameState.screenHeight - totalHeight >> 1) + talkY);
         linesPerPage = 3;

         for(int i = 0; i < GameState.optionTexts.length; ++i) {
            // The highlighted option is the value stored under SaveKeys.keyNames[2], the same
            // entry that runStateLogic moves with up and down. -65536 is opaque red.
            int selected = GameFlow.getStoredEntry(SaveKeys.keyNames[2]).getValue();
            if(selected == i) {
               g.setColor(-65536);
            } else {
               g.setColor(-1);
            }

            GraphicsUtil.drawText(g, GameState.optionTexts[i], GameState.screenWidth >> 2, (GameState.screenHeight - totalHeight >> 1) + GameState.fontHeight / 2 + (GameState.dialogueLines.length + i) * GameState.fontHeight, 20);
         }

         return;
      }

      if(GameState.scrollTextShown) {
         g.setColor(-16777216);
         g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
         g.setColor(-1);

         // Only lines whose top lies strictly inside the screen are drawn, so a line exactly at y
         // = 0 is skipped.
         for(int i = 0; i < GameState.dialogueLines.length; ++i) {
            if(GameState.scrollTextY + i * g.getFont().getHeight() > 0 && GameState.scrollTextY + i * g.getFont().getHeight() < GameState.screenHeight) {
               GraphicsUtil.drawText(g, GameState.dialogueLines[i], GameState.scrollTextX, GameState.scrollTextY + i * g.getFont().getHeight(), 20);
            }
         }

         if(this.menuSprite != null) {
            this.menuSprite.setAnimation(0, -1);
            this.menuSprite.draw(g, GameState.screenWidth >> 1, GameState.screenHeight >> 1);
         }

         // scrollTick cycles through 0..scrollPeriod-1, so the text moves only on frames where it
         // wraps to 0.
         this.scrollTick = (this.scrollTick + 1) % this.scrollPeriod;
         if(this.scrollTick == 0) {
            GameState.scrollTextY -= this.scrollStep;
         }

         // Scrolling ends once the bottom of the last line has passed above the screen top.
         if(GameState.scrollTextY + GameState.dialogueLines.length * g.getFont().getHeight() < 0) {
            this.stopTalk();
         }

         g.setColor(-1);
         GraphicsUtil.drawText(g, "跳过", GameState.screenWidth, GameState.screenHeight, 40);
      }
   }

   /**
    * Snaps the curtain fully open at once, with no animation, by setting every edge and target to
    * the screen bounds.
    */
   public final void resetScroll() {
      this.topEdge = 0;
      this.leftEdge = 0;
      this.topTarget = 0;
      this.leftTarget = 0;
      this.rightTarget = this.rightEdge = GameState.screenWidth;
      this.bottomTarget = this.bottomEdge = GameState.screenHeight;
   }

   /**
    * Each edge moves one pixel toward its target. Black is then filled above topEdge, below
    * bottomEdge, and to the left and right of the open window between them.
    */
   private void drawCurtain(Graphics g) {
      if(this.leftEdge < this.leftTarget) {
         ++this.leftEdge;
      } else if(this.leftEdge > this.leftTarget) {
         --this.leftEdge;
      }

      if(this.rightEdge > this.rightTarget) {
         --this.rightEdge;
      } else if(this.rightEdge < this.rightTarget) {
         ++this.rightEdge;
      }

      if(this.topEdge < this.topTarget) {
         ++this.topEdge;
      } else if(this.topEdge > this.topTarget) {
         --this.topEdge;
      }

      if(this.bottomEdge > this.bottomTarget) {
         --this.bottomEdge;
      } else if(this.bottomEdge < this.bottomTarget) {
         ++this.bottomEdge;
      }

      g.setColor(-16777216);
      if(this.topEdge > 0) {
         g.fillRect(0, 0, GameState.screenWidth, this.topEdge);
      }

      if(GameState.screenHeight - this.bottomEdge > 0) {
         g.fillRect(0, this.bottomEdge, GameState.screenWidth, GameState.screenHeight - this.bottomEdge);
      }

      if(this.bottomEdge - this.topEdge > 0) {
         g.fillRect(0, this.topEdge, this.leftEdge, this.bottomEdge - this.topEdge);
      }

      if(this.bottomEdge - this.topEdge > 0 && GameState.screenWidth - this.rightEdge > 0) {
         g.fillRect(this.rightEdge, this.topEdge, GameState.screenWidth - this.rightEdge, this.bottomEdge - this.topEdge);
      }

   }

   /**
    * Removes the head of the queue and makes it current, starting its timer from now. On an empty
    * queue it only clears showingMessage. paintContent calls this on timeout and updateState on
    * confirm.
    */
   public static void playNextEffect() {
      if(GameState.pendingEvents.size() == 0) {
         GameState.showingMessage = false;
      } else {
         GameState.showingMessage = true;
         Message effect = (Message)GameState.pendingEvents.elementAt(0);
         GameState.currentMessage = effect;
         GameState.timeLimit = effect.duration;
         GameState.pendingEvents.removeElement(effect);
         GameState.lastTickMillis = System.currentTimeMillis();
      }

   }

   /**
    * The colour is chosen from the frame count before the decrement, so 4 frames paint A, B, A, B.
    */
   public static void drawFlash(Graphics g) {
      if(flashFrames % 2 == 0) {
         g.setColor(flashColorA);
      } else {
         g.setColor(flashColorB);
      }

      g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
      --flashFrames;
   }

   /**
    * Draws while the timer is positive. At or below zero it resets to 0 and the decrement then
    * leaves it at -1, so an idle timer sits at -1.
    */
   public static void drawSuduxian(Graphics g) {
      if(speedLineTimer > 0) {
         suduxianSprite.getFrame(0).draw(g, GameState.canvasWidth / 2, GameState.canvasHeight / 2);
      } else {
         speedLineTimer = 0;
      }

      --speedLineTimer;
   }

   /**
    * The old screen is cleared before the new one is initialised, so shared resources are released
    * first. Effect -1 only closes menuOpen; the other effect codes set the transition fields.
    * Input is reset at the end so key state from before the switch is cleared.
    */
   public final void setGameState(Screen state, int effect, boolean clearOld, boolean initNew, boolean restartSound) {
      if(GameConfig.debugMode) {
         System.out.print("====SimpleGame.setGameState from" + this.currentState + " ");
      }

      this.previousState = this.currentState;
      this.currentState = state;
      if(GameConfig.debugMode) {
         System.out.println("====to " + this.currentState);
      }

      if(clearOld) {
         if(GameConfig.debugMode) {
            System.out.println("====" + this.previousState + " clear");
         }

         this.previousState.clear();
      }

      if(initNew) {
         if(GameConfig.debugMode) {
            System.out.println("====" + this.currentState + " init");
         }

         this.currentState.init();
      }

      if(effect != -1) {
         this.lastEffect = effect;
         switch(effect) {
            case 0:
               this.effectTimer = 40;
               break;
            case 1:
               this.effectTarget = 72;
               break;
            case 3:
               this.initTiles();
               break;
            case 100:
               this.effectTarget = 0;
               break;
            default:
               break;
         }
      } else {
         this.menuOpen = false;
      }

      if(restartSound && GameState.musicEnabled) {
         this.playSound();
      }

      GameState.resetInput();
   }

   /**
    * Stops and releases the player and drops the reference, so playSound later builds a new one.
    */
   public final void stopSound() {
      if(this.soundPlayer != null) {
         this.soundPlayer.stop();
         this.soundPlayer.release();
         this.soundPlayer = null;
      }

   }

   public final void setHudHidden(boolean hidden) {
      this.hideHud = hidden;
   }

   /**
    * Always discards the current player before creating one for currentState. SoundPlayer.create
    * may return null, in which case nothing plays.
    */
   public final void playSound() {
      if(this.soundPlayer != null) {
         this.soundPlayer.stop();
         this.soundPlayer.release();
         this.soundPlayer = null;
      }

      this.soundPlayer = SoundPlayer.create(this, this.currentState);
      if(this.soundPlayer != null) {
         this.soundPlayer.play();
      }

      if(GameConfig.debugMode) {
         System.out.println("play");
      }

      System.out.println("Global.sound = " + GameState.musicFile);
   }

   /**
    * The grid is screen size divided by 24, e.g. 240x320 gives 10x13 tiles. Each tile gets a drift
    * of -5..4 per axis from a positive random value modulo 10 minus 5.
    */
   private void initTiles() {
      this.tiles = new Tile[GameState.screenWidth / this.tileSize][GameState.screenHeight / this.tileSize];

      for(int col = 0; col < this.tiles.length; ++col) {
         for(int row = 0; row < this.tiles[col].length; ++row) {
            this.tiles[col][row] = new Tile();
            this.tiles[col][row].x = this.tileSize * col;
            this.tiles[col][row].y = this.tileSize * row;
            this.tiles[col][row].dx = GameUtil.nextPositiveInt() % 10 - 5;
            this.tiles[col][row].dy = GameUtil.nextPositiveInt() % 10 - 5;
         }
      }

      this.snapshot = Image.createImage(GameState.screenWidth, GameState.screenHeight);
      // Renders the current frame into the snapshot. This runs the full paintContent, so per-frame
      // counters such as shakeFrames and flashFrames advance one extra step.
      this.paintContent(this.snapshot.getGraphics());
   }

   /**
    * Ends the scrolling-text panel and frees its optional menu sprite.
    */
   private void stopTalk() {
      GameState.scrollTextShown = false;
      if(this.menuSprite != null) {
         this.menuSprite.release();
         this.menuSprite = null;
      }

   }

   // Types the current page character by character; colour changes at the stat thresholds
   private void drawText(Graphics g, int x, int y) {
      ++charsShown;
      g.setColor(-1);
      int drawX = x;
      int drawY = y;
      int lineHeight = g.getFont().getHeight();
      int total = 0;
      int drawn = 0;

      // total starts at the number of characters on all earlier pages, so colour thresholds count
      // from the start of the whole dialogue.
      for(int line = 0; line < this.firstLine; ++line) {
         total += GameState.dialogueLines[line].length();
      }

      // The starting colour is textColors[i-1] for the first threshold above total, or the last
      // colour once past every threshold. For example, thresholds {0,10,25} and total 12 select
      // colour 1, which switches to colour 2 when total reaches 25.
      if(total <= GameState.colorPositions[GameState.colorPositions.length - 1]) {
         for(int i = 0; i < GameState.colorPositions.length; ++i) {
            if(total < GameState.colorPositions[i]) {
               g.setColor(GameState.textColors[i - 1]);
               break;
            }
         }
      } else {
         g.setColor(GameState.textColors[GameState.colorPositions.length - 1]);
      }

      for(int line = this.firstLine; line < GameState.dialogueLines.length && line < this.firstLine + linesPerPage; ++line) {
         for(int col = 0; col < GameState.dialogueLines[line].length(); ++col) {
            for(int i = 0; i < GameState.colorPositions.length; ++i) {
               if(total == GameState.colorPositions[i]) {
                  g.setColor(GameState.textColors[i]);
                  break;
               }
            }

            char ch = GameState.dialogueLines[line].charAt(col);
            g.drawChar(ch, drawX, drawY, 20);
            drawX += g.getFont().charWidth(ch);
            ++total;
            ++drawn;
            if(drawn == charsShown) {
               return;
            }
         }

         drawX = x;
         drawY += lineHeight;
      }

   }

   /**
    * Returns after handling the purchase dialog, the prompt or a wait; otherwise it handles any
    * open text panel and then runs updateState.
    */
   public final void runStateLogic() {
      if(this.loadingScreen) {
         GameState.comboShown = true;
         // Result -1 keeps waiting. Codes 0, 1, 3 and 4 restore music and reset menu state without
         // granting anything. Codes 2 and 5 grant the reward for pendingState. Any other code
         // leaves loadingScreen set, so polling continues next frame.
         switch(Config.resultCode) {
            case -1:
               return;
            case 0:
            case 1:
            case 3:
            case 4:
               switch(this.pendingState) {
                  case 0:
                     // For the first purchase, while refreshing and not yet owned, it queues
                     // Config.pendingAction 3 instead of returning to the title screen.
                     if(GameState.isRefreshing && !clearedStages[0]) {
                        GameState.isRefreshing = false;
                        Config.pendingAction = 3;
                     } else {
                        GameState.isPurchased = false;
                        this.setGameState(this.titleScreen, -1, true, true, false);
                     }

                     if(GameState.musicEnabled) {
                        SoundPlayer.setEnabled(true);
                        this.playSound();
                     }
                     break;
                  case 1:
                     this.upgradeMenu.state = 0;
                     if(GameState.musicEnabled) {
                        SoundPlayer.setEnabled(true);
                        this.playSound();
                     }
                     break;
                  case 2:
                     this.upgradeMenu.state = 0;
                     if(GameState.musicEnabled) {
                        SoundPlayer.setEnabled(true);
                        this.playSound();
                     }
                     break;
                  case 3:
                     this.upgradeMenu.state = 0;
                     if(GameState.musicEnabled) {
                        SoundPlayer.setEnabled(true);
                        this.playSound();
                     }
                     break;
                  case 4:
                     this.upgradeMenu.state = 0;
                     if(GameState.musicEnabled) {
                        SoundPlayer.setEnabled(true);
                        this.playSound();
                     }
                     break;
                  case 5:
                     if(GameState.musicEnabled) {
                        SoundPlayer.setEnabled(true);
                        this.playSound();
                     }
                     break;
                  case 6:
                     if(GameState.musicEnabled) {
                        SoundPlayer.setEnabled(true);
                        this.playSound();
                     }

                     GameState.releaseKey();
                     break;
                  default:
                     break;
               }

               this.loadingScreen = false;
               this.loader = null;
               return;
            case 2:
            case 5:
               switch(this.pendingState) {
                  case 0:
                     // Rewards 0, 2, 4 and 6 set their own clearedStages flag before saving.
                     // Rewards 1, 3 and 5 grant bonus energy, items or a revival and leave the
                     // flags alone.
                     clearedStages[this.pendingState] = true;
                     saveStages();
                     gameSaver.saveGame(0);
                     break;
                  case 1:
                     Hero.addBonus(3000);
                     this.upgradeMenu.state = 0;
                     saveStages();
                     gameSaver.saveGame(0);
                     break;
                  case 2:
                     this.upgradeMenu.state = 0;
                     clearedStages[this.pendingState] = true;
                     saveStages();
                     gameSaver.saveGame(0);
                     break;
                  case 3:
                     this.upgradeMenu.state = 0;
                     this.gameMenu.addItem(6, 15);
                     this.mapScreen.state = 0;
                     saveStages();
                     gameSaver.saveGame(0);
                     break;
                  case 4:
                     this.upgradeMenu.state = 0;
                     clearedStages[this.pendingState] = true;
                     saveStages();
                     gameSaver.saveGame(0);
                     this.setGameState(this.mapScreen, -1, true, true, false);
                     Cutscene.play(Cutscene.load("/jifeidian", GameState.hero, false));
                     break;
                  // Revives the hero in place: clears the stun and state timer, refills HP and
                  // energy, and sets skipBattles. Unlike the other rewards it does not call
                  // saveStages.
                  case 5:
                     this.gameMenu.addItem(2, 3);
                     GameState.hero.stunned = false;
                     GameConfig.skipBattles = true;
                     gameSaver.saveGame(0);
                     GameState.hero.stateTimer = 0;
                     GameState.hero.heal(GameState.hero.getMaxHp());
                     GameState.hero.restoreEnergy(GameState.hero.getMaxEnergy());
                     this.mapScreen.state = 0;
                     break;
                  case 6:
                     clearedStages[this.pendingState] = true;
                     saveStages();
                     if(GameState.hero.sprite != null) {
                        GameState.hero.sprite.release();
                        GameState.hero.sprite = null;
                     }

                     // Switches the hero to weapon 1 at level 1 with the DJ sprite. It zeroes the
                     // three B bonuses and then adds the table values for that weapon and level,
                     // so the bonuses are not counted twice.
                     int[] levels = GameState.hero.levels;
                     GameState.hero.djLevel = 1;
                     levels[1] = 1;
                     GameState.hero.sprite = new Sprite(GameState.hero.sprite, "/HERO_DJ");
                     GameState.hero.setState(0);
                     Hero.weaponIndex = 1;
                     GameState.hero.bossMode = false;
                     GameState.hero.combos = WeaponSpec.createSpecs(0, 0, Hero.weaponIndex);
                     GameFlow.addMessage("获得收割者", true);
                     GameState.isDirty = true;
                     GameState.hero.attackBonusB = 0;
                     GameState.hero.specialBonusB = 0;
                     GameState.hero.critBonusB = 0;
                     GameState.hero.adjustAttackBonus(GameState.hero.attackBonusTable[Hero.weaponIndex][GameState.hero.levels[Hero.weaponIndex]], 1);
                     GameState.hero.adjustSpecialBonus(GameState.hero.specialBonusTable[Hero.weaponIndex][GameState.hero.levels[Hero.weaponIndex]], 1);
                     GameState.hero.adjustCritBonus(GameState.hero.critBonusTable[Hero.weaponIndex][GameState.hero.levels[Hero.weaponIndex]], 1);
                     // The level's mover is deactivated and dropped after this reward.
                     this.mapScreen.level.mover.active = false;
                     this.mapScreen.level.mover = null;
                     gameSaver.saveGame(0);
                     break;
                  default:
                     break;
               }

               this.loadingScreen = false;
               this.loader = null;
               break;
            default:
               break;
         }

         return;
      }

      if(this.showingPrompt) {
         return;
      }

      if(waitFrames > 0) {
         --waitFrames;
         return;
      }

      // While the score screen is visible only updateState runs. Otherwise the cutscene ticks
      // unless a text panel is open or the current message waits for a key.
      if(!MapScreen.scoreScreenVisible) {
         if(!GameState.npcDialogShown && !GameState.optionsShown && !GameState.scrollTextShown) {
            if(!GameState.showingMessage || GameState.currentMessage == null || !GameState.currentMessage.waitsForKey) {
               this.cutscene.tick();
            }
         } else {
            if(GameState.npcDialogShown) {
               int matched = 0;
               // The continue key must match first. Then key 5 or key 3 advances the page, and the
               // back key closes the dialogue instead.
               switch(GameFlow.continueKey) {
                  case 0:
                  case 1:
                  case 7:
                  case 9:
                     if(GameState.getKeyIndex() == GameFlow.continueKey) {
                        matched = 1;
                     }
                     break;
                  case 3:
                     if(GameState.getKeyIndex() == GameFlow.continueKey) {
                        matched = 1;
                     }
                     break;
                  case 5:
                     if(GameState.isKey5Pressed()) {
                        matched = 1;
                     }
                     break;
                  default:
                     break;
               }

               if(matched != 0) {
                  if(!GameState.isKey5Pressed() && !GameState.isKey3Pressed()) {
                     if(GameState.isBackKeyPressed()) {
                        this.firstLine = 0;
                        if(talkSprite != null) {
                           talkSprite.release();
                           talkSprite = null;
                        }

                        GameState.npcDialogShown = false;
                     }
                  } else {
                     int length = GameState.dialogueLines[this.firstLine].length();
                     if(GameState.dialogueLines.length > this.firstLine + 1) {
                        length += GameState.dialogueLines[this.firstLine + 1].length();
                     }

                     if(charsShown < length) {
                        charsShown = length;
                     } else if(this.firstLine + linesPerPage >= GameState.dialogueLines.length) {
                        this.firstLine = 0;
                        if(talkSprite != null) {
                           talkSprite.release();
                           talkSprite = null;
                        }

                        GameState.npcDialogShown = false;
                     } else {
                        charsShown = 0;
                        this.firstLine += linesPerPage;
                        if(GameConfig.debugMode) {
                           System.out.println("nextLine maxline=" + linesPerPage + " start=" + this.firstLine);
                        }
                     }
                  }
               }
            } else if(GameState.scrollTextShown) {
               if(GameState.isRightSoftPressed()) {
                  this.stopTalk();
               } else {
                  this.scrollStep = 2;
               }
            } else if(GameState.optionsShown) {
               Attribute choice = GameFlow.getStoredEntry(SaveKeys.keyNames[2]);
               if(GameState.isUpOr2Pressed()) {
                  // Adding length - 1 before the modulo keeps the value non-negative. With 3
                  // options, moving up from 0 gives 2 and moving down from 2 gives 0.
                  choice.setValue((choice.getValue() + GameState.optionTexts.length - 1) % GameState.optionTexts.length);
               } else if(GameState.isDownOr8Pressed()) {
                  choice.setValue((choice.getValue() + GameState.optionTexts.length + 1) % GameState.optionTexts.length);
               } else if(GameState.isKey5Pressed()) {
                  GameState.optionsShown = false;
               }
            }

            // Input is reset after any panel has handled it, so the same key is not seen again by
            // the screen in updateState.
            GameState.resetInput();
         }
      }

      this.updateState();
   }

   /**
    * Nothing updates until loading reaches 100. A message that waits for a key blocks the screen
    * update until confirm advances the queue.
    */
   public final void updateState() {
      if(loadProgress >= 100) {
         if(GameState.showingMessage && GameState.currentMessage != null && GameState.currentMessage.waitsForKey) {
            if(GameState.isConfirmPressed()) {
               playNextEffect();
               GameState.resetInput();
            }
         } else {
            this.currentState.update();
         }
      }

   }

   /**
    * setCanvas must have been called first, since canvasRef starts null.
    */
   public final void quitGame() {
      this.canvasRef.stopLoop();
   }

   public final void setCanvas(Refreshable canvas) {
      this.canvasRef = canvas;
   }

   /**
    * serviceRepaints makes the repaint request finish before this method returns.
    */
   public final void repaintCanvas() {
      this.canvasRef.repaint();
      this.canvasRef.serviceRepaints();
   }

   /**
    * Stops music when enabled and raises the prompt, which freezes runStateLogic until pressKey
    * clears it.
    */
   public final void onHide() {
      System.out.println(" 111    Global.enableSound ==================  " + GameState.musicEnabled);
      if(GameState.musicEnabled) {
         this.stopSound();
      }

      this.showingPrompt = true;
   }

   /**
    * Stops music, marks the loading state and shows a Config dialog built from the PayTexts
    * entries at index state, so state must be a valid index there. runStateLogic reads the result
    * later through Config.resultCode.
    */
   public final void enterSubState(int state) {
      if(GameState.musicEnabled) {
         this.stopSound();
         GameState.resumeSoundFlag = 1;
      }

      GameState.comboShown = false;
      this.pendingState = state;
      this.loadingScreen = true;
      this.loader = new Config(MainLet.instance, MainLet.instance.display, MainLet.instance.canvas, state, PayTexts.quantities[state], PayTexts.longDescriptions[state], 1, 0);
      this.loader.show();
   }

   /**
    * Writes the seven flags as one boolean each into record 1 of the store named by
    * GameState.smsKeyword, creating the store if needed. An empty store gets its first record
    * through addRecord; later saves overwrite it. Exceptions are printed and otherwise ignored.
    */
   public static void saveStages() {
      try {
         RecordStore store = RecordStore.openRecordStore(GameState.smsKeyword, true);
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytes);

         for(int i = 0; i < clearedStages.length; ++i) {
            out.writeBoolean(clearedStages[i]);
         }

         byte[] data = bytes.toByteArray();
         if(store.getNumRecords() == 0) {
            store.addRecord(data, 0, data.length);
         } else {
            store.setRecord(1, data, 0, data.length);
         }

         out.close();
         bytes.close();
         store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Reads the flags back from record 1. If the store has no record yet, getRecord throws, the
    * exception is printed, and clearedStages keeps its current values.
    */
   public static void loadStages() {
      try {
         RecordStore store = RecordStore.openRecordStore(GameState.smsKeyword, true);
         byte[] data = store.getRecord(1);
         ByteArrayInputStream bytes = new ByteArrayInputStream(data);
         DataInputStream in = new DataInputStream(bytes);

         for(int i = 0; i < clearedStages.length; ++i) {
            clearedStages[i] = in.readBoolean();
         }

         System.out.println("   sms_save =============================**********************  " + clearedStages[0]);
         if(GameConfig.debugMode) {
            System.out.println("loadsms");
         }

         store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * The three MBox entry points share one lazily created client. This one also stops music after
    * opening the MBox view.
    */
   public final void startMBox() {
      if(this.mboxClient == null) {
         this.mboxClient = new MBoxClient(MainLet.instance, MainLet.instance.display, MainLet.instance.canvas, this, GameState.canvasWidth, GameState.canvasHeight, -6, -7, 122, 152, "");
      }

      this.mboxClient.startMBox(1, 10);
      this.stopSound();
   }

   public final void requestRank() {
      if(this.mboxClient == null) {
         this.mboxClient = new MBoxClient(MainLet.instance, MainLet.instance.display, MainLet.instance.canvas, this, GameState.canvasWidth, GameState.canvasHeight, -6, -7, 122, 152, "");
      }

      this.mboxClient.requestData(2005);
   }

   public final void uploadScore() {
      if(this.mboxClient == null) {
         this.mboxClient = new MBoxClient(MainLet.instance, MainLet.instance.display, MainLet.instance.canvas, this, GameState.canvasWidth, GameState.canvasHeight, -6, -7, 122, 152, "");
      }

      // Sends GameState.currentScore; the reply arrives in notify with type 3.
      this.mboxClient.uploadUserData(GameState.currentScore, "", 0, 0, "", "", "");
   }

   /**
    * A null info is treated as code -1. Type 3 posts a success or failure message, type 12 handles
    * ranking replies, and any other type is ignored.
    */
   public final void notify(int type, ResponseInfo info) {
      int code;
      if(info == null) {
         code = -1;
      } else {
         code = info.getCode();
      }

      switch(type) {
         case 3:
            switch(code) {
               case 0:
                  GameFlow.addMessage("上传积分成功", true);
                  return;
               default:
                  GameFlow.addMessage("上传积分失败", true);
                  return;
            }
         case 12:
            switch(code) {
               case 0:
                  String message;
                  // A reply of length 0 or 1 counts as no data and sets mboxResult to 1.
                  if((message = info.getMessage()) != null && message.length() > 1) {
                     // Entries are separated by "|#|", fields within an entry by "|"
                     String[] entries = GameUtil.splitByDelimiter(message, "|#|");
                     // Only entries.length - 1 rows are kept, so the last piece of the split is
                     // dropped. Each preallocated row is replaced by the array its own '|' split
                     // returns.
                     this.rankings = new String[entries.length - 1][2];

                     for(int i = 0; i < entries.length - 1; ++i) {
                        this.rankings[i] = GameUtil.splitByDelimiter(entries[i], "|");
                     }

                     return;
                  }

                  this.mboxResult = 1;
                  return;
               default:
                  this.mboxResult = 0;
                  return;
            }
         default:
            break;
      }
   }
}
