/*
 * Holds the single shared instance, which keeps the current Bluetooth device and the
 * DeviceCommander chosen for it. getModelName and getModelType map serial prefixes to a display
 * name and a numeric type, testing prefixes in order so that the first match wins. initProtocol
 * releases any previous protocol and builds a new one from the device's reported type code, and
 * release drops it again. getDevice and getProtocol expose the current pair.
 */
package cn.valsaro.libraries.protocol;

import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;

/**
 * Chooses the protocol stack for the connected device and keeps it until it is released.
 */
public class ScooterManager {

    /**
     * Created lazily on the first call to getInstance.
     */
    private static ScooterManager instance;
    private NbBluetoothDevice device;
    private DeviceCommander protocol;

    public static ScooterManager getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (ScooterManager.class) {
                if (instance == null) {
                    instance = new ScooterManager();
                }
            }
        }
        return instance;
    }

    /**
     * Maps a serial prefix onto the product name.
     */
    public String getModelName(String serial) {
        if (null == serial) {
            return null;
        }

        // The first matching prefix wins, so any serial starting with "N3M" takes that branch. An
        // unlisted prefix returns null.
        return serial.startsWith("N1UC") ? "Valsaro C"
                : serial.startsWith("N1UE") ? "Valsaro E"
                : serial.startsWith("N1UP") ? "Valsaro P"
                : serial.startsWith("N2UE") ? "Valsaro E+"
                : serial.startsWith("N2UP") ? "Valsaro P"
                : serial.startsWith("N1OC") ? "Valsaro OneC"
                : serial.startsWith("N1OE") ? "Valsaro OneE"
                : serial.startsWith("N1OP") ? "Valsaro OneP"
                : serial.startsWith("N2OC") ? "Valsaro OneC"
                : serial.startsWith("N2OE") ? "Valsaro OneE"
                : serial.startsWith("N3OE") ? "Valsaro OneE"
                : serial.startsWith("N3M") ? "Valsaro S"
                : serial.startsWith("1196") ? "Valsaro S"
                : serial.startsWith("N3ML") ? "Valsaro S"
                : serial.startsWith("20045") ? "Valsaro S"
                : serial.startsWith("20046") ? "Valsaro S"
                : serial.startsWith("20047") ? "Valsaro S"
                : serial.startsWith("20048") ? "Valsaro S"
                : serial.startsWith("N2OA") ? "One A1"
                : serial.startsWith("N2OS") ? "One S2"
                : serial.startsWith("N2OB") ? "One S1"
                : serial.startsWith("N2OW") ? "One S2"
                : serial.startsWith("13678") ? "Valsaro Scooter"
                : serial.startsWith("13679") ? "Valsaro Scooter"
                : serial.startsWith("M1GC") ? "Valsaro Scooter"
                : serial.startsWith("16057") ? "Valsaro Scooter"
                : serial.startsWith("16132") ? "Valsaro Scooter"
                : serial.startsWith("16133") ? "Valsaro Scooter"
                : serial.startsWith("16349") ? "Valsaro Scooter"
                : serial.startsWith("18832") ? "Valsaro Scooter"
                : serial.startsWith("15791") ? "Valsaro Plus"
                : serial.startsWith("N4ME") ? "Valsaro Plus"
                : serial.startsWith("N2G") ? "KickScooter"
                : serial.startsWith("N4MA") ? "Segway miniLITE"
                : serial.startsWith("N4MB") ? "Segway miniLITE"
                : serial.startsWith("N4MZ") ? "Gokart"
                : serial.startsWith("N3OL") ? "Valsaro One Z6"
                : serial.startsWith("N3OS") ? "Valsaro One Z8"
                : serial.startsWith("N3OT") ? "Valsaro One Z10"
                : null;
    }

    public int getModelType(String serial) {
        if (null == serial) {
            return -1;
        }

        // The order matters here too: "N3OE…" is caught early and returns 2, while "N3OS…" only
        // reaches the general "N3O" test near the end and returns 42. Unlisted serials return -1.
        return serial.startsWith("N1UC") ? 1
                : serial.startsWith("N1UE") ? 1
                : serial.startsWith("N1UP") ? 1
                : serial.startsWith("N2UE") ? 1
                : serial.startsWith("N2UP") ? 1
                : serial.startsWith("N1OC") ? 2
                : serial.startsWith("N1OE") ? 2
                : serial.startsWith("N1OP") ? 2
                : serial.startsWith("N2OC") ? 2
                : serial.startsWith("N2OE") ? 2
                : serial.startsWith("N3OE") ? 2
                : serial.startsWith("N3M") ? 3
                : serial.startsWith("1196") ? 3
                : serial.startsWith("N3ML") ? 3
                : serial.startsWith("20045") ? 3
                : serial.startsWith("20046") ? 3
                : serial.startsWith("20047") ? 3
                : serial.startsWith("20048") ? 3
                : serial.startsWith("N2OA") ? 4
                : serial.startsWith("N2OS") ? 4
                : serial.startsWith("N2OB") ? 4
                : serial.startsWith("N2OW") ? 4
                : serial.startsWith("13678") ? 5
                : serial.startsWith("13679") ? 5
                : serial.startsWith("M1GC") ? 5
                : serial.startsWith("16057") ? 5
                : serial.startsWith("16132") ? 5
                : serial.startsWith("16133") ? 5
                : serial.startsWith("16349") ? 5
                : serial.startsWith("18832") ? 5
                : serial.startsWith("15791") ? 6
                : serial.startsWith("N4ME") ? 6
                : serial.startsWith("N2G") ? 52
                : serial.startsWith("N4MA") ? 32
                : serial.startsWith("N4MB") ? 32
                : serial.startsWith("N4MZ") ? 7
                : serial.startsWith("N3O") ? 42
                : -1;
    }

    /**
     * Releases the current protocol and creates the one matching the device type.
     */
    public void initProtocol(final NbBluetoothDevice device) {
        // The old protocol is released before it is replaced, so the manager never holds two at
        // once.
        if (null != this.protocol) {
            this.protocol.release();
            this.protocol = null;
        }

        this.device = device;

        // The type comes from the device itself, not from getModelType. device must be non-null.
        int type = this.device.getDeviceType();
        // Type 1, as well as any code not listed, falls through to PProtocol.
        this.protocol = (type == 2 ? new Model1Device()
                : type == 3 ? new SProtocol()
                : type == 4 ? new OneProtocol()
                : type == 5 ? new Model2Device()
                : type == 6 ? new Model3Device()
                : type == 7 ? new ProtocolDevice()
                : type == 32 ? new S2Protocol()
                : type == 42 ? new OnePlusProtocol()
                : type == 52 ? new Model2GDevice()
                : new PProtocol());
    }

    public void release() {
        // Only the protocol is cleared; the stored device stays available through getDevice.
        if (null != this.protocol) {
            this.protocol.release();
            this.protocol = null;
        }
    }

    public NbBluetoothDevice getDevice() {
        return device;
    }

    /**
     * This is null before the first initProtocol call and after release.
     */
    public DeviceCommander getProtocol() {
        return this.protocol;
    }
}
