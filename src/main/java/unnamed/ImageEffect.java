/*
 * Draws its whole image, shifted by the given offset and with its transform, only while visible.
 * unloadResources drops the image and reloadResources restores nothing, so the image must be set
 * again before the next draw.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageEffect extends SceneEntity
{
  public byte transform;
  public Image effectImage;
  public String effectName;

  public final void draw(Graphics graphics, int offsetX, int offsetY)
  {
    if (this.visible) {
      GraphicsUtil.drawTransformed(graphics, this.effectImage, this.left - offsetX, this.top - offsetY, 0, 0, this.effectImage.getWidth(), this.effectImage.getHeight(), this.transform);
    }
  }

  public final void unloadResources()
  {
    this.effectImage = null;
  }

  public final void reloadResources()
  {
  }
}
