package unnamed;

import javax.microedition.lcdui.Graphics;

// The chainsaw ("收割者") pickup on shinei7/ditiezhan9/pingmingqu6/feixu7/jidi7 (idx 0-4). Its per-map spots are
// not in the tree: it is placed three tiles right of the spawn tile loadMap was given, drawn with "/wuping" action 0.
public final class Mover {
   public int index;
   public boolean active = true;
   public Sprite owner;
   public int x;
   public int y;

   public Mover(int idx) {
      this.index = idx;
      this.owner = new Sprite("/wuping");
      // Fixed at construction: three tiles right of the start tile, same row. With start tile
      // (2,5) and tileSize 16 this is (80, 80).
      this.x = (GameState.startTileX + 3) * MapScene.tileSize;
      this.y = GameState.startTileY * MapScene.tileSize;
   }

   public final void draw(Graphics g, int camX, int camY) {
      if (!this.active) {
         return;
      }

      // Loops action 0 forever; the same action keeps its progress, so each draw advances one
      // tick.
      this.owner.setAnimation(0, -1);
      this.owner.draw(g, this.x - camX, this.y - camY);
   }
}
