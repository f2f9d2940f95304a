/*
 * Keeps an action's frame index and elapsed time, advancing them in ticks of GameConfig.tickMillis
 * against each frame's weight. The draw methods render whichever CompositeSprite that state
 * selects. The static helpers test arrays of Frame boxes against each other for hits, grenades and
 * horizontal distance.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

// One animation player over a shared SpriteSheet (sheets are cached by path and released with their last user).
public final class Sprite {
   /**
    * Maps a path to its SpriteSheet; release removes an entry when the sheet's last sprite lets go
    * of it.
    */
   private static Hashtable sheets = new Hashtable();
   public SpriteSheet data;
   public int animation;
   public int frame;
   public int frameTime;
   public int loopCount = -1;
   private int passes;
   private boolean finished;

   /**
    * Reuses the cached sheet for the path or creates and caches one, then registers this sprite so
    * release can tell when the sheet has no users left.
    */
   public Sprite(String path) {
      this.data = (SpriteSheet)sheets.get(path);
      if (this.data == null) {
         this.data = new SpriteSheet(path, false);
         sheets.put(path, this.data);
      }

      this.data.addItem(this);
   }

   /**
    * Copies old's playback state onto a sprite for path. If the copied frame is past the new
    * action's end, getSlot returns null and nothing is drawn until update wraps the frame to 0.
    */
   public Sprite(Sprite old, String path) {
      this(path);
      if (old != null) {
         this.animation = old.animation;
         this.frame = old.frame;
         this.frameTime = old.frameTime;
         this.loopCount = old.loopCount;
         this.passes = old.passes;
         this.finished = old.finished;
      }

   }

   /**
    * Restarts only when the action changes, so calling this every frame with the same action keeps
    * it playing. Each call also advances one tick through update.
    */
   public final void setAnimation(int action, int loops) {
      if (action != this.animation) {
         this.setAnimation(action);
      }

      this.loopCount = loops;
      this.update();
   }

   public final void setAnimation(int action) {
      this.animation = action;
      this.resetFrame();
   }

   public final void resetFrame() {
      this.frame = 0;
      this.frameTime = 0;
      this.passes = 0;
      this.finished = false;
   }

   // advances the current action by one tick of GameConfig.tickMillis ms
   public final void update() {
      WeightedFrameSet set = this.getFrameSet(this.animation);
      if (set == null || this.finished || set.frames.length == 0) {
         return;
      }

      // Example with 40 ms ticks and a frame weight of 100: frameTime goes 40, 80, 120, so the
      // frame advances on the third tick and frameTime restarts at 40, counting that tick.
      this.frameTime += GameConfig.tickMillis;
      // The frame can be past the end after the state was copied from another sheet.
      if (this.frame >= set.frames.length) {
         this.frame = 0;
      }

      if (this.frameTime > set.weights[this.frame]) {
         this.frameTime = GameConfig.tickMillis;
         if (++this.frame >= set.frames.length) {
            // loopCount -1 loops forever. Otherwise, after loopCount passes the sprite stays on
            // the last frame and finished stops further updates until resetFrame; a count of 0
            // also finishes after one pass.
            if (this.loopCount != -1 && ++this.passes >= this.loopCount) {
               this.frame = set.frames.length - 1;
               this.finished = true;
            } else {
               this.frame = 0;
            }
         }
      }

   }

   public final boolean isAnimationDone() {
      return this.finished;
   }

   /**
    * Once the last sprite leaves, the sheet is released and uncached, so the next constructor for
    * that path loads it anew. data is null afterwards, so this sprite cannot draw or update again.
    */
   public final void release() {
      this.data.removeItem(this);
      if (!this.data.hasItems()) {
         this.data.release();
         sheets.remove(this.data.path);
      }

      this.data = null;
   }

   public final void draw(Graphics g, int x, int y) {
      CompositeSprite current = this.currentFrame();
      if (current != null) {
         current.draw(g, x, y);
      }

   }

   public final void drawMirrored(Graphics g, int x, int y) {
      CompositeSprite current = this.currentFrame();
      if (current != null) {
         current.drawFlipped(g, x, y);
      }

   }

   /**
    * Shifts by the frame's bounds x so that the frame's left edge lands at x.
    */
   public final void drawLeftAligned(Graphics g, int x, int y) {
      CompositeSprite current = this.currentFrame();
      if (current != null) {
         current.draw(g, x - current.getBounds().x, y);
      }

   }

   /**
    * Indexes the sheet's whole frame list, not the current action.
    */
   public final CompositeSprite getFrame(int i) {
      return this.data.frames[i];
   }

   /**
    * Returns null past the action's last frame or when the action is invalid.
    */
   public final CompositeSprite getSlot(int i) {
      WeightedFrameSet set = this.getFrameSet(this.animation);
      return set == null || i >= set.frames.length ? null : set.frames[i];
   }

   public final CompositeSprite currentFrame() {
      return this.getSlot(this.frame);
   }

   public final CompositeSprite select(int action) {
      this.setAnimation(action);
      return this.currentFrame();
   }

   /**
    * Null for a negative or too large action, or for a sheet without actions.
    */
   public final WeightedFrameSet getFrameSet(int action) {
      return this.data.actions == null || action < 0 || action >= this.data.actions.length ? null : this.data.actions[action];
   }

   /**
    * Throws NullPointerException when getSlot returns null for i.
    */
   public final Bounds getFrameBounds(int i) {
      return this.getSlot(i).getBounds();
   }

   /**
    * Returns false whatever the action.
    */
   public final boolean isTriggerAction(int action) {
      return false;
   }

   /**
    * Returns false whatever the action.
    */
   public final boolean isCachedAction(int action) {
      return false;
   }

   // world x of box f for an actor anchored at ax facing dir (3 = drawn mirrored)
   private static int boxX(Frame f, int ax, int dir) {
      // Mirroring reflects the box about the anchor: a box at x 5 with width 10 at anchor 100
      // spans 85..95 instead of 105..115.
      return dir == 3 ? ax - f.x - f.width : ax + f.x;
   }

   /**
    * True if any box of kindA in a overlaps any box of kindB in b, with each side mirrored by its
    * own direction.
    */
   public static boolean checkOverlap(Frame[] a, int ax, int ay, int kindA, int dirA, Frame[] b, int bx, int by, int kindB, int dirB) {
      for (int i = 0; i < a.length; ++i) {
         if (a[i].kind == kindA) {
            for (int j = 0; j < b.length; ++j) {
               if (b[j].kind == kindB && GameUtil.rectsOverlap(boxX(a[i], ax, dirA), ay + a[i].y, a[i].width, a[i].height, boxX(b[j], bx, dirB), by + b[j].y, b[j].width, b[j].height)) {
                  return true;
               }
            }
         }
      }

      return false;
   }

   /**
    * Tests every pair of boxes, whatever their kind, without mirroring.
    */
   public static boolean collide(Frame[] a, int ax, int ay, Frame[] b, int bx, int by) {
      for (int i = 0; i < a.length; ++i) {
         for (int j = 0; j < b.length; ++j) {
            if (GameUtil.rectsOverlap(ax + a[i].x, ay + a[i].y, a[i].width, a[i].height, bx + b[j].x, by + b[j].y, b[j].width, b[j].height)) {
               return true;
            }
         }
      }

      return false;
   }

   // grenade at screen point (px,py) of the given size against a's body boxes; flag != 0 = armed
   public static boolean collide(Frame[] a, int ax, int ay, int camX, int camY, int px, int py, int size, int flag) {
      if (flag == 0) {
         return false;
      }

      for (int i = 0; i < a.length; ++i) {
         // The grenade is a square centred on (px, py): size 10 at (50, 50) covers 45..55. The
         // actor's boxes are moved into screen space by subtracting the camera.
         if (a[i].kind == 0 && GameUtil.rectsOverlap(ax - camX + a[i].x, ay - camY + a[i].y, a[i].width, a[i].height, px - (size >> 1), py - (size >> 1), size, size)) {
            return true;
         }
      }

      return false;
   }

   // explosion boxes b against a
   public static boolean collide(MapScene map, Frame[] a, int ax, int ay, Frame[] b, int bx, int by, int flag) {
      return collide(a, ax, ay, b, bx, by);
   }

   // true when the horizontal gap between a's and b's body boxes (0 when they overlap) lies in [range[0], range[1]]
   public static boolean collides(Frame[] a, int ax, Frame[] b, int bx, int[] range, int dir) {
      // A range with fewer than two entries never matches.
      if (range.length < 2) {
         return false;
      }

      for (int i = 0; i < a.length; ++i) {
         if (a[i].kind == 0) {
            for (int j = 0; j < b.length; ++j) {
               if (b[j].kind == 0) {
                  int aLeft = ax + a[i].x;
                  int bLeft = boxX(b[j], bx, dir);
                  // Only b is mirrored by dir. Example: a body at 0..20 and b at 30..40 give -40
                  // and 10, so gap is 10; overlapping boxes give negatives, so gap is 0.
                  int gap = Math.max(0, Math.max(aLeft - bLeft - b[j].width, bLeft - aLeft - a[i].width));
                  if (gap >= range[0] && gap <= range[1]) {
                     return true;
                  }
               }
            }
         }
      }

      return false;
   }
}
