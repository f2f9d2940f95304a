/*
 * Base for screens that paint through paintContent and also track keys. A press sets a bit in the
 * static keyMask and pushes its code onto heldKeys. A release clears the bit and falls back to the
 * most recent key still held. Both fields are static, so every screen shares one input state.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class KeyScreen implements GameScreen {
   public static int keyMask = 0;
   static Vector heldKeys = new Vector();

   public KeyScreen() {
      GameState.canvasWidth = GameState.screenWidth;
      GameState.canvasHeight = GameState.screenHeight;
   }

   public final void render(Graphics g) {
      this.paintContent(g);
   }

   public abstract void paintContent(Graphics g);

   /**
    * Digits 0 to 9 map to bits 0 to 9, and star and pound map to bits 10 and 11. Codes -1 to -7
    * map to bits 12 to 18, and every other code shares bit 19.
    */
   public static int keyToMask(int keyCode) {
      switch(keyCode) {
      case -7:
         return 131072;
      case -6:
         return 262144;
      case -5:
         return 65536;
      case -4:
         return 32768;
      case -3:
         return 16384;
      case -2:
         return 8192;
      case -1:
         return 4096;
      case Canvas.KEY_POUND:
         return 2048;
      case Canvas.KEY_STAR:
         return 1024;
      case Canvas.KEY_NUM0:
         return 1;
      case Canvas.KEY_NUM1:
         return 2;
      case Canvas.KEY_NUM2:
         return 4;
      case Canvas.KEY_NUM3:
         return 8;
      case Canvas.KEY_NUM4:
         return 16;
      case Canvas.KEY_NUM5:
         return 32;
      case Canvas.KEY_NUM6:
         return 64;
      case Canvas.KEY_NUM7:
         return 128;
      case Canvas.KEY_NUM8:
         return 256;
      case Canvas.KEY_NUM9:
         return 512;
      default:
         return 524288;
      }
   }

   public void pressKey(int keyCode) {
      // Once tutorialDone is set, a press only stores its code in GameState.level and leaves
      // keyMask and heldKeys unchanged.
      if (GameState.tutorialDone) {
         GameState.level = keyCode;
      } else {
         Integer key = new Integer(keyCode);
         // Duplicates are skipped, so holding a key that repeats its press adds only one entry.
         if (!heldKeys.contains(key)) {
            heldKeys.addElement(key);
         }

         GameState.lastKey = keyCode;
         keyMask |= keyToMask(keyCode);
      }
   }

   public void releaseKey(int keyCode) {
      keyMask &= ~keyToMask(keyCode);
      heldKeys.removeElement(new Integer(keyCode));
      // For example, hold 4, then 6, then release 6: lastKey goes back to 4.
      if (!heldKeys.isEmpty()) {
         GameState.lastKey = (Integer)heldKeys.lastElement();
      } else {
         GameState.resetInput();
      }
   }
}
