/*
 * Draws one square tile of MapScene.tileSize pixels from its image with its transform, or a black
 * square when it has no image; the no-argument constructor leaves spriteId at -1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapTile
{
  protected Image image;
  private byte transform;
  public int spriteId = -1;

  public MapTile() {
  }
  public MapTile(Image image, int spriteId) {
    this.image = image;
    this.spriteId = spriteId;
  }

  public final void draw(Graphics graphics, int x, int y) {
    if (this.image != null) {
      GraphicsUtil.drawTransformed(graphics, this.image, x, y, 0, 0, MapScene.tileSize, MapScene.tileSize, this.transform);
    }
    else
    {
      graphics.setColor(0);
      graphics.fillRect(x, y, MapScene.tileSize, MapScene.tileSize);
    }
  }

  public final void setTransform(byte transform) {
    this.transform = transform;
  }
}
