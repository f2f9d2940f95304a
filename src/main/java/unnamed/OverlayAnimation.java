/*
 * A Widget that plays one sprite action at its widget position. Once the action's loops finish, it
 * releases the sprite and removes itself from GameState.overlays.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class OverlayAnimation extends Widget {
   public Sprite anim;
   private int action;
   private int loops;


   public OverlayAnimation(Sprite anim, int x, int y, int action, int loops) {
      super(x, y);
      this.anim = anim;
      this.action = action;
      this.loops = loops;
      anim.setAnimation(action, loops);
   }

   public final void draw(Graphics graphics, int viewX, int viewY) {
      // Repeating setAnimation on every draw keeps the same action running and also advances it
      // one tick, so drawing drives the timing.
      this.anim.setAnimation(this.action, this.loops);
      if(!this.anim.isAnimationDone()) {
         this.anim.draw(graphics, this.widgetX, this.widgetY);
      } else {
         this.unloadResources();
         GameState.overlays.removeElement(this);
      }

   }

   public final void unloadResources() {
      this.anim.release();
      this.anim = null;
   }
}
