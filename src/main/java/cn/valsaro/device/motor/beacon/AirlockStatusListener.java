package cn.valsaro.device.motor.beacon;

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice;

public interface AirlockStatusListener {
    /**
     * Here rssi is a float, while RSSIWrapper stores it as an int.
     */
    void statusChanged(NbBluetoothDevice device, float rssi, boolean isEmpirical);
}
