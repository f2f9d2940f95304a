/*
 * Writes one save slot by serialising the game state, in a fixed order, into a `SaveStore` memory
 * buffer and then storing the bytes as record 1 of the record store named `GameState.savePrefix`
 * plus the slot index. The record layout is defined only by this write order. Reordering, adding
 * or removing any write therefore changes the format of every save. State comes from `GameState`,
 * the hero, `Game.instance.gameMenu` and `Game.slotStatus`. Objects in `saveables` then append
 * their own data through `saveTo`.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class GameSaver {
    public Game game;
    /**
     * Objects whose `saveTo` output is appended after all fixed fields, in the order they sit in
     * this vector.
     */
    public Vector saveables = new Vector();

    public GameSaver(Game g) {
        this.game = g;
    }

    /* 删除指定名称的记录仓库 */
    public static void deleteStore(String dbName) {
        // Deleting a store that does not exist, or any other record store failure, only prints a
        // stack trace, so callers never see an exception.
        try {
            RecordStore.deleteRecordStore(dbName);
        } catch (RecordStoreNotFoundException rsnfe) {
            rsnfe.printStackTrace();
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
        }
    }

    /**
     * `idx` selects the slot. For example, slot 2 goes to a store named `savePrefix` followed by
     * `2`, and saving again to that slot replaces the earlier bytes.
     */
    public final void saveGame(int idx) {
        Drawable obj;
        // The `SaveStore` constructor also creates the record store if it is missing.
        SaveStore store = new SaveStore(GameState.savePrefix + idx);
        // Items are stored as a count followed by (index, count) pairs. For example, two items
        // take 4 + 2 × 8 = 20 bytes.
        store.writeInt(GameState.items.length);
        for (int i = 0; i < GameState.items.length; i++) {
            NamedCount entry = GameState.items[i];
            store.writeInt(entry.index);
            store.writeInt(entry.count);
        }
        store.writeInt(GameState.hero.hp2);
        store.writeInt(GameState.hero.maxHp);
        store.writeInt(GameState.hero.energy);
        store.writeInt(GameState.hero.maxEnergy);
        store.writeInt(GameState.hero.baseAttack);
        store.writeInt(GameState.hero.specialBonusA);
        store.writeInt(GameState.hero.specialBonusB);
        store.writeInt(GameState.hero.critBonusA);
        store.writeInt(GameState.hero.critBonusB);
        store.writeInt(GameState.bestScore);
        store.writeInt(GameState.currentScore);
        store.writeInt(GameState.hero.attackBonusA);
        store.writeInt(GameState.hero.attackBonusB);
        store.writeInt(GameState.highScore);
        store.writeInt(GameState.hero.daoLevel);
        store.writeInt(GameState.hero.djLevel);
        store.writeInt(Hero.weaponIndex);
        store.writeInt(GameState.tickCount);
        store.writeInt(GameState.hpLevel);
        store.writeInt(GameState.energyLevel);
        store.writeInt(GameState.weapon0Level0);
        store.writeInt(GameState.weapon0Level1);
        store.writeInt(GameState.weapon1Level0);
        store.writeInt(GameState.weapon1Level1);

        // `DataOutputStream` writes each boolean as a single byte.
        store.writeBoolean(GameState.running);
        store.writeBoolean(GameState.isAutoPlay);
        store.writeBoolean(GameState.showHud);
        store.writeBoolean(GameState.dao1Obtained);
        store.writeBoolean(GameState.dao2Obtained);
        store.writeBoolean(GameState.isDirty);

        // The gem, gene and item-count arrays below are written with no length prefix. Their sizes
        // are only implied by the layout, so changing any of these array sizes changes the record
        // format.
        for (int i = 0; i < Game.instance.gameMenu.gemInstalled.length; i++) {
            for (int j = 0; j < Game.instance.gameMenu.gemInstalled[i].length; j++) {
                store.writeBoolean(Game.instance.gameMenu.gemInstalled[i][j]);
            }
        }

        for (int i = 0; i < Game.instance.gameMenu.geneType.length; i++) {
            for (int j = 0; j < Game.instance.gameMenu.geneType[i].length; j++) {
                store.writeInt(Game.instance.gameMenu.geneType[i][j]);
            }
        }

        for (int i = 0; i < Game.instance.gameMenu.geneLevel.length; i++) {
            for (int j = 0; j < Game.instance.gameMenu.geneLevel[i].length; j++) {
                store.writeInt(Game.instance.gameMenu.geneLevel[i][j]);
            }
        }

        // A null `ownedItems` is written as length 0, so null and an empty array produce the same
        // bytes.
        if (Game.instance.gameMenu.ownedItems != null) {
            store.writeInt(Game.instance.gameMenu.ownedItems.length);
            for (int i = 0; i < Game.instance.gameMenu.ownedItems.length; i++) {
                store.writeInt(Game.instance.gameMenu.ownedItems[i]);
            }
        } else {
            store.writeInt(0);
        }

        for (int i = 0; i < Game.instance.gameMenu.itemCounts.length; i++) {
            store.writeInt(Game.instance.gameMenu.itemCounts[i]);
        }

        for (int i = 0; i < GameState.hero.levels.length; i++) {
            store.writeInt(GameState.hero.levels[i]);
        }

        for (int i = 0; i < Game.instance.gameMenu.slotsLow.length; i++) {
            store.writeInt(Game.instance.gameMenu.slotsLow[i]);
        }

        for (int i = 0; i < Game.instance.gameMenu.slotsHigh.length; i++) {
            store.writeInt(Game.instance.gameMenu.slotsHigh[i]);
        }

        for (int i = 0; i < Game.slotStatus.length; i++) {
            store.writeInt(Game.slotStatus[i]);
        }

        for (int i = 0; i < GameState.hero.weaponOffset.length; i++) {
            store.writeInt(GameState.hero.weaponOffset[i]);
        }
        // Script variables are written as a count, then a UTF string name and an int value for
        // each, in the order the enumeration yields them.
        int size = GameState.scriptVariables.size();
        System.out.println("savegame  size ======   " + size);
        if (GameConfig.debugMode) {
            System.out.println("saved const = " + size);
        }
        store.writeInt(size);
        Enumeration enum1 = GameState.scriptVariables.elements();
        while (enum1.hasMoreElements()) {
            Attribute key = (Attribute) enum1.nextElement();
            store.writeString(key.name);
            store.writeInt(key.getValue());
        }

        // Each saveable writes straight into the same buffer, so its bytes follow the script
        // variables directly.
        for (int i = 0; i < this.saveables.size(); i++) {
            obj = (Drawable) this.saveables.elementAt(i);
            obj.saveTo(store);
        }
        try {
            store.out.flush(); // 把缓存中的剩余的数据强制发送出去
            // The byte snapshot is taken only after the flush, so everything written above is
            // included.
            byte[] b = store.buffer.toByteArray();
            if (GameConfig.debugMode) {
                System.out.println("len=" + b.length);
            }
            // Passing `true` opens the store and creates it if needed.
            store.recordStore = RecordStore.openRecordStore(
                    store.databaseName, true);
            if (GameConfig.debugMode) {
                System.out.println("databaseName=" + store.databaseName);
            }
            int numRecords = store.recordStore.getNumRecords();
            // Record IDs start at 1, so on an empty store `addRecord` creates record 1. After
            // that, `setRecord(1, …)` overwrites it, and the slot keeps a single record.
            if (numRecords > 0) {
                store.recordStore.setRecord(1, b, 0, b.length);
            } else {
                store.recordStore.addRecord(b, 0, b.length);
            }
            store.recordStore.closeRecordStore();
            // Clearing the buffer drops the serialised bytes once they are stored.
            store.buffer.reset();
        } catch (Exception e) {
            // Any failure while storing is swallowed after trying to close the store, so
            // `saveGame` never reports an error to its caller.
            try {
                store.recordStore.closeRecordStore();
            } catch (Exception e2) {
            }
        }
    }
}
