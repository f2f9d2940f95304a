/*
 * Reads a timed scene element from a stream, then draws and hit-tests it at a position
 * interpolated linearly between keyframes as the owning StageScreen's phaseTimer advances. load
 * must run before draw or hitTest. For a given time, frameForTime picks the frame set, and
 * frameOffset gives how long that frame has been showing so the set can pick a composite.
 * positionAt computes the point and stores it in the inherited left and top, which hitTest reads.
 * unloadResources and reloadResources drop the Sprite and rebuild it from the saved path.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class Layer extends SceneEntity {

    public int layer;
    private Keyframe[] keyframes;
    private int startTime;
    private int endTime;
    private StageScreen playback;

    private Sprite resources;
    private String resourcePath;

    public Layer(int layer, StageScreen playback) {
        this.playback = playback;
    }

    public final void draw(Graphics g, int x, int y) {
        if (playback.phaseTimer >= startTime && playback.phaseTimer < endTime) {
            Point screenPos = positionAt(playback.phaseTimer);
            int frameIndex = frameForTime(playback.phaseTimer);
            CompositeSprite composite = resources.getFrameSet(frameIndex).pick(frameOffset(playback.phaseTimer));
            composite.draw(g, screenPos.x - x, screenPos.y - y);
        }
    }

    /**
     * Returns the frame of the last keyframe whose time is not after the given time. Earlier times
     * fall back to the first keyframe's frame, and later times fall to the last keyframe's frame.
     */
    private int frameForTime(int time) {
        for (int i = 1; i < keyframes.length; ++i) {
            if (keyframes[i].time > time) {
                return keyframes[i - 1].frame;
            }
        }
        return keyframes[keyframes.length - 1].frame;
    }

    // Time elapsed since the first keyframe of the current run showing the same frame
    private int frameOffset(int time) {
        Keyframe prev = null;
        Keyframe keyframe = null;
        int prevIndex = -1;
        int offset = 0;

        for (int i = 0; i < keyframes.length; i++) {
            Keyframe current;
            if ((current = keyframes[i]).time > time) {
                if (i == 0) {
                    break;
                }
                prev = keyframes[i - 1];
                prevIndex = i - 1;
                offset = time - prev.time;
                break;
            } else if (current.time == time) {
                prev = current;
                prevIndex = i;
                offset = 0;
                break;
            }
        }

        // Reached when the time is before the first keyframe or after the last one.
        if (prev == null) {
            return -1;
        }

        // Walks back while earlier keyframes show the same frame, so keyframe ends as the first of
        // that run, or as keyframes[0] if the run reaches the start.
        for (int i = prevIndex - 1; i > -1; i--) {
            if (keyframes[i].frame != prev.frame) {
                keyframe = keyframes[i + 1];
                break;
            }
        }

        if (keyframe == null) {
            keyframe = keyframes[0];
        }

        // For keyframes at 0 (frame 2), 100 (5), 200 (5) and 300 (1) at time 250, prev is the
        // keyframe at 200 with offset 50, the run starts at 100, and the result is 50 + 100 = 150.
        return offset + (prev.time - keyframe.time);
    }

    public final Point positionAt(int time) {
        Point target = null;

        for (int i = 1; i < keyframes.length; ++i) {
            Keyframe keyframe = keyframes[i];
            Keyframe prevKeyframe = keyframes[i - 1];

            // For a segment from (0,0) at time 100 to (40,20) at time 200, time 150 gives (20,10),
            // and integer division truncates.
            if (keyframe.time >= time) {
                int xStep = keyframe.position.x - prevKeyframe.position.x;
                int yStep = keyframe.position.y - prevKeyframe.position.y;
                int tStep = keyframe.time - prevKeyframe.time;
                int tOffset = time - prevKeyframe.time;

                target = new Point(prevKeyframe.position.x + xStep * tOffset / tStep, prevKeyframe.position.y + yStep * tOffset / tStep);
                break;
            }
        }

        // If no keyframe is at or after the time, or there are fewer than two keyframes, the point
        // becomes the sentinel -10000,-10000.
        if (target == null) {
            target = new Point(-10000, -10000);
        }

        // Stored in inherited fields, so hitTest can use the position after calling this method.
        left = target.x;
        top = target.y;

        return target;
    }

    /**
     * The layout is a byte layer, short start, end and count, then count keyframes of short x, y,
     * frame and time, then a UTF resource path loaded with a leading slash.
     */
    public final void load(DataInputStream input) throws IOException {
        layer = input.readByte();
        startTime = input.readShort();
        endTime = input.readShort();
        short count = input.readShort();
        keyframes = new Keyframe[count];

        for (int i = 0; i < count; ++i) {
            Keyframe keyframe = new Keyframe();
            keyframe.position.x = input.readShort();
            keyframe.position.y = input.readShort();
            keyframe.frame = input.readShort();
            keyframe.time = input.readShort();
            keyframes[i] = keyframe;
        }

        resourcePath = input.readUTF();
        resources = new Sprite("/" + resourcePath);
    }

    public final void reloadResources() {
        resources = new Sprite("/" + resourcePath);
    }

    public final void unloadResources() {
        if (resources != null) {
            resources.release();
        }

        resources = null;
    }

    public final boolean hitTest(int x, int y, int width, int height) {
        // Unlike draw, this test uses the span from the first to the last keyframe time, inclusive
        // at both ends.
        if ((playback.phaseTimer >= keyframes[0].time) && (playback.phaseTimer <= keyframes[keyframes.length - 1].time)) {
            positionAt(playback.phaseTimer);
            int frameIndex = frameForTime(playback.phaseTimer);
            CompositeSprite composite = resources.getFrameSet(frameIndex).pick(frameOffset(playback.phaseTimer));

            if (composite == null) {
                return false;
            }

            Bounds frameBound = composite.getBounds();
            // The frame bounds, offset by left and top, are tested for overlap with the given
            // rectangle, and edges that only touch count as a hit.
            return left + frameBound.x + frameBound.width >= x && left + frameBound.x <= x + width && top + frameBound.y + frameBound.height >= y && top + frameBound.y <= y + height;
        }

        return false;
    }
}
