/*
 * An empty BattleTables implementation whose constructor stores nothing.
 */
package unnamed;

public final class PlaceholderListener
implements BattleTables {
    public PlaceholderListener(Game game) {
    }
}
