/*
 * Base sprite definition holding a frame range, size and two fps bytes read from a stream;
 * subclasses supply positions per index.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class SpriteDef {
   public int startFrame;
   public int endFrame;
   public int width = 100;
   public int height = 100;
   public byte startFps;
   public byte endFps;


   public abstract Point positionAt(int index);

   /**
    * Stream order is two bytes, then four shorts; subclasses read their own fields after calling
    * this.
    */
   public void read(DataInputStream stream, StageScreen screen) throws IOException {
      this.startFps = stream.readByte();
      this.endFps = stream.readByte();
      this.startFrame = stream.readShort();
      this.endFrame = stream.readShort();
      this.width = stream.readShort();
      this.height = stream.readShort();
   }
}
