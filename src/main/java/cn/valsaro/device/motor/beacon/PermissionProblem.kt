/*
 * Decides whether to show a permissions problem card for a device serial and offers the way to fix
 * it. check returns a card only when the location, battery and auto-launch checks do not all pass
 * and 24 hours have gone by since the user last opened the permission settings for that serial.
 * Both the description link and the dialog's positive button record that time and then open the
 * permission settings screen.
 */
package cn.valsaro.device.motor.beacon

import android.content.Context

import androidx.core.content.ContextCompat

import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.motor.beacon.ble.NBBeaconManager
import cn.valsaro.device.motor.beacon.ble.ui.BleUnlockPermissionSettingActivity
import cn.valsaro.tools.span.DslSpannableStringBuilderImpl
import cn.valsaro.tools.span.buildTagString

import com.bytedance.applog.tracker.Tracker
import com.valsaro.lib.dialog.NbAlertDialog
import com.valsaro.logger.NBlog

import java.util.concurrent.TimeUnit

class PermissionProblem(
    val context: Context,
    val sn: String,
) : AirlockProblem() {

    companion object {
        /**
         * Shared by all instances, and reset only when check is called with a serial different
         * from currentTagShow.
         */
        var alertShown = false
        private var currentTagShow:String? = null
        fun check(context: Context, sn: String): PermissionProblem? {
            var result :PermissionProblem? = null
            if (!checkPermission()) {
                // Example: a time stored at T means no card before T + 86,400,000 ms; with nothing
                // stored, the default 0 puts this point long past.
                val nextPermissionAlertTime = getLastPermissionSetTime(sn) + TimeUnit.HOURS.toMillis(24)
                if (System.currentTimeMillis() < nextPermissionAlertTime) {
                    return null
                }
                // Switching to another serial clears the flag so that device can show its dialog
                // once.
                if (sn != currentTagShow) {
                    currentTagShow = sn
                    alertShown = false
                }
                return PermissionProblem(context, sn)
            }
            return result
        }

        private fun getLastPermissionSetTime(sn: String) :Long {
            return DeviceManager.sp.get(genKey(sn),0L) as Long
        }

        private fun updateLastPermissionSetTime(sn: String) {
            DeviceManager.sp.put(genKey(sn), System.currentTimeMillis())
        }

        /**
         * Keys are per serial, so each device keeps its own 24-hour window.
         */
        private fun genKey(sn: String) = sn + "_" + "permission_set_time"

        private fun checkPermission() : Boolean {
            val hasLocationPermission = NBBeaconManager.isLocationPermissionApproved()
            val hasBatteryEnable = NBBeaconManager.isBatteryEnable()
            NBlog.i("AirlockInspector", "checkPermission: locationPermissionApproved = ${hasLocationPermission}")
            NBlog.i("AirlockInspector", "checkPermission: batteryEnable = ${hasBatteryEnable}")
            // Because && short-circuits, auto-launch is checked only when the first two pass, and
            // it is not logged.
            return hasLocationPermission && hasBatteryEnable && NBBeaconManager.hasAutoLaunchPermission()
        }
    }

    override val title: CharSequence
        get() = ""
    override val desc: CharSequence
        get() {
            val builder = DslSpannableStringBuilderImpl()
            builder.addText(context.getString(R.string.airlock_permission)) {
                // the "nb" tagged part of the text is the clickable link
                buildTagString("nb") {
                    setColor(ContextCompat.getColor(context, R.color.color_blue))
                    setUnderLine(false)
                    setBold(false)
                    setItalic(false)
                    onClick {
                        // The time is saved before settings open, so the card stays hidden for the
                        // next 24 hours even if nothing is granted.
                        updateLastPermissionSetTime(sn)
                        BleUnlockPermissionSettingActivity.open(context)
                    }
                }
            }
            return builder.build()
        }

    override fun showAlert(): Boolean {
        // Once a dialog has been shown for the current serial, this returns false without showing
        // anything, letting MultiProblem try the next problem.
        if (alertShown) return false
        alertShown = true
        showPermissionAlertIfNeeded()
        return true
    }

    /**
     * Shows the dialog on every call; the once-only limit lives in showAlert.
     */
    private fun showPermissionAlertIfNeeded(): NbAlertDialog {
        val alertDialog = NbAlertDialog.Builder(context).setTitle(R.string.device_airlock_permission)
            .setMessage(R.string.device_airlock_permission_msg)
            .setPositiveButton(
                R.string.window_go_setting
            ) { dialog, which ->
                Tracker.onClick(dialog, which)
                updateLastPermissionSetTime(sn)
                BleUnlockPermissionSettingActivity.open(context)
            }
            .setNegativeButton(
                R.string.cancel
            ) { dialog, which ->
                Tracker.onClick(dialog, which)
            }
            .setCancelable(false).create()
        alertDialog?.show()
        return alertDialog!!
    }
}
