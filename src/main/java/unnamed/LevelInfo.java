package unnamed;

public final class LevelInfo {
   public String label;
   public int kind;
   public int posX;
   public int posY;
   public int sizeW;
   public int sizeH;
   public int depth;
}
