/*
 * A projectile actor that starts at its owner's position with the texiao sprite. When drawn, it
 * rebuilds its world left/top from its screen position plus the camera.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// The thrown grenade. MapScreen moves it; posX/posY are screen coordinates (Sprite.collide's grenade test), left/top world ones.
public final class Minion extends Actor {
   public int kind;
   public int frame;
   public int step;
   public int mode;
   public int offsetX;
   public int offsetY;
   public int maxOffset;
   public int driftStep;
   public int posX;
   public int posY;
   public int hitX;
   public int hitFlag;
   public int phase;
   public boolean returning;
   public Sprite animation;

   public Minion(int id, Actor owner, Directions directions, MapScene map) {
      super(id, owner, directions, map);
      this.sprite = new Sprite("/texiao");
      // animation and sprite are the same object, so both setAnimation branches in draw act on one
      // sprite.
      this.animation = this.sprite;
      this.maxOffset = 24;
      this.posX = owner.left - map.cameraX;
      this.posY = owner.top - map.cameraY;
      this.hitX = 20;
      this.hitFlag = 1;
      this.phase = 0;
      this.setPosition(owner.left, owner.top);
   }

   public final void draw(Graphics g, int camX, int camY) {
      if (!this.visible) {
         return;
      }

      this.left = this.posX + camX;
      if (this.mode == 0) {
         // In mode 0 a negative offsetY lifts the grenade and a positive one is ignored; mode 0
         // sets animation kind with -1, and any other mode sets kind + 1 with 1.
         this.top = this.posY + camY + (this.offsetY < 0 ? this.offsetY : 0);
         this.sprite.setAnimation(this.kind, -1);
      } else {
         this.top = this.posY + camY;
         this.animation.setAnimation(this.kind + 1, 1);
      }

      // left - camX equals posX, so the sprite is drawn at its stored screen x, with its bottom as
      // the y.
      this.sprite.draw(g, this.left - camX, this.getBottom() - camY);
   }
}
