/*
 * Holds constant lookup tables that implementing classes such as Fighter use without
 * qualification. enemySpeeds and attackRanges have 14 entries each, and every attackRanges row
 * holds three values. stateChildren and farAttackStates have 21 rows each. stunAnims and
 * deathAnims hold five values each. farAttackStates uses empty arrays for rows that have no
 * entries.
 */
package unnamed;

public abstract interface BattleTables
{
  public static final int[] enemySpeeds = {
    4, 8, 4, 4, 4, 4, 4, 4, 4, 4, 
    4, 4, 4, 4 };

  public static final int[][] attackRanges = {
    { 
    160, 40, 0 }
    , { 160, 40, 0 }
    , { 160, 40, 0 }
    , { 160, 40, 0 }
    , { 160, 40, 0 }
    , { 160, 52, 22 }
    , { 80, 42, 16 }
    , { 160, 40, 16 }
    , { 160, 40, 16 }
    , { 160, 40, 16 }
    , { 160, 40, 16 }
    , { 160, 40, 16 }
    , { 160, 40, 16 }
    , { 160, 40, 16 } };

  public static final int[][] stateChildren = {
    { 3, 4, 4, 4, 3, 3 }
    , { 13 }
    , { 3, 4 }
    , { 4, 4 }
    , { 4, 3 }
    , { 4, 4, 4, 4 }
    , { 4 }
    , { 4 }
    , { 5 }
    , { 5 }
    , { 5 }
    , { 5 }
    , { 4 }
    , { 4 }
    , { 3, 4, 4, 4, 3, 3 }
    , { 13 }
    , { 3, 4 }
    , { 4, 3 }
    , { 4, 3 }
    , { 4, 3 }
    , { 4, 3 } };

  public static final int[][] farAttackStates = {
    new int[0], { 5, 4, 5 }, new int[0], { 5, 5 }, new int[0], new int[0], { 5 }, new int[0], { 5 }, { 5 }, 
    { 5 }, { 5 }, { 4, 5 }, new int[0], new int[0], { 5, 4, 5 }, new int[0], { 5, 10 }, new int[0], { 5, 10 }, 
    new int[0] };

  public static final int[] stunAnims = {
    8, 9, 6, 5, 12 };

  public static final int[] deathAnims = {
    9, 9, 7, 6, 11 };
}
