/*
 * Lets callers repaint, flush pending repaints, or stop a loop.
 */
package unnamed;

public interface Refreshable {
	void repaint();

	void serviceRepaints();

	void stopLoop();
}
