package cn.valsaro.library.bluetooth.adrecord;

/**
 * One advertisement structure of a scan record: its length byte, its type and the data after the
 * type.
 */
public final class AdRecord {
    private final int length;
    private final int type;
    private final byte[] data;

    public AdRecord(int length, int type, byte[] data) {
        this.length = length;
        this.type = type;
        this.data = data;
    }

    public int getLength() {
        return length;
    }

    public int getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }
}
