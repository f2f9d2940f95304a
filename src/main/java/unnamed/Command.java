/*
 * A scripted action read from a stream that fires at triggerFrame; subclasses supply execute.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class Command {
   public int triggerFrame;

   public void readFields(DataInputStream in) throws IOException {
      triggerFrame = in.readShort();
   }

   public abstract void execute();
}
