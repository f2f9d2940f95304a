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
	public static int scrollStep;
	public static long lastTickMillis;
	public static String[] recordNames;
	public static int[] statValues;
	public static int[] statLimits;
	public static boolean paused;
	public static int soundVolume;
	public static boolean soundEnabled;
	public static String[] slotNames;
	public static String playerName;
	public static String deviceModel;
	public static boolean vibrationEnabled;
	public static boolean fullscreen;

    static {
        smallFont.charWidth('啊');
        largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    }

    public static int coins;
	public static int score;
	public static boolean tutorialDone;
    public static int level;
    public static boolean hintShown;
    public static int lastKey;
    public static boolean showingMenu;
    public static boolean inBattle;
    public static int menuState;
    public static int cellSize;
    public static int screenWidth;
    public static int screenHeight;
    public static Vector overlays;
    public static Hero currentDialog;
    public static Vector pendingEvents;
    public static Message player;
    public static int timeLimit;
    public static boolean isLoading;
    public static LabeledText[] itemEntries;
    public static int selectedItemIndex;
    public static int cursorX;
    public static boolean canSave;
    public static boolean canLoad;
    public static boolean isBoss;
    public static boolean isDirty;
    public static int turnCount;
    public static boolean debugMode;
    public static boolean exitRequested;
    public static int wave;
    public static int killCount;
    public static int spawnTimer;
    public static int comboCount;
    public static int ammo;
    public static boolean hasShield;
    public static boolean isFrozen;
    public static int gold;
    public static int xp;
    public static int speed;
    public static Hashtable cache;
    public static ItemType[] itemTypes;
    public static NamedCount[] mapInfos;
    public static int selectedSlot;
    public static boolean hasSeenIntro;
    public static int[] offsets;
    public static int lastAction;
    public static int[] tableData;
    public static String savePrefix;
    public static String smsKeyword;
    public static int slotCount;
    public static boolean[] slotHasData;
    private static String[] slotTitles;
    private static String[] slotDetails;
    public static String pendingText;
    private static boolean initDone;
    public static boolean running;
    public static boolean isHelpShown;
    public static boolean isAutoPlay;
    public static boolean isFullVersion;
    public static boolean isPurchased;
    public static boolean isTrial;
    public static boolean isRefreshing;
    public static boolean isPlaying;
    public static boolean sfxEnabled;
    public static boolean isMuted;
    public static boolean showHud = true;
    public static int frameCount;
    public static int tickCount;
    public static int highScore;
    public static int bestScore;
    public static int selectedItem;
    public static int menuIndex;
    public static int subMenuIndex;
    public static int dialogIndex;
    public static int lastSaveSlot;
    public static int roundIndex;
    public static int actionIndex;
    public static int lastKeyDown;
    public static int lastKeyUp;
    public static int cursorY;
    public static int resumeSoundFlag;
    public static int specialCount;
    public static boolean isDialogOpen = true;
    public static boolean notificationVisible;
    public static boolean quickCooldown;

	public static MenuItem loadDataEntry(final int n) {
        MenuItem menuItem = null;
        try {
            final DataInputStream resourceStream = GameUtil.openResourceStream("/" + GameConfig.enemyName + ".bin");
            resourceStream.readUTF();
            if (n >= resourceStream.readInt()) {
                resourceStream.close();
                return null;
            }
            for (int i = 0; i < n; ++i) {
                resourceStream.readUTF();
                resourceStream.readUTF();
                resourceStream.skip(12L);
                resourceStream.readUTF();
                resourceStream.readUTF();
            }
            final MenuItem menuItem2 = new MenuItem(n);
            menuItem = menuItem2;
            menuItem2.text = resourceStream.readUTF();
            resourceStream.readUTF();
            resourceStream.readInt();
            resourceStream.readInt();
            resourceStream.readInt();
            menuItem2.label = resourceStream.readUTF();
            menuItem2.hint = resourceStream.readUTF();
            resourceStream.close();
        } catch (Exception ex) {
        }
        return menuItem;
	}

	private static void loadItemEntries() {
        try {
            DataInputStream resourceStream = GameUtil.openResourceStream("/" + GameConfig.npcName + ".bin");
            resourceStream.readUTF();
            itemEntries = new LabeledText[resourceStream.readInt()];
            for (int i = 0; i < itemEntries.length; ++i) {
                itemEntries[i] = new LabeledText(resourceStream.readUTF(), resourceStream.readUTF(), resourceStream.readUTF());
            }
            resourceStream.close();
        } catch (Exception ex) {
        }
    }

	private static void loadItemTypes() {
        try {
            DataInputStream resourceStream = GameUtil.openResourceStream("/" + GameConfig.missionName + ".bin");
            resourceStream.readUTF();
            itemTypes = new ItemType[resourceStream.readInt()];
            for (int i = 0; i < itemTypes.length; ++i) {
                itemTypes[i] = new ItemType(resourceStream.readInt(), resourceStream.readInt(), resourceStream.readUTF(), resourceStream.readUTF());
            }
            resourceStream.close();
        } catch (Exception ex) {
        }
    }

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
            mapInfos = new NamedCount[resourceStream.readInt()];
            for (int i = 0; i < mapInfos.length; ++i) {
                mapInfos[i] = new NamedCount(i, resourceStream.readUTF());
            }
            resourceStream.close();
        } catch (Exception ex) {
        }
        loadItemTypes();
        loadItemEntries();
        for (int numberOfSlots = slotCount, i = 0; i < numberOfSlots; ++i) {
            slotHasData[i] = readSlotHeader(i, GameState.savePrefix + i);
        }
        EnemyMapLoader.load();
    }

	private static boolean readSlotHeader(final int n, final String s) {
        boolean b;
        RecordStore openRecordStore = null;
        try {
            final Object o = null;
            final Object o2 = null;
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

	public static void setFrameRate(final int n) {
		GameConfig.framePeriodMillis = 1000 / n;
	}

	public static final boolean isUpPressed() {
		return hasKeyFlag(2);
	}

	public static final boolean isLeftPressed() {
		return hasKeyFlag(8);
	}

	public static final boolean isActionPressed() {
		return hasKeyFlag(1<<12) || hasKeyFlag(4);
	}
	public static final boolean isSelectKeyPressed() {
		return lastKey == -2 || lastKey == 56;
	}

	public static final boolean isCancelPressed() {
		return hasKeyFlag(1<<13) || hasKeyFlag(1<<8);
	}

	public static final boolean isMenuPressed() {
		return hasKeyFlag(1<<14) || hasKeyFlag(1<<4);
	}

	public static final boolean isBackPressed() {
		return hasKeyFlag(1<<15) || hasKeyFlag(1<<6);
	}

	public static final boolean isKey1Pressed() {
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
	public static final boolean isKey6OrStarPressed() {
        return hasKeyFlag(1<<18) || hasKeyFlag(1<<5) || hasKeyFlag(1<<16);
	}

	public static final boolean isKey8Pressed() {
		return hasKeyFlag(262144);
	}

	public static final boolean isKeyHashPressed() {
		return hasKeyFlag(131072);
	}

    public static final boolean isKeyStarPressed() {
        return hasKeyFlag(131072);
    }
	public static final boolean isKey3Pressed() {
		return hasKeyFlag(1024);
	}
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

	public static void resetInput() {
		KeyScreen.heldKeys.removeAllElements();
		lastKey = 0;
		KeyScreen.keyMask = 0;
	}

	public static void releaseKey() {
        final int lastKey = GameState.lastKey;
        KeyScreen.keyMask &= ~KeyScreen.keyToMask(lastKey);
	}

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
        GameState.menuState = 0;
        GameState.cellSize = 30;
        GameState.screenWidth = 240;
        GameState.screenHeight = 320;
        GameState.overlays = new Vector();
        GameState.pendingEvents = new Vector();
        GameState.timeLimit = 1000;
        GameState.debugMode = false;
        GameState.exitRequested = false;
        GameState.wave = 0;
        GameState.killCount = 0;
        GameState.comboCount = 0;
        GameState.ammo = 0;
        GameState.gold = 0;
        GameState.speed = 100;
        GameState.cache = new Hashtable();
        GameState.selectedSlot = 0;
        GameState.hasSeenIntro = false;
        GameState.offsets = new int[] { 0, 0 };
        final int[] array = { 0, 0 };
        GameState.lastAction = 0;
        GameState.tableData = new int[] { 0, 0, 0, 0, 0, 0, 10, 0, 0, 0, 10, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 0, 0, 0 };
        GameState.savePrefix = "rpg_";
        GameState.smsKeyword = "sms";
        GameState.slotCount = 3;
        GameState.slotHasData = new boolean[3];
        GameState.slotTitles = new String[GameState.slotCount];
        GameState.slotDetails = new String[GameState.slotCount];
        final String[][] array2 = { { "无记录", "" }, { "无记录", "" }, { "无记录", "" } };
        GameState.pendingText = "1.mid";
        GameState.isPurchased = true;
        GameState.tickCount = 0;
        GameState.actionIndex = 0;
    }
}
