package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class SpriteDef {
   public int x;
   public int y;
   public int width = 100;
   public int height = 100;
   public byte anchorX;
   public byte anchorY;


   public abstract Point getFrame(int index);

   public void read(DataInputStream stream, StageScreen screen) throws IOException {
      this.anchorX = stream.readByte();
      this.anchorY = stream.readByte();
      this.x = stream.readShort();
      this.y = stream.readShort();
      this.width = stream.readShort();
      this.height = stream.readShort();
   }
}
