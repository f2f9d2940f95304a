/*
 * Interface for objects that write their state to a SaveStore and read it back from a data stream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public interface Drawable {
   void saveTo(SaveStore s);

   void load(DataInputStream in) throws IOException;
}
