package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class GameSaver {
    public Game game;
    public Vector saveables = new Vector();

    public GameSaver(Game g) {
        this.game = g;
    }

    /* 删除指定名称的记录仓库 */
    public static void deleteStore(String dbName) {
        try {
            RecordStore.deleteRecordStore(dbName);
        } catch (RecordStoreNotFoundException rsnfe) {
            rsnfe.printStackTrace();
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
        }
    }

    public final void saveGame(int idx) {
        Saveable obj;
        SaveStore store = new SaveStore(GameState.savePrefix + idx);
        store.writeInt(GameState.mapInfos.length);
        for (int i = 0; i < GameState.mapInfos.length; i++) {
            NamedCount entry = GameState.mapInfos[i];
            store.writeInt(entry.level);
            entry = GameState.mapInfos[i];
            store.writeInt(entry.count);
        }
        store.writeInt(GameState.currentDialog.hp2);
        store.writeInt(GameState.currentDialog.maxHp);
        store.writeInt(GameState.currentDialog.energy);
        store.writeInt(GameState.currentDialog.maxEnergy);
        store.writeInt(GameState.currentDialog.baseAttack);
        store.writeInt(GameState.currentDialog.attackBoxA);
        store.writeInt(GameState.currentDialog.attackBoxB);
        store.writeInt(GameState.currentDialog.hitBoxA);
        store.writeInt(GameState.currentDialog.hitBoxB);
        store.writeInt(GameState.bestScore);
        store.writeInt(GameState.lastSaveSlot);
        store.writeInt(GameState.currentDialog.jumpForceA);
        store.writeInt(GameState.currentDialog.jumpForceB);
        store.writeInt(GameState.highScore);
        store.writeInt(GameState.currentDialog.daoLevel);
        store.writeInt(GameState.currentDialog.djLevel);
        store.writeInt(Hero.weaponIndex);
        store.writeInt(GameState.tickCount);
        store.writeInt(GameState.lastKeyDown);
        store.writeInt(GameState.lastKeyUp);
        store.writeInt(GameState.selectedItem);
        store.writeInt(GameState.menuIndex);
        store.writeInt(GameState.subMenuIndex);
        store.writeInt(GameState.dialogIndex);

        store.writeBoolean(GameState.running);
        store.writeBoolean(GameState.isAutoPlay);
        store.writeBoolean(GameState.showHud);
        store.writeBoolean(GameState.canLoad);
        store.writeBoolean(GameState.isBoss);
        store.writeBoolean(GameState.isDirty);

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

        for (int i = 0; i < GameState.currentDialog.levels.length; i++) {
            store.writeInt(GameState.currentDialog.levels[i]);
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

        for (int i = 0; i < GameState.currentDialog.weaponOffset.length; i++) {
            store.writeInt(GameState.currentDialog.weaponOffset[i]);
        }
        int size = GameState.cache.size();
        System.out.println("savegame  size ======   " + size);
        if (GameConfig.debugMode) {
            System.out.println("saved const = " + size);
        }
        store.writeInt(size);
        Enumeration enum1 = GameState.cache.elements();
        while (enum1.hasMoreElements()) {
            Attribute key = (Attribute) enum1.nextElement();
            store.writeString(key.name);
            store.writeInt(key.getValue());
        }

        for (int i = 0; i < this.saveables.size(); i++) {
            obj = (Saveable) this.saveables.elementAt(i);
            obj.saveTo(store);
        }
        SaveStore store1 = store;
        try {
            store1.out.flush(); // 把缓存中的剩余的数据强制发送出去
            byte[] b = store1.buffer.toByteArray();
            if (GameConfig.debugMode) {
                System.out.println("len=" + b.length);
            }
            store1.recordStore = RecordStore.openRecordStore(
                    store1.databaseName, true);
            if (GameConfig.debugMode) {
                System.out.println("databaseName=" + store1.databaseName);
            }
            int numRecords = store1.recordStore.getNumRecords();
            if (numRecords > 0) {
                store1.recordStore.setRecord(1, b, 0, b.length);
            } else {
                store1.recordStore.addRecord(b, 0, b.length);
            }
            store1.recordStore.closeRecordStore();
            store1.buffer.reset();
        } catch (Exception e) {
            try {
                store1.recordStore.closeRecordStore();
            } catch (Exception e2) {
            }
        }
    }
}
