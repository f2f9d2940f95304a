/*
 * Pairs each color code letter with the int color at the same index, and finds a letter's index by
 * linear search.
 */
package unnamed;

public abstract class ColorCodes {
   public static final int[] colors = new int[]{16777215, 0, 16777215, 16711680, 65280, 16776960};
   public static final char[] colorCodes = new char[]{'D', 'B', 'W', 'R', 'G', 'Y'};

   /**
    * Returns -1 when the code is not listed; the match is case-sensitive, so 'd' does not find
    * 'D'.
    */
   public static int indexOfCode(char code) {
      int i = 0;

      int result;
      while(true) {
         if (i >= colorCodes.length) {
            result = -1;
            break;
         }

         if (colorCodes[i] == code) {
            result = i;
            break;
         }

         ++i;
      }

      return result;
   }
}
