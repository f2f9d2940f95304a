/*
 * Each round method computes its own bitwise mix of x, y and z and hands it to roundStep.
 * roundStep adds acc, the mix, word and constant, rotates the sum left by shift and adds x. toHex
 * turns a result word into hex text.
 */
package unnamed;

// helper steps of the MD5 rounds
public final class HashUtil
{
  private String hexChars = "0123456789abcdef";

  /**
   * Emits the four bytes lowest first, high nibble before low nibble, e.g. 0x12345678 gives
   * "78563412".
   */
  public String toHex(int value) {
    String str = "";
    for (int i = 0; i <= 3; i++) {
      int high = value >> (i << 3) + 4 & 0xF;
      int low = value >> (i << 3) & 0xF;
      str = new StringBuffer(String.valueOf(str)).append(this.hexChars.charAt(high)).append(this.hexChars.charAt(low)).toString();
    }
    return str;
  }

  /**
   * Adds the low 31 bits and then XORs in both top bits, which gives the same result as ordinary
   * wrapping 32-bit addition.
   */
  public static int addUnsigned(int first, int second)
  {
    int lowFirst = first & 0x7FFFFFFF;
    int lowSecond = second & 0x7FFFFFFF;
    int highFirst = first & 0x80000000;
    int highSecond = second & 0x80000000;
    int sum = lowFirst + lowSecond;
    return sum ^ highFirst ^ highSecond;
  }

  private int roundStep(int mix, int acc, int base, int word, int shift, int constant)
  {
    mix = addUnsigned(addUnsigned(acc, mix), addUnsigned(word, constant));
    return addUnsigned(mix << shift | mix >>> 32 - shift, base);
  }

  public int roundF(int acc, int x, int y, int z, int word, int shift, int constant) {
    return roundStep(x & y | (x ^ 0xFFFFFFFF) & z, acc, x, word, shift, constant);
  }

  public int roundG(int acc, int x, int y, int z, int word, int shift, int constant) {
    return roundStep(x & z | y & (z ^ 0xFFFFFFFF), acc, x, word, shift, constant);
  }

  public int roundH(int acc, int x, int y, int z, int word, int shift, int constant) {
    return roundStep(x ^ y ^ z, acc, x, word, shift, constant);
  }

  public int roundI(int acc, int x, int y, int z, int word, int shift, int constant) {
    return roundStep(y ^ (x | z ^ 0xFFFFFFFF), acc, x, word, shift, constant);
  }
}
