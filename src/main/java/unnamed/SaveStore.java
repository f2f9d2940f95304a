/*
 * Collects save data as bytes in a memory buffer through typed write helpers, and reads back
 * record 1 of a named record store. The constructor creates the store if it is missing and then
 * closes it. Writing never touches the store; the caller takes `buffer` and stores it. Each helper
 * swallows `IOException`, and `readRecord` returns null when the store or record cannot be read.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

public final class SaveStore {
    RecordStore recordStore = null;
    /**
     * Static, so all instances share it: each new `SaveStore` replaces the name, and `readRecord`
     * uses whichever name was set last.
     */
    static String databaseName = null;
    public DataOutputStream out;
    ByteArrayOutputStream buffer;

    /* 构造SaveStore,记录器的名字 */
    public SaveStore(String aDatabaseName) {
        databaseName = aDatabaseName;
        try {
            this.recordStore = RecordStore.openRecordStore(databaseName, true);
            this.recordStore.closeRecordStore();
        } catch (Exception e) {
        }
        this.buffer = new ByteArrayOutputStream();
        // Writes go through `out` into `buffer`. A caller must flush `out` before reading the
        // buffer's bytes.
        this.out = new DataOutputStream(this.buffer);
    }

    /* 写一个int整型 */
    public final void writeInt(int i) {
        try {
            this.out.writeInt(i);
        } catch (IOException e) {
        }
    }

    public final void writeBoolean(boolean b) {
        try {
            this.out.writeBoolean(b);
        } catch (IOException e) {
        }
    }

    public final void writeString(String s) {
        try {
            // `writeUTF` adds a two-byte length before the modified UTF-8 bytes.
            this.out.writeUTF(s); // 以UTF8格式写
        } catch (IOException e) {
        }
    }

    /* 得到第一条记录 */
    public final byte[] readRecord() {
        byte[] b = null;
        try {
            recordStore = RecordStore.openRecordStore(databaseName, true);
            // If record 1 is missing or reading fails, the exception path runs and `b` stays null.
            b = recordStore.getRecord(1);
            recordStore.closeRecordStore();
        } catch (Exception e) {
            try {
                recordStore.closeRecordStore();
            } catch (Exception e2) {
            }
        }
        return b;
    }
}
