/*
 * A SpriteDef that moves in a straight line from a start point to an end point over its inherited
 * frame range.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class PathSegment
extends SpriteDef {
    private Point start;
    private Point end;

    /**
     * duration counts frames inclusively: from (0,0) to (100,0) over frames 10 to 19, t 15 gives x
     * 50.
     */
    public final Point positionAt(int t) {
        int dx = this.end.x - this.start.x;
        int dy = this.end.y - this.start.y;
        int duration = this.endFrame - this.startFrame + 1;
        t -= this.startFrame;
        return new Point(this.start.x + dx * t / duration, this.start.y + dy * t / duration);
    }

    /**
     * Reads the superclass fields first, then four shorts.
     */
    @Override
    public final void read(DataInputStream stream, StageScreen stage) throws IOException {
        super.read(stream, stage);
        this.start = new Point(stream.readShort(), stream.readShort());
        this.end = new Point(stream.readShort(), stream.readShort());
    }
}
