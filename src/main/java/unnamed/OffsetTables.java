package unnamed;

// Per-frame root motion (dx, dy) of the hero actions: [weapon][action][0|1][frame]. The original values are lost; all zero.
public final class OffsetTables {
   public static final int[][][][] heroOffsets = new int[2][80][2][64];
   public static final int[][][][] bossOffsets = new int[1][80][2][64];

   static {
      // stand-in for the lost data: the jump actions (4 up, 5 higher) rise 8 pixels a tick in their first frames
      for (int w = 0; w < 2; w++) {
         heroOffsets[w][4][1][0] = heroOffsets[w][4][1][1] = -8;
         heroOffsets[w][5][1][0] = heroOffsets[w][5][1][1] = -8;
      }
   }
}
