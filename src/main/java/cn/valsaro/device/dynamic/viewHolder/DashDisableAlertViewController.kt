/*
 * Shows the disable alert so that confirming it first returns to MotorSubDetailActivity through
 * AppManager.backActivity.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.device.motor.MotorSubDetailActivity
import cn.valsaro.library.bluetooth.dynamic.config.AlertConfig
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig

class DashDisableAlertViewController(
    context: Context,
    config: CommonViewConfig,
    deviceId: Int,
    deviceTag: String
) : DisableAlertViewController(context, config, deviceId, deviceTag) {
    override fun showDisableAlert(alert: AlertConfig) {
        showAlert(alert, object : DialogClickListener(alert) {
            override fun onPositiveClick(): Boolean {
                AppManager.backActivity(MotorSubDetailActivity::class.java)
                // The base listener still runs its own positive handling afterwards and decides
                // the return value.
                return super.onPositiveClick()
            }
        })
    }
}
