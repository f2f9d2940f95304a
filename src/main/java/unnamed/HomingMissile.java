/*
 * A projectile that, in state 6, steers toward its owner and, in states 0 to 5, acts as a pickup
 * the hero collects. Position is kept in thousandths of a pixel in fineX and fineY. Each
 * updateFlight adds the fine velocity and truncates the result to pixels through setPosition. In
 * state 6 with animStep 0, every update re-aims by choosing an angle in 5 degree steps and reading
 * the velocity from the sine and cosine tables. Touching the hero sets animStep 1, which hides the
 * missile in that same update.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HomingMissile extends Fighter {
   private int state = -1;
   private int flightSpeed = 0;
   private int fineVelocityX;
   private int fineVelocityY;
   private int itemCount;
   private int fineX;
   private int fineY;
   private Sprite wupingSprite;
   /**
    * Both tables have 72 entries, one per 5 degrees, in units of 1/1000, and they are shared by
    * every instance.
    */
   private static int[] sinTable;
   private static int[] cosTable;
   /**
    * Maps a pickup state from 0 to 5 to a frame of wupingSprite; as set here, it is the identity.
    */
   private int[] indexMap;
   private int animStep = 0;

   public HomingMissile(int id, Actor owner, Directions directions, MapScene level) {
      super(id, owner, directions, level);
      this.indexMap = new int[]{0, 1, 2, 3, 4, 5};
      this.animStep = 0;
      this.loadSprite();
   }

   public HomingMissile() {
      super(-1, null, null, null);
      this.indexMap = new int[]{0, 1, 2, 3, 4, 5};
      this.animStep = 0;
      this.loadSprite();
   }

   /**
    * Always starts in flight state 6 at speed 8; the last two arguments are never read. fineX and
    * fineY start at the pixel position times 1000.
    */
   public final void spawn(int x, int y, int ignoredX, int ignoredY) {
      this.left = x;
      this.top = y;
      this.state = 6;
      this.itemCount = 0;
      this.flightSpeed = 8;
      this.fineX = this.left * 1000;
      this.fineY = this.top * 1000;
      this.setPosition(x, y);
      this.setAnimStep(0);
      this.loadSprite();
   }

   /**
    * Each sprite is created only on the first call, so the later call from spawn reuses the
    * sprites already loaded.
    */
   public final void loadSprite() {
      if (this.sprite == null) {
         this.sprite = new Sprite("/NLQ");
      }

      if (this.wupingSprite == null) {
         this.wupingSprite = new Sprite("/wuping");
      }

      this.typeCode = 4;
   }

   public final void draw(Graphics g, int viewX, int viewY) {
      if (!this.visible) {
         return;
      }

      switch(this.state) {
      case 6:
         this.sprite.draw(g, this.left - viewX, this.top - viewY);
         break;
      default:
         // Every state other than 6 indexes indexMap, so such a state must lie between 0 and 5.
         this.wupingSprite.getFrame(this.indexMap[this.state]).draw(g, this.left - viewX, this.top - viewY);
      }

   }

   private void setAnimStep(int step) {
      this.sprite.setAnimation(step);
      this.animStep = step;
   }

   public final void updateFlight() {
      if (!this.visible) {
         return;
      }

      this.sprite.setAnimation(this.animStep, -1);
      this.fineX += this.fineVelocityX;
      this.fineY += this.fineVelocityY;
      // Integer division truncates here; for example, a fineX of 12999 gives pixel 12.
      this.setPosition(this.fineX / 1000, this.fineY / 1000);
      // Tests a 4x4 box at the missile against a box trimmed from the hero's bounds. A hit sets
      // animStep 1, and the state 6 branch below turns that into hiding the missile.
      if (GameUtil.rectsOverlap(this.left, this.top, 4, 4, GameState.hero.left - GameState.hero.width / 2, GameState.hero.top - GameState.hero.height + 10, GameState.hero.width - 10, GameState.hero.height - 15)) {
         this.setAnimStep(1);
      }

      switch(this.state) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
         Frame[] ownFrames = this.wupingSprite.currentFrame().getHitBoxes();
         Frame[] heroFrames = GameState.hero.sprite.currentFrame().getHitBoxes();

         for(int own = 0; own < ownFrames.length; ++own) {
            for(int hero = 0; hero < heroFrames.length; ++hero) {
               // Only hero hitboxes of kind 0 count, and each missile box is taken as 20x20 from
               // its offset, whatever its own size.
               if (heroFrames[hero].kind == 0 && GameUtil.rectsOverlap(GameState.hero.left + heroFrames[hero].x, GameState.hero.top + heroFrames[hero].y, heroFrames[hero].width, heroFrames[hero].height, this.left + ownFrames[own].x, this.top + ownFrames[own].y, 20, 20)) {
                  Game.instance.gameMenu.addItem(this.state, this.itemCount);
                  this.visible = false;
               }
            }
         }
         break;
      case 6:
         switch(this.animStep) {
         case 0: {
            // The target is the owner offset by 10, and the reference point lies 50 pixels below
            // the missile.
            int pointX = this.left;
            int pointY = this.top + 50;
            int parentX = this.parent.left + 10;
            int parentY = this.parent.top + 10;
            int angle = 180;
            // Pick the table angle (in 5 degree steps) from where the parent lies relative to the point.
            if (parentY > pointY) {
               // Parent below and to the left: the angle runs from 180 toward 270, which gives a
               // heading down and to the left.
               if (parentX < pointX) {
                  angle = 270;

                  for(int step = 1; step < 20; ++step) {
                     // The squared table entry and scaledSineSquared share a scale of 1,000,000.
                     // The loop therefore finds the first 5 degree step whose sine exceeds the
                     // direction's sine. If no step qualifies, the default angle set above stays.
                     if (scaledSineSquared(parentX, parentY, pointX, pointY) < sinTable[step] * sinTable[step]) {
                        angle = 180 + 5 * (step - 1);
                        break;
                     }
                  }
               } else if (parentX > pointX) {
                  angle = 90;

                  for(int step = 1; step < 20; ++step) {
                     if (scaledSineSquared(parentX, parentY, pointX, pointY) < sinTable[step] * sinTable[step]) {
                        angle = 180 - 5 * (step - 1);
                        break;
                     }
                  }
               } else {
                  angle = 180;
               }
            } else if (parentY <= pointY) {
               if (parentX < pointX) {
                  // Parent above and to the left: the angle runs from 0 down toward -90, which
                  // gives a heading up and to the left.
                  angle = -90;

                  for(int step = 1; step < 20; ++step) {
                     if (scaledSineSquared(parentX, parentY, pointX, pointY) < sinTable[step] * sinTable[step]) {
                        angle = 0 - 5 * (step - 1);
                        break;
                     }
                  }
               } else if (parentX > pointX) {
                  angle = 90;

                  for(int step = 1; step < 20; ++step) {
                     if (scaledSineSquared(parentX, parentY, pointX, pointY) < sinTable[step] * sinTable[step]) {
                        angle = 0 + 5 * (step - 1);
                        break;
                     }
                  }
               } else {
                  angle = 0;
               }
            }

            // The shift applies after the multiply, so the value is 2 * speed * table entry. At
            // speed 8 and angle 90 (index 18), the X velocity is 16000, or 16 pixels per update,
            // and the Y velocity is 0. Adding 360 first maps negative angles such as -90 to index
            // 54.
            this.fineVelocityX = this.flightSpeed * sinTable[(angle + 360) % 360 / 5] << 1;
            // Negated because screen Y grows downward: angle 0 gives a cos of 1000 and a Y
            // velocity of -16000, straight up.
            this.fineVelocityY = -(this.flightSpeed * cosTable[(angle + 360) % 360 / 5] << 1);
            return;
         }
         case 1:
            this.visible = false;
            break;
         default:
            break;
         }
         return;
      default:
         break;
      }

   }

   // Squared sine of the angle between the two points, scaled by 1,000,000.
   private static long scaledSineSquared(int x1, int y1, int x2, int y2) {
      // Callers reach this only when x1 != x2, so the divisor is never zero. For example, dx 3 and
      // dy 4 give 9,000,000 / 25 = 360000.
      return Math.abs(x1 - x2) * 1000L * Math.abs(x1 - x2) * 1000L / (Math.abs(x1 - x2) * Math.abs(x1 - x2) + Math.abs(y1 - y2) * Math.abs(y1 - y2));
   }

   static {
      sinTable = new int[]{0, 87, 173, 258, 342, 422, 499, 573, 642, 707, 766, 819, 866, 906, 939, 965, 984, 996, 1000, 996, 984, 965, 939, 906, 866, 819, 766, 707, 642, 573, 500, 422, 342, 258, 173, 87, 0, -87, -173, -258, -342, -422, -499, -573, -642, -707, -766, -819, -866, -906, -939, -965, -984, -996, -1000, -996, -984, -965, -939, -906, -866, -819, -766, -707, -642, -573, -500, -422, -342, -258, -173, -87};
      cosTable = new int[]{1000, 996, 984, 965, 939, 906, 866, 819, 766, 707, 642, 573, 500, 422, 342, 258, 173, 87, 0, -87, -173, -258, -342, -422, -499, -573, -642, -707, -766, -819, -866, -906, -939, -965, -984, -996, -999, -996, -984, -965, -939, -906, -866, -819, -766, -707, -642, -573, -500, -422, -342, -258, -173, -87, 0, 87, 173, 258, 342, 422, 499, 573, 642, 707, 766, 819, 866, 906, 939, 965, 984, 996};
   }
}
