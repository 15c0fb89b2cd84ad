/*
 * Models the ready state as a card with a title, description and icon; a card click or the alert's
 * positive button opens the V2 settings. The alert uses companion fields shared by every instance,
 * so for one device serial it appears at most once until a different serial arrives.
 */
package cn.valsaro.device.motor.beacon

import android.content.Context

import cn.valsaro.device.R

import com.bytedance.applog.tracker.Tracker
import com.valsaro.lib.dialog.NbAlertDialog

open class V2Ready(val context: Context, val deviceSn: String) :
    AirlockCheckResult() {

    override val title: CharSequence = context.getString(R.string.airlock_already)

    override val desc: CharSequence = context.getString(R.string.airlock_already_desc)

    override val icon: Int? = R.mipmap.nb_ic_airlock

    override fun onCardClick(): Boolean {
        navigateToV2Setting()
        return true
    }

    override fun showAlert(): Boolean {
        // A new serial resets the shown flag, so the alert can appear again for that device.
        if (deviceSn != currentTagShow) {
            currentTagShow = deviceSn
            alertShown = false
        }
        if (alertShown) {
            return false
        }

        alertShown = true
        NbAlertDialog.Builder(context)
            .setMessage(R.string.msg_airlock_v2_ready)
            .setPositiveButton(R.string.open_immediately) { dialog, which ->
                Tracker.onClick(dialog, which)
                navigateToV2Setting()
            }
            .setNegativeButton(R.string.not_deal) { dialog, which -> Tracker.onClick(dialog, which) }
            .setCancelable(false)
            .create()
            .show()
        return true
    }

    companion object {
        // Shared by all ready states so the alert shows once per device
        var currentTagShow: String? = null
        var alertShown: Boolean = false
    }
}
