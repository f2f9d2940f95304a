/*
 * Reads the /Enemymaplv.bin resource into static arrays. The file holds a count-prefixed list of
 * byte levels, then a count-prefixed list of named enemy entries with fourteen int fields each. A
 * read error is printed and leaves the arrays filled only as far as reading got. The stream is
 * closed afterwards in either case.
 */
package unnamed;

import java.io.DataInputStream;

public final class EnemyMapLoader {
   private static int[] levels;
   public static EnemyEntry[] maps;

   public static void load() {
      DataInputStream stream = GameUtil.openResourceStream("/Enemymaplv.bin");
      try {
         // The leading int sets the array length; a negative value throws and is caught below.
         levels = new int[stream.readInt()];

         int i;
         for(i = 0; i < levels.length; ++i) {
            // readByte is signed, so stored levels range from -128 to 127.
            levels[i] = stream.readByte();
         }

         maps = new EnemyEntry[stream.readInt()];

         for(i = 0; i < maps.length; ++i) {
            EnemyEntry entry = new EnemyEntry();
            entry.name = stream.readUTF();
            entry.level0 = stream.readInt();
            entry.level1 = stream.readInt();
            entry.level2 = stream.readInt();
            entry.level3 = stream.readInt();
            entry.level4 = stream.readInt();
            entry.level5 = stream.readInt();
            entry.level6 = stream.readInt();
            entry.level7 = stream.readInt();
            entry.level8 = stream.readInt();
            entry.level9 = stream.readInt();
            entry.level10 = stream.readInt();
            entry.level11 = stream.readInt();
            entry.level12 = stream.readInt();
            entry.level13 = stream.readInt();
            // The entry is stored only after all fourteen ints are read, so a truncated record
            // leaves its slot null.
            maps[i] = entry;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      try {
         stream.close();
      } catch (Exception e) {
      }

   }
}
