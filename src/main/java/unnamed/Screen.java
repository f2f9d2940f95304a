package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Screen extends Saveable {
   void init();

   void clear();

   void update();

   void paint(Graphics g);
}
