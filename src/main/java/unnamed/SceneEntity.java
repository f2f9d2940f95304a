/*
 * Base class for scene objects with a box at left/top sized width by height, an anchor and a
 * visibility flag; subclasses draw themselves and unload or reload their resources.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class SceneEntity {
    public int id;
    public int left;
    public int top;
    public int anchorX;
    public int width;
    public int height;
    public int baseline;
    public boolean visible = true;

    /**
     * The bottom adds baseline below the box.
     */
    public int getBottom() {
        return this.top + this.height + this.baseline;
    }

    public int getLeft() {
        return this.left;
    }

    /**
     * setPosition also moves anchorX to x.
     */
    public void setPosition(int x, int y) {
        this.left = x;
        this.top = y;
        this.anchorX = x;
    }

    /**
     * Overlap test against a view rectangle whose right edge is widened by 60; touching edges
     * count as overlapping.
     */
    public boolean hitTest(int viewX, int viewY, int viewWidth, int viewHeight) {
        if (this.left + this.width >= viewX && this.left <= viewX + viewWidth + 60 && this.top + this.height >= viewY && this.top <= viewY + viewHeight) {
            return true;
        }
        return false;
    }

    public abstract void draw(Graphics g, int x, int y);

    public abstract void unloadResources();

    public abstract void reloadResources();
}
