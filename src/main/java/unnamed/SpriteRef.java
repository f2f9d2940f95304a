/*
 * After the base fields, reads a signed byte layer index and delegates positionAt to that layer of
 * the given screen.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class SpriteRef extends SpriteDef {
    private Layer sprite;
    private int spriteIndex;

    public final Point positionAt(int index) {
        return sprite.positionAt(index);
    }

    public final void read(DataInputStream stream, StageScreen screen) throws IOException {
        super.read(stream, screen);
        spriteIndex = stream.readByte();
        sprite = screen.layers[spriteIndex];
    }
}
