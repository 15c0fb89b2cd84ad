package cn.valsaro.device.motor.navi

import android.content.Context

import cn.valsaro.device.R
import cn.valsaro.support.business.isIgnoringBatteryOptimizations
import cn.valsaro.support.business.requestIgnoreBatteryOptimizations

import com.valsaro.lib.dialog.NbAlertDialog

/**
 * Shown only while the app is still battery-optimised. The dialog cannot be dismissed without
 * choosing a button.
 */
fun showSettingAlertIfNecessary(context: Context) {
    if (!isIgnoringBatteryOptimizations(context)) {
        NbAlertDialog.Builder(context).setTitle(R.string.close_battery_opt)
            .setMessage(R.string.close_battery_opt_for_navi)
            .setPositiveButton(R.string.close_battery_opt) { _, _ ->
                requestIgnoreBatteryOptimizations(context)
            }
            .setNegativeButton(R.string.not_deal, null).setCancelable(false)
            .create().show()
    }
}
