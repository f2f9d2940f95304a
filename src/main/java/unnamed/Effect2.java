package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Effect2 extends Widget {
   public Sprite anim;
   private int startFrame;
   private int endFrame;


   public Effect2(Sprite anim, int x, int y, int startFrame, int endFrame) {
      super(x, y);
      this.anim = anim;
      this.startFrame = startFrame;
      this.endFrame = endFrame;
      anim.setAnimation(startFrame, endFrame);
   }

   public final void draw(Graphics graphics, int viewX, int viewY) {
      this.anim.setAnimation(this.startFrame, this.endFrame);
      if(!this.anim.isAnimationDone()) {
         this.anim.draw(graphics, this.widgetX, this.widgetY);
      } else {
         this.update();
         GameState.messages.removeElement(this);
      }

   }

   public final void update() {
      this.anim.release();
      this.anim = null;
   }
}
