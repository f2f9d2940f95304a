/*
 * A Drawable screen with init, clear, per-frame update and paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Screen extends Drawable {
   void init();

   void clear();

   void update();

   void paint(Graphics g);
}
