package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public interface Saveable {
   void saveTo(SaveStore s);

   void load(DataInputStream in) throws IOException;
}
