/*
 * Loads the game's startup settings from the `/setting.ini` resource into public static fields,
 * which keep the defaults below until `loadSettings` runs. The whole resource is read into one
 * byte array and split into lines on CR LF. Each line is split on spaces, and its first word picks
 * the setting. Known keys overwrite a field. Lines whose key is `magic`, `box` or `boxSpr`, and
 * lines with fewer than two words, are skipped. Any other key with exactly two words is kept in
 * the private `settings` table.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public final class GameConfig {
    /* Debug mode */
    public static boolean debugMode = true;
    public static boolean verbose = true;
    public static boolean usePng = true;
    public static int tickMillis = 100;
    public static int framePeriodMillis = 80;
    public static boolean godMode = false;
    public static boolean skipBattles = false;
    public static String roleEmoteName = "H_11";
    public static String roleTaskName = "task";
    public static String mapLinkName = "fire";
    public static String initScriptName = "init";
    public static String initMap = "shinei1";
    public static String itemName = "Item";
    public static String missionName = "Mission";
    public static String npcName = "Npc";
    public static String enemyName = "Enemy";
    /**
     * Collects key/value pairs from two-word lines whose key has no field of its own; a key that
     * appears twice keeps its later value.
     */
    private static Hashtable settings = new Hashtable();

    public static void loadSettings() {
        DataInputStream stream = GameUtil.openResourceStream("/setting.ini");
        try {
            // The buffer is sized from `available()`, so one `read` call is expected to bring in
            // the whole resource.
            byte[] bytes = new byte[stream.available()];
            stream.read(bytes);
            // The bytes are decoded with the platform's default charset, and the file is split on
            // CR LF only, so the resource is expected to use CR LF line endings.
            String[] lines = GameUtil.splitString(new String(bytes), "\r\n");
            Vector vocNames = new Vector();
            Vector vocValues = new Vector();
            Vector heroNames = new Vector();
            System.out.println(initMap);
            for (int i = 0; i < lines.length; i++) {
                String[] parts = GameUtil.splitString(lines[i], " ");
                // Needs at least a key and one value. For example, a line holding just `debug` is
                // skipped here.
                if (parts.length >= 2 && !parts[0].equals("magic")) {
                    if (parts[0].equals("item")) {
                        itemName = parts[1];
                    } else if (parts[0].equals("enemy")) {
                        enemyName = parts[1];
                    } else if (parts[0].equals("mission")) {
                        missionName = parts[1];
                    } else if (parts[0].equals("npc")) {
                        npcName = parts[1];
                    } else if (parts[0].equals("box")) {
                        continue;
                    } else if (parts[0].equals("map")) {
                        initMap = parts[1];
                        System.out.println("initMap = " + initMap);
                    } else if (parts[0].equals("voc")) {
                        vocNames.addElement(parts[1]);
                        vocValues.addElement(parts[2]);
                    } else if (parts[0].equals("hero")) {
                        heroNames.addElement(parts[1]);
                    } else if (parts[0].equals("roleTask")) {
                        roleTaskName = parts[1];
                    } else if (parts[0].equals("mapLink")) {
                        mapLinkName = parts[1];
                    } else if (parts[0].equals("roleEmo")) {
                        roleEmoteName = parts[1];
                    } else if (parts[0].equals("initScript")) {
                        initScriptName = parts[1];
                    } else if (parts[0].equals("boxSpr")) {
                        continue;
                    } else if (parts[0].equals("debug")) {
                        // Only the exact word `true` turns debugging on, and it also sets
                        // `verbose`. Any other value, such as `TRUE` or `1`, turns both flags off.
                        if (parts[1].equals("true")) {
                            debugMode = true;
                            verbose = true;
                        } else {
                            debugMode = false;
                            verbose = false;
                        }
                    } else if (parts[0].equals("usePng")) {
                        // As with `debug`, only the exact word `true` enables PNG use; anything
                        // else disables it.
                        if (parts[1].equals("true")) {
                            usePng = true;
                        } else {
                            usePng = false;
                        }
                    } else if (parts.length == 2) {
                        settings.put(parts[0], parts[1]);
                    }
                }
            }
        } catch (IOException ex) {
        }
        // Closing happens after the read block, so the stream is also closed when reading ends
        // with an `IOException`.
        try {
            stream.close();
        } catch (IOException ex) {
        }
    }
}
