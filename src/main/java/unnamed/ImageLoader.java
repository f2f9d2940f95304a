/*
 * Loads a PNG resource by appending ".png" to the path and returns null on any failure; the scaled
 * variant ignores its factor.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageLoader {
   public static Image loadImage(String path) {
      try {
         return Image.createImage(path + ".png");
      } catch (Throwable e) {
         return null;
      }
   }

   public static Image loadScaledImage(String path, int n) {
      return loadImage(path);
   }
}
