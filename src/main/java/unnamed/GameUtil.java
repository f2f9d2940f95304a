/*
 * Static helpers shared across the game. It covers random numbers from one shared Random, string
 * splitting and width-based text wrapping, image and resource loading, and overlap, range and
 * square-root maths. It also has text and rectangle drawing routines that reset the clip to the
 * full screen before they draw.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameUtil {

    public static int nextPositiveInt() {
        // The unsigned shift clears the sign bit, giving a value from 0 to 2^31 - 1.
        return GameUtil.random.nextInt() >>> 1;
    }

    /**
     * n must be positive; zero throws ArithmeticException.
     */
    public static int randomBelow(final int n) {
		return nextPositiveInt() % n;
	}

	public static int randomRange(final int min, final int max) {
		// Both ends are inclusive: randomRange(3, 5) takes the value modulo 3 and adds 3, giving
		// 3, 4 or 5.
		return nextPositiveInt() % (max - min + 1) + min;
	}

	/**
	 * Splits on every occurrence of the delimiter and keeps empty pieces, so "a,,b" on "," gives
	 * "a", "", "b". Text without the delimiter, or empty text, comes back as a single element.
	 */
	public static String[] splitString(final String text, final String delimiter) {
        int i = 0;
        final Vector vector = new Vector();
        int found = text.indexOf(delimiter, 0);
        while (found < text.length()) {
            if (found == -1) {
                break;
            }
            vector.addElement(text.substring(i, found));
            i = found + delimiter.length();
            found = text.indexOf(delimiter, i);
        }
        // The text after the last delimiter is always added, so a trailing delimiter yields a
        // final empty string.
        vector.addElement(text.substring(i));
        final String[] result = new String[vector.size()];
        for (int n = 0; n < vector.size(); ++n) {
            result[n] = (String) vector.elementAt(n);
        }
        return result;
    }

	/**
	 * Breaks the text greedily by character, starting a new line as soon as the next character
	 * would push the line past maxWidth. A character wider than maxWidth on its own still ends up
	 * on a line by itself.
	 */
	public static String[] wrapText(final Font font, final String text, final int maxWidth) {
        final Vector vector = new Vector();
        final StringBuffer stringBuffer = new StringBuffer();
        int i = 0;
        while (i < text.length()) {
            final char ch = text.charAt(i);
            if (font.stringWidth(stringBuffer.toString() + ch) > maxWidth) {
                vector.addElement(stringBuffer.toString());
                stringBuffer.delete(0, stringBuffer.toString().length());
                stringBuffer.append(ch);
            } else {
                stringBuffer.append(ch);
            }
            ++i;
        }
        vector.addElement(stringBuffer.toString());
        final String[] result = new String[vector.size()];
        vector.copyInto(result);
        return result;
    }

    /**
     * With usePng set, every name gets a ".png" suffix and goes through Image.createImage; other
     * names go to ImageLoader. A failed PNG load returns null.
     */
    public static Image loadImage(String string) {
        if (GameConfig.usePng && !string.endsWith(".png")) {
            string += ".png";
        }
        if (string.endsWith(".png")) {
            try {
                return Image.createImage(string);
            } catch (IOException ex) {
                if (GameConfig.debugMode) {
                    System.out.println("error loading[png] " + string);
                }
                return null;
            }
        }
        return ImageLoader.loadImage(string);
    }

	public static Image loadImageScaled(String s, final int n) {
        if (GameConfig.usePng) {
            return loadImage(s);
        }
        // Cuts at the first ".png", dropping it and anything after it, before the name goes to
        // ImageLoader.
        if (s.endsWith(".png")) {
            s = s.substring(0, s.indexOf(".png"));
        }
        return ImageLoader.loadScaledImage(s, n);
    }

	public static DataInputStream openResourceStream(final String s) {
		return new DataInputStream(s.getClass().getResourceAsStream(s));
	}

    /**
     * Compares the distance between centres with half the summed sizes on each axis, edges
     * included. Boxes (0,0,10,10) and (10,0,10,10) have centres 10 apart against (10 + 10) >> 1 =
     * 10, so they count as overlapping.
     */
    public static boolean rectsOverlap(final int x1, final int y1, final int w1, final int h1, final int x2, final int y2, final int w2, final int h2) {
        return Math.abs(x1 + (w1 >> 1) - (x2 + (w2 >> 1))) <= w1 + w2 >> 1 && Math.abs(y1 + (h1 >> 1) - (y2 + (h2 >> 1))) <= h1 + h2 >> 1;
    }

    /**
     * randomRange(0, range) yields range + 1 equally likely values, so rollChance(30, 99) is true
     * about 30% of the time.
     */
    public static boolean rollChance(final int chance, final int range) {
        return randomRange(0, range) < chance;
    }

    /**
     * Bit-by-bit integer square root, rounded down. bit starts at 4^31 and drops by a factor of
     * four each step. For n = 10 it passes bit 4, where root becomes 4, then bit 1, where root
     * becomes 3, and returns 3. A negative n never passes the test and returns 0.
     */
    public static final long integerSqrt(final long n) {
        long bit = 4611686018427387904L;
        long rest = n;
        long root = 0L;
        while (bit > 0L) {
            if (rest >= root + bit) {
                rest -= root + bit;
                final long next = (root >> 1) + bit;
                bit >>= 2;
                root = next;
            } else {
                root >>= 1;
                bit >>= 2;
            }
        }
        return root;
    }

    public static boolean randomBool() {
    // Java's % keeps the sign, so this is true exactly when the value is even, negative values
    // included.
    return GameUtil.random.nextInt() % 2 == 0;
}

	public static boolean checkRange(final int x1, final int y1, final int x2, final int y2, final int range, final int mode) {
		// Mode 0 tests the horizontal gap, 1 the vertical gap, 2 the straight-line distance
		// through squares, 4 a horizontal gap beyond range, and 5 the horizontal gap again. Any
		// other mode returns false.
		return (mode == 0 && Math.abs(x1 - x2) <= range) || (mode == 1 && Math.abs(y1 - y2) <= range) || (mode == 2 && (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2) <= range * range) || (mode == 4 && Math.abs(x1 - x2) > range) || (mode == 5 && Math.abs(x1 - x2) <= range && Math.abs(x1 - x2) >= 0);
	}

    public static void drawOutlinedText(final Graphics graphics, final String text, final int x, final int y, final int outlineColor, final int color, final int anchor) {
        // Eight copies shifted one pixel in every direction form the outline; the main text goes
        // on top, and the colour is then left at 0.
        graphics.setColor(outlineColor);
        graphics.drawString(text, x + 1, y + 1, anchor);
        graphics.drawString(text, x + 1, y - 1, anchor);
        graphics.drawString(text, x - 1, y + 1, anchor);
        graphics.drawString(text, x - 1, y - 1, anchor);
        graphics.drawString(text, x, y - 1, anchor);
        graphics.drawString(text, x, y + 1, anchor);
        graphics.drawString(text, x - 1, y, anchor);
        graphics.drawString(text, x + 1, y, anchor);
        graphics.setColor(color);
        graphics.drawString(text, x, y, anchor);
        graphics.setColor(0);
    }

	/**
	 * Gives the same pieces as splitString by comparing substrings at each position. For "a,b," it
	 * returns "a", "b" and a final "" once fewer characters remain than the delimiter's length.
	 */
	public static final String[] splitByDelimiter(final String text, final String delimiter) {
        int i = 0;
        int start = 0;
        final Vector vector = new Vector();
        final int length = text.length();
        while (i <= length) {
            if (i + delimiter.length() > length) {
                vector.addElement(text.substring(start));
                break;
            }
            if (text.substring(i, i + delimiter.length()).equals(delimiter)) {
                vector.addElement(text.substring(start, i));
                start = (i += delimiter.length());
            } else {
                ++i;
            }
        }
        final String[] array = new String[vector.size()];
        vector.copyInto(array);
        return array;
    }

    public static final void drawNestedRects(final Graphics graphics, final int x, final int y, final int width, final int height, final int[] colors) {
        setClipToScreen(graphics);
        for (int i = 0; i < colors.length; ++i) {
            final int color = colors[i];
            // Each colour is inset one more pixel on every side, so rectangle i spans width - 2i
            // by height - 2i, starting at (x + i, y + i).
            final int rectHeight = height - (i << 1);
            final int rectWidth = width - (i << 1);
            final int rectY = y + i;
            setClipToScreen(graphics);
            graphics.setColor(color);
            graphics.drawRect(x + i, rectY, rectWidth, rectHeight);
        }
    }

	private static void setClipToScreen(final Graphics graphics) {
		graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
	}

    public static void drawCenteredText(final Graphics graphics, final String text, int x, final int y, final int color, final int outlineColor, final int anchor) {
        if (x == -1) {
            // A -1 x centres the text across the screen using smallFont's width.
            x = (GameState.screenWidth - GameState.smallFont.stringWidth(text)) / 2;
        }
        setClipToScreen(graphics);
        // A negative outline colour skips the outline. Otherwise four copies are drawn one pixel
        // left, right, above and below.
        if (outlineColor >= 0) {
            drawTextWithFont(graphics, text, outlineColor, x + 1, y, anchor);
            drawTextWithFont(graphics, text, outlineColor, x - 1, y, anchor);
            drawTextWithFont(graphics, text, outlineColor, x, y + 1, anchor);
            drawTextWithFont(graphics, text, outlineColor, x, y - 1, anchor);
        }
        drawTextWithFont(graphics, text, color, x, y, anchor);
    }

	public static final void drawTextWithFont(final Graphics graphics, final String text, final int color, final int x, final int y, final int anchor) {
		setClipToScreen(graphics);
		graphics.setFont(GameState.smallFont);
		graphics.setColor(color);
		graphics.drawString(text, x, y, anchor);
	}

	public static void drawDualLabel(final Graphics graphics, final String leftText, final String rightText, final int width, final int height, final int unused) {
		// Anchors 36 and 40 are BOTTOM|LEFT and BOTTOM|RIGHT, placing the two labels in the bottom
		// corners, 3 pixels in from each side.
		drawCenteredText(graphics, leftText, 3, height - 2, 15597476, 6362880, 36);
		drawCenteredText(graphics, rightText, width - 3, height - 2, 15597476, 6362880, 40);
	}

	public static final void drawHighlightLine(final Graphics graphics, final int x1, final int y1, final int x2, final int y2, final int color) {
		setClipToScreen(graphics);
		graphics.setColor(color);
		graphics.drawLine(x1, y1, x2, y2);
	}

	static {
        // The field declarations below carry no initializers, so the values set here remain.
        GameUtil.random = new Random();
        GameUtil.stringTable = null;
        GameUtil.seedOffset = 0;
    }

    public static Random random;
	public static String[] stringTable;
    public static int seedOffset;
}
