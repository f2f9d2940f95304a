/*
 * Holds the game's shared state as static fields that other classes read and write directly.
 * initialize runs once: it loads settings, fills the item, mission and NPC tables from binary
 * resources, probes each save slot's record store and then loads the enemy map. The key helpers
 * test bits of KeyScreen.keyMask or compare lastKey, and resetInput and releaseKey clear that
 * input state between uses. Defaults are set by two static blocks, which run in source order with
 * the field initializers.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordStore;

public final class GameState {
	public static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static int fontHeight = smallFont.getHeight();
	public static Font largeFont;
	public static int canvasWidth;
	public static int canvasHeight;
	public static int tipIndex;
	public static long lastTickMillis;
	public static String[] dialogueLines;
	public static int[] textColors;
	public static int[] colorPositions;
	public static boolean npcDialogShown;
	public static int speakerIndex;
	public static boolean optionsShown;
	public static String[] optionTexts;
	public static String sceneLeftText;
	public static String sceneRightText;
	public static boolean sceneTextShown;
	public static boolean scrollTextShown;

    static {
        smallFont.charWidth('啊');
        largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    }

    public static int scrollTextX;
	public static int scrollTextY;
	public static boolean tutorialDone;
    public static int level;
    public static boolean hintShown;
    public static int lastKey;
    public static boolean comboShown;
    public static boolean comboJustHit;
    public static int comboHits;
    public static int comboTimer;
    public static int screenWidth;
    public static int screenHeight;
    public static Vector overlays;
    public static Hero hero;
    public static Vector pendingEvents;
    public static Message currentMessage;
    public static int timeLimit;
    public static boolean showingMessage;
    public static LabeledText[] npcEntries;
    public static int selectedItemIndex;
    public static int focusActorId;
    public static boolean canSave;
    public static boolean dao1Obtained;
    public static boolean dao2Obtained;
    public static boolean isDirty;
    public static int cameraPanY;
    public static boolean rooftopScriptPlayed;
    public static boolean musicEnabled;
    public static int wave;
    public static int money;
    public static int enemyCount;
    public static int startTileX;
    public static int startTileY;
    public static boolean popupCooldown;
    public static boolean popupShown;
    public static int popupKind;
    public static int popupRise;
    public static int popupCooldownTimer;
    public static Hashtable scriptVariables;
    public static ItemType[] missions;
    public static NamedCount[] items;
    public static int selectedSlot;
    public static boolean hasSeenIntro;
    public static int[] offsets;
    public static int lastAction;
    public static int[] itemValues;
    /**
     * Joined with a slot index to name each save record store, so slot 2 uses "rpg_2".
     */
    public static String savePrefix;
    public static String smsKeyword;
    /**
     * initialize probes this many slots and writes slotHasData by slot index, so slotHasData must
     * have at least slotCount entries.
     */
    public static int slotCount;
    public static boolean[] slotHasData;
    private static String[] slotTitles;
    private static String[] slotDetails;
    public static String musicFile;
    private static boolean initDone;
    public static boolean running;
    public static boolean isHelpShown;
    public static boolean isAutoPlay;
    public static boolean isFullVersion;
    public static boolean isPurchased;
    public static boolean isTrial;
    public static boolean isRefreshing;
    public static boolean isPlaying;
    public static boolean wipeActive;
    public static boolean isMuted;
    public static boolean showHud = true;
    public static int frameCount;
    public static int tickCount;
    public static int highScore;
    public static int bestScore;
    public static int weapon0Level0;
    public static int weapon0Level1;
    public static int weapon1Level0;
    public static int weapon1Level1;
    public static int currentScore;
    public static int roundIndex;
    public static int actionIndex;
    public static int hpLevel;
    public static int energyLevel;
    public static int cameraPanX;
    public static int resumeSoundFlag;
    public static int grenadeCount;
    public static boolean playerInControl = true;
    public static boolean notificationVisible;
    public static boolean quickCooldown;

	/**
	 * Reads record n from the enemy table resource and returns its first, fourth and fifth strings
	 * as a MenuItem. It returns null when n is not below the stored count or the stream fails
	 * before the item is built. A failure after that returns the item with the fields read so far.
	 */
	public static MenuItem loadEnemyEntry(final int n) {
        MenuItem menuItem = null;
        try {
            final DataInputStream resourceStream = GameUtil.openResourceStream("/" + GameConfig.enemyName + ".bin");
            // Header string, read only to move past it.
            resourceStream.readUTF();
            if (n >= resourceStream.readInt()) {
                resourceStream.close();
                return null;
            }
            for (int i = 0; i < n; ++i) {
                resourceStream.readUTF();
                resourceStream.readUTF();
                // Each record holds three ints between its string pairs; skipping 12 bytes matches
                // the three readInt calls made for the target record below.
                resourceStream.skip(12L);
                resourceStream.readUTF();
                resourceStream.readUTF();
            }
            menuItem = new MenuItem(n);
            menuItem.text = resourceStream.readUTF();
            resourceStream.readUTF();
            resourceStream.readInt();
            resourceStream.readInt();
            resourceStream.readInt();
            menuItem.label = resourceStream.readUTF();
            menuItem.hint = resourceStream.readUTF();
            resourceStream.close();
        } catch (Exception ex) {
        }
        return menuItem;
	}

	/**
	 * Fills npcEntries from the NPC resource: a header string, a count, then three strings per
	 * entry. On failure the array can stay null or keep null entries past the point of failure.
	 */
	private static void loadNpcEntries() {
        try {
            DataInputStream resourceStream = GameUtil.openResourceStream("/" + GameConfig.npcName + ".bin");
            resourceStream.readUTF();
            npcEntries = new LabeledText[resourceStream.readInt()];
            for (int i = 0; i < npcEntries.length; ++i) {
                npcEntries[i] = new LabeledText(resourceStream.readUTF(), resourceStream.readUTF(), resourceStream.readUTF());
            }
            resourceStream.close();
        } catch (Exception ex) {
        }
    }

	/**
	 * Same layout as the NPC table, but each mission record is two ints followed by two strings.
	 */
	private static void loadMissions() {
        try {
            DataInputStream resourceStream = GameUtil.openResourceStream("/" + GameConfig.missionName + ".bin");
            resourceStream.readUTF();
            missions = new ItemType[resourceStream.readInt()];
            for (int i = 0; i < missions.length; ++i) {
                missions[i] = new ItemType(resourceStream.readInt(), resourceStream.readInt(), resourceStream.readUTF(), resourceStream.readUTF());
            }
            resourceStream.close();
        } catch (Exception ex) {
        }
    }

	/**
	 * initDone makes every call after the first return at once. Settings load first, before any
	 * resource file is opened.
	 */
	public static void initialize() {
        if (!initDone) {
            initDone = true;
            GameConfig.loadSettings();
        } else {
            return;
        }
        try {
            DataInputStream resourceStream = GameUtil.openResourceStream("/" + GameConfig.itemName + ".bin");
            resourceStream.readUTF();
            // Each item keeps its position in the file as its id, so items[i] has id i.
            items = new NamedCount[resourceStream.readInt()];
            for (int i = 0; i < items.length; ++i) {
                items[i] = new NamedCount(i, resourceStream.readUTF());
            }
            resourceStream.close();
        } catch (Exception ex) {
        }
        loadMissions();
        loadNpcEntries();
        // Slot i is probed under savePrefix + i; with the defaults, slots 0 to 2 map to "rpg_0" to
        // "rpg_2".
        for (int numberOfSlots = slotCount, i = 0; i < numberOfSlots; ++i) {
            slotHasData[i] = readSlotHeader(i, GameState.savePrefix + i);
        }
        EnemyMapLoader.load();
    }

	/**
	 * Reports whether store s exists and has a record with id 1, opening it with create set to
	 * false so no empty store is made. It sets the slot's title to the store name on success, or
	 * to a fixed placeholder on any failure.
	 */
	private static boolean readSlotHeader(final int n, final String s) {
        boolean b;
        RecordStore openRecordStore = null;
        try {
            final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream((openRecordStore = RecordStore.openRecordStore(s, false)).getRecord(1)));
            slotTitles[n] = s;
            slotDetails[n] = "";
            if (GameConfig.debugMode) {
                System.out.println(s + " exists:" + slotTitles[n]);
            }
            openRecordStore.closeRecordStore();
            b = true;
        } catch (Exception ex) {
            slotTitles[n] = "无记录";
            slotDetails[n] = "";
            b = false;
            try {
                openRecordStore.closeRecordStore();
            } catch (Exception ex2) {
            }
        }
        return b;
    }

	/**
	 * Converts frames per second into a whole-millisecond period, so 15 gives 66; zero throws
	 * ArithmeticException.
	 */
	public static void setFrameRate(final int n) {
		GameConfig.framePeriodMillis = 1000 / n;
	}

	public static final boolean isKey1Pressed() {
		return hasKeyFlag(2);
	}

	public static final boolean isKey3Pressed() {
		return hasKeyFlag(8);
	}

	public static final boolean isUpOr2Pressed() {
		// Each helper is true when any of its bits is set in KeyScreen.keyMask; here that is bit
		// 12 or bit 2.
		return hasKeyFlag(1<<12) || hasKeyFlag(4);
	}
	public static final boolean isDownOr8Held() {
		// Unlike the mask helpers, this compares the last key code itself: -2, or 56, which is the
		// character code of '8'.
		return lastKey == -2 || lastKey == 56;
	}

	public static final boolean isDownOr8Pressed() {
		return hasKeyFlag(1<<13) || hasKeyFlag(1<<8);
	}

	public static final boolean isLeftOr4Pressed() {
		return hasKeyFlag(1<<14) || hasKeyFlag(1<<4);
	}

	public static final boolean isRightOr6Pressed() {
		return hasKeyFlag(1<<15) || hasKeyFlag(1<<6);
	}

	public static final boolean isKey0Pressed() {
		return hasKeyFlag(1);
	}

    public static final boolean isKey7Pressed() {
        return hasKeyFlag(128);
    }

    public static final boolean isKey9Pressed() {
        return hasKeyFlag(512);
    }

    public static final boolean isKey5Pressed() {
        return hasKeyFlag(1<<5) || hasKeyFlag(1<<16);
    }
	public static final boolean isConfirmPressed() {
        // Bits 5 and 16 are the ones isKey5Pressed tests and bit 18 is the one isLeftSoftPressed
        // tests, so this is true whenever either of those is.
        return hasKeyFlag(1<<18) || hasKeyFlag(1<<5) || hasKeyFlag(1<<16);
	}

	public static final boolean isLeftSoftPressed() {
		return hasKeyFlag(262144);
	}

	public static final boolean isBackKeyPressed() {
		// isBackKeyPressed and isRightSoftPressed both test bit 17, so they always give the same
		// answer.
		return hasKeyFlag(131072);
	}

    public static final boolean isRightSoftPressed() {
        return hasKeyFlag(131072);
    }
	public static final boolean isStarPressed() {
		return hasKeyFlag(1024);
	}
	/**
	 * Maps the last key's character to its digit, or '*' to 10. Any other code, including '4' to
	 * '6', gives -1.
	 */
	public static final int getKeyIndex() {
		switch (lastKey) {
			case '0': return 0;
			case '1': return 1;
			case '2': return 2;
			case '3': return 3;
			case '7': return 7;
			case '8': return 8;
			case '9': return 9;
			case '*': return 10;
			default: return -1;
		}
	}

	private static boolean hasKeyFlag(final int n) {
		return (KeyScreen.keyMask & n) != 0x0;
	}

	/**
	 * Clears the held-key list, the last key and the whole mask, so no press carries over to the
	 * next screen.
	 */
	public static void resetInput() {
		KeyScreen.heldKeys.removeAllElements();
		lastKey = 0;
		KeyScreen.keyMask = 0;
	}

	public static void releaseKey() {
        // Clears only the mask bits that belong to lastKey; lastKey keeps its value.
        KeyScreen.keyMask &= ~KeyScreen.keyToMask(GameState.lastKey);
	}

	/**
	 * Searches the MIDlet suite's record store names for an exact match. listRecordStores returns
	 * null when the suite has none, and that case returns false.
	 */
	public static boolean hasRecordStore(final String s) {
        boolean b = false;
        final String[] listRecordStores = RecordStore.listRecordStores();
        Label_0075: {
            if (listRecordStores == null) {
                break Label_0075;
            }
            int n = listRecordStores.length;
            while (--n >= 0) {
                if (listRecordStores[n].equals(s)) {
                    b = true;
                    break Label_0075;
                }
            }
            b = false;
        }
        return b;
	}

	static {
        GameState.comboHits = 0;
        GameState.comboTimer = 30;
        GameState.screenWidth = 240;
        GameState.screenHeight = 320;
        GameState.overlays = new Vector();
        GameState.pendingEvents = new Vector();
        GameState.timeLimit = 1000;
        GameState.rooftopScriptPlayed = false;
        GameState.musicEnabled = false;
        GameState.wave = 0;
        GameState.money = 0;
        GameState.startTileX = 0;
        GameState.startTileY = 0;
        GameState.popupKind = 0;
        GameState.popupCooldownTimer = 100;
        GameState.scriptVariables = new Hashtable();
        GameState.selectedSlot = 0;
        GameState.hasSeenIntro = false;
        GameState.offsets = new int[] { 0, 0 };
        GameState.lastAction = 0;
        // Twenty-four entries, indexed by position.
        GameState.itemValues = new int[] { 0, 0, 0, 0, 0, 0, 10, 0, 0, 0, 10, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 0, 0, 0 };
        GameState.savePrefix = "rpg_";
        GameState.smsKeyword = "sms";
        GameState.slotCount = 3;
        // Sized with a literal 3, not slotCount, so the two must be changed together.
        GameState.slotHasData = new boolean[3];
        GameState.slotTitles = new String[GameState.slotCount];
        GameState.slotDetails = new String[GameState.slotCount];
        GameState.musicFile = "1.mid";
        GameState.isPurchased = true;
        GameState.tickCount = 0;
        GameState.actionIndex = 0;
    }
}
