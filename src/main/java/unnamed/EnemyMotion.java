package unnamed;

// Per-frame root motion (dx, dy) of the enemy actions: [monster][action][0|1][frame]. The original values are lost; all zero.
public final class EnemyMotion {
   public static final int[][][][] offsets = new int[14][32][2][64];
}
