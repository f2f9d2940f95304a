/*
 * Drawing helpers over MIDP Graphics and the Nokia DirectGraphics extension. They draw text, draw
 * an image region while ignoring any exception, or draw an image with one of eight flip and rotate
 * transforms, clipped to a target rectangle, with the caller's clip restored afterwards.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsUtil {
   /**
    * Maps transform codes 0 to 7 to DirectGraphics flag combinations; drawTransformed uses the
    * code as the index.
    */
   private static int[] transforms = new int[]{0, DirectGraphics.FLIP_VERTICAL, DirectGraphics.FLIP_HORIZONTAL, DirectGraphics.ROTATE_180, DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_270, DirectGraphics.ROTATE_270, DirectGraphics.ROTATE_90, DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_90};

   public static void drawText(Graphics graphics, String text, int x, int y, int anchor) {
      graphics.drawString(text, x, y, anchor);
   }

   public static void drawColoredText(Graphics graphics, String text, int x, int y, int anchor, int color) {
      graphics.setColor(color);
      graphics.drawString(text, x, y, anchor);
   }

   /**
    * Anchor 20 is Graphics.TOP | Graphics.LEFT. Any exception from drawRegion, such as a region
    * outside the image, is swallowed and nothing is drawn.
    */
   public static void drawRegionSafe(Graphics graphics, Image image, int x, int y, int srcX, int srcY, int width, int height, int transform) {
      try {
         graphics.drawRegion(image, srcX, srcY, width, height, transform, x, y, 20);
      } catch (Exception ignored) {
      }

   }

   /**
    * Clips to the target rectangle and draws the whole image shifted so that the image's top-left
    * width-by-height area lands there after the transform. For example, with transform 2
    * (horizontal flip), an image 64 wide and width 16, shiftX is 48. Codes 4 to 7 rotate, so the
    * clip swaps width and height. Codes above 7 fall back to 0.
    */
   public static void drawTransformed(Graphics graphics, Image image, int x, int y, int srcX, int srcY, int width, int height, int transform) {
      int clipX = graphics.getClipX();
      int clipY = graphics.getClipY();
      int clipWidth = graphics.getClipWidth();
      int clipHeight = graphics.getClipHeight();
      if(transform > 7) {
         transform = 0;
      }

      int shiftX = 0;
      int shiftY = 0;
      graphics.setClip(x, y, width, height);
      if(transform == 0) {
         graphics.drawImage(image, x, y, 0);
         graphics.setClip(clipX, clipY, clipWidth, clipHeight);
      } else {
         if(transform == 1) {
            shiftY = image.getHeight() - height;
         } else if(transform == 2) {
            shiftX = image.getWidth() - width;
         } else if(transform == 3) {
            shiftY = image.getHeight() - height;
            shiftX = image.getWidth() - width;
         } else if(transform == 4) {
            graphics.setClip(x, y, height, width);
            shiftX = 0;
            shiftY = 0;
         } else if(transform == 5) {
            graphics.setClip(x, y, height, width);
            shiftX = image.getHeight() - height;
            shiftY = 0;
         } else if(transform == 6) {
            graphics.setClip(x, y, height, width);
            shiftX = 0;
            shiftY = image.getWidth() - width;
         } else if(transform == 7) {
            graphics.setClip(x, y, height, width);
            shiftX = image.getHeight() - height;
            shiftY = image.getWidth() - width;
         }

         DirectUtils.getDirectGraphics(graphics).drawImage(image, x - shiftX, y - shiftY, 0, transforms[transform]);
         graphics.setClip(clipX, clipY, clipWidth, clipHeight);
      }

   }
}
