// Stands in for Nokia's UI API (com.nokia.mid.ui.DirectUtils); draws through MIDP drawRegion with the same transform.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DirectUtils {
   // MIDP transforms for a counter-clockwise rotation of 0/90/180/270 degrees, without and with a horizontal flip
   private static final int[] PLAIN = {Sprite.TRANS_NONE, Sprite.TRANS_ROT270, Sprite.TRANS_ROT180, Sprite.TRANS_ROT90};
   private static final int[] MIRRORED = {Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT270};

   private DirectUtils() {
   }

   // Nokia rotates first (counter-clockwise), then flips; a vertical flip is a horizontal flip plus 180 degrees.
   static int toMidpTransform(int manipulation) {
      boolean mirror = (manipulation & DirectGraphics.FLIP_HORIZONTAL) != 0;
      int quarter = ((manipulation & 0x1ff) / 90) & 3;
      if ((manipulation & DirectGraphics.FLIP_VERTICAL) != 0) {
         mirror = !mirror;
         quarter = (quarter + 2) & 3;
      }
      return mirror ? MIRRORED[quarter] : PLAIN[quarter];
   }

   public static DirectGraphics getDirectGraphics(final Graphics g) {
      return new DirectGraphics() {
         public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
            g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), toMidpTransform(manipulation), x, y,
                  anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
         }
      };
   }
}
