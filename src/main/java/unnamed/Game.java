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

public final class Game extends KeyScreen implements InfoListener {
   public static Game instance;
   public TitleScreen titleScreen;
   public GameMenu gameMenu;
   public UpgradeMenu upgradeMenu;
   public IntroScene introScene;
   public MapScreen mapScreen;
   public Cutscene cutscene;
   public static GameSaver gameSaver;
   public StageScreen stageScreen;
   public SoundPlayer soundPlayer;
   public Vector pendingScreens = new Vector();
   private MBoxClient mboxClient;
   public RecommendScene recommendScene;
   public Sprite[] spriteSlots = new Sprite[10];
   public boolean slotsActive = false;
   public boolean[] keyHeld = new boolean[7];
   public static int[] slotStatus = new int[10];
   private long pressTime = 0L;
   private boolean pressStarted;
   private int[] shakeOffsets = new int[]{0, 0, 0};
   private int[] shakeAmplitudes = new int[]{20, 20, 20};
   public static Sprite talkSprite;
   public static Frame[] talkBoxes;
   public Screen currentState;
   public Screen previousState;
   public int leftTarget;
   public int topTarget;
   public int rightTarget = GameData.screenWidth;
   public int bottomTarget = GameData.screenHeight;
   public int leftEdge;
   public int topEdge;
   public int rightEdge = GameData.screenWidth;
   public int bottomEdge = GameData.screenHeight;
   public static int dialogTimer;
   private static Sprite suduxianSprite = new Sprite("/suduxian");
   public static int waitFrames;
   public static int tickCounter;
   public static int shakeFrames;
   public static byte shakeDirection;
   private int shakeY;
   private int shakeX;
   private boolean shakeUp = true;
   private boolean shakeFlip = true;
   public static int flashFrames;
   public static int flashColorA;
   public static int flashColorB;
   private static int flashStep;
   private static boolean flashDone = false;
   private int barHeight = 30;
   private int barOffset;
   public static int loadProgress = 100;
   public static int loadTarget;
   public static String[] tips = new String[]{"能力需要消耗能量来学习", "背包内有补给品的情况下可以自动回复", "提升自身属性与能力可以使游戏更轻松", "购买或者杀怪可以获得能量", "每种武器都有对应的特殊技能", "随身商店可以购买药品和手雷", "升级杀伤力可以增加武器的招式", "给武器注入基因可以提高角色各项属性", "养成保存游戏的好习惯让游戏更轻松"};
   private boolean hideHud;
   private Tile[][] tiles;
   private Image snapshot;
   private int tileSize = 24;
   private boolean menuOpen;
   private int effectTimer;
   private int effectTarget;
   private int lastEffect;
   private int scrollStep = 1;
   private int scrollTick;
   private int scrollPeriod = 2;
   public Sprite menuSprite;
   private int idleCounter = 0;
   private int firstLine;
   private static int linesPerPage = 2;
   public static int charsShown;
   private static int talkY = 5;
   private static int dialogHeight;
   public static int talkX;
   private CanvasRef canvasRef;
   private boolean showingPrompt;
   public static boolean[] clearedStages;
   private boolean loadingScreen;
   private int pendingState;
   private Config loader;
   public String[][] rankings;
   public int mboxResult;

   static {
      dialogHeight = GameData.fontHeight * linesPerPage + (talkY << 1);
      talkX = 25;
      clearedStages = new boolean[7];
   }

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

   public final void updateFrame() {
      // While a tutorial step is active, swallow keys that step does not allow
      if(this.keyHeld[0] && (GameData.getKeyIndex() == 0 || GameData.getKeyIndex() == 1 || GameData.getKeyIndex() == 2 || GameData.getKeyIndex() == 3 || GameData.getKeyIndex() == 7 || GameData.getKeyIndex() == 8 || GameData.getKeyIndex() == 9 || GameData.isKey5Pressed() || GameData.getKeyIndex() == 10)) {
         GameData.resetInput();
      } else if(this.keyHeld[1] && (GameData.getKeyIndex() == 0 || GameData.getKeyIndex() == 1 || GameData.getKeyIndex() == 2 || GameData.getKeyIndex() == 3 || GameData.getKeyIndex() == 7 || GameData.getKeyIndex() == 8 || GameData.getKeyIndex() == 9 || GameData.getKeyIndex() == 10)) {
         GameData.resetInput();
      } else if(this.keyHeld[2] && (GameData.getKeyIndex() == 0 || GameData.getKeyIndex() == 1 || GameData.getKeyIndex() == 2 || GameData.getKeyIndex() == 3 || GameData.getKeyIndex() == 7 || GameData.getKeyIndex() == 8 || GameData.getKeyIndex() == 10)) {
         GameData.resetInput();
      } else if(this.keyHeld[3] && (GameData.getKeyIndex() == 0 || GameData.getKeyIndex() == 7 || GameData.getKeyIndex() == 8 || GameData.getKeyIndex() == 10)) {
         GameData.resetInput();
      } else if(this.keyHeld[4] && (GameData.getKeyIndex() == 0 || GameData.getKeyIndex() == 8 || GameData.getKeyIndex() == 10)) {
         GameData.resetInput();
      } else if(this.keyHeld[5] && (GameData.getKeyIndex() == 0 || GameData.getKeyIndex() == 8)) {
         GameData.resetInput();
      } else if(this.keyHeld[6] && GameData.getKeyIndex() == 8) {
         GameData.resetInput();
      }

      if(this.keyHeld[0] && isSlotDone(0)) {
         this.keyHeld[0] = false;
         this.clearSprites();
      }

      if(this.keyHeld[1] && isSlotDone(1)) {
         this.keyHeld[1] = false;
         this.clearSprites();
      }

      if(this.keyHeld[2] && isSlotDone(2)) {
         this.keyHeld[2] = false;
         this.clearSprites();
      }

      if(this.keyHeld[3] && isSlotDone(3)) {
         this.keyHeld[3] = false;
         this.clearSprites();
      }

      if(this.keyHeld[4] && isSlotDone(4)) {
         this.keyHeld[4] = false;
         this.clearSprites();
      }

      if(this.keyHeld[5] && isSlotDone(5)) {
         this.keyHeld[5] = false;
         this.clearSprites();
      }

      if(this.keyHeld[6] && isSlotDone(6)) {
         this.keyHeld[6] = false;
         this.clearSprites();
      }

      if(this.keyHeld[0]) {
         if(GameData.isMenuPressed()) {
            this.updateSlotStatus(0);
         } else if(GameData.isBackPressed()) {
            this.updateSlotStatus(1);
         }
      }

      if(this.keyHeld[1] && GameData.isKey5Pressed()) {
         slotStatus[2] = 2;
      }

      if(this.keyHeld[2] && GameData.getKeyIndex() == 9) {
         slotStatus[3] = 2;
         GameData.currentDialog.cycleWeapon(this.mapScreen.level);
      }

      if(this.keyHeld[3]) {
         if(GameData.getKeyIndex() == 1) {
            GameData.currentDialog.tryAttack();
            slotStatus[4] = 2;
         } else if(GameData.getKeyIndex() == 2) {
            GameData.currentDialog.tryGuard();
            slotStatus[5] = 2;
         } else if(GameData.getKeyIndex() == 3) {
            GameData.currentDialog.trySpecial();
            slotStatus[6] = 2;
         }
      }

      if(this.keyHeld[4] && GameData.getKeyIndex() == 7) {
         slotStatus[7] = 2;
         saveStages();
         GameData.currentDialog.checkTrap(this.mapScreen.level);
      }

      if(this.keyHeld[5] && GameData.getKeyIndex() == 10) {
         slotStatus[8] = 2;
         saveStages();
         this.mapScreen.heroes[this.mapScreen.mainHeroIndex].useSpecial();
      }

      if(this.keyHeld[6] && GameData.getKeyIndex() == 0) {
         slotStatus[9] = 2;
         saveStages();
         GameData.currentDialog.toggleMode(this.mapScreen.level);
      }

   }

   private void clearSprites() {
      this.slotsActive = false;

      for(int i = 0; i < this.spriteSlots.length; ++i) {
         if(this.spriteSlots[i] != null) {
            this.spriteSlots[i].release();
            this.spriteSlots[i] = null;
         }
      }

   }

   private static boolean isSlotDone(int step) {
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

   public final void drawSlots(Graphics g) {
      int i;
      if(this.keyHeld[0]) {
         for(i = 0; i < 2; ++i) {
            switch(slotStatus[i]) {
               case 0:
                  if(this.spriteSlots[i] != null) {
                     this.spriteSlots[i].setAnimation(i + 13, -1);
                     this.spriteSlots[i].draw(g, GameData.currentDialog.X - this.mapScreen.level.cameraX, GameData.currentDialog.Y - this.mapScreen.level.cameraY);
                  }
               default:
                  break;
               case 1:
            }
         }
      }

      if(this.keyHeld[1]) {
         switch(slotStatus[2]) {
            case 0:
               if(this.spriteSlots[2] != null) {
                  this.spriteSlots[2].setAnimation(5, -1);
                  this.spriteSlots[2].draw(g, GameData.currentDialog.X - this.mapScreen.level.cameraX, GameData.currentDialog.Y - this.mapScreen.level.cameraY);
               }
               break;
            case 1:
               if(this.spriteSlots[2] != null) {
                  this.spriteSlots[2].setAnimation(5, -1);
                  this.spriteSlots[2].draw(g, GameData.currentDialog.X - this.mapScreen.level.cameraX, GameData.currentDialog.Y - this.mapScreen.level.cameraY);
               }
         }
      }

      if(this.keyHeld[2]) {
         switch(slotStatus[3]) {
            case 0:
               if(this.spriteSlots[3] != null) {
                  this.spriteSlots[3].setAnimation(9, -1);
                  this.spriteSlots[3].draw(g, GameData.currentDialog.X - this.mapScreen.level.cameraX, GameData.currentDialog.Y - this.mapScreen.level.cameraY);
               }
               break;
            case 1:
               if(this.spriteSlots[3] != null) {
                  this.spriteSlots[3].setAnimation(9, -1);
                  this.spriteSlots[3].draw(g, GameData.currentDialog.X - this.mapScreen.level.cameraX, GameData.currentDialog.Y - this.mapScreen.level.cameraY);
               }
         }
      }

      if(this.keyHeld[3]) {
         for(i = 4; i < 7; ++i) {
            switch(slotStatus[i]) {
               case 0:
                  if(this.spriteSlots[i] != null) {
                     this.spriteSlots[i].setAnimation(i + 6, -1);
                     this.spriteSlots[i].draw(g, GameData.currentDialog.X - this.mapScreen.level.cameraX, GameData.currentDialog.Y - this.mapScreen.level.cameraY);
                  }
               default:
                  break;
               case 1:
                  if(this.spriteSlots[i] != null) {
                     this.spriteSlots[i].setAnimation(i + 6, -1);
                     this.spriteSlots[i].draw(g, GameData.currentDialog.X - this.mapScreen.level.cameraX, GameData.currentDialog.Y - this.mapScreen.level.cameraY);
                  }
            }
         }
      }

      if(this.keyHeld[4]) {
         switch(slotStatus[7]) {
            case 0:
               if(this.spriteSlots[7] != null) {
                  this.spriteSlots[7].setAnimation(7, -1);
                  this.spriteSlots[7].draw(g, GameData.currentDialog.X - this.mapScreen.level.cameraX, GameData.currentDialog.Y - this.mapScreen.level.cameraY);
               }
               break;
            case 1:
               if(this.spriteSlots[7] != null) {
                  this.spriteSlots[7].setAnimation(7, -1);
                  this.spriteSlots[7].draw(g, GameData.currentDialog.X - this.mapScreen.level.cameraX, GameData.currentDialog.Y - this.mapScreen.level.cameraY);
               }
         }
      }

      if(this.keyHeld[5]) {
         switch(slotStatus[8]) {
            case 0:
               if(this.spriteSlots[8] != null) {
                  this.spriteSlots[8].setAnimation(15, -1);
                  this.spriteSlots[8].draw(g, GameData.currentDialog.X - this.mapScreen.level.cameraX, GameData.currentDialog.Y - this.mapScreen.level.cameraY);
               }
               break;
            case 1:
               if(this.spriteSlots[8] != null) {
                  this.spriteSlots[8].setAnimation(15, -1);
                  this.spriteSlots[8].draw(g, GameData.currentDialog.X - this.mapScreen.level.cameraX, GameData.currentDialog.Y - this.mapScreen.level.cameraY);
               }
         }
      }

      if(this.keyHeld[6]) {
         switch(slotStatus[9]) {
            case 0:
               if(this.spriteSlots[9] != null) {
                  this.spriteSlots[9].setAnimation(0, -1);
                  this.spriteSlots[9].draw(g, GameData.currentDialog.X - this.mapScreen.level.cameraX, GameData.currentDialog.Y - this.mapScreen.level.cameraY);
               }
               break;
            case 1:
               if(this.spriteSlots[9] != null) {
                  this.spriteSlots[9].setAnimation(0, -1);
                  this.spriteSlots[9].draw(g, GameData.currentDialog.X - this.mapScreen.level.cameraX, GameData.currentDialog.Y - this.mapScreen.level.cameraY);
               }
         }
      }

   }

   public final void pressKey(int key) {
      if(this.showingPrompt) {
         System.out.println(" 222    Global.enableSound ==================  " + GameData.exitRequested);
         if(GameData.exitRequested) {
            this.playSound();
         }

         this.showingPrompt = false;
      }

      if(this.slotsActive && !this.pressStarted) {
         this.pressTime = System.currentTimeMillis();
         this.pressStarted = true;
      }

      super.pressKey(key);
   }

   public final void releaseKey(int key) {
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

   public final void paintContent(Graphics g) {
      if(this.showingPrompt) {
         g.setColor(0);
         g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
         g.setColor(16777215);
         g.drawString("按任意键继续", GameData.screenWidth >> 1, GameData.screenHeight >> 1, 65);
         return;
      }

      g.setFont(GameData.smallFont);
      g.setColor(-16777216);
      g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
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

         if(shakeDirection == 1) {
            if(this.shakeFlip) {
               this.shakeX = this.shakeUp ? this.shakeY : -this.shakeY;
            } else {
               this.shakeX = this.shakeUp ? -this.shakeY : this.shakeY;
            }
         }

         g.translate(this.shakeX, this.shakeY);
      }

      if(loadProgress < 100) {
         if(loadProgress < loadTarget) {
            loadProgress += 10;
            g.setColor(16439945);
            GraphicsUtil.drawText(g, "生化危城-僵尸爆发", GameData.screenWidth >> 1, 20, 17);
            g.setColor(16777215);

            for(int line = 0; line < GameData.smallFont.stringWidth(tips[GameData.currentTip]) / GameData.screenWidth + 1; ++line) {
               g.drawString(RandomUtil.wrapText(GameData.smallFont, tips[GameData.currentTip], GameData.screenWidth)[line], GameData.screenWidth >> 1, (GameData.screenHeight >> 1) + line * 20, 17);
            }

            this.mapScreen.level.loadingAnim.setAnimation(65, -1);
            this.mapScreen.level.loadingAnim.draw(g, GameData.screenWidth >> 1, GameData.screenHeight - 20);
            this.mapScreen.level.loadingBar.setAnimation(80, -1);
            this.mapScreen.level.loadingBar.drawLeftAligned(g, 20, GameData.screenHeight - 5);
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
         this.drawCurtain(g);
         this.drawCurtain(g);
      }

      if(this.currentState instanceof MapScreen) {
         for(int i = 0; i < GameData.overlays.size(); ++i) {
            Widget widget = (Widget)GameData.overlays.elementAt(i);
            widget.draw(g, 0, 0);
         }
      }

      if(!GameData.isLoading) {
         if(GameData.pendingEvents.size() > 0) {
            playNextEffect();
         }
      } else if(System.currentTimeMillis() - GameData.lastTickMillis > GameData.timeLimit) {
         playNextEffect();
      } else {
         GameData.player.draw(g);
      }

      if(flashFrames > 0) {
         drawFlash(g);
      }

      if(GameData.sfxEnabled) {
         if(!flashDone) {
            g.setColor(0);
            if(++flashStep >= GameData.frameMillis / 10) {
               flashStep = GameData.frameMillis / 10;
               flashStep = 0;
               flashDone = true;
            }

            for(int i = 0; i < 10; ++i) {
               g.fillRect(i * 24, 0, flashStep, GameData.canvasHeight);
            }
         } else {
            g.setColor(0);
            if(++flashStep >= GameData.frameMillis / 10) {
               flashStep = GameData.frameMillis / 10;
               GameData.sfxEnabled = false;
               flashDone = false;
               flashStep = 0;
            }

            for(int i = 0; i < 10; ++i) {
               g.fillRect(i * 24, 0, 24 - flashStep, GameData.canvasHeight);
            }
         }
      }

      if(GameData.isPurchased) {
         g.setColor(0);
         if(this.barOffset < this.barHeight) {
            ++this.barOffset;
         } else {
            this.barOffset = this.barHeight;
         }

         g.fillRect(0, -this.barHeight + this.barOffset, GameData.screenWidth, this.barHeight);
         g.fillRect(0, GameData.screenHeight - this.barOffset, GameData.screenWidth, this.barHeight);
      } else {
         g.setColor(0);
         if(this.barOffset >= 0) {
            --this.barOffset;
         } else {
            this.barOffset = 0;
         }

         g.fillRect(0, -this.barHeight + this.barOffset, GameData.screenWidth, this.barHeight);
         g.fillRect(0, GameData.screenHeight - this.barOffset, GameData.screenWidth, this.barHeight);
      }

      if(GameData.isFullVersion) {
         int startX = talkX;
         int y = talkY;
         ++charsShown;
         g.setColor(-1);
         int x = startX;
         int lineHeight = g.getFont().getHeight();
         int drawn = 0;

         for(int line = 0; line < this.firstLine; ++line) {
            GameData.recordNames[line].length();
         }

         drawLoop:
         for(int line = this.firstLine; line < GameData.recordNames.length && line < this.firstLine + linesPerPage; ++line) {
            for(int col = 0; col < GameData.recordNames[line].length(); ++col) {
               char ch = GameData.recordNames[line].charAt(col);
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

      if(GameData.paused) {
         if(talkSprite != null) {
            talkSprite.setAnimation(GameFlow.faceType, -1);
            if(GameFlow.currentHeadName.equals("AJ") && GameFlow.faceType != 3) {
               talkSprite.draw(g, GameData.currentDialog.X - GameData.frameMillis / 2 - this.mapScreen.level.cameraX, GameData.currentDialog.Y);
            } else {
               talkSprite.draw(g, GameData.screenWidth >> 1, GameData.screenHeight >> 1);
            }
         }

         talkX = (GameData.screenWidth >> 1) + talkBoxes[0].offsetX;
         talkY = (GameData.screenHeight >> 1) + talkBoxes[0].offsetY;
         this.drawText(g, talkX, talkY);
         if(!GameFlow.currentHeadName.equals("AJ")) {
            talkX = GameData.screenWidth / 2 + talkBoxes[1].offsetX + (talkBoxes[1].width - GameData.smallFont.stringWidth(GameData.itemEntries[GameData.currentEntry].name)) / 2;
            talkY = (GameData.screenHeight >> 1) + talkBoxes[1].offsetY;
         }

         GraphicsUtil.drawColoredText(g, GameData.itemEntries[GameData.currentEntry].name, talkX, talkY - 2, 0, 16777215);
         return;
      }

      if(GameData.isCancelPressed) {
         this.drawText(g, talkX, GameData.screenHeight - dialogHeight + talkY);
         GraphicsUtil.drawText(g, GameData.statLimits, talkX, GameData.screenHeight - talkY, 36);
         GraphicsUtil.drawText(g, GameData.versionTag, GameData.screenWidth - talkX, GameData.screenHeight - talkY, 40);
         return;
      }

      if(GameData.showingChoice) {
         int totalHeight = (GameData.recordNames.length + GameData.slotNames.length + 1) * GameData.fontHeight;
         linesPerPage = GameData.recordNames.length;
         this.drawText(g, (GameData.screenWidth >> 3) + talkX, (GameData.screenHeight - totalHeight >> 1) + talkY);
         linesPerPage = 3;

         for(int i = 0; i < GameData.slotNames.length; ++i) {
            int selected = GameFlow.getStoredEntry(StorageKeys.keys[2]).getValue();
            if(selected == i) {
               g.setColor(-65536);
            } else {
               g.setColor(-1);
            }

            GraphicsUtil.drawText(g, GameData.slotNames[i], GameData.screenWidth >> 2, (GameData.screenHeight - totalHeight >> 1) + GameData.fontHeight / 2 + (GameData.recordNames.length + i) * GameData.fontHeight, 20);
         }

         return;
      }

      if(GameData.showingCredits) {
         g.setColor(-16777216);
         g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
         g.setColor(-1);

         for(int i = 0; i < GameData.recordNames.length; ++i) {
            if(GameData.scrollOffset + i * g.getFont().getHeight() > 0 && GameData.scrollOffset + i * g.getFont().getHeight() < GameData.screenHeight) {
               GraphicsUtil.drawText(g, GameData.recordNames[i], GameData.scrollStep, GameData.scrollOffset + i * g.getFont().getHeight(), 20);
            }
         }

         if(this.menuSprite != null) {
            this.menuSprite.setAnimation(0, -1);
            this.menuSprite.draw(g, GameData.screenWidth >> 1, GameData.screenHeight >> 1);
         }

         this.scrollTick = (this.scrollTick + 1) % this.scrollPeriod;
         if(this.scrollTick == 0) {
            GameData.scrollOffset -= this.scrollStep;
         }

         if(GameData.scrollOffset + GameData.recordNames.length * g.getFont().getHeight() < 0) {
            this.stopTalk();
         }

         g.setColor(-1);
         GraphicsUtil.drawText(g, "跳过", GameData.screenWidth, GameData.screenHeight, 40);
      }
   }

   public final void resetScroll() {
      this.topEdge = 0;
      this.leftEdge = 0;
      this.topTarget = 0;
      this.leftTarget = 0;
      this.rightTarget = this.rightEdge = GameData.screenWidth;
      this.bottomTarget = this.bottomEdge = GameData.screenHeight;
   }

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
         g.fillRect(0, 0, GameData.screenWidth, this.topEdge);
      }

      if(GameData.screenHeight - this.bottomEdge > 0) {
         g.fillRect(0, this.bottomEdge, GameData.screenWidth, GameData.screenHeight - this.bottomEdge);
      }

      if(this.bottomEdge - this.topEdge > 0) {
         g.fillRect(0, this.topEdge, this.leftEdge, this.bottomEdge - this.topEdge);
      }

      if(this.bottomEdge - this.topEdge > 0 && GameData.screenWidth - this.rightEdge > 0) {
         g.fillRect(this.rightEdge, this.bottomEdge, GameData.screenWidth - this.rightEdge, this.bottomEdge - this.topEdge);
      }

   }

   public static void playNextEffect() {
      if(GameData.pendingEvents.size() == 0) {
         GameData.isLoading = false;
      } else {
         GameData.isLoading = true;
         Effect effect = (Effect)GameData.pendingEvents.elementAt(0);
         GameData.player = effect;
         GameData.timeLimit = effect.duration;
         GameData.pendingEvents.removeElement(effect);
         GameData.lastTickMillis = System.currentTimeMillis();
      }

   }

   public static void drawFlash(Graphics g) {
      if(flashFrames % 2 == 0) {
         g.setColor(flashColorA);
      } else {
         g.setColor(flashColorB);
      }

      g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
      --flashFrames;
   }

   public static void drawSuduxian(Graphics g) {
      if(dialogTimer > 0) {
         suduxianSprite.getFrame(0).draw(g, GameData.frameMillis / 2, GameData.canvasHeight / 2);
      } else {
         dialogTimer = 0;
      }

      --dialogTimer;
   }

   public final void setGameState(Screen state, int effect, boolean clearOld, boolean initNew, boolean restartSound) {
      if(Settings.debugMode) {
         System.out.print("====SimpleGame.setGameState from" + this.currentState + " ");
      }

      this.previousState = this.currentState;
      this.currentState = state;
      if(Settings.debugMode) {
         System.out.println("====to " + this.currentState);
      }

      if(clearOld) {
         if(Settings.debugMode) {
            System.out.println("====" + this.previousState + " clear");
         }

         this.previousState.clear();
      }

      if(initNew) {
         if(Settings.debugMode) {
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

      if(restartSound && GameData.exitRequested) {
         this.playSound();
      }

      GameData.resetInput();
   }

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

      if(Settings.debugMode) {
         System.out.println("play");
      }

      System.out.println("Global.sound = " + GameData.pendingText);
   }

   private void initTiles() {
      this.tiles = new Tile[GameData.screenWidth / this.tileSize][GameData.screenHeight / this.tileSize];

      for(int col = 0; col < this.tiles.length; ++col) {
         for(int row = 0; row < this.tiles[col].length; ++row) {
            this.tiles[col][row] = new Tile();
            this.tiles[col][row].x = this.tileSize * col;
            this.tiles[col][row].y = this.tileSize * row;
            this.tiles[col][row].dx = RandomUtil.nextPositiveInt() % 10 - 5;
            this.tiles[col][row].dy = RandomUtil.nextPositiveInt() % 10 - 5;
         }
      }

      this.snapshot = Image.createImage(GameData.screenWidth, GameData.screenHeight);
      this.paintContent(this.snapshot.getGraphics());
   }

   private void stopTalk() {
      GameData.showingCredits = false;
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

      for(int line = 0; line < this.firstLine; ++line) {
         total += GameData.recordNames[line].length();
      }

      if(total <= GameData.statThresholds[GameData.statThresholds.length - 1]) {
         for(int i = 0; i < GameData.statThresholds.length; ++i) {
            if(total < GameData.statThresholds[i]) {
               g.setColor(GameData.statColors[i - 1]);
               break;
            }
         }
      } else {
         g.setColor(GameData.statColors[GameData.statThresholds.length - 1]);
      }

      for(int line = this.firstLine; line < GameData.recordNames.length && line < this.firstLine + linesPerPage; ++line) {
         for(int col = 0; col < GameData.recordNames[line].length(); ++col) {
            for(int i = 0; i < GameData.statThresholds.length; ++i) {
               if(total == GameData.statThresholds[i]) {
                  g.setColor(GameData.statColors[i]);
                  break;
               }
            }

            char ch = GameData.recordNames[line].charAt(col);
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

   public final void runStateLogic() {
      if(this.loadingScreen) {
         GameData.showingMenu = true;
         switch(Config.resultCode) {
            case -1:
               return;
            case 0:
            case 1:
            case 3:
            case 4:
               switch(this.pendingState) {
                  case 0:
                     if(GameData.isRefreshing && !clearedStages[0]) {
                        GameData.isRefreshing = false;
                        Config.pendingAction = 3;
                     } else {
                        GameData.isPurchased = false;
                        this.setGameState(this.titleScreen, -1, true, true, false);
                     }

                     if(GameData.exitRequested) {
                        SoundPlayer.setEnabled(true);
                        this.playSound();
                     }
                     break;
                  case 1:
                     this.upgradeMenu.state = 0;
                     if(GameData.exitRequested) {
                        SoundPlayer.setEnabled(true);
                        this.playSound();
                     }
                     break;
                  case 2:
                     this.upgradeMenu.state = 0;
                     if(GameData.exitRequested) {
                        SoundPlayer.setEnabled(true);
                        this.playSound();
                     }
                     break;
                  case 3:
                     this.upgradeMenu.state = 0;
                     if(GameData.exitRequested) {
                        SoundPlayer.setEnabled(true);
                        this.playSound();
                     }
                     break;
                  case 4:
                     this.upgradeMenu.state = 0;
                     if(GameData.exitRequested) {
                        SoundPlayer.setEnabled(true);
                        this.playSound();
                     }
                     break;
                  case 5:
                     if(GameData.exitRequested) {
                        SoundPlayer.setEnabled(true);
                        this.playSound();
                     }
                     break;
                  case 6:
                     if(GameData.exitRequested) {
                        SoundPlayer.setEnabled(true);
                        this.playSound();
                     }

                     GameData.releaseKey();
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
                     Cutscene.play(Cutscene.load("/jifeidian", GameData.currentDialog, false));
                     break;
                  case 5:
                     this.gameMenu.addItem(2, 3);
                     GameData.currentDialog.isDead = false;
                     Settings.skipBattles = true;
                     gameSaver.saveGame(0);
                     GameData.currentDialog.stateTimer = 0;
                     GameData.currentDialog.heal(GameData.currentDialog.getMaxHp());
                     GameData.currentDialog.restoreEnergy(GameData.currentDialog.getMaxEnergy());
                     this.mapScreen.state = 0;
                     break;
                  case 6:
                     clearedStages[this.pendingState] = true;
                     saveStages();
                     if(GameData.currentDialog.animation != null) {
                        GameData.currentDialog.animation.release();
                        GameData.currentDialog.animation = null;
                     }

                     int[] levels = GameData.currentDialog.levels;
                     GameData.currentDialog.upgradeLevel = 1;
                     levels[1] = 1;
                     GameData.currentDialog.animation = new Sprite(GameData.currentDialog.animation, "/HERO_DJ");
                     GameData.currentDialog.getOffset(0);
                     Hero.currentWeapon = 1;
                     GameData.currentDialog.bossMode = false;
                     GameData.currentDialog.weaponSpecs = WeaponSpec.createSpecs(0, 0, Hero.currentWeapon);
                     GameFlow.addMessage("获得收割者", true);
                     GameData.isDirty = true;
                     GameData.currentDialog.jumpForceB = 0;
                     GameData.currentDialog.attackBoxB = 0;
                     GameData.currentDialog.hitBoxB = 0;
                     GameData.currentDialog.adjustJumpForce(GameData.currentDialog.jumpHeights[Hero.currentWeapon][GameData.currentDialog.levels[Hero.currentWeapon]], 1);
                     GameData.currentDialog.adjustAttackBox(GameData.currentDialog.attackPower[Hero.currentWeapon][GameData.currentDialog.levels[Hero.currentWeapon]], 1);
                     GameData.currentDialog.adjustHitBox(GameData.currentDialog.attackFrames[Hero.currentWeapon][GameData.currentDialog.levels[Hero.currentWeapon]], 1);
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

      if(!MapScreen.scoreScreenVisible) {
         if(!GameData.paused && !GameData.showingChoice && !GameData.showingCredits) {
            if(!GameData.isLoading || GameData.player == null || !GameData.player.waitsForKey) {
               this.cutscene.tick();
            }
         } else {
            if(GameData.paused) {
               int matched = 0;
               switch(GameFlow.dialogueStyle) {
                  case 0:
                  case 1:
                  case 7:
                  case 9:
                     if(GameData.getKeyIndex() == GameFlow.dialogueStyle) {
                        matched = 1;
                     }
                     break;
                  case 3:
                     if(GameData.getKeyIndex() == GameFlow.dialogueStyle) {
                        matched = 1;
                     }
                     break;
                  case 5:
                     if(GameData.isKey5Pressed()) {
                        matched = 1;
                     }
                     break;
                  default:
                     break;
               }

               if(matched != 0) {
                  if(!GameData.isKey5Pressed() && !GameData.isLeftPressed()) {
                     if(GameData.isKeyHashPressed()) {
                        this.firstLine = 0;
                        if(talkSprite != null) {
                           talkSprite.release();
                           talkSprite = null;
                        }

                        GameData.paused = false;
                     }
                  } else {
                     int length = GameData.recordNames[this.firstLine].length();
                     if(GameData.recordNames.length > this.firstLine + 1) {
                        length += GameData.recordNames[this.firstLine + 1].length();
                     }

                     if(charsShown < length) {
                        charsShown = length;
                     } else if(this.firstLine + linesPerPage >= GameData.recordNames.length) {
                        this.firstLine = 0;
                        if(talkSprite != null) {
                           talkSprite.release();
                           talkSprite = null;
                        }

                        GameData.paused = false;
                     } else {
                        charsShown = 0;
                        this.firstLine += linesPerPage;
                        if(Settings.debugMode) {
                           System.out.println("nextLine maxline=" + linesPerPage + " start=" + this.firstLine);
                        }
                     }
                  }
               }
            } else if(GameData.showingCredits) {
               if(GameData.isSelectKeyPressed()) {
                  this.stopTalk();
               } else {
                  this.scrollStep = 2;
               }
            } else if(GameData.showingChoice) {
               Attribute choice = GameFlow.getStoredEntry(StorageKeys.keys[2]);
               if(GameData.isUpPressed()) {
                  choice.setValue((choice.getValue() + GameData.slotNames.length - 1) % GameData.slotNames.length);
               } else if(GameData.isDownPressed()) {
                  choice.setValue((choice.getValue() + GameData.slotNames.length + 1) % GameData.slotNames.length);
               } else if(GameData.isKey5Pressed()) {
                  GameData.showingChoice = false;
               }
            }

            GameData.resetInput();
         }
      }

      this.updateState();
   }

   public final void updateState() {
      if(loadProgress >= 100) {
         if(GameData.isLoading && GameData.player != null && GameData.player.waitsForKey) {
            if(GameData.isEnterPressed()) {
               playNextEffect();
               GameData.resetInput();
            }
         } else {
            this.currentState.update();
         }
      }

   }

   public final void startCanvas() {
      this.canvasRef.start();
   }

   public final void setCanvas(CanvasRef canvas) {
      this.canvasRef = canvas;
   }

   public final void repaintCanvas() {
      this.canvasRef.repaint();
      this.canvasRef.serviceRepaints();
   }

   public final void onEnter() {
      System.out.println(" 111    Global.enableSound ==================  " + GameData.exitRequested);
      if(GameData.exitRequested) {
         this.stopSound();
      }

      this.showingPrompt = true;
   }

   public final void enterSubState(int state) {
      if(GameData.exitRequested) {
         this.stopSound();
         GameData.resumeSoundFlag = 1;
      }

      GameData.showingMenu = false;
      this.pendingState = state;
      this.loadingScreen = true;
      this.loader = new Config(MainLet.instance, MainLet.instance.display, MainLet.instance.canvas, state, PayTexts.quantities[state], PayTexts.longDescriptions[state], 1, 0);
      this.loader.show();
   }

   public static void saveStages() {
      try {
         RecordStore store = RecordStore.openRecordStore(GameData.recordStoreName, true);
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

   public static void loadStages() {
      try {
         RecordStore store = RecordStore.openRecordStore(GameData.recordStoreName, true);
         byte[] data = store.getRecord(1);
         ByteArrayInputStream bytes = new ByteArrayInputStream(data);
         DataInputStream in = new DataInputStream(bytes);

         for(int i = 0; i < clearedStages.length; ++i) {
            clearedStages[i] = in.readBoolean();
         }

         System.out.println("   sms_save =============================**********************  " + clearedStages[0]);
         if(Settings.debugMode) {
            System.out.println("loadsms");
         }

         store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public final void startMBox() {
      if(this.mboxClient == null) {
         this.mboxClient = new MBoxClient(MainLet.instance, MainLet.instance.display, MainLet.instance.canvas, this, GameData.frameMillis, GameData.canvasHeight, -6, -7, 122, 152, "");
      }

      this.mboxClient.startMBox(1, 10);
      this.stopSound();
   }

   public final void requestRank() {
      if(this.mboxClient == null) {
         this.mboxClient = new MBoxClient(MainLet.instance, MainLet.instance.display, MainLet.instance.canvas, this, GameData.frameMillis, GameData.canvasHeight, -6, -7, 122, 152, "");
      }

      this.mboxClient.requestData(2005);
   }

   public final void uploadScore() {
      if(this.mboxClient == null) {
         this.mboxClient = new MBoxClient(MainLet.instance, MainLet.instance.display, MainLet.instance.canvas, this, GameData.frameMillis, GameData.canvasHeight, -6, -7, 122, 152, "");
      }

      this.mboxClient.uploadUserData(GameData.score, "", 0, 0, "", "", "");
   }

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
                  info.getMessage();
                  String message;
                  if((message = info.getMessage()) != null && message.length() > 1) {
                     // Entries are separated by "|#|", fields within an entry by "|"
                     String[] entries = RandomUtil.splitByDelimiter(message, "|#|");
                     this.rankings = new String[entries.length - 1][2];

                     for(int i = 0; i < entries.length - 1; ++i) {
                        this.rankings[i] = RandomUtil.splitByDelimiter(entries[i], "|");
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
