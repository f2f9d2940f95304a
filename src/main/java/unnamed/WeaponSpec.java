/*
 * Decodes preset integer tables into hit specifications. `createSpecs` picks one block, either
 * from the weapon table or from the enemy table. It returns one inner array per row of that block.
 * Each element is built from one 11-value group of the row. The constructor is private, so
 * `createSpecs` is the only way to get instances, and it builds fresh arrays on every call.
 */
package unnamed;

public final class WeaponSpec {
    public int type;
    public int knockback;
    public int launchHeight;
    /**
     * Set from an integer flag, where any nonzero value counts as true.
     */
    public boolean superArmor;
    public int pauseFrames;
    public int shakeDirection;
    public int flashType;
    public int speedLineFrames;

    /* 每行: {编号, 组数, 然后每组11个值} */
    private static int[][][] weaponPresets = {
            {{0, 5, 22, 0, 6, 0, 0, 1, 0, 0, 0, 0, 0, 23, 0, 5, 0, 1, 1, 0, 0, 0, 0, 0, 24, 0, 40, 80, 1, 2, 0, 0, 1, 0, 0, 25, 0, 1, 1, 1, 1, 0, 1, 1, 0, 0, 26, 0, 16, 16, 1, 3, 0, 3, 2, 0, 0},
                    {1, 1, 18, 0, 16, 0, 1, 1, 0, 1, 2, 0, 0},
                    {2, 1, 19, 0, 0, 0, 1, 1, 0, 0, 2, 0, 0},
                    {3, 1, 17, 0, 2, 1, 1, 1, 0, 1, 1, 0, 0},
                    {4, 1, 16, 0, 40, 80, 1, 3, 0, 3, 2, 0, 0},
                    {5, 1, 28, 0, 16, 0, 1, 3, 0, 3, 2, 0, 0},
                    {6, 1, 51, 0, 1, 0, 1, 1, 0, 1, 2, 0, 0},
                    {7, 1, 20, 0, 3, 0, 1, 1, 0, 0, 0, 0, 0},
                    {8, 1, 30, 0, 0, 0, 1, 3, 0, 3, 2, 0, 0},
                    {9, 1, 22, 0, 6, 0, 0, 1, 0, 0, 0, 0, 0},
                    {10, 2, 22, 0, 6, 0, 0, 1, 0, 0, 0, 0, 0, 23, 0, 5, 0, 1, 1, 0, 0, 0, 0, 0},
                    {11, 3, 22, 0, 6, 0, 0, 1, 0, 0, 0, 0, 0, 23, 0, 5, 0, 1, 1, 0, 0, 0, 0, 0, 24, 0, 40, 80, 1, 2, 0, 0, 1, 0, 0},
                    {12, 5, 22, 0, 6, 0, 0, 1, 0, 0, 0, 0, 0, 23, 0, 5, 0, 1, 1, 0, 0, 0, 0, 0, 24, 0, 40, 80, 1, 2, 0, 0, 1, 0, 0, 25, 0, 1, 1, 1, 1, 0, 1, 1, 0, 0, 26, 0, 16, 16, 1, 3, 0, 3, 2, 0, 0},
                    {13, 2, 4, 0, 32, 0, 1, 1, 0, 0, 2, 0, 0, 5, 0, 32, 0, 1, 1, 0, 0, 2, 0, 0}
            },
            {
                    {0, 4, 22, 0, 18, 0, 0, 1, 0, 1, 1, 0, 0, 23, 0, 24, 0, 0, 1, 0, 1, 1, 0, 0, 24, 0, 40, 0, 0, 3, 0, 3, 2, 0, 0, 25, 0, 1, 1, 1, 1, 0, 1, 2, 0, 0},
                    {1, 1, 18, 0, 16, 0, 1, 2, 0, 2, 2, 0, 0},
                    {2, 1, 19, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0},
                    {3, 1, 17, 0, 1, 1, 0, 1, 0, 1, 2, 0, 0},
                    {4, 1, 16, 0, 16, 16, 0, 3, 0, 3, 2, 0, 0},
                    {5, 1, 22, 0, 18, 0, 0, 1, 0, 1, 1, 0, 0},
                    {6, 2, 22, 0, 18, 0, 0, 1, 0, 1, 1, 0, 0, 23, 0, 24, 0, 0, 1, 0, 1, 1, 0, 0},
                    {7, 3, 22, 0, 18, 0, 0, 1, 0, 1, 1, 0, 0, 23, 0, 24, 0, 0, 1, 0, 1, 1, 0, 0, 24, 0, 40, 0, 0, 3, 0, 3, 2, 0, 0},
                    {8, 4, 22, 0, 18, 0, 0, 1, 0, 1, 1, 0, 0, 23, 0, 24, 0, 0, 1, 0, 1, 1, 0, 0, 24, 0, 40, 0, 0, 3, 0, 3, 2, 0, 0, 25, 0, 1, 1, 1, 1, 0, 1, 2, 0, 0},
                    {9, 2, 4, 0, 32, 0, 1, 1, 0, 0, 2, 0, 0, 5, 0, 32, 0, 1, 1, 0, 0, 2, 0, 0},
                    {10, 1, 26, 0, 2, 0, 1, 2, 0, 2, 2, 0, 0},
                    {11, 1, 27, 0, 0, 0, 1, 1, 0, 1, 1, 0, 0}
            }};

    /**
     * Enemy blocks use the same row layout as the weapon table and are selected by `monsterId`.
     * There are 17 blocks, so valid IDs run from 0 to 16. For example, block 0 row 1 has 2 groups
     * and 2 + 2 × 11 = 24 values.
     */
    private static int[][][] enemyPresets = {
            {
                    {0, 1, 12, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0},
                    {6, 2, 9, 3, 1, 1, 0, 0, 0, 80, 10, 0, 20, 10, 1, 1, 1, 0, 0, 1, 100, 10, 0, 20}
            },
            {
                    {0, 1, 19, 0, 0, 0, 0, 0, 0, 10, 10, 0, 20},
                    {7, 1, 18, 2, 1, 0, 0, 0, 0, 80, 15, 1, 20},
            },
            {
                    {0, 1, 17, 0, 0, 0, 0, 0, 0, 10, 10, 0, 20},
                    {10, 1, 16, 1, 1, 0, 0, 0, 0, 40, 5, 1, 20},
            },
            {
                    {0, 1, 18, 0, 0, 0, 0, 0, 0, 10, 10, 0, 20},
                    {10, 1, 28, 1, 1, 0, 0, 0, 0, 40, 15, 1, 20},
            },
            {
                    {0, 1, 16, 2, 2, 1, 1, 0, 0, 120, 20, 0, 35},
                    {7, 1, 11, 1, 1, 1, 1, 0, 0, 120, 5, 0, 35},
            },
            {
                    {0, 1, 19, 2, 0, 0, 0, 0, 1, 100, 15, 1, 20},
            },
            {
                    {0, 1, 9, 0, 0, 0, 0, 0, 0, 80, 15, 1, 20},
                    {2, 2, 9, 0, 0, 0, 0, 0, 0, 80, 15, 1, 20, 9, 2, 0, 0, 0, 0, 0, 120, 15, 1, 20},
            },
            {
                    {0, 1, 9, 2, 1, 1, 1, 0, 0, 120, 20, 0, 35},
                    {2, 1, 11, 1, 1, 0, 2, 0, 1, 65, 35, 1, 20},
            },
            {
                    {0, 1, 9, 0, 0, 0, 0, 0, 1, 10, 10, 1, 20},
                    {7, 1, 19, 2, 1, 0, 0, 0, 1, 80, 15, 1, 20},
            },
            {
                    {0, 1, 9, 1, 1, 0, 1, 0, 1, 80, 30, 1, 20},
                    {2, 1, 11, 2, 0, 1, 2, 0, 1, 60, 15, 1, 20},
            },
            {
                    {0, 1, 9, 0, 0, 0, 0, 0, 1, 10, 10, 1, 20},
                    {8, 1, 27, 2, 1, 0, 0, 0, 1, 220, 15, 1, 20},
            },
            {
                    {0, 1, 9, 1, 0, 0, 0, 0, 1, 65, 0, 1, 10},
                    {12, 1, 23, 1, 1, 0, 1, 2, 1, 30, 0, 1, 20},
            },
            {
                    {0, 1, 9, 1, 1, 0, 1, 0, 1, 80, 30, 1, 20},
                    {2, 1, 11, 2, 0, 1, 2, 0, 1, 60, 15, 1, 20},
            },
            {
                    {0, 1, 9, 1, 1, 0, 1, 0, 1, 80, 30, 1, 20},
                    {2, 1, 11, 2, 0, 1, 2, 0, 1, 60, 15, 1, 20},
            },
            {
                    {0, 1, 9, 1, 1, 0, 1, 0, 1, 80, 30, 1, 20},
                    {2, 1, 11, 2, 0, 1, 2, 0, 1, 60, 15, 1, 20},
            },
            {
                    {0, 1, 9, 1, 1, 0, 1, 0, 1, 80, 30, 1, 20},
                    {2, 1, 11, 2, 0, 1, 2, 0, 1, 60, 15, 1, 20},
            },
            {
                    {0, 1, 9, 1, 1, 0, 1, 0, 1, 80, 30, 1, 20},
                    {2, 1, 11, 2, 0, 1, 2, 0, 1, 60, 15, 1, 20},
            }
    };

    /**
     * Arguments arrive in the order of the 11 values of one preset group. Only the type,
     * knockback, launch height, super armour flag, pause frames, shake direction, flash type and
     * speed line frames are kept in fields.
     */
    private WeaponSpec(int type, int extra1, int knockback, int launchHeight, int superArmorFlag, int pauseFrames, int extra2, int shakeDirection, int flashType, int speedLineFrames, int extra3) {
        this.type = type;
        this.knockback = knockback;
        this.launchHeight = launchHeight;
        // For example, a flag of 1 or 2 both give `superArmor` = true.
        this.superArmor = superArmorFlag != 0;
        this.pauseFrames = pauseFrames;
        this.shakeDirection = shakeDirection;
        this.flashType = flashType;
        this.speedLineFrames = speedLineFrames;
    }

    /**
     * `id` 0 selects the weapon table by `weaponId` and ignores `monsterId`. Any other `id`, such
     * as 1 or -1, selects the enemy table by `monsterId` and ignores `weaponId`. An index outside
     * its table throws `ArrayIndexOutOfBoundsException`.
     */
    public static WeaponSpec[][] createSpecs(int id, int monsterId, int weaponId) {
        System.out.println("  id ===== " + id + "  weaponid ========= " + weaponId);
        if (id == 0) {
            // The outer array has one entry per row of the chosen block. The weapon table has two
            // blocks, so `weaponId` must be 0 or 1. For example, block 1 yields 12 inner arrays.
            WeaponSpec[][] specs = new WeaponSpec[weaponPresets[weaponId].length][];
            for (int i = 0; i < specs.length; i++) {
                // The row's second value gives the group count and so the inner array length. The
                // row must hold at least 2 + count × 11 values, or indexing runs past its end.
                int count = weaponPresets[weaponId][i][1];
                specs[i] = new WeaponSpec[count];
                for (int j = 0; j < count; j++) {
                    // Group j starts at offset 2 + j × 11. For example, weapon block 0 row 1 is
                    // {1, 1, 18, 0, 16, 0, 1, 1, 0, 1, 2, 0, 0}, and its single group at offset 2
                    // gives type 18, knockback 16, launch height 0, super armour true, pause
                    // frames 1, shake direction 1, flash type 2 and speed line frames 0.
                    specs[i][j] = new WeaponSpec(
                            weaponPresets[weaponId][i][2 + j * 11],
                            weaponPresets[weaponId][i][2 + j * 11 + 1],
                            weaponPresets[weaponId][i][2 + j * 11 + 2],
                            weaponPresets[weaponId][i][2 + j * 11 + 3],
                            weaponPresets[weaponId][i][2 + j * 11 + 4],
                            weaponPresets[weaponId][i][2 + j * 11 + 5],
                            weaponPresets[weaponId][i][2 + j * 11 + 6],
                            weaponPresets[weaponId][i][2 + j * 11 + 7],
                            weaponPresets[weaponId][i][2 + j * 11 + 8],
                            weaponPresets[weaponId][i][2 + j * 11 + 9],
                            weaponPresets[weaponId][i][2 + j * 11 + 10]
                    );
                }
            }
            // Rows are decoded by position i, so each inner array's index matches the row's
            // position within the block.
            return specs;
        } else {
            // The enemy path mirrors the weapon path. For example, `monsterId` 0 gives two inner
            // arrays, of lengths 1 and 2.
            WeaponSpec[][] specs = new WeaponSpec[enemyPresets[monsterId].length][];
            for (int i = 0; i < specs.length; i++) {
                int count = enemyPresets[monsterId][i][1];
                specs[i] = new WeaponSpec[count];
                for (int j = 0; j < count; j++) {
                    // For enemy block 0 row 1, the second group starts at offset 13, giving type
                    // 10, knockback 1 and launch height 1.
                    specs[i][j] = new WeaponSpec(
                            enemyPresets[monsterId][i][2 + j * 11],
                            enemyPresets[monsterId][i][2 + j * 11 + 1],
                            enemyPresets[monsterId][i][2 + j * 11 + 2],
                            enemyPresets[monsterId][i][2 + j * 11 + 3],
                            enemyPresets[monsterId][i][2 + j * 11 + 4],
                            enemyPresets[monsterId][i][2 + j * 11 + 5],
                            enemyPresets[monsterId][i][2 + j * 11 + 6],
                            enemyPresets[monsterId][i][2 + j * 11 + 7],
                            enemyPresets[monsterId][i][2 + j * 11 + 8],
                            enemyPresets[monsterId][i][2 + j * 11 + 9],
                            enemyPresets[monsterId][i][2 + j * 11 + 10]
                    );
                }
            }
            // Each call returns newly built specs, so callers may change them without affecting
            // the preset tables.
            return specs;
        }
    }
}
