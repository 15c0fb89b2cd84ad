/*
 * Last step of the scan chain: wraps the chain's device, RSSI and scan record in a
 * BluetoothDeviceWrapper without calling proceed.
 */
package cn.valsaro.library.bluetooth.scan;

import cn.valsaro.library.bluetooth.BluetoothDeviceWrapper;

public class CreateInterceptor implements ScanInterceptor {
    @Override
    public BluetoothDeviceWrapper intercept(Chain chain) {
        return new BluetoothDeviceWrapper(chain.device(), chain.rssi(), chain.scanRecord());
    }
}
