package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class CompositeSprite {

	private FramePart[] parts;
	private short[] partX;
	private short[] partY;
	private byte[] partFlip;
	protected Frame[] hitBoxes; // 碰撞矩形
	private static final byte[] FLIP_ORDER = { 2, 3, 0, 1, 5, 4, 7, 6 };

	protected final void readParts(int idx,
			DataInputStream datainputstream, SpriteSheet SpriteSheet) {
		try {
			short count = datainputstream.readShort();
			partX = new short[count];
			partY = new short[count];
			partFlip = new byte[count];
			parts = new FramePart[count];

			for (int l = 0; l < count; l++) {
				short i1 = datainputstream.readShort();
				FramePart FramePart = SpriteSheet.parts[i1];
				partX[l] = datainputstream.readShort();
				partY[l] = datainputstream.readShort();
				partFlip[l] = datainputstream.readByte();
				parts[l] = FramePart;
			}

			byte hitCount = datainputstream.readByte();
			hitBoxes = new Frame[hitCount];
			for (int j2 = 0; j2 < hitCount; j2++) {
				Frame Frame = new Frame();
				Frame.kind = datainputstream.readShort();
				Frame.x = datainputstream.readShort();
				Frame.y = datainputstream.readShort();
				Frame.width = datainputstream.readShort();
				Frame.height = datainputstream.readShort();
				hitBoxes[j2] = Frame;
			}
		} catch (Exception exception) {
		}
	}

	public final void draw(Graphics g, int x, int y) {
		CompositeSprite CompositeSprite = this;

		for (int i = 0; i < CompositeSprite.parts.length; i++) {
			CompositeSprite.parts[i].draw(g,
					x + CompositeSprite.partX[i],
					y + CompositeSprite.partY[i], CompositeSprite.partFlip[i]);
		}

		if (GameConfig.verbose) {
			for (int i = 0; i < hitBoxes.length; i++) {
				Frame Frame = hitBoxes[i];
				g.setColor(Frame.KIND_COLORS[Frame.kind & 7]);
				g.drawRect(x + Frame.x, y + Frame.y, Frame.width,
						Frame.height);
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
			FramePart FramePart = parts[idx];
			switch (FLIP_ORDER[partFlip[idx]]) {
			case 0:
			case 1:
			case 2:
			case 3:
				parts[idx].draw(g, x - partX[idx]
						- FramePart.sizeX, y + partY[idx],
						FLIP_ORDER[partFlip[idx]]);
				break;

			case 4:
			case 5:
			case 6:
			case 7:
				parts[idx].draw(g, x - partX[idx]
						- FramePart.sizeY, y + partY[idx],
						FLIP_ORDER[partFlip[idx]]);
				break;

			default:
				break;
			}
		}

		if (GameConfig.verbose) {
			for (int idx = 0; idx < hitBoxes.length; idx++) {
				Frame Frame = hitBoxes[idx];
				g.setColor(Frame.KIND_COLORS[Frame.kind & 7]);
			}
			Bounds bounds = getBounds();
			g.setColor(0xffffff);
			g.drawRect(x + bounds.x, y + bounds.y, bounds.width,
					bounds.height);
		}
	}

	public final Bounds getBounds() {
		int k = 0x7fffffff;
		int i1 = 0x7fffffff;
		int j1 = 0x80000000;
		int k1 = 0x80000000;

		for (int l1 = 0; l1 < parts.length; l1++) {
			FramePart FramePart = parts[l1];
			byte byte0 = partFlip[l1];
			k = Math.min(partX[l1], k);
			i1 = Math.min(partY[l1], i1);
			j1 = Math.max(partX[l1]
					+ (byte0 >= 4 ? FramePart.sizeY : FramePart.sizeX), j1);
			k1 = Math.max(partY[l1]
					+ (byte0 >= 4 ? FramePart.sizeX : FramePart.sizeY), k1);
		}
		return new Bounds(k, i1, j1 - k, k1 - i1);
	}

	public final Frame[] getHitBoxes() {
		return hitBoxes;
	}
}
