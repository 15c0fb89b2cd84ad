/*
 * Writes header-tagged fields into an Android Parcel. Each header int holds the id in its low 16
 * bits and the size in its high 16 bits. For sizes of 65535 or more, the high bits hold 65535 and
 * the size follows in its own int.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelWriter{

    public static void writeHeaderedInt(Parcel p, int parcelableId, int value) {
        writeHeader(p, parcelableId, 4);
        p.writeInt(value);
    }

    private static void writeHeader(Parcel p, int type, int size) {
        if (size >= 65535) {
            // With id 2 and size 4, the single header is 2 | 4<<16 = 0x00040002.
            p.writeInt(type | 65535 << 16);
            p.writeInt(size);
        } else
            p.writeInt(type | size << 16);
    }

    public static void writeBlockSize(Parcel parcel, int startPos) {
        int pos = parcel.dataPosition();
        // Goes back to the placeholder int just before startPos and fills it with the bytes
        // written since then, then restores the position. With start 8 and position 20, it writes
        // 12 at offset 4.
        parcel.setDataPosition(startPos - 4);
        parcel.writeInt(pos - startPos);
        parcel.setDataPosition(pos);
    }

    public static void writeParcelable(Parcel out, Parcelable p, int parcelableFlags) {
        if (p == null)
            return;
        // -65533 is 0xFFFF0003, an id of 3 with the 65535 marker, so the next int, written as 0
        // here, is replaced by writeBlockSize. A null p writes nothing.
        out.writeInt(-65533);
        out.writeInt(0);
        int pos = out.dataPosition();
        p.writeToParcel(out, parcelableFlags);
        writeBlockSize(out, pos);
    }

    public static void writeString(Parcel p, String key) {
        if (key == null)
            return;
        p.writeInt(-65534);
        p.writeInt(0);
        int pos = p.dataPosition();
        p.writeString(key);
        writeBlockSize(p, pos);
    }
}
