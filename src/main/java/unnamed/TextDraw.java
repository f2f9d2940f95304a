/*
 * Draws one string in the small font, colored by style from a five-entry palette, or white outside
 * it; align 1 anchors at top-right (24), and any other value anchors at top-left (20).
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextDraw {
   private static final int[] STYLE_COLORS = new int[]{16776960, 16711680, 16777215, 65280, 52479};

   public TextDraw() {
   }

   public static void drawText(Graphics g, String s, int x, int y, int a, int b, int c, int style, int align) {
      if(s == null) {
         return;
      }

      g.setFont(GameState.smallFont);
      g.setColor(style >= 0 && style < STYLE_COLORS.length ? STYLE_COLORS[style] : 16777215);
      g.drawString(s, x, y, align == 1 ? 24 : 20);
   }
}
