package unnamed;

// A hit/layout box of a frame: kind 0 = body, 1 = attack; x,y relative to the draw anchor.
public final class Frame {
   public static final int[] KIND_COLORS = new int[]{0x00ff00, 0xff0000, 0x0000ff, 0xffff00, 0x00ffff, 0xff00ff, 0xff8000, 0x808080};
   public int kind;
   public int x;
   public int y;
   public int width;
   public int height;
}
