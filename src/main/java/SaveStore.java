/*
 * Reads and wipes save slots kept in RMS record stores named "save" plus the slot number. A
 * missing store or an unreadable record gives the one-byte array {-1}, and deleting a missing
 * store is ignored. Both methods catch every Exception.
 */
import javax.microedition.rms.RecordStore;

/**
 * Saves on the phone's record stores, one store a slot. A first byte of -1 means no save.
 */
public class SaveStore {

    private static String storeName(byte slot) {
        return "save" + slot;
    }

    /**
     * Returns record recordId of the slot's store, or {-1} when the slot holds nothing there.
     */
    public static byte[] read(byte slot, int recordId) {
        try {
            // false stops reading from ever creating the store, so an unsaved slot lands in the
            // catch.
            RecordStore store = RecordStore.openRecordStore(storeName(slot), false);
            try {
                return store.getRecord(recordId);
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            return new byte[]{-1};
        }
    }

    /**
     * Wipes the slot: it then reads as no save.
     */
    public static void reset(byte slot) {
        try {
            RecordStore.deleteRecordStore(storeName(slot));
        } catch (Exception e) {
        }
    }
}
