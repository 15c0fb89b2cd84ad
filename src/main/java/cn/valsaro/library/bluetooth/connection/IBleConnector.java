/*
 * Adds BLE operations to the general connector contract. These cover a connect timeout, the GATT
 * handle, characteristic reads and writes addressed by service and characteristic UUID or by
 * characteristic object, RSSI and MTU requests, and the request dispatcher. The connection manager
 * uses only the timeout setter, the listener setters and the dispatcher, and does its reads and
 * writes through the dispatcher rather than the direct read and write methods declared here.
 */
package cn.valsaro.library.bluetooth.connection;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import cn.valsaro.library.bluetooth.connection.request.BleRequestDispatcher;

import java.util.UUID;

/**
 * BLE连接器定义
 */

public interface IBleConnector extends BluetoothConnector {

    /**
     * Milliseconds; the connection manager passes its int connTimeOut here, widened to long.
     */
    void setConnectTimeoutMillis(long timeout);

    BluetoothGatt getGatt();

    /**
     * get current request dispatcher
     * use for send read / write request
     *
     * @return
     */
    BleRequestDispatcher getDispatcher();

    boolean readCharacteristic(UUID serviceUUID, UUID characteristicUUID);

    boolean writeCharacteristic(UUID serviceUUID, UUID characteristicUUID, byte[] data);
    
    boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] data, boolean writeType);

    boolean writeCharacteristicWithNoRsp(UUID serviceUUID, UUID characteristicUUID, byte[] data);

    void readRssi();

    void requestMtu(int mtu);

    void setCharacteristicListener(CharacteristicListener listener);

    int getMtu();

    void setConnectionListener(ConnectionListener listener);

    /**
     * A group of string key constants; as interface fields they are implicitly public, static and
     * final.
     */
    interface Extra {
        String CALLBACK = "callback";
        String FOUND_TARGET = "found_target";
        String SERVICE_CALLBACK = "service_callback";
        String SERVICE_VALID = "service_valid";
        String SERVICE_DISCOVERED = "service_discovered";
        String DIRECT_CONN = "dirc_connect";
        String CONNECTED = "connected";
        String RETRY_COUNT = "retry_count";
        String EXTRA_ERROR = "extra_error";
        String STATUS_CODE = "status_code";
    }

}
