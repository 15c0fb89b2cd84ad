package cn.valsaro.libraries.bluetooth;

/**
 * A connection change posted on the bus by BluetoothConnector: state (0 disconnected, 1 connecting,
 * 2 connected, 3 disconnecting, 5 services discovered) and code (0 ok, 257 GATT_FAILURE).
 */
public class BluetoothEvent {

    private final int state;
    private final int code;

    public BluetoothEvent(int state, int code) {
        this.state = state;
        this.code = code;
    }

    public int getState() {
        return state;
    }

    public int getCode() {
        return code;
    }
}
