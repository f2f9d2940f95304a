package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class UpgradeMenu implements Screen {
   private Game game;
   private Sprite titleSprite;
   private Sprite cursorSprite;
   private Sprite iconSprite;
   public int state = 0;
   private int selected = 1;

   public UpgradeMenu(Game game) {
      String[] labels = new String[]{"能量购买", "基因变异", "购买手雷", "隐藏能力"};
      this.game = game;
      this.loadSprites();
      this.state = 0;
   }

   public final void onHide() {
   }

   public final void loadSprites() {
      this.titleSprite = new Sprite("/UI");
      this.cursorSprite = new Sprite("/UI");
      this.iconSprite = new Sprite("/UI");
   }

   public final void update() {
      switch(this.state) {
      case 0:
         if (GameData.isKeyHashPressed()) {
            this.game.setGameState(this.game.mapState, -1, true, true, false);
         } else if (GameData.isCancelPressed()) {
            ++this.selected;
            if (this.selected > 4) {
               this.selected = 4;
            }
         } else if (GameData.isActionPressed()) {
            --this.selected;
            if (this.selected < 1) {
               this.selected = 1;
            }
         } else if (GameData.isKey6OrStarPressed() && !Game.clearedStages[this.selected]) {
            this.state = this.selected;
         }

         GameData.releaseKey();
         break;
      case 1:
         this.game.enterSubState(1);
         break;
      case 2:
         this.game.enterSubState(2);
         break;
      case 3:
         this.game.enterSubState(3);
         break;
      case 4:
         this.game.enterSubState(4);
      }

   }

   public final void draw(Graphics g) {
      this.game.mapState.tiles.render(g, 0, 0, true);
      this.titleSprite.setFrame(31, -1);
      this.titleSprite.draw(g, GameData.frameMillis / 2, GameData.scrollOffset / 2);
      Frame[] slots = this.titleSprite.getFrameSet().getFrames();
      this.cursorSprite.setFrame(2, -1);
      this.cursorSprite.draw(g, GameData.frameMillis / 2 + slots[this.selected - 1].offsetX, GameData.scrollOffset / 2 + slots[this.selected - 1].offsetY);

      for(int i = 2; i < 5; ++i) {
         if (Game.clearedStages[i]) {
            this.iconSprite.getFrame(216).drawAt(g, GameData.frameMillis / 2 + slots[i - 1].offsetX + slots[i - 1].width, GameData.scrollOffset / 2 + slots[i - 1].offsetY + 5);
         }
      }

   }

   public final void load(DataInputStream stream) {
   }

   public final void onEvent(SaveStore store) {
   }
}
