/*
 * Reads a stage's sprite definitions: a count byte, then for each entry a type byte (0 gives a
 * PathSegment, any other value a SpriteRef) followed by that definition's own fields.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class MapData {
   public SpriteDef[] spriteDefs;
   public StageScreen stage;
   public MapScene scene;

   public final void load(DataInputStream in, StageScreen s) throws IOException {
      stage = s;
      scene = s.transitionScreen;
      byte n = in.readByte();
      spriteDefs = new SpriteDef[n];
      for (int i = 0; i < n; ++i) {
         byte type = in.readByte();
         SpriteDef def;
         if (type == 0) {
            def = new PathSegment();
         } else {
            def = new SpriteRef();
         }
         def.read(in, s);
         spriteDefs[i] = def;
      }
   }
}
