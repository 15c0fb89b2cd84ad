/*
 * Receives scan lifecycle events. In BluetoothLeScanner, the started, cancel, failed and finished
 * events arrive on the main thread through a Handler, found events come straight from the scan
 * callback, and finished receives a copy of the collected list.
 */
package cn.valsaro.library.bluetooth.scan;

import cn.valsaro.library.bluetooth.BluetoothDeviceWrapper;

import java.util.List;

public interface OnBluetoothScanListener<T extends BluetoothDeviceWrapper> {

    /**
     * 开始查找设备
     */
    void onBluetoothScanStarted();

    /**
     * 找到设备
     *
     * @param device 设备对象
     */
    void onBluetoothFound(T device);

    /**
     * 查找设备完成回调
     *
     * @param devices 查找到的设备对象集合
     */
    void onBluetoothScanFinished(List<T> devices);

    /**
     * 查找被取消
     */
    void onBluetoothScanCancel();

    /**
     * 查找失败
     */
    void onBluetoothScanFailed();
}
