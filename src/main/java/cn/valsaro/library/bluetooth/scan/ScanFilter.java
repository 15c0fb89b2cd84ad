package cn.valsaro.library.bluetooth.scan;

import android.bluetooth.BluetoothDevice;

/**
 * Returning true drops the device from the scan results, and false keeps it.
 */
public interface ScanFilter {

    /**
     * 过滤蓝牙设备
     *
     * @param device     蓝牙设备
     * @param rssi       蓝牙信号强度
     * @param scanRecord 广播内容
     * @return true/false
     */
    boolean filter(BluetoothDevice device, int rssi, byte[] scanRecord);
}
