package unnamed;

import java.io.DataInputStream;

public final class WeightedFrameSet {

	public CompositeSprite[] frames;
	public short[] weights;

	protected final void readFrames(int idx, DataInputStream datainputstream,
			SpriteSheet SpriteSheet) {
		try {
			datainputstream.readByte();
			short j = datainputstream.readShort();
			frames = new CompositeSprite[j];
			weights = new short[j];
			for (int k = 0; k < j; k++) {
				frames[k] = SpriteSheet.frames[datainputstream.readShort()];
				weights[k] = datainputstream.readShort();
			}
		} catch (Exception exception) {
		}
	}

	public final CompositeSprite pick(int idx) {
		int runningWeight = 0;
		int totalWeight = 0;
		int scaledIndex = idx * GameConfig.screenWidth;
		for (int i = 0; i < frames.length; i++) {
			totalWeight += weights[i];
		}
		if (scaledIndex >= totalWeight) {
			scaledIndex %= totalWeight;
		}
		for (int j = 0; j < frames.length; j++) {
			if ((runningWeight += weights[j]) > scaledIndex) {
				return frames[j];
			}
		}
		return null;
	}
}
