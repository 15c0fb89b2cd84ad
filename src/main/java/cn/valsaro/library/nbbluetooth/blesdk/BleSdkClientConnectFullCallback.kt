/*
 * Handles the SDK's full-connect events for one device and mirrors them into BleSdkClient's shared
 * connecting and connected fields, the device's own state, and the connection listener. onProcess
 * with code 0 is the only place that marks the device connected and notifies the listener.
 * onSuccess only clears the connecting slot and sets the SDK status. onError tears the connection
 * down. Whether onProcess(0) ran before an error decides whether the listener hears a timeout or a
 * disconnect.
 */
package cn.valsaro.library.nbbluetooth.blesdk

import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice

import com.valsaro.blelibrary.ConnectCallback
import com.valsaro.logger.NBlog

internal class BleSdkClientConnectFullCallback(private val device:NbBluetoothDevice) : ConnectCallback {

    /**
     * Codes 13 and 15 return without touching any state. Any other code is tracked, and the shared
     * fields are torn down. For example, error 17 arriving before any onProcess(0) refreshes the
     * token, calls onConnectTimeout, nulls both device slots, clears isConnectDirected and sets
     * the status to DISCONNECTED.
     */
    override fun onError(err_id: Int, error: String) {
        NBlog.i("BleSdkClient", "kly 1022 connectDirect onError code :" + err_id)
        if (err_id == 13 || err_id == 15) {
            //错误码 13、15 不改变连接状态
        } else {
            if (err_id == 17) {
                BleSdkSessionTokenManager.getInstance().fetchAndActivateBleSdkTokenIfNeed(true)
            }
            BleSdkClient.track("onConnectError", device, "connectDirect code:$err_id,error:$error")
            // The check reads the shared field, not this device, so a failure while any device is
            // recorded as connected is reported as this device disconnecting.
            if (BleSdkClient.mConnectedDevice == null) {
                //其他设备未连接之前，连接其他设备失败
                NBlog.i("BleSdkClient", "蓝牙连接超时")
                BleSdkClient.mConnectionListener.onConnectTimeout(device)
                BleSdkClient.mConnectingDevice = null
                BleSdkClient.mConnectedDevice = null
            } else {
                //已经连接,然后连接的时候出错
                NBlog.i("BleSdkClient", "蓝牙断开")
                BleSdkClient.mConnectingDevice = null
                BleSdkClient.mConnectedDevice = null
                device.setConnectionState(ConnectionState.DISCONNECTED)
                BleSdkClient.mConnectionListener.onConnectionStateChanged(
                    device,
                    ConnectionState.DISCONNECTED,
                    "disconnect by sdk"
                )
            }
            // Runs after either branch, so every non-ignored error leaves the SDK status
            // DISCONNECTED.
            device.isConnectDirected = false
            BleSdkClient.setSdkStatus(BleSdkStatus.DISCONNECTED)
        }
    }

    /**
     * Every code is logged and tracked. Only 0, 7 and 8 act: 7 triggers the same forced token
     * refresh as error 17, and all other codes have no further effect.
     */
    override fun onProcess(id: Int, msg: String) {
        NBlog.i("BleSdkClient", "kly 1022 connectDirect onProcess code : $id")
        BleSdkClient.track("onConnectProcess", device, "connectDirect code:$id,msg:$msg")
        when (id) {
            0 -> {
                BleSdkClient.mConnectedDevice = device
                device.setConnectionState(ConnectionState.CONNECTED)
                device.isConnectDirected = true
                BleSdkClient.mConnectionListener.onConnectionStateChanged(
                    device,
                    ConnectionState.CONNECTED,
                    "connected"
                )
            }
            7 -> {
                BleSdkSessionTokenManager.getInstance().fetchAndActivateBleSdkTokenIfNeed(true)
            }
            8 -> {
                device.updateForRetrofitDevice()
            }
        }
    }

    /**
     * Does not set mConnectedDevice or notify the listener, since onProcess(0) already did. It
     * also resets the isConnectDirected flag that onProcess(0) set to true.
     */
    override fun onSuccess() {
        NBlog.i("BleSdkClient", "kly 1022 connectDirect onSuccess")
        BleSdkClient.track("onConnectSuccess", device, "connectDirect success")
        BleSdkClient.mConnectingDevice = null
        device.isConnectDirected = false
        BleSdkClient.setSdkStatus(BleSdkStatus.CONNECTED)
    }
}
