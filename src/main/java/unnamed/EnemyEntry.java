/*
 * Plain holder of a name and fourteen int fields, level0 through level13.
 */
package unnamed;

public final class EnemyEntry {
   public String name;
   public int level0;
   public int level1;
   public int level2;
   public int level3;
   public int level4;
   public int level5;
   public int level6;
   public int level7;
   public int level8;
   public int level9;
   public int level10;
   public int level11;
   public int level12;
   public int level13;
}
