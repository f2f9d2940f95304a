/*
 * Stores one frame made of sheet parts, each at its own offset with a flip code, plus typed hit
 * rectangles. readParts fills the parallel arrays by index, and draw, drawFlipped and getBounds
 * then walk them, so loading must come first.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class CompositeSprite {

	private FramePart[] parts;
	private short[] partX;
	private short[] partY;
	private byte[] partFlip;
	protected Frame[] hitBoxes; // 碰撞矩形
	/**
	 * Indexed by a stored flip code, so codes must be 0 to 7; drawFlipped draws each part with the
	 * looked-up code instead.
	 */
	private static final byte[] FLIP_ORDER = { 2, 3, 0, 1, 5, 4, 7, 6 };

	/**
	 * Reads a short part count, then per part a sheet index, x, y and flip byte, then a byte count
	 * of hit rectangles of kind, x, y, width and height; idx goes unread.
	 */
	protected final void readParts(int idx,
			DataInputStream datainputstream, SpriteSheet sheet) {
		try {
			short count = datainputstream.readShort();
			partX = new short[count];
			partY = new short[count];
			partFlip = new byte[count];
			parts = new FramePart[count];

			for (int l = 0; l < count; l++) {
				short partIndex = datainputstream.readShort();
				FramePart part = sheet.parts[partIndex];
				partX[l] = datainputstream.readShort();
				partY[l] = datainputstream.readShort();
				partFlip[l] = datainputstream.readByte();
				parts[l] = part;
			}

			byte hitCount = datainputstream.readByte();
			hitBoxes = new Frame[hitCount];
			for (int j2 = 0; j2 < hitCount; j2++) {
				Frame box = new Frame();
				box.kind = datainputstream.readShort();
				box.x = datainputstream.readShort();
				box.y = datainputstream.readShort();
				box.width = datainputstream.readShort();
				box.height = datainputstream.readShort();
				hitBoxes[j2] = box;
			}
		} catch (Exception exception) {
		}
	}

	public final void draw(Graphics g, int x, int y) {
		for (int i = 0; i < parts.length; i++) {
			parts[i].draw(g,
					x + partX[i],
					y + partY[i], partFlip[i]);
		}

		if (GameConfig.verbose) {
			for (int i = 0; i < hitBoxes.length; i++) {
				Frame box = hitBoxes[i];
				// Only the low three bits of kind choose the color, so kind 8 shares kind 0's
				// color.
				g.setColor(Frame.KIND_COLORS[box.kind & 7]);
				g.drawRect(x + box.x, y + box.y, box.width,
						box.height);
			}
			Bounds bounds = getBounds();
			g.setColor(0xffffff);
			g.drawRect(x + bounds.x, y + bounds.y, bounds.width,
					bounds.height);
		}
	}

	public final void drawSelf(Graphics g, int x, int y) {
		draw(g, x, y);
	}

	// mirrors the part offsets around x
	public final void drawFlipped(Graphics g, int x, int y) {
		for (int idx = 0; idx < parts.length; idx++) {
			FramePart part = parts[idx];
			// Looked-up codes 4 to 7 swap width and height, so the mirrored left edge subtracts
			// sizeY; a part with stored code 0 at offset 10 with sizeX 20, mirrored at x 100,
			// lands at 70.
			switch (FLIP_ORDER[partFlip[idx]]) {
			case 0:
			case 1:
			case 2:
			case 3:
				parts[idx].draw(g, x - partX[idx]
						- part.sizeX, y + partY[idx],
						FLIP_ORDER[partFlip[idx]]);
				break;

			case 4:
			case 5:
			case 6:
			case 7:
				parts[idx].draw(g, x - partX[idx]
						- part.sizeY, y + partY[idx],
						FLIP_ORDER[partFlip[idx]]);
				break;

			default:
				break;
			}
		}

		if (GameConfig.verbose) {
			for (int idx = 0; idx < hitBoxes.length; idx++) {
				Frame box = hitBoxes[idx];
				g.setColor(Frame.KIND_COLORS[box.kind & 7]);
			}
			Bounds bounds = getBounds();
			g.setColor(0xffffff);
			g.drawRect(x + bounds.x, y + bounds.y, bounds.width,
					bounds.height);
		}
	}

	/**
	 * Size axes swap for codes 4 and up; a code-0 part at (-10, 5) sized 20 by 8 yields x -10 to
	 * 10 and y 5 to 13.
	 */
	public final Bounds getBounds() {
		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;
		int maxY = Integer.MIN_VALUE;

		for (int l1 = 0; l1 < parts.length; l1++) {
			FramePart part = parts[l1];
			byte flip = partFlip[l1];
			minX = Math.min(partX[l1], minX);
			minY = Math.min(partY[l1], minY);
			maxX = Math.max(partX[l1]
					+ (flip >= 4 ? part.sizeY : part.sizeX), maxX);
			maxY = Math.max(partY[l1]
					+ (flip >= 4 ? part.sizeX : part.sizeY), maxY);
		}
		return new Bounds(minX, minY, maxX - minX, maxY - minY);
	}

	public final Frame[] getHitBoxes() {
		return hitBoxes;
	}
}
