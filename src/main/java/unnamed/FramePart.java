/*
 * Holds one drawable piece of a sprite frame, read from a binary stream and painted at a given
 * position. load reads a type byte and then only the fields that type uses. draw switches on the
 * same type to choose an image region, a line, a rectangle, a triangle, an arc, a rounded
 * rectangle or text. Image parts take their image from the owning SpriteSheet's images array, so
 * that array must be filled before load runs.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FramePart {
   /**
    * Shape kind from 0 to 10, shared by load and draw; any other value draws nothing, though draw
    * still sets the color first.
    */
   private int type;
   /**
    * Stays -1 for image parts, because their load branch never reads a color.
    */
   private int color = -1;
   private String text;
   private int fontId;
   private int frameIndex;
   private short srcX;
   private short srcY;
   protected short sizeX;
   protected short sizeY;
   private byte imageIndex;
   private int extraX;
   private int extraY;
   private Image image;

   /**
    * Only the image part uses transform. For lines and triangles, (x, y) is one point, while
    * sizeX/sizeY and extraX/extraY are used as given and are not offset by x and y.
    */
   protected final void draw(Graphics g, int x, int y, byte transform) {
      g.setColor(this.color);
      switch(this.type) {
      case 0:
         GraphicsUtil.drawRegionSafe(g, this.image, x, y, this.srcX, this.srcY, this.sizeX, this.sizeY, transform);
         break;
      case 1:
         g.drawLine(x, y, this.sizeX, this.sizeY);
         break;
      case 2:
         g.drawRect(x, y, this.sizeX, this.sizeY);
         break;
      case 3:
         g.fillRect(x, y, this.sizeX, this.sizeY);
         break;
      // Outline of the triangle (x, y), (sizeX, sizeY), (extraX, extraY), drawn as three separate
      // lines.
      case 4:
         g.drawLine(x, y, this.sizeX, this.sizeY);
         g.drawLine(this.extraX, this.extraY, this.sizeX, this.sizeY);
         g.drawLine(this.extraX, this.extraY, x, y);
         break;
      case 5:
         g.fillTriangle(x, y, this.sizeX, this.sizeY, this.extraX, this.extraY);
         break;
      // extraX and extraY are passed as the start angle and arc angle that Graphics.drawArc takes.
      case 6:
         g.drawArc(x, y, this.sizeX, this.sizeY, this.extraX, this.extraY);
         break;
      case 7:
         g.fillArc(x, y, this.sizeX, this.sizeY, this.extraX, this.extraY);
         break;
      // extraX and extraY are passed as the corner arc width and height.
      case 8:
         g.drawRoundRect(x, y, this.sizeX, this.sizeY, this.extraX, this.extraY);
         break;
      case 9:
         g.fillRoundRect(x, y, this.sizeX, this.sizeY, this.extraX, this.extraY);
         break;
      case 10:
         GraphicsUtil.drawText(g, this.text, x, y, this.fontId);
      }

   }

   /**
    * The read order for each type must match the resource layout; for example, a type 4 part is a
    * type byte, an int color and then four shorts. Any read error is swallowed, so the fields read
    * so far stay set and the rest keep their defaults.
    */
   protected final void load(int index, DataInputStream stream, SpriteSheet sheet) {
      try {
         this.frameIndex = index;
         this.type = stream.readByte();
         switch(this.type) {
         case 0:
            this.srcX = stream.readShort();
            this.srcY = stream.readShort();
            this.sizeX = stream.readShort();
            this.sizeY = stream.readShort();
            // A signed byte index into sheet.images, which SpriteSheet.load fills before it reads
            // any parts.
            this.imageIndex = stream.readByte();
            this.image = sheet.images[this.imageIndex];
            return;
         case 1:
            this.color = stream.readInt();
            this.sizeX = stream.readShort();
            this.sizeY = stream.readShort();
            return;
         case 2:
            this.color = stream.readInt();
            this.sizeX = stream.readShort();
            this.sizeY = stream.readShort();
            return;
         case 3:
            this.color = stream.readInt();
            this.sizeX = stream.readShort();
            this.sizeY = stream.readShort();
            return;
         case 4:
            this.color = stream.readInt();
            this.sizeX = stream.readShort();
            this.sizeY = stream.readShort();
            this.extraX = stream.readShort();
            this.extraY = stream.readShort();
            return;
         case 5:
            this.color = stream.readInt();
            this.sizeX = stream.readShort();
            this.sizeY = stream.readShort();
            this.extraX = stream.readShort();
            this.extraY = stream.readShort();
            return;
         case 6:
            this.color = stream.readInt();
            this.sizeX = stream.readShort();
            this.sizeY = stream.readShort();
            this.extraX = stream.readShort();
            this.extraY = stream.readShort();
            return;
         case 7:
            this.color = stream.readInt();
            this.sizeX = stream.readShort();
            this.sizeY = stream.readShort();
            this.extraX = stream.readShort();
            this.extraY = stream.readShort();
            return;
         case 8:
            this.color = stream.readInt();
            this.sizeX = stream.readShort();
            this.sizeY = stream.readShort();
            this.extraX = stream.readShort();
            this.extraY = stream.readShort();
            return;
         case 9:
            this.color = stream.readInt();
            this.sizeX = stream.readShort();
            this.sizeY = stream.readShort();
            this.extraX = stream.readShort();
            this.extraY = stream.readShort();
            return;
         // After the font id is read, text parts fall through to the default return.
         case 10:
            this.color = stream.readInt();
            this.text = stream.readUTF();
            this.fontId = stream.readInt();
         default:
            return;
         }
      } catch (Exception e) {
      }
   }
}
