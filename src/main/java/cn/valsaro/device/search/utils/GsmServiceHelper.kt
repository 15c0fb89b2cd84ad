/*
 * Shows one of two dialogs about the GSM service. showGsmServiceDialog asks the device provider
 * whether the VIP prompt applies and checks the region flag. For a non-overseas build where VIP is
 * shown, it sends a "show" analytics event and opens a tracked dialog whose positive button routes
 * to the member tab. Every other case gets a plain alert with a single confirm button. Both
 * builders are set to auto-dismiss.
 */
package cn.valsaro.device.search.utils

import android.content.Context
import android.content.DialogInterface

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.event.EventTrackDialogBuilder
import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.NBRouterManager
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.device.search.R

import com.bytedance.applog.tracker.Tracker
import com.valsaro.lib.dialog.NbAlertDialog

object GsmServiceHelper {

    fun showGsmServiceDialog(context: Context) {
        // If getProvider returns null or an object of another type, this cast throws, so neither
        // dialog appears.
        val deviceProvider = ProviderManager.getProvider("/device/provider") as DeviceProvider
        val isVipShow = deviceProvider.isVipShow()
        // Both conditions must hold. An overseas build always gets the plain alert, even when VIP
        // is shown.
        if (!NBAppConfig.isOverseas() && isVipShow) {
            showTrackDialog(context)
        } else {
            showAlertDialog(context)
        }
    }

    private fun showTrackDialog(context: Context) {
        // The event is sent before the dialog is built, and the same vip_typ value is passed to
        // the builder through setExtra.
        AnalyticsClient.track("show", mapOf("pg_id" to "dev", "obj_id" to "弹窗", "tit_nm" to "66VIP已过期", "vip_typ" to "非会员"))
        EventTrackDialogBuilder(context)
            .setTitle(R.string.vip_service_expired)
            .setExtra(mapOf("vip_typ" to "非会员"))
            .setMessage(R.string.please_renewal_66vip_service)
            .setPositiveButton(R.string.go_renewal_service) { dialog: DialogInterface?, which: Int ->
                Tracker.onClick(dialog, which)
                // The click is recorded through Tracker before navigation, and the route opens the
                // device main page on its member tab.
                NBRouterManager.navigate(context, "app://router.example/jumpToPage?destination=openDeviceMain&parameters={\"parameters\":{\"tab\":\"member\"}}")
            }
            .setNegativeButton(R.string.window_know, null)
            .setAutoDismiss(true)
            .create()
            .show()
    }

    private fun showAlertDialog(context: Context) {
        NbAlertDialog.Builder(context)
            .setTitle(R.string.gsm_weak_alert_title)
            .setMessage(R.string.please_renewal_service)
            .setPositiveButton(R.string.confirm, null)
            .setAutoDismiss(true)
            .create().show()
    }
}
