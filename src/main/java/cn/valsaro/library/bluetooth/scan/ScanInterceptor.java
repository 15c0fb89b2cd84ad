/*
 * Interceptors read a result through Chain and either return a wrapper, return null to reject it,
 * or call proceed to pass possibly changed values on to the next interceptor.
 */
package cn.valsaro.library.bluetooth.scan;

import android.bluetooth.BluetoothDevice;

import cn.valsaro.library.bluetooth.BluetoothDeviceWrapper;

public interface ScanInterceptor {

    BluetoothDeviceWrapper intercept(Chain chain);

    interface Chain {

        BluetoothDevice device();

        int rssi();

        byte[] scanRecord();

        BluetoothDeviceWrapper proceed(BluetoothDevice device, int rssi, byte[] scanRecord);
    }
}
