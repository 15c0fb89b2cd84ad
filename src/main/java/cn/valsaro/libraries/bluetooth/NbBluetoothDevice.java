package cn.valsaro.libraries.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NbBluetoothDevice implements Parcelable {

    public BluetoothDevice device;
    public int rssi;
    public byte[] scanRecord;
    public int flags;
    public boolean connected;
    public boolean active;
    public String name;
    public int deviceType;
    /**
     * The lastSeen argument is stored in flags. The type is parsed once, here, and name is set
     * only as a side effect of that parse.
     */
    public NbBluetoothDevice(BluetoothDevice device, int rssi, byte[] scanRecord, int lastSeen) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        this.flags = lastSeen;
        String deviceName = device == null ? null : device.getName();
        deviceType = parseType(deviceName, this.scanRecord);
    }

    /**
     * Map parsed byte value into library device type
     *
     * @param b parsed byte
     * @return device type id if known, -1 otherwise
     */
    private int mapType(int b) {
        // Callers pass a byte, which is sign-extended to int. Only the listed values, all below
        // 0x80, can match; anything else gives -1.
        switch (b) {
            case 0x12:
                return 42;

            case 0x13:
                return 4;

            case 0x30:
                return 7;

            case 0x14:
                return 6;

            case 0x20:
                return 5;

            case 0x21:
                return 52;

            case 0x16:
                return 32;

        }
        return -1;
    }

    /**
     * This is a case-sensitive prefix test. Null or an unlisted prefix gives -1.
     */
    private int typeFromName(String deviceName) {
        if (deviceName == null) return -1;
        if (deviceName.startsWith("NO")) return 2;
        if (deviceName.startsWith(" ") || deviceName.startsWith("N3")) return 3;
        if (deviceName.startsWith("N1E") ||
                deviceName.startsWith("N2E") ||
                deviceName.startsWith("N1P") ||
                deviceName.startsWith("N2P") ||
                deviceName.startsWith("M1") ||
                deviceName.startsWith("G2") ||
                deviceName.startsWith("HM") ||
                deviceName.startsWith("NU") ||
                deviceName.startsWith("N1") ||
                deviceName.startsWith("N2")
                )
            return 1;

        return -1;
    }

    /**
     * parseType parses the device type from scan record. The type is read from manufacturer
     * specific data (AD type <code>0xff</code>) with manufacturer id <code>0x4e42</code>: the
     * next byte is the device type and the final byte is a checksum in form of the negated sum
     * of the device type byte and the bytes between it and the checksum. If no type is found,
     * it is derived from the device name.
     *
     * @param deviceName device name (optional)
     * @param data scan record raw bytes
     * @return device type id if successfully parsed and known, -1 otherwise
     */
    public int parseType(String deviceName, byte[] data) {
        if (data == null) return -1;
        int deviceType = -1; // unknown
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        // Each AD structure is a length byte, a type byte and length-1 data bytes, so at least
        // three bytes must remain to read one. A zero length ends the record, which covers zero
        // padding.
        while (buffer.remaining() > 2) {
            byte length = buffer.get();
            if (length == 0) break;
            byte type = buffer.get();
            // From here on, length counts only the data bytes. Whatever a case leaves unread is
            // skipped at the end of the iteration.
            length -= 1;
            if (length > buffer.remaining()) break; // truncated record
            switch (type) {
                case (byte) 0x01:
                    break;
                case (byte) 0x02:
                    break; // service uuid
                case (byte) 0x03:
                    break; // service uuid
                case (byte) 0x04:
                    break;
                case (byte) 0x05:
                    break;
                case (byte) 0x06:
                    break;
                case (byte) 0x09: // complete local name
                    // When no name was passed in, the name bytes are decoded with the platform
                    // default charset. Otherwise the passed name is kept and the bytes are skipped
                    // below.
                    if (length > 0 && TextUtils.isEmpty(deviceName)) {
                        byte[] nameBytes = new byte[length];
                        buffer.get(nameBytes, 0, nameBytes.length);
                        name = new String(nameBytes);
                        length = 0; // name bytes already consumed
                    } else {
                        name = deviceName;
                    }
                    break;
                case (byte) 0x0a:
                    break; // tx power
                case (byte) 0x16:
                    break; // service data

                case (byte) 0x17:
                    break; // public target address
                case (byte) 0x18:
                    break; // random target address
                case (byte) 0xff: // manufacturer specific data
                    // Four bytes is the minimum: two for the manufacturer id, one for the type and
                    // one for the checksum.
                    if (length >= 4) {
                        // The id is read big-endian, so its bytes must appear in the record as
                        // 0x4e and then 0x42.
                        int manufacturer = buffer.getShort() & 0xFFFF; // manufacturer
                        length = (byte) (length - 2);
                        if (0x4e42 == manufacturer) { // NB
                            byte deviceTypeByte = buffer.get();
                            length = (byte) (length - 1);
                            int sum = deviceTypeByte & 0xff;
                            while (length > 1) {
                                sum += buffer.get() & 0xff;
                                length = (byte) (length - 1);
                            }
                            // check if next byte is the checksum
                            byte checkSumByte = buffer.get();
                            length = (byte) (length - 1);
                            // The checksum is the bitwise complement of the low 8 bits of the sum.
                            // Example: type 0x13 followed by data 0x01 gives a sum of 0x14, so the
                            // entry must end in 0xEB.
                            byte checksum = (byte) (~sum & 0xff);
                            if (checksum == checkSumByte) {
                                // A later valid entry overwrites an earlier result. A failed
                                // checksum leaves the previous result in place.
                                deviceType = mapType(deviceTypeByte);

                            }
                        }
                    }
                    break;
            }
            // Skip unparsed bytes
            if (length > 0) buffer.position(buffer.position() + (int) length);
        }
        // The fallback uses the passed name, or the name field from a complete-local-name entry
        // when none was passed.
        if (deviceType == -1) return typeFromName(TextUtils.isEmpty(deviceName) ? this.name : deviceName);
        return deviceType;
    }

    public void setActive(boolean active) {
        this.active = active;
        // Deactivating also clears connected. Activating leaves connected as it was.
        if (!this.active) setConnected(false);
    }

    public boolean isActive() {
        return this.active;
    }

    /**
     * Devices match by hardware address. The result is false when either side has no device or no
     * address. other must not be null.
     */
    public boolean sameDevice(NbBluetoothDevice other) {
        BluetoothDevice otherDev = other.device;
        if (otherDev == null || this.device == null) return false;
        String addr = otherDev.getAddress();
        String thisAddr = this.device.getAddress();
        if (addr == null) return false;
        if (thisAddr == null) return false;
        return addr.equals(thisAddr);
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return this.connected;
    }


    public int getDeviceType() {
        return this.deviceType;
    }

    public boolean isKnownType() {
        return deviceType != -1;
    }

    public static final Creator<NbBluetoothDevice> CREATOR = new Creator<NbBluetoothDevice>() {
        @Override
        public NbBluetoothDevice createFromParcel(Parcel in) {
            return new NbBluetoothDevice(in);
        }

        @Override
        public NbBluetoothDevice[] newArray(int size) {
            return new NbBluetoothDevice[size];
        }
    };

    @Override
    public boolean equals(Object other) {
        // Equality follows sameDevice, so an object without a device is never equal to anything.
        return (other instanceof NbBluetoothDevice) && sameDevice((NbBluetoothDevice) other);
    }

    @Override
    public int hashCode() {
        if(this.device!=null){
            return device.hashCode();
        }
        return super.hashCode();
    }

    @Override
    public String toString() {
        // Returns null when there is no device.
        String res = null;
        if(device!=null){
            res = "[" + device.getAddress() + "]" + device.getName();
        }
        return res;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. name and connected are not
     * parcelled, so they come back as null and false. deviceType is restored without re-parsing.
     */
    protected NbBluetoothDevice(Parcel in) {
        device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        rssi = in.readInt();
        scanRecord = in.createByteArray();
        flags = in.readInt();
        deviceType = in.readInt();
        active = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(device, flags);
        dest.writeInt(rssi);
        dest.writeByteArray(scanRecord);
        // The parameter named flags shadows the field, hence this.flags.
        dest.writeInt(this.flags);
        dest.writeInt(this.deviceType);
        dest.writeByte((byte) (active ? 1 : 0));
    }
}
