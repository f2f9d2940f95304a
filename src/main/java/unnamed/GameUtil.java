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
        return GameUtil.random.nextInt() >>> 1;
    }

    public static int randomBelow(final int n) {
		return nextPositiveInt() % n;
	}

	public static int randomRange(final int n, final int n2) {
		return nextPositiveInt() % (n2 - n + 1) + n;
	}

	public static String[] splitString(final String s, final String s2) {
        int i = 0;
        final Vector vector = new Vector();
        int n2 = s.indexOf(s2, 0);
        while (n2 < s.length()) {
            if (n2 == -1) {
                break;
            }
            vector.addElement(s.substring(i, n2));
            i = n2 + s2.length();
            n2 = s.indexOf(s2, i);
        }
        final String substring = s.substring(i);
        vector.addElement(substring);
        final String[] array2 = new String[vector.size()];
        for (int n = 0; n < vector.size(); ++n) {
            array2[n] = (String) vector.elementAt(n);
        }
        return array2;
    }

	public static String[] wrapText(final Font font, final String s, final int n) {
        int n2 = 0;
        final Vector vector = new Vector<Object>();
        final StringBuffer stringBuffer = new StringBuffer();
        String[] array = null;
        int i = 0;
        while (i < s.length()) {
            final char char1 = s.charAt(i);
            if (font.stringWidth(stringBuffer.toString() + char1) > n) {
                vector.addElement(stringBuffer.toString());
                stringBuffer.delete(n2, stringBuffer.toString().length());
                stringBuffer.append(char1);
            } else {
                stringBuffer.append(char1);
            }
            ++i;
        }
        vector.addElement(stringBuffer.toString());
        final String[] array2 = new String[vector.size()];
        vector.copyInto(array2);
        array = array2;
        return array;
    }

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
        if (s.endsWith(".png")) {
            s = s.substring(0, s.indexOf(".png"));
        }
        return ImageLoader.loadScaledImage(s, n);
    }

	public static DataInputStream openResourceStream(final String s) {
		return new DataInputStream(s.getClass().getResourceAsStream(s));
	}

    public static boolean rectsOverlap(final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7, final int n8) {
        return Math.abs(n + (n3 >> 1) - (n5 + (n7 >> 1))) <= n3 + n7 >> 1 && Math.abs(n2 + (n4 >> 1) - (n6 + (n8 >> 1))) <= n4 + n8 >> 1;
    }

    public static boolean rollChance(final int n, final int n2) {
        return randomRange(0, n2) < n;
    }

    public static final long integerSqrt(final long n) {
        long n2 = 4611686018427387904L;
        long n3 = n;
        long n4 = 0L;
        while (n2 > 0L) {
            if (n3 >= n4 + n2) {
                n3 -= n4 + n2;
                final long n5 = (n4 >> 1) + n2;
                n2 >>= 2;
                n4 = n5;
            } else {
                n4 >>= 1;
                n2 >>= 2;
            }
        }
        return n4;
    }

    public static boolean randomBool() {
    return GameUtil.random.nextInt() % 2 == 0;
}

	public static boolean checkRange(final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
		return (n6 == 0 && Math.abs(n - n3) <= n5) || (n6 == 1 && Math.abs(n2 - n4) <= n5) || (n6 == 2 && (n - n3) * (n - n3) + (n2 - n4) * (n2 - n4) <= n5 * n5) || (n6 == 4 && Math.abs(n - n3) > n5) || (n6 == 5 && Math.abs(n - n3) <= n5 && Math.abs(n - n3) >= 0);
	}

    public static void drawOutlinedText(final Graphics graphics, final String s, final int n, final int n2, final int n3, final int n4, final int n5) {
        graphics.setColor(n3);
        graphics.drawString(s, n + 1, n2 + 1, n5);
        graphics.drawString(s, n + 1, n2 - 1, n5);
        graphics.drawString(s, n - 1, n2 + 1, n5);
        graphics.drawString(s, n - 1, n2 - 1, n5);
        graphics.drawString(s, n, n2 - 1, n5);
        graphics.drawString(s, n, n2 + 1, n5);
        graphics.drawString(s, n - 1, n2, n5);
        graphics.drawString(s, n + 1, n2, n5);
        graphics.setColor(n4);
        graphics.drawString(s, n, n2, n5);
        graphics.setColor(0);
    }

	public static final String[] splitByDelimiter(final String s, final String s2) {
        int i = 0;
        int n = 0;
        final Vector vector = new Vector();
        final int length = s.length();
        while (i <= length) {
            if (i + s2.length() > length) {
                vector.addElement(s.substring(n));
                break;
            }
            if (s.substring(i, i + s2.length()).equals(s2)) {
                vector.addElement(s.substring(n, i));
                n = (i += s2.length());
            } else {
                ++i;
            }
        }
        final String[] array = new String[vector.size()];
        vector.copyInto(array);
        return array;
    }

    public static final void drawNestedRects(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int[] array) {
        setClipToScreen(graphics);
        for (int i = 0; i < array.length; ++i) {
            final int n5 = array[i];
            final int n6 = n4 - (i << 1);
            final int n7 = n3 - (i << 1);
            final int n8 = n2 + i;
            setClipToScreen(graphics);
            graphics.setColor(n5);
            graphics.drawRect(n + i, n8, n7, n6);
        }
    }

	private static void setClipToScreen(final Graphics graphics) {
		graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
	}

    public static void drawCenteredText(final Graphics graphics, final String s, int n, final int n2, final int n3, final int n4, final int n5) {
        if (n == -1) {
            n = (GameState.screenWidth - GameState.smallFont.stringWidth(s)) / 2;
        }
        setClipToScreen(graphics);
        if (n4 >= 0) {
            drawTextWithFont(graphics, s, n4, n + 1, n2, n5);
            drawTextWithFont(graphics, s, n4, n - 1, n2, n5);
            drawTextWithFont(graphics, s, n4, n, n2 + 1, n5);
            drawTextWithFont(graphics, s, n4, n, n2 - 1, n5);
        }
        drawTextWithFont(graphics, s, n3, n, n2, n5);
    }

	public static final void drawTextWithFont(final Graphics graphics, final String s, final int n, final int n2, final int n3, final int n4) {
		setClipToScreen(graphics);
		graphics.setFont(GameState.smallFont);
		graphics.setColor(n);
		graphics.drawString(s, n2, n3, n4);
	}

	public static void drawDualLabel(final Graphics graphics, final String s, final String s2, final int n, final int n2, final int n3) {
		drawCenteredText(graphics, s, 3, n2 - 2, 15597476, 6362880, 36);
		drawCenteredText(graphics, s2, n + 0 - 3, n2 - 2, 15597476, 6362880, 40);
	}

	public static final void drawHighlightLine(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int color) {
		setClipToScreen(graphics);
		graphics.setColor(color);
		graphics.drawLine(n, n2, n3, n4);
	}

	static {
        GameUtil.random = new Random();
        GameUtil.stringTable = null;
        GameUtil.seedOffset = 0;
    }

    public static Random random;
	public static String[] stringTable;
    public static int seedOffset;
}
