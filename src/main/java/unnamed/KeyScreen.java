package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class KeyScreen implements GameScreen {
   public static int keyMask = 0;
   static Vector heldKeys = new Vector();

   public KeyScreen() {
      GameState.frameMillis = GameState.screenWidth;
      GameState.scrollOffset = GameState.screenHeight;
   }

   public final void render(Graphics g) {
      this.paintContent(g);
   }

   public abstract void paintContent(Graphics g);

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
      case 35:
         return 2048;
      case 42:
         return 1024;
      case 48:
         return 1;
      case 49:
         return 2;
      case 50:
         return 4;
      case 51:
         return 8;
      case 52:
         return 16;
      case 53:
         return 32;
      case 54:
         return 64;
      case 55:
         return 128;
      case 56:
         return 256;
      case 57:
         return 512;
      default:
         return 524288;
      }
   }

   public void pressKey(int keyCode) {
      if (GameState.tutorialDone) {
         GameState.level = keyCode;
      } else {
         Integer key = new Integer(keyCode);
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
      if (!heldKeys.isEmpty()) {
         GameState.lastKey = (Integer)heldKeys.lastElement();
      } else {
         GameState.resetInput();
      }
   }
}
