/*
 * Waits in scan results for the target device's MAC. On the first match it hands off to
 * bleSdkExecutor and, under mScanConnectObj, claims the scan-connect. It then stops the scan,
 * cancels the scan-finish runnable, and starts either a full connect or a get-SN connect depending
 * on V3 auth support.
 */
package cn.valsaro.library.nbbluetooth.blesdk

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice

import com.valsaro.blelibrary.BleDevice
import com.valsaro.blelibrary.DeviceCallback
import com.valsaro.blelibrary.RustBridge
import com.valsaro.logger.NBlog

internal class BleSdkClientScanConnectCallback(private val device:NbBluetoothDevice, private val timeout:Int) : DeviceCallback {
    /**
     * Per-instance guard that works alongside the shared mScanConnectStart flag, so repeated
     * matches for the same scan start at most one connect.
     */
    var found = false

    override fun onDeviceFound(deviceList: Array<BleDevice>) {
        val bleDevice = deviceList.find {
            it.id == device.mac
        } ?: return
        BleSdkClient.track("onScanDeviceFound", device, "found device during scanConnect")
        // The track call above runs for every batch containing the device, even after a connect
        // has already started.
        BleSdkClient.bleSdkExecutor.execute {
            synchronized(BleSdkClient.mScanConnectObj) {
                if (!found) {
                    // A cleared flag means the scan-connect was cancelled or already claimed, so
                    // this callback returns without connecting.
                    if (!BleSdkClient.mScanConnectStart) {
                        return@execute
                    }
                    BleSdkClient.mScanConnectStart = false
                    found = true
                    device.updateBleSdkDeviceWhenRescaned(bleDevice)
                    NBlog.i(
                        "BleSdkClient",
                        "搜索到设备${device.mac}, protocol=${bleDevice.encryptProtocolVersion},开始连接"
                    )
                    RustBridge.stopScan()
                    BleSdkClient.mainHandler.removeCallbacks(BleSdkClient.mScanConnectFinishRunnable)
                    if (device.isSuportV3Auth()) {
                        BleSdkClient.connectFull(device)
                    } else {
                        // The timeout is passed only to the get-SN path; connectFull receives
                        // none.
                        BleSdkClient.connectGetSN(device, timeout)
                    }
                }
            }
        }
    }
}
