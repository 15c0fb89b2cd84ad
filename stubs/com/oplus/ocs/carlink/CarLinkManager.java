// Stand-in for the key manager of the phone maker's car-link SDK, which no registry serves. This host has no car-link service: callbacks are kept, and
// every call that needs the service answers false.
package com.oplus.ocs.carlink;

import android.os.Build;

import com.oplus.ocs.carlink.key.ICarKeyCallback;

import java.util.ArrayList;
import java.util.List;

public final class CarLinkManager {
    private static final CarLinkManager INSTANCE = new CarLinkManager();
    private final List<ICarKeyCallback> callbacks = new ArrayList<>();

    private CarLinkManager() {
    }

    public static CarLinkManager getInstance() {
        return INSTANCE;
    }

    public static boolean isPhoneOPPO() {
        return "OPPO".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isSupportedBluetoothKey() {
        return false;
    }

    public void registerCallback(ICarKeyCallback callback) {
        callbacks.add(callback);
    }

    public boolean notifyBluetoothKeyStateChanged(String companyId, String carId, int stateType, int stateValue) {
        return false;
    }

    public boolean notifyBluetoothKeyBindResult(BluetoothKey bluetoothKey, boolean result) {
        return false;
    }

    public boolean notifyBluetoothKeyUnBind(BluetoothKey bluetoothKey) {
        return false;
    }

    public boolean notifyAllBluetoothKeyUnBind(String companyId) {
        return false;
    }

    public boolean isBluetoothKeyExist(BluetoothKey bluetoothKey) {
        return false;
    }
}
