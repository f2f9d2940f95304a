/*
 * Decrypts hex strings with an IDEA-style block cipher that uses 16-bit subkeys, multiplication
 * modulo 65537, eight rounds and an output transform. decrypt turns the hex text into bytes and
 * passes them to processBlocks. processBlocks pads the key and the data, expands the key into 52
 * subkeys for each 8-byte block (inverted for decryption), and runs the rounds. The key field must
 * be set before decrypt is called, and any exception in this chain is printed and yields an empty
 * result.
 */
package unnamed;

public final class Cipher
{
  /**
   * Raw key bytes; processBlocks pads them with pad(key, 16) and copies only the first 16 bytes
   * into each expansion.
   */
  public byte[] key;

  public final String decrypt(String hex) {
    String str = "";
    try {
      // hexToBytes throws on odd length or on non-hex digits, and the catch below handles both;
      // the plain text is built with the platform default charset.
      String plain = new String(processBlocks(this.key, hexToBytes(hex.getBytes()), false));
      // The last six characters of the decrypted text are removed; a result shorter than six
      // characters makes substring throw, which also ends in the catch.
      int i = plain.length() - 6;
      return plain.substring(0, i);
    } catch (Exception e) {
      e.printStackTrace();
      return str;
    }
  }

  /**
   * Reads two bytes big-endian as an unsigned 16-bit value, e.g. {0x12, 0xAB} gives 0x12AB = 4779.
   */
  private static int readShort(byte[] b, int i) { return ((b[i] << 8) & 0xFF00) + (b[(i + 1)] & 0xFF); } 
  /**
   * Writes only the low 16 bits big-endian, so callers need not mask sums above 0xFFFF first.
   */
  private static void writeShort(int i, byte[] b, int offset) {
    b[offset] = (byte)(i >>> 8);
    b[(offset + 1)] = (byte)i;
  }

  // multiplication modulo 65537, with 0 standing for 65536
  private static int mulMod(int a, int b)
  {
    int ret;
    // 0 stands for 65536, which is -1 modulo 65537, so the product is 65537 - b; the final mask
    // turns a result of 65536 back into 0, e.g. a = 0, b = 1 gives 0.
    if (a == 0) {
      ret = 65537 - b;
    } else {
      if (b == 0) {
        ret = 65537 - a;
      } else {
        // Since 65536 is -1 modulo 65537, low half minus high half is the remainder, plus 1 when
        // it would be negative; >>> reads a product above int range as unsigned 32 bits. Example:
        // 300 * 300 = 90000 gives low 24464 and high 1, so the result is 24463 = 90000 - 65537.
        int product = a * b;
        int i = product & 0xFFFF;
        int w = product >>> 16;
        ret = i - w + (i < w ? 1 : 0);
      }
    }
    ret &= 65535;
    return ret;
  }

  /**
   * Builds 52 subkeys: the first eight are the key read as big-endian shorts. Each later subkey
   * joins the low 7 bits of one earlier subkey with the high 9 bits of another, which rotates the
   * 128-bit key left by 25 bits for every group of eight.
   */
  private int[] expandKey(byte[] b) {
    int[] intKeys = new int[52];
    // Shorter keys are zero-filled at the front up to 16 bytes.
    if (b.length < 16) {
      byte[] b1 = new byte[16];
      System.arraycopy(b, 0, b1, b1.length - b.length, b.length);
      b = b1;
    }
    for (int i = 0; i < 8; i++)
      intKeys[i] = readShort(b, i << 1);
    // Positions 6 and 7 of each group of eight wrap back to the start of the previous group, hence
    // the offsets of -14 and -15; e.g. intKeys[8] = (intKeys[1] & 0x7F) << 9 | intKeys[2] >> 7.
    for (int i = 8; i < 52; i++)
      if ((i & 0x7) < 6)
        intKeys[i] = (((intKeys[(i - 7)] & 0x7F) << 9 | intKeys[(i - 6)] >> 7) & 0xFFFF);
      else if ((i & 0x7) == 6)
        intKeys[i] = (((intKeys[(i - 7)] & 0x7F) << 9 | intKeys[(i - 14)] >> 7) & 0xFFFF);
      else
        intKeys[i] = (((intKeys[(i - 15)] & 0x7F) << 9 | intKeys[(i - 14)] >> 7) & 0xFFFF);
    return intKeys;
  }

  /**
   * Computes the inverse modulo 65537 by the extended Euclidean algorithm, keeping the
   * coefficients masked to 16 bits. 0 and 1 are returned unchanged, since 1 and 65536 (written 0)
   * are their own inverses. Example: n = 2 gives y = 32768 and x = 1, skips the loop and returns
   * 32769, and 2 * 32769 = 65538, which is 1 modulo 65537.
   */
  private static int mulInverse(int n) {
    if (n < 2) {
      return n;
    }

    int t, y = 65537 / n, x = 65537 % n, q;
    t = 1;
    while (x != 1) {
      q = n / x;
      n %= x;
      t = t + y * q & 0xFFFF;
      if (n == 1) return t;
      q = x / n;
      x %= n;
      y = y + t * q & 0xFFFF;
    }
    return 1 - y & 0xFFFF;
  }

  /**
   * Appends padLength bytes that each hold padLength, so input that is already a multiple of
   * blockSize still gains a full block; e.g. 10 bytes with blockSize 8 become 16, and the last six
   * hold 6.
   */
  private static byte[] pad(byte[] data, int blockSize) {
    int length = data.length;
    int padLength = blockSize - length % blockSize;
    byte[] newData = new byte[length + padLength];
    System.arraycopy(data, 0, newData, 0, length);
    for (int i = length; i < newData.length; i++)
      newData[i] = (byte)padLength;
    return newData;
  }

  private byte[] processBlocks(byte[] key, byte[] data, boolean isEncrypt) {
    key = pad(key, 16);
    // Data of 16 bytes becomes 24 bytes, so three blocks are processed and out is 24 bytes long.
    data = pad(data, 8);
    int nBlocks = data.length / 8;
    byte[] out = new byte[data.length];
    byte[] tmpKey = new byte[16];
    byte[] tmpData = new byte[8];
    byte[] packed = new byte[8];
    // Subkeys are rebuilt from the same tmpKey for every block, so each block is processed
    // independently of the others.
    for (int i = 0; i < nBlocks; i++) {
      System.arraycopy(key, 0, tmpKey, 0, 16);
      System.arraycopy(data, i << 3, tmpData, 0, 8);
      int[] cipherKey;
      if (isEncrypt == false) {
        // decryption subkeys: the encryption subkeys inverted and in reverse order
        int[] ek = expandKey(tmpKey);
        cipherKey = new int[52];
        int t = 52;
        int j = 0;
        int inv1 = mulInverse(ek[(j++)]);
        int neg2 = -ek[(j++)] & 0xFFFF;
        int neg3 = -ek[(j++)] & 0xFFFF;
        int inv4 = mulInverse(ek[(j++)]);
        cipherKey[(--t)] = inv4;
        cipherKey[(--t)] = neg3;
        cipherKey[(--t)] = neg2;
        cipherKey[(--t)] = inv1;
        // Middle groups keep the two multiply-add subkeys as they are and store the additive
        // inverses as neg3 before neg2, matching the swap of x2 and x3 between rounds.
        for (int k = 1; k < 8; k++) {
          int first = ek[(j++)];
          int second = ek[(j++)];
          cipherKey[(--t)] = second;
          cipherKey[(--t)] = first;
          inv1 = mulInverse(ek[(j++)]);
          neg2 = -ek[(j++)] & 0xFFFF;
          neg3 = -ek[(j++)] & 0xFFFF;
          inv4 = mulInverse(ek[(j++)]);
          cipherKey[(--t)] = inv4;
          cipherKey[(--t)] = neg2;
          cipherKey[(--t)] = neg3;
          cipherKey[(--t)] = inv1;
        }
        int first = ek[(j++)];
        int second = ek[(j++)];
        cipherKey[(--t)] = second;
        cipherKey[(--t)] = first;
        inv1 = mulInverse(ek[(j++)]);
        neg2 = -ek[(j++)] & 0xFFFF;
        neg3 = -ek[(j++)] & 0xFFFF;
        inv4 = mulInverse(ek[j]);
        cipherKey[(--t)] = inv4;
        cipherKey[(--t)] = neg3;
        cipherKey[(--t)] = neg2;
        cipherKey[(--t)] = inv1;
      } else {
        cipherKey = expandKey(tmpKey);
      }
      int pos = 0;
      int x1 = readShort(tmpData, 0);
      int x2 = readShort(tmpData, 2);
      int x3 = readShort(tmpData, 4);
      int x4 = readShort(tmpData, 6);
      // Each round combines the four words with four subkeys and then mixes them through the
      // multiply-add step with two more subkeys, which uses 48 subkeys over eight rounds.
      for (int k = 0; k < 8; k++) {
        int k1 = cipherKey[(pos++)];
        int k2 = cipherKey[(pos++)];
        int k3 = cipherKey[(pos++)];
        int k4 = cipherKey[(pos++)];
        int k5 = mulMod(x1, k1);
        int k6 = x2 + k2 & 0xFFFF;
        int k7 = x3 + k3 & 0xFFFF;
        int k8 = mulMod(x4, k4);
        int k9 = k6;
        int k10 = k7;
        int k11 = k5 ^ k10;
        int k12 = k9 ^ k8;
        int k13 = cipherKey[(pos++)];
        k11 = mulMod(k11, k13);
        // The sum is masked before the multiply on the next line.
        k12 += k11 & 0xFFFF;
        int k14 = cipherKey[(pos++)];
        k12 = mulMod(k12 & 0xFFFF, k14);
        k11 = k11 + k12 & 0xFFFF;
        x1 = k5 ^ k12;
        x4 = k8 ^ k11;
        x2 = k12 ^ k10;
        x3 = k11 ^ k9;
      }
      // The output transform uses subkeys 48 to 51.
      int k15 = cipherKey[(pos++)];
      x1 = mulMod(x1, k15);
      k15 = cipherKey[(pos++)];
      x3 += k15;
      k15 = cipherKey[(pos++)];
      x2 += k15;
      k15 = cipherKey[(pos)];
      x4 = mulMod(x4, k15);
      // x3 and x2 are written in swapped positions to cancel the swap made in the last round;
      // writeShort drops the bits above 16 from the unmasked sums.
      writeShort(x1, packed, 0);
      writeShort(x3, packed, 2);
      writeShort(x2, packed, 4);
      writeShort(x4, packed, 6);
      System.arraycopy(packed, 0, out, i << 3, 8);
    }

    return out;
  }

  /**
   * Each pair of ASCII hex digits becomes one byte, e.g. "1a" gives 26. Odd length throws
   * IllegalArgumentException, and a non-hex pair throws NumberFormatException from parseInt.
   */
  private static byte[] hexToBytes(byte[] input)
  {
    if (input.length % 2 != 0) throw new IllegalArgumentException("Length Not Double Num");
    byte[] res = new byte[input.length / 2];
    for (int i = 0; i < input.length; i += 2) {
      String tmp = new String(input, i, 2);
      int value = Integer.parseInt(tmp, 16);
      res[(i / 2)] = (byte)value;
    }
    return res;
  }
}
