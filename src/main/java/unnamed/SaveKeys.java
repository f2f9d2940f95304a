/*
 * Provides a fixed table of fourteen save key names, built once when the interface initialises.
 */
package unnamed;

public interface SaveKeys {
    String[] keyNames = createKeyNames();

    static String[] createKeyNames() {
        String[] keys = {"curMapNo", "money", "lv", "exp", "item00", "item01", "item02", "item03", "item04", "item05", "item06", "item07", "item08", "item09"};
        return keys;
    }
}
