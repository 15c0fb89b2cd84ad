/*
 * Handles connect events for the get-SN connection path. Like the full-connect callback, it writes
 * BleSdkClient's shared device slots and notifies its listener. Every event first or early cancels
 * the pending mSdkConnectTimeoutRunnable on the main handler. Unlike the full path, it filters no
 * error codes, refreshes no token, never touches isConnectDirected, and sets the SDK status only
 * on error.
 */
package cn.valsaro.library.nbbluetooth.blesdk

import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice

import com.valsaro.blelibrary.ConnectCallback
import com.valsaro.logger.NBlog

internal class BleSdkClientConnectGetSnCallback(val device: NbBluetoothDevice) : ConnectCallback {
    override fun onError(err_id: Int, error: String) {
        BleSdkClient.track("onConnectError", device, "connectGetSN code:$err_id,error:$error")
        BleSdkClient.setSdkStatus(BleSdkStatus.DISCONNECTED)
        // Cancelling here keeps the pending timeout runnable from also running for an attempt the
        // SDK has already ended.
        BleSdkClient.mainHandler.removeCallbacks(BleSdkClient.mSdkConnectTimeoutRunnable)
        BleSdkClient.mConnectingDevice = null
        // A null connected slot means onProcess(0) never ran, so the failure is reported as a
        // timeout rather than as a disconnect.
        if (BleSdkClient.mConnectedDevice == null) {
            NBlog.i(
                "BleSdkClient",
                "蓝牙连接超时"
            )
            BleSdkClient.mConnectionListener.onConnectTimeout(device)
        } else {
            //已经连接,然后连接的时候出错
            NBlog.i(
                "BleSdkClient",
                "蓝牙断开"
            )
            BleSdkClient.mConnectedDevice = null
            device.setConnectionState(ConnectionState.DISCONNECTED)
            BleSdkClient.mConnectionListener.onConnectionStateChanged(
                device,
                ConnectionState.DISCONNECTED,
                "disconnect by sdk"
            )
        }
    }

    override fun onProcess(id: Int, msg: String) {
        NBlog.i(
            "BleSdkClient",
            "connectGetSN onProcess code $id , msg is $msg"
        )
        BleSdkClient.track("onConnectProcess", device, "connectGetSN code:$id,msg:$msg")
        // Any progress code cancels the timeout, not only 0, so a single early progress event
        // disarms it for the rest of the attempt.
        BleSdkClient.mainHandler.removeCallbacks(BleSdkClient.mSdkConnectTimeoutRunnable)
        when (id) {
            0 -> {
                BleSdkClient.mConnectedDevice = device
                device.setConnectionState(ConnectionState.CONNECTED)
                BleSdkClient.mConnectionListener.onConnectionStateChanged(
                    device,
                    ConnectionState.CONNECTED,
                    "connected"
                )
            }
        }
    }

    /**
     * Leaves the connected slot and the SDK status as onProcess and onError set them.
     */
    override fun onSuccess() {
        NBlog.i(
            "BleSdkClient",
            "connectGetSN onSuccess"
        )
        BleSdkClient.track("onConnectSuccess", device, "connectGetSN success")
        BleSdkClient.mainHandler.removeCallbacks(BleSdkClient.mSdkConnectTimeoutRunnable)
        BleSdkClient.mConnectingDevice = null
    }
}
