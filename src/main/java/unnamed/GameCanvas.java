/*
 * Drives a fixed-rate game loop on a full-screen canvas and turns key events into static input
 * flags that other classes read. run repeats until stopLoop sets the volatile stopped flag. Each
 * pass derives double-tap flags from release times that keyReleased records, calls the screen's
 * runStateLogic, forces a synchronous paint and then sleeps out the rest of
 * GameConfig.framePeriodMillis. setScreen must come first, since run, paint and the key and hide
 * handlers all dereference screen.
 */
package unnamed;

import cat.platform.j2me.MainLet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Refreshable, Runnable {

    public static Graphics graphics;
    private GameScreen screen;

    public static boolean jumpKeyHeld = false;

    private int leftReleaseIndex = 0;
    public static long[] leftReleaseTimes = new long[2];
    public static boolean doubleTapLeft = false;

    private int rightReleaseIndex = 0;
    public static long[] rightReleaseTimes = new long[2];
    public static boolean doubleTapRight = false;

    private static long uptime = 0;
    private static volatile boolean stopped;

    public GameCanvas() {
        setFullScreenMode(true);
    }

    protected final void hideNotify() {
        super.hideNotify();
        screen.onHide();

        // While the map screen is active, hiding the canvas puts the hero in state 0 if its
        // collision-grid cell is 1 and in state 15 otherwise, and then input is reset so no key
        // stays held.
        if (Game.instance.currentState.equals(Game.instance.mapScreen)) {
            if (Game.instance.mapScreen.level.collisionGrid[GameState.hero.cellY][GameState.hero.cellX] == 1) {
                GameState.hero.setState(0);
            } else {
                GameState.hero.setState(15);
            }
        }

        GameState.resetInput();
    }

    protected final void showNotify() {
        super.showNotify();
    }

    public final void paint(Graphics g) {
        graphics = g;
        screen.render(g);
    }

    public final void setScreen(GameScreen screen) {
        this.screen = screen;
    }

    protected final void keyPressed(int keyCode) {
        screen.pressKey(keyCode);

        // Codes -1, 49, 50 and 51 count as jump keys, and the flag stays set until keyReleased
        // sees one of the same codes.
        if (keyCode == -1 || keyCode == 49 || keyCode == 51 || keyCode == 50) {
            jumpKeyHeld = true;
        }
    }

    protected final void keyReleased(int keyCode) {
        screen.releaseKey(keyCode);

        if (Hero.ledgeKeyHeld && (keyCode == -4 || keyCode == -3 || keyCode == 52 || keyCode == 54)) {
            Hero.ledgeKeyHeld = false;
        }

        if (Hero.ladderStep && (keyCode == -1 || keyCode == -2 || keyCode == 56 || keyCode == 50)) {
            Hero.ladderStep = false;
        }

        if (Hero.attackPressed && keyCode == 53) {
            Hero.attackPressed = false;
            Hero.attackPressedOften = false;
            Hero.attackPressCount = 0;
        }

        // Record the last two release times per direction for double-tap detection
        if (keyCode == -3 || keyCode == 52) {
            // The index alternates 0, 1, 0, so the two slots always hold the two most recent left
            // releases for run to compare.
            leftReleaseTimes[leftReleaseIndex] = System.currentTimeMillis();
            if (leftReleaseIndex < 1) {
                leftReleaseIndex++;
            } else {
                leftReleaseIndex = 0;
            }

        } else if (keyCode == -4 || keyCode == 54) {
            rightReleaseTimes[rightReleaseIndex] = System.currentTimeMillis();
            if (rightReleaseIndex < 1) {
                rightReleaseIndex++;
            } else {
                rightReleaseIndex = 0;
            }

        } else if (keyCode == -1 || keyCode == 49 || keyCode == 51 || keyCode == 50) {
            jumpKeyHeld = false;
        }
    }

    public final void run() {
        while (!stopped) {
            uptime += 1000;
            // The frame start is set one millisecond back, so the elapsed time measured below is
            // at least 1.
            long computeTime = System.currentTimeMillis() - 1;

            // A double tap is two releases less than 500 ms apart
            if (Math.abs(leftReleaseTimes[1] - leftReleaseTimes[0]) < 500 && Math.abs(leftReleaseTimes[1] - leftReleaseTimes[0]) > 0) {
                // Releases at 1000 and 1300 differ by 300, which sets the flag, while equal times,
                // including both slots still at 0, fail the greater-than-zero test.
                doubleTapLeft = true;
            } else {
                doubleTapLeft = false;
            }

            if (Math.abs(rightReleaseTimes[1] - rightReleaseTimes[0]) < 500 && Math.abs(rightReleaseTimes[1] - rightReleaseTimes[0]) > 0) {
                doubleTapRight = true;
            } else {
                doubleTapRight = false;
            }

            screen.runStateLogic();
            repaint();
            // Waits until paint has run, so the drawing time counts toward elapsed.
            serviceRepaints();
            long elapsed;

            // With a period of 50 and an elapsed time of 20 the thread sleeps 30 ms, and an
            // overrun only yields.
            if ((elapsed = System.currentTimeMillis() - computeTime) >= GameConfig.framePeriodMillis) {
                Thread.yield();
            } else {
                try {
                    Thread.sleep(GameConfig.framePeriodMillis - elapsed);
                } catch (InterruptedException e) {
                }
            }

        }

        MainLet.quitApp();
    }

    public final void stopLoop() {
        stopped = true;
    }
}
