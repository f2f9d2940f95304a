package unnamed;

// Per-frame root motion (dx, dy) of the hero actions: [weapon][action][0|1][frame]. The original values are lost; all zero.
public final class OffsetTables {
   public static final int[][][][] heroOffsets = new int[2][80][2][64];
   public static final int[][][][] bossOffsets = new int[1][80][2][64];
}
