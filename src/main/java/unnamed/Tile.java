package unnamed;

// One piece of the screen-break transition: position and velocity.
public final class Tile {
   public int x;
   public int y;
   /**
    * Velocity only; this class never applies it to x and y.
    */
   public int dx;
   public int dy;
}
