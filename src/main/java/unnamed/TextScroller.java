/*
 * Keeps one shared wrapped text and draws a window of it. setText splits the text on newlines,
 * wraps each part to a pixel width, and works out how many lines fit in the height. scroll moves
 * the window within bounds, and draw renders the visible lines starting at topLine.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextScroller {
   private static TextScroller instance;
   private String[] lines = new String[0];
   private Font font;
   public int topLine;
   public int lineCount;
   public int visibleLines;

   /**
    * A lazily created single instance, so every caller shares one text and one scroll position.
    */
   public static TextScroller getInstance() {
      if(instance == null) {
         instance = new TextScroller();
      }

      return instance;
   }

   public void setText(String text, Font font, int width, int height, int start) {
      this.font = font;
      Vector all = new Vector();
      String[] parts = GameUtil.splitString(text, "\n");

      for(int i = 0; i < parts.length; ++i) {
         String[] wrapped = GameUtil.wrapText(font, parts[i], width);

         for(int j = 0; j < wrapped.length; ++j) {
            all.addElement(wrapped[j]);
         }
      }

      this.lines = new String[all.size()];
      all.copyInto(this.lines);
      this.lineCount = this.lines.length;
      // Integer division drops partial lines; for example, a 50-pixel height with a 12-pixel font
      // shows 4 lines.
      this.visibleLines = height / font.getHeight();
      // start is not bounded here; only scroll clamps topLine.
      this.topLine = start;
   }

   public void scroll(int delta) {
      this.topLine += delta;
      // The upper bound is applied first and the lower second, so when fewer lines exist than fit,
      // the negative maximum is raised to 0; for example, 3 lines with 4 visible ends at 0.
      if(this.topLine > this.lineCount - this.visibleLines) {
         this.topLine = this.lineCount - this.visibleLines;
      }

      if(this.topLine < 0) {
         this.topLine = 0;
      }

   }

   public void draw(Graphics g, int x, int y, int color, int anchor) {
      // font stays null until setText runs, so drawing before then does nothing.
      if(this.font == null) {
         return;
      }

      g.setFont(this.font);
      g.setColor(color);

      // The second condition stops at the last line when the window reaches past the end of the
      // text.
      for(int i = 0; i < this.visibleLines && this.topLine + i < this.lineCount; ++i) {
         g.drawString(this.lines[this.topLine + i], x, y + i * this.font.getHeight(), anchor);
      }

   }
}
