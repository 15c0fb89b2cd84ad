package cn.valsaro.library.bluetooth.adrecord;

import android.util.SparseArray;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses BLE advertising data: a run of structures of one length byte, one type byte and length
 * minus one data bytes.
 */
public final class AdRecordUtils {

    private AdRecordUtils() {
    }

    public static String getRecordDataAsString(AdRecord record) {
        // A null record gives an empty string, not null.
        return record == null ? "" : bytes2String(record.getData());
    }

    public static byte[] getServiceData(AdRecord record) {
        if (record == null) return null;
        // 22 (0x16): service data with a 16-bit UUID
        if (record.getType() != 22) return null;
        final byte[] recordData = record.getData();
        if (recordData == null) return null;
        // The first two data bytes are the UUID; the rest is returned. Exactly two bytes gives an
        // empty array.
        final int uuidSize = 2;  // 2 byte == 16 bits
        if (recordData.length < uuidSize) return null;
        return Arrays.copyOfRange(recordData, uuidSize, recordData.length);
    }

    public static int getServiceDataUuid(AdRecord record) {
        if (record == null) {
            return -1;
        }
        if (record.getType() != 22) {
            return -1;
        }
        final byte[] recordData = record.getData();
        if (recordData == null || recordData.length < 2) {
            return -1;
        }
        // The UUID is little-endian: data {0x34, 0x12} gives 0x1234.
        return (recordData[1] & (0xff)) << 8
            | (recordData[0] & (0xff));

    }

    /**
     * @param scanRecord broadcast data
     * @return An unmodifiable list of {@link AdRecord}
     */
    public static List<AdRecord> parseScanRecordAsList(byte[] scanRecord) {
        // scanRecord must not be null here.
        final List<AdRecord> result = new ArrayList<>();
        int index = 0;
        while (index < scanRecord.length) {
            // Length is read unsigned, 0 to 255, and counts the type byte plus data.
            int length = getIntFromByte(scanRecord[index++]);
            // Done once we run out of records
            if (length == 0) break;
            // A trailing length byte with no type byte after it ends parsing.
            if (index >= scanRecord.length) break;
            int type = getIntFromByte(scanRecord[index]);
            // Done if our record isn't a valid type
            if (type == 0) break;
            int dataLength = length - 1;
            if (dataLength < 0) {
                break;
            }
            // Arguments run left to right: ++index skips the type byte, then index += dataLength
            // moves past the data. For 02 01 06, the data is {06} and index ends at 3. If a length
            // runs past the end, copyOfRange pads with zeros and the loop ends.
            byte[] data = Arrays.copyOfRange(scanRecord, ++index, index += dataLength);
            result.add(new AdRecord(length, type, data));
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * @param scanRecord broadcast data
     * @return An unmodifiable map of {@link AdRecord}, key is the record type
     */
    public static Map<Integer, AdRecord> parseScanRecordAsMap(byte[] scanRecord) {
        final Map<Integer, AdRecord> result = new HashMap<>();
        int index = 0;
        while (index < scanRecord.length) {
            int length = getIntFromByte(scanRecord[index++]);
            // Done once we run out of records
            if (length == 0) break;
            if (index >= scanRecord.length) break;
            int type = getIntFromByte(scanRecord[index]);
            // Done if our record isn't a valid type
            if (type == 0) break;
            int dataLength = length - 1;
            if (dataLength < 0) {
                break;
            }
            byte[] data = Arrays.copyOfRange(scanRecord, ++index, index += dataLength);
            // A repeated type replaces the earlier record.
            result.put(type, new AdRecord(length, type, data));
        }
        return Collections.unmodifiableMap(result);
    }

    /**
     * @param scanRecord broadcast data
     * @return A {@link SparseArray} of {@link AdRecord}, type is the index
     */
    public static SparseArray<AdRecord> parseScanRecordAsSparseArray(byte[] scanRecord) {
        SparseArray<AdRecord> map = new SparseArray<>();
        // Unlike the list and map variants, null input gives an empty result.
        if (scanRecord == null) {
            return map;
        }

        int index = 0;
        while (index < scanRecord.length) {
            int length = getIntFromByte(scanRecord[index++]);
            // Done once we run out of records
            if (length == 0) break;
            if (index >= scanRecord.length) break;

            int type = getIntFromByte(scanRecord[index]);
            // Done if our record isn't a valid type
            if (type == 0) break;
            int dataLength = length - 1;
            if (dataLength < 0) {
                break;
            }
            byte[] data = Arrays.copyOfRange(scanRecord, ++index, index += dataLength);
            // SparseArray.put also keeps only the last record of a repeated type.
            map.put(type, new AdRecord(length, type, data));
        }

        return map;
    }

    private static String bytes2String(byte[] data) {
        if (data == null) return "";
        try {
            // UTF-8 is supported on every Java platform, so the fallback is not expected to run.
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static int getIntFromByte(byte receivedByte) {
        // Masks to 0 to 255, e.g. (byte) 0xF0 gives 240, not -16.
        return ((int) receivedByte) & 0x0000000ff;
    }
}
