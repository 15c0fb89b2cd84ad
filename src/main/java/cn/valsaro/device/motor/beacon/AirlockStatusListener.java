package cn.valsaro.device.motor.beacon;

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice;

public interface AirlockStatusListener {
    /**
     * version names the reporting unlock path: 1 BLE, 2 HFP, 3 HID, HID_BR_VERSION (4001) HID over
     * BR. enabled is whether that path is on.
     */
    void statusChanged(NbBluetoothDevice device, float version, boolean enabled);
}
