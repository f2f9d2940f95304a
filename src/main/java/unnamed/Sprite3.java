package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Sprite3 {
    public int positionX;
    public int left;
    public int top;
    public int anchorX;
    public int width;
    public int height;
    public int baseline;
    public boolean visible = true;

    public int getBottom() {
        return this.top + this.height + this.baseline;
    }

    public int getLeft() {
        return this.left;
    }

    public void setPosition(int x, int y) {
        this.left = x;
        this.top = y;
        this.anchorX = x;
    }

    public boolean hitTest(int screenX, int screenY, int extraWidth, int extraHeight) {
        if (this.left + this.width >= screenX && this.left <= screenX + extraWidth + 60 && this.top + this.height >= screenY && this.top <= screenY + extraHeight) {
            return true;
        }
        return false;
    }

    public abstract void draw(Graphics g, int x, int y);

    public abstract void unloadResources();

    public abstract void reloadResources();
}
