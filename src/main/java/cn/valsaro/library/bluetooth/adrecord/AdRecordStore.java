package cn.valsaro.library.bluetooth.adrecord;

import android.util.SparseArray;

/**
 * The advertisement structures of one scan record, looked up by type.
 */
public final class AdRecordStore {
    private final SparseArray<AdRecord> records;

    public AdRecordStore(SparseArray<AdRecord> records) {
        this.records = records;
    }

    /** The structure of the given type, or null when the record has none. */
    public AdRecord getRecord(int type) {
        return records.get(type);
    }
}
