/*
 * Actor is a map character that moves on a tile grid. Turn and mode calls load pixel velocity, and
 * each move() call spends that velocity one step size at a time, then refreshes the sprite, the
 * tile cell and the dirty flag. draw() places the sprite by its left edge and its bottom (top plus
 * baseline), mirroring it when direction is 3, and lazily loads badge and effect overlays. When
 * setParent is called on an actor already in mode 4, the parent starts recording a short trail of
 * its recent positions.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Actor extends SceneEntity {
   /**
    * Set by setMode; only value 4 changes behaviour here, making setParent turn on the parent's
    * trail.
    */
   private int mode;
   public boolean wasMoved = false;
   /**
    * Pixels still to travel on this axis; move() spends getStepSize() per call, so with step 10 a
    * velocity of 20 takes two calls.
    */
   public int velocityX;
   public int velocityY;
   /**
    * Tile coordinates from left / tileSize and top / tileSize, refreshed by updateCell.
    */
   public int cellX;
   public int cellY;
   public Actor parent;
   public Directions scene;
   private int[] path;
   private int pathIndex;
   /**
    * Value 3 makes getStepSize and getSlowStep read BattleTables.enemySpeeds by index instead of
    * the weapon-indexed arrays.
    */
   public int typeCode = 2;
   public Actor next;
   public Sprite sprite;
   private Sprite badgeSprite;
   private Sprite effectSprite;
   public short[] frames = new short[10];
   public int badge;
   private int effectFrame;
   public int[] motionOffset = new int[2];
   private MapScene map;
   private boolean effectPlaying;
   /**
    * Created on this actor only when a mode-4 child calls setParent; null otherwise, so move() and
    * setPosition skip recording.
    */
   private Vector trailX;
   private Vector trailY;
   private boolean trailEnabled;
   public boolean moved;
   private boolean active = true;
   /**
    * Both arrays are indexed by Hero.weaponIndex, giving the per-call step and, in modes 0 and 3,
    * the distance added per turn.
    */
   private int[] speeds = new int[]{10, 10};
   private int[] slowSpeeds = new int[]{10, 7};
   public int speed;
   /**
    * True only on the updateCell call that sees a new cell; the next call in the same cell clears
    * it.
    */
   public boolean dirty = true;
   /**
    * Added to speed in getOffset to widen the look-ahead when checking whether a turn crosses into
    * the next tile.
    */
   private int step = 4;
   public int direction = 3;
   /**
    * Set by lock and cleared by unlock; while set, turn() ignores direction changes.
    */
   public boolean paused;
   private int savedAnim;
   public int actionState;
   public int comboIndex;
   public int comboAnim;
   public int comboStep;
   public WeaponSpec[][] combos;
   public WeaponSpec comboMove;


   /**
    * id must be set before loadSprite, which indexes GameState.npcEntries with it. setParent runs
    * while mode is still 0, so no trail is started here.
    */
   public Actor(int index, Actor parent, Directions scene, MapScene map) {
      this.setParent(parent);
      this.scene = scene;
      this.map = map;
      this.id = index;
      this.loadSprite();
   }

   /**
    * Only facing direction 3 draws the badge. The verbose cell box is padded by 2 pixels on every
    * side in that case only.
    */
   public void draw(Graphics graphics, int viewX, int viewY) {
      if(this.direction == 3) {
         if(this.visible) {
            this.sprite.drawMirrored(graphics, this.left - viewX, this.getBottom() - viewY);
            if(GameConfig.verbose) {
               graphics.setColor(0, 255, 0);
               graphics.fillRect(this.cellX * MapScene.tileSize - viewX - 2, this.cellY * MapScene.tileSize - viewY - 2, MapScene.tileSize + 4, MapScene.tileSize + 4);
            }

            // Badge 0 means none; badge n plays animation n-1. The badge sprite stays loaded until
            // unloadResources.
            if(this.badge != 0) {
               if(this.badgeSprite == null) {
                  this.badgeSprite = new Sprite("/" + GameConfig.roleTaskName);
               }

               this.badgeSprite.setAnimation(this.badge - 1, -1);
               this.badgeSprite.draw(graphics, this.left - viewX, this.getBottom() - viewY - this.height);
            }

            // The effect plays once (loop 1). When it finishes, its sprite is released and nulled,
            // so the next playEffect loads it again.
            if(this.effectPlaying) {
               if(this.effectSprite == null) {
                  this.effectSprite = new Sprite("/" + GameConfig.roleEmoteName);
               }

               this.effectSprite.setAnimation(this.effectFrame, 1);
               this.effectSprite.draw(graphics, this.left - viewX, this.getBottom() - viewY - this.height);
               if(this.effectSprite.isAnimationDone()) {
                  this.effectPlaying = false;
                  this.effectSprite.release();
                  this.effectSprite = null;
               }
            }
         }
      } else if(this.visible) {
         this.sprite.draw(graphics, this.left - viewX, this.getBottom() - viewY);
         if(GameConfig.verbose) {
            graphics.setColor(0, 255, 0);
            graphics.fillRect(this.cellX * MapScene.tileSize - viewX, this.cellY * MapScene.tileSize - viewY, MapScene.tileSize, MapScene.tileSize);
         }

         if(this.effectPlaying) {
            if(this.effectSprite == null) {
               this.effectSprite = new Sprite("/" + GameConfig.roleEmoteName);
            }

            this.effectSprite.setAnimation(this.effectFrame, 1);
            this.effectSprite.draw(graphics, this.left - viewX, this.getBottom() - viewY - this.height);
            if(this.effectSprite.isAnimationDone()) {
               this.effectPlaying = false;
               this.effectSprite.release();
               this.effectSprite = null;
            }
         }
      }

   }

   public final void playEffect(int frame) {
      this.effectPlaying = true;
      this.effectFrame = frame;
   }

   /**
    * Reloads the sprite if unloadResources dropped it, then reapplies the current animation in
    * looping mode (-1).
    */
   public void tick(MapScene mapScene) {
      if(this.sprite == null) {
         this.loadSprite();
      }

      this.sprite.setAnimation(this.sprite.animation, -1);
   }

   public final int getBottom() {
      return this.top + this.baseline;
   }

   /**
    * When isBlockedBy returns true, no step is taken, but tick, updateCell and onMove still run.
    * Only vertical steps mark the map's entities dirty.
    */
   public final void move(MapScene mapScene) {
      if(!this.isBlockedBy(mapScene)) {
         this.moved = false;
         if(this.velocityX > 0) {
            this.left += this.getStepSize();
            this.velocityX -= this.getStepSize();
            this.moved = true;
         } else if(this.velocityX < 0) {
            this.left -= this.getStepSize();
            this.velocityX += this.getStepSize();
            this.moved = true;
         }

         if(this.velocityY > 0) {
            this.top += this.getStepSize();
            mapScene.markEntitiesDirty();
            this.velocityY -= this.getStepSize();
            this.moved = true;
         } else if(this.velocityY < 0) {
            this.top -= this.getStepSize();
            mapScene.markEntitiesDirty();
            this.velocityY += this.getStepSize();
            this.moved = true;
         }

         if(this.moved) {
            // keeps about one tile's worth of recent positions
            if(this.trailEnabled) {
               this.trailX.addElement(new Integer(this.left));
               this.trailY.addElement(new Integer(this.top));
               // The limit is tileSize / stepSize entries; for example, with a tile of 20 and a
               // step of 10 only the last 2 positions are kept.
               if(this.trailX.size() > MapScene.tileSize / this.getStepSize()) {
                  this.trailX.removeElementAt(0);
                  this.trailY.removeElementAt(0);
               }
            }

            // Only the focused actor asks the map to re-centre on it.
            if(GameState.focusActorId == this.id) {
               mapScene.followHeroPending = true;
            }
         }
      }

      this.tick(mapScene);
      this.updateCell();
      this.onMove();
   }

   /**
    * True only when other lies on the side this actor faces and is under 32 pixels away. For
    * example, other 20 right and 20 down gives sqrt(800), about 28, so facing 3 returns true.
    * Direction 4 never counts as ahead.
    */
   public final boolean isNearby(Actor other) {
      byte ahead = 0;
      switch(this.direction) {
      case 0:
         if(other.top > this.top) {
            ahead = 1;
         }
         break;
      case 1:
         if(other.top < this.top) {
            ahead = 1;
         }
         break;
      case 2:
         if(other.left < this.left) {
            ahead = 1;
         }
         break;
      case 3:
         if(other.left > this.left) {
            ahead = 1;
         }
      case 4:
      default:
         break;
      }

      return ahead != 0 && (int)GameUtil.integerSqrt((this.left - other.left) * (this.left - other.left) + (this.top - other.top) * (this.top - other.top)) < 32;
   }

   /**
    * Adjusts the given cell by one against the facing, so the result is true when (col,row) is the
    * neighbour the actor faces: 0 below, 1 above, 2 left, 3 right. For example, an actor at (5,5)
    * facing 2 gives isAt(4,5) true. For direction 4 it tests the actor's own cell.
    */
   public final boolean isAt(int col, int row) {
      if(this.direction == 1) {
         ++row;
      } else if(this.direction == 0) {
         --row;
      } else if(this.direction == 2) {
         ++col;
      } else if(this.direction == 3) {
         --col;
      }

      return this.cellX == col && this.cellY == row;
   }

   /**
    * Ids below 0 load nothing. The sprite is non-null before tick runs here, so tick does not call
    * back into loadSprite. Width and height come from frame 0.
    */
   public void loadSprite() {
      if(this.id > -1) {
         this.sprite = new Sprite(this.sprite, "/" + GameState.npcEntries[this.id].value);
         this.tick(this.map);
         this.updateBounds();
      }

   }

   public final void updateBounds() {
      Bounds bounds = this.sprite.getFrameBounds(0);
      this.width = bounds.width;
      this.height = bounds.height;
   }

   public final boolean isActive() {
      return this.visible && this.active;
   }

   /**
    * Also zeroes both velocities, so any pending movement is dropped.
    */
   public final void clearTrail() {
      if(this.trailX != null) {
         this.trailX.removeAllElements();
         this.trailY.removeAllElements();
      }

      this.velocityY = 0;
      this.velocityX = 0;
   }

   /**
    * The main sprite returns through tick or reloadResources; the badge and effect sprites return
    * lazily in draw.
    */
   public final void unloadResources() {
      if(this.badgeSprite != null) {
         this.badgeSprite.release();
         this.badgeSprite = null;
      }

      if(this.effectSprite != null) {
         this.effectSprite.release();
         this.effectSprite = null;
      }

      if(this.sprite != null) {
         this.sprite.release();
         this.sprite = null;
      }

   }

   public final void reloadResources() {
      this.loadSprite();
   }

   public final boolean isStill() {
      return this.velocityX == 0 && this.velocityY == 0;
   }

   public final int getStepSize() {
      return this.typeCode == 3?BattleTables.enemySpeeds[this.getIndex()]:this.speeds[Hero.weaponIndex];
   }

   public final int getSlowStep() {
      return this.typeCode == 3?BattleTables.enemySpeeds[this.getIndex()]:this.slowSpeeds[Hero.weaponIndex];
   }

   public int getIndex() {
      return this.id;
   }

   /**
    * The trail buffers go on the parent, not on this actor, and only if setMode(4) ran before this
    * call.
    */
   public final void setParent(Actor parent) {
      this.parent = parent;
      if(parent != null && this.mode == 4) {
         parent.trailX = new Vector();
         parent.trailY = new Vector();
         parent.trailEnabled = true;
      }

   }

   /**
    * Moves anchorX by delta toward targetX: upward when facing 3, downward otherwise. It clamps at
    * the target and clears GameState.canSave on arrival. For example, anchorX 90, delta 8, target
    * 100 gives 98, then 106 clamped to 100.
    */
   public final void slideTo(int targetX, int delta) {
      if(this.direction == 3) {
         this.anchorX += delta;
         if(this.anchorX >= targetX) {
            this.anchorX = targetX;
            GameState.canSave = false;
         }

         this.left = this.anchorX;
      } else {
         this.anchorX -= delta;
         if(this.anchorX <= targetX) {
            this.anchorX = targetX;
            GameState.canSave = false;
         }

         this.left = this.anchorX;
      }

   }

   /**
    * Drops pending velocity and any path; setMode calls this first.
    */
   public final void reset() {
      this.velocityX = 0;
      this.velocityY = 0;
      this.path = null;
      this.pathIndex = 0;
   }

   /**
    * Modes 0 and 3 use the weapon-indexed speed, while 1, 2 and 5 move a whole tile per turn. Mode
    * 4 and unknown values keep the previous speed.
    */
   public final void setMode(int mode) {
      this.reset();
      this.mode = mode;
      switch(mode) {
      case 0:
         this.speed = this.speeds[Hero.weaponIndex];
         break;
      case 1:
         this.speed = MapScene.tileSize;
         break;
      case 2:
         this.speed = MapScene.tileSize;
         break;
      case 3:
         this.speed = this.speeds[Hero.weaponIndex];
         break;
      case 4:
         break;
      case 5:
         this.speed = MapScene.tileSize;
      }

   }

   /**
    * Any existing trail is restarted with this single position.
    */
   public final void setPosition(int x, int y) {
      super.setPosition(x, y);
      this.updateCell();
      if(this.trailX != null) {
         this.trailX.removeAllElements();
         this.trailY.removeAllElements();
         this.trailX.addElement(new Integer(x));
         this.trailY.addElement(new Integer(y));
      }

   }

   public final void updateCell() {
      int col = this.left / MapScene.tileSize;
      int row = this.top / MapScene.tileSize;
      if(this.cellX == col && this.cellY == row) {
         this.dirty = false;
      } else {
         this.dirty = true;
         this.cellX = col;
         this.cellY = row;
      }

   }

   /**
    * Look-ahead distance used by the turn checks: speed plus step to the right for direction 3,
    * the negative of that for 2, and 0 otherwise.
    */
   private int getOffset(int dir) {
      return dir == 3?this.speed + this.step:(dir == 2?-this.speed - this.step:0);
   }

   /**
    * The first call only faces left; later calls add -speed to velocityX. If the look-ahead leaves
    * the current tile, the actor must fit at column col-1 and row row+1. Otherwise it only needs
    * col above 0. For example, with a tile of 16, speed 10 and step 4, left 35 has offset 3, and 3
    * - 14 < 0 triggers the neighbour check.
    */
   public final void turnLeft(MapScene mapScene) {
      if(this.direction != 2) {
         this.direction = 2;
      } else {
         int col = this.left / MapScene.tileSize;
         int row = this.getBottom() / MapScene.tileSize;
         int offsetInTile = this.left % MapScene.tileSize;
         if(col > -1) {
            if(offsetInTile + this.getOffset(2) < 0) {
               if(mapScene.canPlaceActor(this, col - 1, row + 1)) {
                  this.velocityX -= this.speed;
                  return;
               }
            } else if(col > 0) {
               this.velocityX -= this.speed;
               return;
            }
         }

      }
   }

   /**
    * Mirrors turnLeft. Velocity is added when the look-ahead stays inside the tile or the actor
    * fits in column col+1, as long as col is below the map width.
    */
   public final void turnRight(MapScene mapScene) {
      if(this.direction != 3) {
         this.direction = 3;
      } else {
         int col = this.left / MapScene.tileSize;
         int row = this.getBottom() / MapScene.tileSize;
         int offsetInTile = this.left % MapScene.tileSize;
         if(col < mapScene.getMapWidthTiles() && (offsetInTile + this.getOffset(3) < MapScene.tileSize || mapScene.canPlaceActor(this, col + 1, row + 1))) {
            this.velocityX += this.speed;
         }

      }
   }

   /**
    * Moves left directly, without velocity, one step at a time while the target column at the
    * bottom row can be stepped on, then applies any remainder if allowed. For example, step 10 and
    * distance 25 moves 10, 10, then 5. A negative distance moves left in the same way while still
    * facing 3.
    */
   public final void pushRight(MapScene mapScene, int distance) {
      this.direction = 3;
      int stepSize = this.getStepSize();
      if(distance > 0) {
         while(distance >= stepSize && mapScene.canStepOn((this.left + stepSize) / MapScene.tileSize, this.getBottom() / MapScene.tileSize)) {
            this.left += stepSize;
            distance -= stepSize;
         }

         if(distance > 0 && mapScene.canStepOn((this.left + distance) / MapScene.tileSize, this.getBottom() / MapScene.tileSize)) {
            this.left += distance;
         }

         this.wasMoved = false;
      } else if(distance < 0) {
         while(distance <= -stepSize && mapScene.canStepOn((this.left - stepSize) / MapScene.tileSize, this.getBottom() / MapScene.tileSize)) {
            this.left -= stepSize;
            distance += stepSize;
         }

         if(distance < 0 && mapScene.canStepOn((this.left + distance) / MapScene.tileSize, this.getBottom() / MapScene.tileSize)) {
            this.left += distance;
         }

         this.wasMoved = false;
      }

      if(GameState.focusActorId == this.id) {
         mapScene.followHeroPending = true;
      }

      this.updateCell();
   }

   /**
    * Mirror of pushRight: a positive distance moves toward smaller x, and a negative one moves
    * toward larger x.
    */
   public final void pushLeft(MapScene mapScene, int distance) {
      this.direction = 2;
      int stepSize = this.getStepSize();
      if(distance > 0) {
         while(distance >= stepSize && mapScene.canStepOn((this.left - stepSize) / MapScene.tileSize, this.getBottom() / MapScene.tileSize)) {
            this.left -= stepSize;
            distance -= stepSize;
         }

         if(distance > 0 && mapScene.canStepOn((this.left - distance) / MapScene.tileSize, this.getBottom() / MapScene.tileSize)) {
            this.left -= distance;
         }

         this.wasMoved = false;
      } else if(distance < 0) {
         while(distance <= -stepSize && mapScene.canStepOn((this.left + stepSize) / MapScene.tileSize, this.getBottom() / MapScene.tileSize)) {
            this.left += stepSize;
            distance += stepSize;
         }

         if(distance < 0 && mapScene.canStepOn((this.left - distance) / MapScene.tileSize, this.getBottom() / MapScene.tileSize)) {
            this.left -= distance;
         }

         this.wasMoved = false;
      }

      if(GameState.focusActorId == this.id) {
         mapScene.followHeroPending = true;
      }

      this.updateCell();
   }

   public final boolean isBlocked() {
      return false;
   }

   /**
    * Once direction is 4 or more it can no longer be changed through this method.
    */
   public final void setDirectionIfFree(int dir) {
      if(this.direction < 4) {
         this.direction = dir;
      }

   }

   /**
    * Must be paired with unlock, which restores the animation saved here as a looping one.
    */
   public final void lock(int animation, int loop) {
      this.savedAnim = this.sprite.animation;
      this.paused = true;
      this.sprite.setAnimation(animation, loop);
   }

   public final void unlock() {
      this.paused = false;
      this.sprite.setAnimation(this.savedAnim, -1);
   }

   public final void turn(int dir) {
      if(!this.paused) {
         this.setDirectionIfFree(dir);
      }

   }

   /**
    * Restarts animation 1 from frame 0, looping.
    */
   public final void resetAnim() {
      this.sprite.animation = 1;
      this.sprite.frame = 0;
      this.sprite.setAnimation(this.sprite.animation, -1);
   }

   public final int getDirection() {
      return this.direction;
   }

   /**
    * Pairs 0 with 1 and 2 with 3; any other direction yields 1.
    */
   public final int getOppositeDirection() {
      int opposite;
      switch(this.direction) {
      case 0:
         opposite = 1;
         break;
      case 1:
         opposite = 0;
         break;
      case 2:
         opposite = 3;
         break;
      case 3:
         opposite = 2;
         break;
      default:
         opposite = 1;
      }

      return opposite;
   }

   /**
    * Override hook: returning true makes move() skip stepping for that call.
    */
   public boolean isBlockedBy(MapScene mapScene) {
      return false;
   }

   /**
    * Called at the end of every move(), after the cell is updated.
    */
   public void onMove() {}

   public void onCollide(Actor other) {}
}
