package cn.valsaro.library.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;

/**
 * The phone's Bluetooth switch, through the default adapter. Without an adapter Bluetooth counts as
 * off and cannot be enabled.
 */
public class BluetoothUtil {

    public static boolean isBluetoothEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Asks the adapter to turn on; true when the request was accepted. The state change arrives
     * later as ACTION_STATE_CHANGED.
     */
    @SuppressLint("MissingPermission")
    public static boolean enableBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.enable();
    }
}
