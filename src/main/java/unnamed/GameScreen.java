/*
 * Interface of a screen: drawing, per-frame logic, key input and hiding.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface GameScreen {
   void render(Graphics g);

   void onHide();

   void runStateLogic();

   void pressKey(int k);

   void releaseKey(int k);
}
