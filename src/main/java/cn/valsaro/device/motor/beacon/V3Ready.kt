/*
 * Same card and alert as V2Ready, but the card click and the alert's positive button both go to
 * the V3 settings.
 */
package cn.valsaro.device.motor.beacon

import android.content.Context

import cn.valsaro.device.R

import com.bytedance.applog.tracker.Tracker
import com.valsaro.lib.dialog.NbAlertDialog

class V3Ready(context: Context, sn: String) : V2Ready(context, sn) {

    override fun onCardClick(): Boolean {
        navigateToV3Setting()
        return true
    }

    override fun showAlert(): Boolean {
        // These are V2Ready's companion fields, so V2 and V3 ready states share one alert per
        // serial.
        if (deviceSn != currentTagShow) {
            currentTagShow = deviceSn
            alertShown = false
        }
        if (alertShown) {
            return false
        }

        // Set before the dialog shows, so repeat calls return false.
        alertShown = true
        NbAlertDialog.Builder(context)
            .setMessage(R.string.msg_airlock_v2_ready)
            .setPositiveButton(R.string.open_immediately) { dialog, which ->
                Tracker.onClick(dialog, which)
                navigateToV3Setting()
            }
            .setNegativeButton(R.string.not_deal) { dialog, which -> Tracker.onClick(dialog, which) }
            .setCancelable(false)
            .create()
            .show()
        return true
    }
}
