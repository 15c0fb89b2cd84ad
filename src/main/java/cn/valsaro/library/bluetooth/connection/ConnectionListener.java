package cn.valsaro.library.bluetooth.connection;

import cn.valsaro.library.bluetooth.BluetoothDeviceWrapper;

/**
 * Generic in the device type, but the manager's relay implements it raw.
 */
public interface ConnectionListener<T extends BluetoothDeviceWrapper> {

    void onStartConnect(T hoverDevice);

    /**
     * Connection state changed callback
     *
     * @param wrapper
     * @param connectionState
     * @param msg
     */
    void onConnectionStateChanged(T wrapper, ConnectionState connectionState, String msg);

    /**
     * 连接超时
     *
     * @param device
     */
    void onConnectTimeout(T device);
}
