package unnamed;

/**
 * Holds constants only.
 */
public final class Motion {
   // Sprite.loopCount of an action played once: only those frames carry root motion
   public static final int loopMarker = 1;
}
