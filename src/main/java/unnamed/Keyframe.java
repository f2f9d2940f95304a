package unnamed;

// A Layer keyframe: at time, show action frame at position.
public final class Keyframe {
   public int time;
   public int frame;
   /**
    * Allocated with each keyframe, so it is never null.
    */
   public Point position = new Point();
}
