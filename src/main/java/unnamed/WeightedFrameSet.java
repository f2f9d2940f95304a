/*
 * Cycles through frames taken from a sprite sheet, each shown for its own weight of time.
 */
package unnamed;

import java.io.DataInputStream;

public final class WeightedFrameSet {

	public CompositeSprite[] frames;
	public short[] weights;

	protected final void readFrames(int idx, DataInputStream datainputstream,
			SpriteSheet sheet) {
		try {
			datainputstream.readByte();
			short count = datainputstream.readShort();
			frames = new CompositeSprite[count];
			weights = new short[count];
			for (int k = 0; k < count; k++) {
				frames[k] = sheet.frames[datainputstream.readShort()];
				weights[k] = datainputstream.readShort();
			}
		} catch (Exception exception) {
		}
	}

	/**
	 * Wraps ticks times tickMillis by the total weight and returns the first frame whose running
	 * weight exceeds it; weights 100 and 200 with tickMillis 50 and 5 ticks give 250, so the
	 * second frame.
	 */
	public final CompositeSprite pick(int ticks) {
		int runningWeight = 0;
		int totalWeight = 0;
		int time = ticks * GameConfig.tickMillis;
		for (int i = 0; i < frames.length; i++) {
			totalWeight += weights[i];
		}
		if (time >= totalWeight) {
			time %= totalWeight;
		}
		for (int j = 0; j < frames.length; j++) {
			if ((runningWeight += weights[j]) > time) {
				return frames[j];
			}
		}
		return null;
	}
}
