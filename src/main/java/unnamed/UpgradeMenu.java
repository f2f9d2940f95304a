/*
 * A four-entry menu screen drawn over the map. In state 0, update moves the selection between 1
 * and 4 and returns to the map on back. On confirm it switches state to the selected entry, unless
 * Game.clearedStages marks that entry. States 1 to 4 call game.enterSubState on every update.
 * paint places the cursor and the cleared-entry icons at hitbox positions of the title frame.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class UpgradeMenu implements Screen {
   private Game game;
   private Sprite titleSprite;
   private Sprite cursorSprite;
   private Sprite iconSprite;
   public int state = 0;
   /**
    * Counts from 1; paint reads slot selected - 1.
    */
   private int selected = 1;

   public UpgradeMenu(Game game) {
      String[] labels = new String[]{"能量购买", "基因变异", "购买手雷", "隐藏能力"};
      this.game = game;
      this.init();
      this.state = 0;
   }

   public final void clear() {
   }

   public final void init() {
      this.titleSprite = new Sprite("/UI");
      this.cursorSprite = new Sprite("/UI");
      this.iconSprite = new Sprite("/UI");
   }

   public final void update() {
      switch(this.state) {
      case 0:
         if (GameState.isBackKeyPressed()) {
            this.game.setGameState(this.game.mapScreen, -1, true, true, false);
         } else if (GameState.isDownOr8Pressed()) {
            ++this.selected;
            if (this.selected > 4) {
               this.selected = 4;
            }
         } else if (GameState.isUpOr2Pressed()) {
            --this.selected;
            if (this.selected < 1) {
               this.selected = 1;
            }
         } else if (GameState.isConfirmPressed() && !Game.clearedStages[this.selected]) {
            this.state = this.selected;
         }

         // Runs after every state 0 update, whether or not a key acted.
         GameState.releaseKey();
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

   public final void paint(Graphics g) {
      this.game.mapScreen.level.render(g, 0, 0, true);
      this.titleSprite.setAnimation(31, -1);
      this.titleSprite.draw(g, GameState.canvasWidth / 2, GameState.canvasHeight / 2);
      // The title frame's hitboxes serve as slot positions, so that frame needs at least four of
      // them.
      Frame[] slots = this.titleSprite.currentFrame().getHitBoxes();
      this.cursorSprite.setAnimation(2, -1);
      this.cursorSprite.draw(g, GameState.canvasWidth / 2 + slots[this.selected - 1].x, GameState.canvasHeight / 2 + slots[this.selected - 1].y);

      // Entry 1 never gets the icon. Entries 2 to 4, when cleared, get frame 216 at the right edge
      // of their slot, 5 pixels down.
      for(int i = 2; i < 5; ++i) {
         if (Game.clearedStages[i]) {
            this.iconSprite.getFrame(216).draw(g, GameState.canvasWidth / 2 + slots[i - 1].x + slots[i - 1].width, GameState.canvasHeight / 2 + slots[i - 1].y + 5);
         }
      }

   }

   public final void load(DataInputStream stream) {
   }

   public final void saveTo(SaveStore store) {
   }
}
