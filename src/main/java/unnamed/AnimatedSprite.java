/*
 * Plays one animation from a sprite resource as a scene entity, then hides itself and frees the
 * Sprite once that animation finishes. The Sprite is built in setAnimation, dropped by
 * unloadResources and rebuilt from the stored path by reloadResources.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AnimatedSprite extends SceneEntity {
    public String resourcePath;
    public Sprite animation;
    public int animationId;
    /**
     * Loop mode passed to Sprite.setAnimation; stays -1 when the no-argument constructor is used.
     */
    private int loopMode = -1;

    public AnimatedSprite() {
    }

    public AnimatedSprite(final String resourcePath, final int animationId, final int loopMode) {
        this.loopMode = loopMode;
        this.setAnimation(resourcePath, animationId);
    }

    public final void setAnimation(final String resourcePath, final int animationId) {
        // The slash is kept in the stored path, so reloadResources can hand resourcePath to Sprite
        // unchanged.
        this.resourcePath = "/" + resourcePath;
        this.animationId = animationId;
        (this.animation = new Sprite("/" + resourcePath)).setAnimation(animationId, this.loopMode);
    }

    public final void draw(final Graphics graphics, final int viewX, final int viewY) {
        if (super.visible) {
            // Re-applied on every draw, so a Sprite rebuilt by reloadResources picks up
            // animationId on the next frame.
            this.animation.setAnimation(this.animationId, this.loopMode);
            if (this.animation.isAnimationDone()) {
                this.unloadResources();
                this.visible = false;
                return;
            }
            // Draws at the entity's horizontal centre from getLeft and at its bottom edge, top +
            // height, both shifted by the view origin.
            this.animation.draw(graphics, this.getLeft() - viewX, super.top + super.height - viewY);
        }
    }
    @Override
    public final int getBottom() {
        return super.top + super.height + super.baseline;
    }
    @Override
    public final int getLeft() {
        return super.left + (super.width >> 1);
    }

    public final void unloadResources() {
        if (this.animation != null) {
            this.animation.release();
            this.animation = null;
        }
    }

    public final void reloadResources() {
        if (this.animation != null) {
            this.unloadResources();
        }
        this.animation = new Sprite(this.resourcePath);
    }
}
