/*
 * A pop-up box of wrapped text, centered on screen in white on black, with a display time and a
 * flag for waiting on a key.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Message {
   public String text;
   public int duration = 1000;
   public boolean waitsForKey;
   private String[] lines;

   public Message(String text, boolean needInput) {
      this.text = text;
      this.waitsForKey = needInput;
   }

   public void draw(Graphics g) {
      if(this.text == null) {
         return;
      }

      // Lines are wrapped once, on the first draw, and cached, so later changes to text do not
      // rewrap.
      if(this.lines == null) {
         this.lines = GameUtil.wrapText(GameState.smallFont, this.text, GameState.screenWidth - 40);
      }

      int lineHeight = GameState.smallFont.getHeight();
      int width = 0;

      for(int i = 0; i < this.lines.length; ++i) {
         int w = GameState.smallFont.stringWidth(this.lines[i]);
         if(w > width) {
            width = w;
         }
      }

      // The box is the widest line plus 10 pixels on each side and the lines plus 6 pixels above
      // and below; for example, two 12-pixel lines give a box 36 pixels high.
      width += 20;
      int height = this.lines.length * lineHeight + 12;
      int x = GameState.screenWidth - width >> 1;
      int y = GameState.screenHeight - height >> 1;
      g.setFont(GameState.smallFont);
      g.setColor(0);
      g.fillRect(x, y, width, height);
      g.setColor(16777215);
      g.drawRect(x, y, width - 1, height - 1);

      for(int i = 0; i < this.lines.length; ++i) {
         // Anchor 17 is HCENTER|TOP, so each line is centered on the screen's middle.
         g.drawString(this.lines[i], GameState.screenWidth >> 1, y + 6 + i * lineHeight, 17);
      }

   }
}
