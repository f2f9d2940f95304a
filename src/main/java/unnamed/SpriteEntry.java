/*
 * Holds one image positioned in map coordinates and draws it shifted by its owning `MapScene`'s
 * camera offset; `draw` uses only the image, position and owner.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteEntry {
    public String name;
    public Image image;
    public int frameIndex;
    public int x;
    public int y;
    public int width;
    public int height;
    public int offsetY;
    public boolean visible;
    public MapScene owner;

    public SpriteEntry(MapScene owner) {
        this.owner = owner;
    }

    public void draw(Graphics g) {
        if (this.image != null) {
            // Converts map position to screen position. For example, x = 100 with cameraX = 40
            // draws at screen x 60.
            g.drawImage(this.image, this.x - this.owner.cameraX, this.y - this.owner.cameraY, Graphics.TOP | Graphics.LEFT);
        }
    }
}
