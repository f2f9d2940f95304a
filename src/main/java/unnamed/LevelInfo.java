/*
 * Public fields that describe a map rectangle and a target map tile.
 */
package unnamed;

public final class LevelInfo {
   public String targetMap;
   public int x;
   public int y;
   public int width;
   public int height;
   public int targetTileX;
   public int targetTileY;
}
