/*
 * Adds no visible view and shows an alert when the holder switches to disabled. updateEnableState
 * passes the change to the base class, then looks up the not-enable condition's alert on the main
 * dispatcher and hands it to showDisableAlert, which subclasses may override.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View
import android.widget.TextView

import cn.valsaro.library.bluetooth.dynamic.config.AlertConfig
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class DisableAlertViewController(
    context: Context,
    config: CommonViewConfig,
    deviceId: Int,
    deviceTag: String
) : BtDynamicViewHolderImpl<CommonViewConfig>(
    context, TextView(context), config,
    deviceId, deviceTag
) {

    init {
        view.visibility = View.GONE
    }

    override fun updateEnableState(enable: Boolean) {
        // Repeated calls with the same state return early, so the alert appears once per switch to
        // disabled.
        if (_isEnable == enable) {
            return
        }

        super.updateEnableState(enable)

        if (!enable) {
            this.scope().launch(Dispatchers.Main) {
                getNotEnableCondition()?.alert?.let { showDisableAlert(it) }
            }
        }
    }

    open fun showDisableAlert(alert: AlertConfig) {
        showAlert(alert)
    }

}
