/*
 * Runs the title flow as a state machine keyed on the int field state: update reads the keys and
 * moves between states, and paint draws whatever the current state shows. The logo splash (state
 * 0) is timed in paint, not update, so its length depends on how often paint runs. The constructor
 * loads the logos and wraps the help and credit text once. init must run before any menu state is
 * painted, because it builds the sprites and layoutBoxes; clear releases them. Left and right
 * cycle through the main menu entries listed in menuOrder, and the position in that array,
 * menuIndex, also picks the menu background frame.
 */
package unnamed;

import cat.platform.j2me.MainLet;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TitleScreen implements Screen {
   /**
    * Choice in the delete-save prompt (state 36), clamped to 0 or 1: 0 deletes slot 0 and starts
    * over, 1 goes back.
    */
   private int eraseCursor;
   /**
    * Choice in the music dialog (state 33): 0 turns music on and 1 turns it off. In paint it is
    * offset by one to index the hit boxes of frame 148.
    */
   private int musicCursor;
   /**
    * Row in the archive chooser (state 34): 0 starts a new game and 1 continues. Unlike the dialog
    * cursors, it indexes frame 10's hit boxes directly.
    */
   private int archiveCursor;
   /**
    * States visited in order by left/right on the main menu. Every entry must also be handled by
    * the menu cases in update and paint.
    */
   private int[] menuOrder;
   /**
    * Position in menuOrder, and also the menuBackground frame number drawn by drawMainMenu.
    */
   public int menuIndex;
   /**
    * Hit boxes of panel frame 139, given as offsets from the screen centre. Box 1 is the window
    * that the help and credit text scroll through.
    */
   public Frame[] layoutBoxes;
   /**
    * Individual images are set to null as the splash moves past them, and the whole array is set
    * to null after the last one. paint reloads it if it is needed again.
    */
   private Image[] logoImages;
   private Game host;
   public int state;
   /**
    * pendingFlag
    */
   private int pendingFlag;
   private Sprite panelSprite;
   private Sprite secondaryMenu;
   private Sprite chooserMenu;
   private Sprite cursorSprite;
   private Sprite menuBackground;
   /**
    * Number of logos actually found by loadLogos. The static block gives it a default of 1.
    */
   private static int logoCount;
   /**
    * Choice in the load prompt (state 35): 0 loads slot 0 and 1 returns to the menu.
    */
   private int loadCursor;
   private static String[] creditLines;
   /**
    * Y coordinate of the first scrolling line. It moves up by scrollSpeed on each paint and is
    * reset to mid-screen when a scroll screen is closed.
    */
   public int scrollY;
   public int scrollSpeed;
   public static String[] helpLines;
   /**
    * Horizontal margin applied on both sides when wrapping, so the wrap width is the screen width
    * minus twice this value.
    */
   private static int wrapMargin;
   private static int wrapPadding;
   /**
    * Counts paints while the current logo is shown.
    */
   private int logoFrameTimer;
   private int logoIndex;
   /**
    * Number of paints a logo stays up before the splash moves on.
    */
   private static int logoFrameDelay;
   private Image hintImage;

   /**
    * Order matters here. loadLogos may already switch state to 14 if the first logo is missing.
    * Text wrapping needs GameState.smallFont and the screen size to be set before construction.
    * For example, a 240-pixel-wide screen with wrapMargin 25 wraps at 190 pixels.
    */
   public TitleScreen(Game host) {
      this.menuOrder = new int[]{2, 30, 31, 32, 4, 5, 6, 7};
      this.pendingFlag = 0;
      this.scrollY = GameState.screenHeight >> 1;
      this.scrollSpeed = 2;
      this.host = host;
      this.loadLogos();
      helpLines = wrapHelpText(wrapMargin, wrapPadding, GameState.screenWidth, GameState.screenHeight);
      creditLines = buildCreditLines();
   }

   /**
    * Splits the help text on '|' into paragraphs and wraps each one with the small font to width
    * minus two margins. All wrapped lines are flattened into a single array that the help scroll
    * draws one font height apart.
    */
   private static String[] wrapHelpText(int margin, int padding, int width, int height) {
      String text = "操作说明|导航左右键或4、6键左右移动；|导航上键或2键原地跳跃；|1、3键左右跳跃 |导航中键或5键确定，攻击；|7键释放对应武器特殊技能；|9键切换使用武器；|0键开启/关闭变身；|*键投掷手雷;|连续按导航键左、右或 |4、6键进行躲避操作 |当敌人头上出现5键时，|靠近敌人按5键可以触发QT|E攻击，秒杀敌人。|BOSS不可以被QTE秒|杀，但是会带来大量伤害。| 隐藏操作说明（购买计费点后开启）：|5键攻击后，按2键发动挑空；|5键攻击后，按4、6键发动重击；|有一定几率击飞所有敌人；|所有武器连击追加终结爆发攻击。|左软键打开商城/确定；|右软键系统菜单/返回；|";
      String[] parts = GameUtil.splitString(text, "|");
      Vector lines = new Vector();

      int i;
      for(i = 0; i < parts.length; ++i) {
         String[] wrapped = GameUtil.wrapText(GameState.smallFont, parts[i], width - (margin << 1));

         for(int j = 0; j < wrapped.length; ++j) {
            lines.addElement(wrapped[j]);
         }
      }

      String[] result = new String[lines.size()];
      lines.copyInto(result);
      return result;
   }

   /**
    * Builds the credit lines the same way as the help text, but always uses the static wrapMargin
    * and the current screen width.
    */
   private static String[] buildCreditLines() {
      String text = "游戏版本：|V1.0|服务提供商：|示例工作室|客服电话：|000-00000000|客服EMAIL：|service@studio.example|示例工作室是致力于手机AAA质量游戏的开发和运营，在游戏中向用户提供更多情感和吸引力，为手机用户提供全新的娱乐互动生活方式。";
      String[] parts = GameUtil.splitString(text, "|");
      Vector lines = new Vector();

      int i;
      for(i = 0; i < parts.length; ++i) {
         String[] wrapped = GameUtil.wrapText(GameState.smallFont, parts[i], GameState.screenWidth - (wrapMargin << 1));

         for(int j = 0; j < wrapped.length; ++j) {
            lines.addElement(wrapped[j]);
         }
      }

      String[] result = new String[lines.size()];
      lines.copyInto(result);
      return result;
   }

   /**
    * Builds the menu and dialog sprites and also hands fresh UI and hero sprites to the map
    * screen's level. layoutBoxes is read only after panelSprite exists. hintImage is reloaded only
    * when clear has set it to null.
    */
   public final void init() {
      this.panelSprite = new Sprite("/UI");
      this.menuBackground = new Sprite("/zhucaidan");
      this.secondaryMenu = new Sprite("/zhucaidan");
      this.chooserMenu = new Sprite("/zhucaidan");
      this.cursorSprite = new Sprite("/UI");
      this.host.mapScreen.level.uiSprite = new Sprite("/UI");
      this.host.mapScreen.level.heroSprite = new Sprite("/HERO_DAO");
      this.layoutBoxes = this.panelSprite.getFrame(139).getHitBoxes();
      if(this.hintImage == null) {
         this.hintImage = GameUtil.loadImage("/imgRec.png");
      }

   }

   /**
    * Tries logo_0 to logo_2 in order. After the first logo, a missing file ends the search, so the
    * count is the number of consecutive files found. For example, if logo_0 and logo_1 exist but
    * logo_2 is missing, logoCount becomes 2.
    */
   private void loadLogos() {
      Vector images = new Vector();

      for(int i = 0; i < 3; ++i) {
         Image image = null;

         try {
            image = Image.createImage(new StringBuffer().append("/logo_").append(i).append(".png").toString());
         } catch (IOException e) {
            ;
         }

         if(image == null) {
            // Without the first logo the splash is skipped and the music prompt follows directly.
            if(i == 0) {
               this.state = 14;
               continue;
            }
            break;
         }

         images.addElement(image);
      }

      // logoCount is replaced on every call, so a reload from paint recounts the files.
      logoCount = images.size();
      this.logoImages = new Image[logoCount];
      images.copyInto(this.logoImages);
      images.removeAllElements();
   }

   /**
    * Each branch handles at most one key per call. The key is released at the end so a single
    * press cannot act again on the next frame.
    */
   public final void update() {
      switch(this.state) {
      case 2:
      case 4:
      case 5:
      case 6:
      case 7:
      case 30:
      case 31:
      case 32:
         // Left and right wrap around the ends of menuOrder. For example, pressing left at
         // menuIndex 0 gives menuIndex 7 and state menuOrder[7] = 7.
         if(GameState.isLeftOr4Pressed()) {
            --this.menuIndex;
            if(this.menuIndex < 0) {
               this.menuIndex = this.menuOrder.length - 1;
            }

            this.state = this.menuOrder[this.menuIndex];
         } else if(GameState.isRightOr6Pressed()) {
            ++this.menuIndex;
            if(this.menuIndex > this.menuOrder.length - 1) {
               this.menuIndex = 0;
            }

            this.state = this.menuOrder[this.menuIndex];
         } else if(GameState.isConfirmPressed()) {
            // Opens the screen behind the selected entry. Music goes to dialog 33, help to scroll
            // 10, credits to scroll 11 and quit to prompt 12. Archive goes to chooser 34, entry 30
            // goes to network prompt 99 and entry 32 goes to ranking 98. Entry 31 starts the box
            // without changing state.
            switch(this.state) {
            case 2:
               this.state = 34;
               break;
            case 4:
               this.state = 33;
               break;
            case 5:
               this.state = 10;
               break;
            case 6:
               this.state = 11;
               break;
            case 7:
               this.state = 12;
               break;
            case 21:
               this.state = 22;
               break;
            case 30:
               this.state = 99;
               break;
            case 31:
               this.host.startMBox();
               break;
            case 32:
               this.state = 98;
               // The ranking request is sent at the same moment state 98 is entered, so the
               // ranking screen first shows a waiting message until rankings arrive.
               this.host.requestRank();
            }
         } else if(GameState.isRightSoftPressed()) {
            // The right soft key on the main menu hands control to the recommend scene.
            this.host.setGameState(this.host.recommendScene, -1, true, true, false);
         }
         break;
      case 10:
         // Leaving a scroll screen resets scrollY and scrollSpeed, so the next visit starts again
         // from mid-screen.
         if(GameState.isConfirmPressed() || GameState.isRightSoftPressed()) {
            this.state = 5;
            this.scrollY = GameState.screenHeight >> 1;
            this.scrollSpeed = 2;
         }
         break;
      case 11:
         if(GameState.isConfirmPressed() || GameState.isRightSoftPressed()) {
            this.state = 6;
            this.scrollY = GameState.screenHeight >> 1;
            this.scrollSpeed = 2;
         }
         break;
      case 12:
         if(GameState.isConfirmPressed()) {
            // Confirming quit goes through the recommend scene, with quitOnBack set so that
            // backing out of it ends the game.
            this.host.setGameState(this.host.recommendScene, -1, true, true, false);
            this.host.recommendScene.quitOnBack = true;
         } else if(GameState.isRightSoftPressed()) {
            this.state = 7;
         }
         break;
      case 13:
         if(GameState.isConfirmPressed()) {
            this.state = 2;
         } else if(GameState.isRightSoftPressed()) {
            Game.instance.quitGame();
         }
         break;
      case 14:
         int i;
         // Both answers to the music prompt initialise GameState; they differ only in whether
         // sound is enabled and played.
         if(GameState.isConfirmPressed()) {
            GameState.musicEnabled = true;
            SoundPlayer.setEnabled(true);
            this.host.playSound();
            GameState.initialize();

            for(i = 0; i < GameState.slotCount; ++i) {
               this.state = 2;
            }
         } else if(GameState.isRightSoftPressed()) {
            GameState.musicEnabled = false;
            this.host.stopSound();
            GameState.initialize();

            for(i = 0; i < GameState.slotCount; ++i) {
               this.state = 2;
            }
         }
         break;
      case 16:
         if(GameState.isConfirmPressed()) {
            this.state = 2;
         } else if(GameState.isRightSoftPressed()) {
            Game.instance.quitGame();
         }
         break;
      case 20:
         // One-shot state: it returns to the menu on its first update and either restarts the menu
         // music with "1.mid" or stops sound.
         this.state = 2;
         if(GameState.musicEnabled) {
            SoundPlayer.setEnabled(true);
            GameState.musicFile = "1.mid";
            this.host.playSound();
         } else {
            this.host.stopSound();
         }
         break;
      case 22:
      case 23:
         // Sound is stopped before the platform request, and the game quits only if the request
         // does not throw ConnectionNotFoundException.
         if(GameState.isLeftSoftPressed()) {
            try {
               this.host.stopSound();
               MainLet.instance.platformRequest("http://portal.example/gamecms/go/jpgd");
               Game.instance.quitGame();
            } catch (ConnectionNotFoundException e) {
               e.printStackTrace();
            }
         } else if(GameState.isRightSoftPressed()) {
            this.state = 21;
         }
         break;
      case 33:
         // The two choices are clamped, not wrapped. Confirm and back both return to menu entry 4,
         // and the cursor is reset to 0 so the next opening starts on the first choice.
         if(GameState.isRightOr6Pressed()) {
            ++this.musicCursor;
            if(this.musicCursor > 1) {
               this.musicCursor = 1;
            }
         } else if(GameState.isLeftOr4Pressed()) {
            --this.musicCursor;
            if(this.musicCursor < 0) {
               this.musicCursor = 0;
            }
         } else if(GameState.isConfirmPressed()) {
            if(this.musicCursor == 0) {
               GameState.musicEnabled = true;
               SoundPlayer.setEnabled(true);
               this.host.playSound();
               this.musicCursor = 0;
               this.state = 4;
            } else {
               GameState.musicEnabled = false;
               this.host.stopSound();
               this.musicCursor = 0;
               this.state = 4;
            }
         } else if(GameState.isBackKeyPressed()) {
            this.state = 4;
         }
         break;
      case 34:
         if(GameState.isDownOr8Held()) {
            ++this.archiveCursor;
            if(this.archiveCursor > 1) {
               this.archiveCursor = 1;
            }
         } else if(GameState.isUpOr2Pressed()) {
            --this.archiveCursor;
            if(this.archiveCursor < 0) {
               this.archiveCursor = 0;
            }
         } else if(GameState.isConfirmPressed()) {
            // Only save slot 0, named savePrefix followed by 0, is checked. A new game with an
            // existing save goes to the delete prompt first; without a save it starts right away.
            if(this.archiveCursor == 0) {
               if(GameState.hasRecordStore(new StringBuffer().append(GameState.savePrefix).append(0).toString())) {
                  this.state = 36;
               } else {
                  this.resetToTitle();
               }
            } else if(GameState.hasRecordStore(new StringBuffer().append(GameState.savePrefix).append(0).toString())) {
               this.state = 35;
            } else {
               GameFlow.addMessage("没有存档", true);
            }
         } else if(GameState.isBackKeyPressed()) {
            this.state = 2;
         }
         break;
      case 35:
         if(GameState.isRightOr6Pressed()) {
            ++this.loadCursor;
            if(this.loadCursor > 1) {
               this.loadCursor = 1;
            }
         } else if(GameState.isLeftOr4Pressed()) {
            --this.loadCursor;
            if(this.loadCursor < 0) {
               this.loadCursor = 0;
            }
         } else if(GameState.isConfirmPressed()) {
            if(this.loadCursor == 0) {
               // Stage data is loaded only if the store named by smsKeyword exists, then always
               // saved back before slot 0 is loaded.
               if(GameState.hasRecordStore(GameState.smsKeyword)) {
                  Game.loadStages();
               }

               Game.saveStages();
               GameFlow.loadGame(0);
               if(GameState.musicEnabled) {
                  SoundPlayer.setEnabled(true);
                  this.host.playSound();
               }
            } else {
               this.state = 2;
            }
         } else if(GameState.isBackKeyPressed()) {
            this.state = 2;
         }
         break;
      case 36:
         if(GameState.isRightOr6Pressed()) {
            ++this.eraseCursor;
            if(this.eraseCursor > 1) {
               this.eraseCursor = 1;
            }
         } else if(GameState.isLeftOr4Pressed()) {
            --this.eraseCursor;
            if(this.eraseCursor < 0) {
               this.eraseCursor = 0;
            }
         } else if(GameState.isConfirmPressed()) {
            // Deleting the slot-0 store before resetToTitle means the new game starts without the
            // old save.
            if(this.eraseCursor == 0) {
               GameSaver.deleteStore(new StringBuffer().append(GameState.savePrefix).append(0).toString());
               this.resetToTitle();
            } else {
               this.state = 34;
            }
         } else if(GameState.isBackKeyPressed()) {
            this.state = 34;
         }
         break;
      case 98:
         if(GameState.isConfirmPressed()) {
            this.host.startMBox();
         } else if(GameState.isRightSoftPressed()) {
            this.state = 32;
         }
         break;
      case 99:
         // The target comes from the application property GameCenterUrl. Any exception from the
         // request keeps the game running.
         if(GameState.isConfirmPressed()) {
            try {
               this.host.stopSound();
               MainLet.instance.platformRequest(MainLet.instance.getAppProperty("GameCenterUrl"));
               Game.instance.quitGame();
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         // Checked separately from confirm, so the right soft key returns to menu entry 30 even in
         // the same update.
         if(GameState.isRightSoftPressed()) {
            this.state = 30;
         }
      }

      GameState.releaseKey();
   }

   /**
    * Starts a fresh game. It releases the title sprites, resets the weapon, starts the default
    * map, syncs stage data as in the load path, resets the hero's stats, loads the initial map and
    * clears the rooftop script flag.
    */
   private void resetToTitle() {
      this.clear();
      Hero.weaponIndex = 0;
      this.host.mapScreen.startDefaultMap();
      if(GameState.hasRecordStore(GameState.smsKeyword)) {
         Game.loadStages();
      }

      Game.saveStages();
      GameState.hero.resetStats();
      System.out.println(GameConfig.initMap);
      this.host.mapScreen.loadInitialMap();
      GameState.rooftopScriptPlayed = false;
   }

   public final void paint(Graphics g) {
      // Most states draw only. State 0 also advances the splash, and states 33, 35 and 36 draw
      // their dialog over the menu behind it.
      switch(this.state) {
      case 0:
         // The logo array may have been cleared by clear or by the end of an earlier splash.
         if(this.logoImages == null) {
            this.loadLogos();
         }

         // Logo 0 gets a yellow background and logo 1 white. Any later logo reuses the colour set
         // last.
         switch(this.logoIndex) {
         case 0:
            g.setColor(16776960);
            break;
         case 1:
            g.setColor(16777215);
         }

         g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
         g.drawImage(this.logoImages[this.logoIndex], GameState.screenWidth >> 1, GameState.screenHeight >> 1, 3);
         // With a delay of 60, the timer counts 0 to 59 on 60 paints and the 61st paint moves on,
         // so each logo stays up for 61 paints.
         if(this.logoFrameTimer < logoFrameDelay) {
            ++this.logoFrameTimer;
         } else {
            this.logoFrameTimer = 0;
            // Earlier images are freed as the splash advances. After the last one the array is
            // dropped and the music prompt (state 14) follows.
            if(this.logoIndex < logoCount - 1) {
               this.logoImages[this.logoIndex] = null;
               ++this.logoIndex;
            } else {
               this.logoImages = null;
               this.state = 14;
            }
         }
         break;
      case 2:
      case 4:
      case 5:
      case 6:
      case 7:
      case 30:
      case 31:
      case 32:
         this.drawMainMenu(g);
         break;
      case 10:
         this.drawHelpScroll(g);
         break;
      case 11:
         this.drawCreditScroll(g);
         break;
      case 12:
         g.setColor(16777215);
         // Anchor 33 is HCENTER|BOTTOM, and the soft-key labels use 36 (LEFT|BOTTOM) and 40
         // (RIGHT|BOTTOM) to sit in the bottom corners.
         g.drawString("是否退出游戏？", GameState.screenWidth >> 1, GameState.screenHeight >> 1, 33);
         g.drawString("确定", 0, GameState.screenHeight, 36);
         g.drawString("返回", GameState.screenWidth, GameState.screenHeight, 40);
         break;
      case 13:
         g.setColor(-16777216);
         g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
         g.setColor(-1);
         GraphicsUtil.drawText(g, "游戏结束！", GameState.screenWidth >> 1, GameState.screenHeight >> 1, 33);
         GraphicsUtil.drawText(g, "返回菜单", 0, GameState.screenHeight, 36);
         GraphicsUtil.drawText(g, "退出游戏", GameState.screenWidth, GameState.screenHeight, 40);
         break;
      case 14:
         g.setColor(0);
         g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
         GameUtil.drawOutlinedText(GameCanvas.graphics, "是否开启音乐？", GameState.screenWidth >> 1, GameState.screenHeight >> 1, 16711680, 16777215, 65);
         g.setColor(16711680);
         g.drawString("(关闭音乐可以让游戏更顺畅)", GameState.screenWidth >> 1, 50 + GameState.screenHeight >> 1, 65);
         GameUtil.drawOutlinedText(GameCanvas.graphics, "是", 0, GameState.screenHeight, 16711680, 16777215, 36);
         GameUtil.drawOutlinedText(GameCanvas.graphics, "否", GameState.screenWidth, GameState.screenHeight, 16711680, 16777215, 40);
         break;
      case 16:
         g.setColor(-16777216);
         g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
         g.setColor(-1);
         GraphicsUtil.drawText(g, "游戏结束", GameState.screenWidth / 2, GameState.screenHeight / 2, 33);
         GraphicsUtil.drawText(g, "返回菜单", 0, GameState.screenHeight, 36);
         GraphicsUtil.drawText(g, "退出游戏", GameState.screenWidth, GameState.screenHeight, 40);
         break;
      case 22:
      case 23:
         g.setColor(16777215);
         g.drawString("你确定要退出游戏并", GameState.screenWidth / 2, 60, 17);
         g.drawString("访问 QQ 游戏中心？", GameState.screenWidth / 2, 90, 17);
         g.drawString("确定", 0, GameState.screenHeight, 36);
         g.drawString("返回", GameState.screenWidth, GameState.screenHeight, 40);
         break;
      case 33:
         this.drawMainMenu(g);
         this.panelSprite.getFrame(148).draw(g, GameState.screenWidth >> 1, GameState.screenHeight >> 1);
         // In frame 148, box 0 is the text area and boxes 1 and 2 are the two choice positions,
         // which is why the cursor is offset by one.
         Frame[] musicBoxes = this.panelSprite.getFrame(148).getHitBoxes();
         this.cursorSprite.setAnimation(33, -1);
         this.cursorSprite.draw(g, musicBoxes[this.musicCursor + 1].x + (GameState.screenWidth >> 1), musicBoxes[this.musicCursor + 1].y + (GameState.screenHeight >> 1));
         drawWrappedText(g, "是否开启音乐", musicBoxes[0]);
         break;
      case 34:
         this.drawSubMenu(g);
         break;
      case 35:
         this.drawSubMenu(g);
         this.panelSprite.getFrame(148).draw(g, GameState.screenWidth >> 1, GameState.screenHeight >> 1);
         Frame[] loadBoxes = this.panelSprite.getFrame(148).getHitBoxes();
         this.cursorSprite.setAnimation(33, -1);
         this.cursorSprite.draw(g, loadBoxes[this.loadCursor + 1].x + (GameState.screenWidth >> 1), loadBoxes[this.loadCursor + 1].y + (GameState.screenHeight >> 1));
         drawWrappedText(g, "是否读档", loadBoxes[0]);
         break;
      case 36:
         this.drawSubMenu(g);
         this.panelSprite.getFrame(148).draw(g, GameState.screenWidth >> 1, GameState.screenHeight >> 1);
         Frame[] eraseBoxes = this.panelSprite.getFrame(148).getHitBoxes();
         this.cursorSprite.setAnimation(33, -1);
         this.cursorSprite.draw(g, eraseBoxes[this.eraseCursor + 1].x + (GameState.screenWidth >> 1), eraseBoxes[this.eraseCursor + 1].y + (GameState.screenHeight >> 1));
         drawWrappedText(g, "重新开始游戏会删除存档", eraseBoxes[0]);
         break;
      case 98:
         // The clip is reset first because a scroll screen may have left a narrower one.
         g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
         g.setColor(550041);
         g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
         GameUtil.drawNestedRects(g, 0, 0, GameState.screenWidth, 30, new int[]{2059, 16769194, 9387303});
         GameUtil.drawCenteredText(g, "积分榜单", -1, 30 - GameState.fontHeight >> 1, 16777098, 6493184, 20);
         GameUtil.drawDualLabel(g, "QQ社区", "返回", GameState.screenWidth, GameState.screenHeight, 0);
         // The list area is the screen height minus the 30-pixel title bar and 25 pixels reserved
         // for the soft-key labels.
         int listHeight = GameState.screenHeight - 30 - 25;
         GameUtil.drawNestedRects(g, 0, 30, GameState.screenWidth, listHeight, new int[]{4278645, 14416364, 10542272});
         GameUtil.drawTextWithFont(g, "排名", 10158080, 4, 34, 20);
         GameUtil.drawTextWithFont(g, "分数", 10158080, GameState.screenWidth >> 1, 34, 24);
         GameUtil.drawTextWithFont(g, "QQ昵称", 10158080, (GameState.screenWidth >> 1) + (GameState.screenWidth / 2 - GameState.smallFont.stringWidth("QQ昵称") >> 1), 34, 20);
         if(this.host.rankings != null) {
            int rowHeight = GameState.fontHeight + 2;
            // One row is taken by the column headings. For example, height 320 and fontHeight 16
            // give rowHeight 18, listHeight 265 and maxRows 265/18 - 1 = 13.
            int maxRows = listHeight / rowHeight - 1;
            int rowCount = this.host.rankings.length < maxRows?this.host.rankings.length:maxRows;
            // Vertical divider just right of the rank column, long enough for the heading row plus
            // rowCount rows.
            GameUtil.drawHighlightLine(g, 4 + GameState.smallFont.stringWidth("排名") + 2, 34, 4 + GameState.smallFont.stringWidth("排名") + 2, 34 + (rowCount + 1) * rowHeight, 14109);

            for(int row = 1; row <= rowCount; ++row) {
               GameUtil.drawHighlightLine(g, 4, 34 + row * rowHeight, GameState.screenWidth - 4, 34 + row * rowHeight, 14109);
               GameUtil.drawTextWithFont(g, new StringBuffer().append(row).append(".").toString(), 16777215, 4 + GameState.smallFont.stringWidth("排名"), 35 + row * rowHeight, 24);
               // The first field of each entry is right-aligned at the screen centre under its
               // heading. The second is centred in the right half of the screen.
               GameUtil.drawTextWithFont(g, this.host.rankings[row - 1][0], 16777215, GameState.screenWidth >> 1, 35 + row * rowHeight, 24);
               GameUtil.drawTextWithFont(g, this.host.rankings[row - 1][1], 16777215, (GameState.screenWidth >> 1) + (GameState.screenWidth / 2 - GameState.smallFont.stringWidth(this.host.rankings[row - 1][1]) >> 1), 35 + row * rowHeight, 20);
            }
         } else {
            String message = "";
            // Results -1 and 0 both show the waiting text and 1 shows the empty-list text. Any
            // other value leaves the message empty.
            if(this.host.mboxResult == -1) {
               message = "更新中请稍候……";
            } else if(this.host.mboxResult == 0) {
               message = "更新中请稍候……";
            } else if(this.host.mboxResult == 1) {
               message = "积分榜单暂无用户信息";
            }

            GameUtil.drawCenteredText(g, message, -1, GameState.screenHeight - GameState.fontHeight >> 1, 9387303, 16769194, 20);
         }
         break;
      case 99:
         g.setColor(-16777216);
         g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
         g.setColor(16777215);
         g.drawString("进行联网操作将", GameState.screenWidth / 2, GameState.screenHeight / 2 - 50, 33);
         g.drawString("自动关闭游戏程", GameState.screenWidth / 2, GameState.screenHeight / 2 - 50 + GameState.fontHeight, 33);
         g.drawString("序，是否继续?", GameState.screenWidth / 2, GameState.screenHeight / 2 - 50 + (GameState.fontHeight << 1), 33);
         g.drawString("是", 0, GameState.screenHeight, 36);
         g.drawString("否", GameState.screenWidth, GameState.screenHeight, 40);
      }

   }

   /**
    * If the small font needs more than one line at the box width, the lines are drawn from the
    * box's top-left corner, 20 pixels apart. A single line is centred in the box both ways
    * instead. Box coordinates are offsets from the screen centre, and anchor 0 means top-left.
    */
   private static void drawWrappedText(Graphics g, String text, Frame box) {
      String[] lines;
      if((lines = GameUtil.wrapText(GameState.smallFont, text, box.width)).length > 1) {
         for(int i = 0; i < lines.length; ++i) {
            g.drawString(lines[i], box.x + (GameState.screenWidth >> 1), box.y + (GameState.screenHeight >> 1) + i * 20, 0);
         }
      } else {
         g.drawString(lines[0], box.x + (GameState.screenWidth >> 1) + (box.width - GameState.smallFont.stringWidth(text)) / 2, box.y + (GameState.screenHeight >> 1) + (box.height - GameState.smallFont.getHeight()) / 2, 0);
      }

   }

   /**
    * Draws the archive chooser over the shared backdrop frame 13, with the highlight placed on hit
    * box archiveCursor of frame 10.
    */
   private void drawSubMenu(Graphics g) {
      this.menuBackground.getFrame(13).draw(g, GameState.screenWidth >> 1, GameState.screenHeight >> 1);
      this.menuBackground.getFrame(10).draw(g, GameState.screenWidth >> 1, GameState.screenHeight >> 1);
      Frame[] boxes = this.menuBackground.getFrame(10).getHitBoxes();
      this.secondaryMenu.setAnimation(11, -1);
      this.secondaryMenu.draw(g, boxes[this.archiveCursor].x + (GameState.screenWidth >> 1), boxes[this.archiveCursor].y + (GameState.screenHeight >> 1));
   }

   /**
    * Moves the credits up by scrollSpeed on each paint. Once every line is above the top, for
    * example scrollY below -320 with 20 lines at font height 16, it restarts from the bottom edge
    * of box 1.
    */
   private void drawCreditScroll(Graphics g) {
      this.panelSprite.getFrame(139).draw(g, GameState.screenWidth >> 1, GameState.screenHeight >> 1);
      this.scrollY -= this.scrollSpeed;
      if(this.scrollY < -GameState.fontHeight * creditLines.length) {
         this.scrollY = (GameState.screenHeight >> 1) + this.layoutBoxes[1].y + this.layoutBoxes[1].height;
      }

      g.setColor(16777215);
      // Lines are clipped to box 1. Lines drawn near the screen edges are skipped, and the loop
      // stops at the first line below the screen.
      g.setClip((GameState.screenWidth >> 1) + this.layoutBoxes[1].x, (GameState.screenHeight >> 1) + this.layoutBoxes[1].y, this.layoutBoxes[1].width, this.layoutBoxes[1].height);
      int y = this.scrollY;

      for(int i = 0; i < creditLines.length; ++i) {
         if(y > 0 && y < GameState.screenHeight - GameState.fontHeight) {
            g.drawString(creditLines[i], (GameState.screenWidth >> 1) + this.layoutBoxes[1].x, y, 20);
         } else if(y > GameState.screenHeight - GameState.fontHeight) {
            break;
         }

         y += GameState.fontHeight;
      }

      // The full-screen clip is restored so that later drawing is not limited to the text window.
      g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
   }

   /**
    * Works like drawCreditScroll, except that the restart limit uses helpLines.length, so a longer
    * help text scrolls further before it starts over.
    */
   private void drawHelpScroll(Graphics g) {
      this.panelSprite.getFrame(139).draw(g, GameState.screenWidth >> 1, GameState.screenHeight >> 1);
      this.scrollY -= this.scrollSpeed;
      if(this.scrollY < -GameState.fontHeight * helpLines.length) {
         this.scrollY = (GameState.screenHeight >> 1) + this.layoutBoxes[1].y + this.layoutBoxes[1].height;
      }

      g.setColor(16777215);
      g.setClip((GameState.screenWidth >> 1) + this.layoutBoxes[1].x, (GameState.screenHeight >> 1) + this.layoutBoxes[1].y, this.layoutBoxes[1].width, this.layoutBoxes[1].height);
      int y = this.scrollY;

      for(int i = 0; i < helpLines.length; ++i) {
         if(y > 0 && y < GameState.screenHeight - GameState.fontHeight) {
            g.drawString(helpLines[i], (GameState.screenWidth >> 1) + this.layoutBoxes[1].x, y, 20);
         } else if(y > GameState.screenHeight - GameState.fontHeight) {
            break;
         }

         y += GameState.fontHeight;
      }

      g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
   }

   /**
    * menuIndex picks both the background frame and its hit boxes. Entry 1 gets the chooser
    * animation (12) and all other entries get animation 11. The hint image is anchored
    * bottom-right (40) at the canvas size.
    */
   private void drawMainMenu(Graphics g) {
      this.menuBackground.getFrame(13).draw(g, GameState.screenWidth >> 1, GameState.screenHeight >> 1);
      this.menuBackground.getFrame(this.menuIndex).draw(g, GameState.screenWidth / 2, GameState.screenHeight / 2);
      Frame[] boxes = this.menuBackground.getFrame(this.menuIndex).getHitBoxes();
      if(this.menuIndex == 1) {
         this.chooserMenu.setAnimation(12, -1);
         this.chooserMenu.draw(g, boxes[0].x + (GameState.screenWidth >> 1), boxes[0].y + (GameState.screenHeight >> 1));
      } else {
         this.secondaryMenu.setAnimation(11, -1);
         this.secondaryMenu.draw(g, boxes[0].x + (GameState.screenWidth >> 1), boxes[0].y + (GameState.screenHeight >> 1));
      }

      g.drawImage(this.hintImage, GameState.canvasWidth, GameState.canvasHeight, 40);
   }

   /**
    * The title screen keeps nothing in a save, so loading reads no bytes.
    */
   public final void load(DataInputStream stream) {
   }

   /**
    * Writes nothing to the store.
    */
   public final void saveTo(SaveStore store) {
   }

   /**
    * Each sprite is released once and set to null, so calling clear again does nothing and init
    * must be called before the menus are drawn again. The level sprites created in init are not
    * released here.
    */
   public final void clear() {
      this.logoImages = null;
      if(this.panelSprite != null) {
         this.panelSprite.release();
         this.panelSprite = null;
      }

      if(this.secondaryMenu != null) {
         this.secondaryMenu.release();
         this.secondaryMenu = null;
      }

      if(this.chooserMenu != null) {
         this.chooserMenu.release();
         this.chooserMenu = null;
      }

      if(this.cursorSprite != null) {
         this.cursorSprite.release();
         this.cursorSprite = null;
      }

      if(this.menuBackground != null) {
         this.menuBackground.release();
         this.menuBackground = null;
      }

      this.hintImage = null;
   }

   static {
      // Defaults used before loadLogos runs: one logo, a 25-pixel wrap margin and 60 paints per
      // logo.
      logoCount = 1;
      wrapMargin = 25;
      wrapPadding = 10;
      logoFrameDelay = 60;
   }
}
