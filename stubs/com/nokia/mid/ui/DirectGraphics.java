// Stands in for Nokia's UI API (com.nokia.mid.ui.DirectGraphics); drawImage draws through MIDP drawRegion with the same transform.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {
   int FLIP_HORIZONTAL = 0x2000;
   int FLIP_VERTICAL = 0x4000;
   int ROTATE_90 = 90;
   int ROTATE_180 = 180;
   int ROTATE_270 = 270;

   /**
    * Only drawImage is here; Nokia's interface also declares pixel and polygon methods.
    */
   void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
