/*
 * The static initializer builds four x/y offset pairs as locals and creates two Cell objects; the
 * constructor ignores its screen argument.
 */
package unnamed;

public final class Directions {
   static {
      int[] dx = new int[]{0, -1, 0, 1};
      int[] dy = new int[]{-1, 0, 1, 0};
      new Cell();
      new Cell();
   }

   public Directions(MapScreen screen) {
   }
}
