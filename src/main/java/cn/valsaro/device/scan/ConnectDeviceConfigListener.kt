/*
 * Links a device config load to the connect step. A successful load runs the doConnect callback. A
 * failed load, on the UI thread, dismisses the activity's Bluetooth dialog and then shows the
 * error, or the failure code when no error is given.
 */
package cn.valsaro.device.scan

import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.device.R
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig

internal class ConnectDeviceConfigListener(
    private val doConnect: () -> Unit,
    private val activity: BaseConnectActivity<*>
) : DynamicConfigManager.SimpleDeviceConfigListener() {

    override fun onLoadSuccess(config: DynamicDeviceConfig) {
        doConnect()
    }

    override fun onLoadFailed(
        config: DynamicDeviceConfig?, code: Int, error: Throwable?
    ) {
        activity.runOnUiThread {
            // runCatching keeps a failing dismiss from stopping the toast that follows.
            runCatching { activity.btDialog?.dismiss() }
            if (error != null) {
                ToastUtils.showErrorToast(activity, error)
            } else {
                ToastUtils.showToast(
                    activity, activity.getString(R.string.ble_connect_failed) + "($code)"
                )
            }
        }
    }
}
