package obvevio.ble;

/**
 * An RTP packet received over BLE, with the MAC address of the device it came from.
 */
public class BlePacket {
    private final String address;
    private final byte[] data;

    public BlePacket(String address, byte[] data) {
        this.address = address;
        this.data = data;
    }

    public String getAddress() {
        return address;
    }

    public byte[] getData() {
        return data;
    }
}
