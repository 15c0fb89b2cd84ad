/*
 * Waits during a Bluetooth scan for a DynamicDevice whose name equals the given serial, then stops
 * the scan and connects to it through ConnectPreprocessor. The listener removes itself from
 * NbBluetoothClient on a match and also when the scan finishes, is cancelled or fails.
 */
package cn.valsaro.device

import android.content.Context

import cn.valsaro.device.scan.ConnectPreprocessor
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.IBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice

import kotlinx.coroutines.CoroutineScope

class ScanAndConnectBluetoothListener(
    private val sn: String,
    private val context: Context,
    private val lifecycleScope: CoroutineScope,
    private val timeout: Int?,
) : IBluetoothClient.NbBluetoothScanListener {
    override fun onBluetoothScanStarted() {
    }

    override fun onBluetoothFound(device: NbBluetoothDevice) {
        // Devices of other types, or with any other name, are ignored; the match is exact equality
        // with sn.
        if (device is DynamicDevice && device.name == sn) {
            // The scan is cancelled and this listener detached before the connection starts.
            NbBluetoothClient.cancelScan()
            NbBluetoothClient.removeDeviceScanListener(this)

            val connectPreprocessor = ConnectPreprocessor(
                context.applicationContext, device, lifecycleScope
            )

            // The connect call runs only when ConnectPreprocessor invokes this block; a null
            // timeout is passed through unchanged.
            connectPreprocessor.process {
                NbBluetoothClient.connect(
                    device, true, true, sn, timeout = timeout
                )
            }
        }
    }

    /**
     * The finished, cancelled and failed outcomes all detach this listener the same way.
     */
    override fun onBluetoothScanFinished(devices: MutableList<NbBluetoothDevice>) {
        NbBluetoothClient.removeDeviceScanListener(this)
    }

    override fun onBluetoothScanCancel() {
        NbBluetoothClient.removeDeviceScanListener(this)
    }

    override fun onBluetoothScanFailed() {
        NbBluetoothClient.removeDeviceScanListener(this)
    }
}
