/*
 * Connects to the device with the given serial number once the Bluetooth permission check reports
 * agreement. If a MAC address is stored, it connects directly through the provider. Otherwise it
 * scans for the device within the activity's lifecycle scope. Nothing happens if permission is
 * refused or no device bean exists for the serial.
 */
package cn.valsaro.device

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

// 扫描并连接设备
class ScanAndConnectAction(
    private val activity: FragmentActivity,
    private val sn: String,
    private val provider: DeviceProviderImpl,
    private val showBleDlg: Boolean,
    private val showFailed: Boolean,
    private val callback: (Int) -> Unit,
) {
    fun execute() {
        // The first lambda is empty, so all work happens in the second callback, and only when
        // agree is true.
        DeviceApplication.checkBluetoothPermission(
            activity,
            1,
            { },
            { agree ->
                if (agree) {
                    val deviceBean = DeviceManager.getDeviceBeanWithSn(sn)
                    if (deviceBean != null) {
                        val mac = deviceBean.macAddress
                        // The dialog flag is written to the shared provider before either connect
                        // path runs, so it is set even when the scan path is taken.
                        provider.isBleShowConnectDlg = showBleDlg
                        if (mac != null) {
                            provider.connectInternal(activity, sn, showFailed, callback)
                        } else {
                            // Only the MAC path receives showFailed and callback; this scan path
                            // is given neither.
                            DeviceManager.scanAndConnectDevice(
                                activity,
                                sn,
                                activity.lifecycleScope,
                            )
                        }
                    }
                }
            }
        )
    }
}
