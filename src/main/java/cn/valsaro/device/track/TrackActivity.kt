/*
 * Shows live ride tracking inside a dynamic device page, with the map and controls coming from the
 * track provider, and the companion decides when that page may open. When tracking already runs,
 * open goes straight to the page. Otherwise it requires, in order, a connected device (unless a
 * debug config turns that off), location permission (plus background location on Android 10 and
 * above), enabled GPS, and a one-time notice. The companion also reopens the page when the app
 * returns to the foreground while tracking runs. The static moveTaskToBack flag, set when this
 * page sends itself to the back and cleared on resume, keeps that listener from reopening it.
 */
package cn.valsaro.device.track

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.nbnet.NbH5UrlHelper
import cn.valsaro.commonlibs.permission.NbPermission
import cn.valsaro.commonlibs.permission.NbPermissionBean
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.TrackProvider
import cn.valsaro.commonlibs.route.TrackView
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.databinding.ActivityTrackBinding
import cn.valsaro.device.dynamic.getDeviceTag
import cn.valsaro.device.dynamic.sub.CommonDynamicPageActivity
import cn.valsaro.device.dynamic.sub.openCommonDynamicPage
import cn.valsaro.device.optDeviceDebugConfig
import cn.valsaro.tools.manager.SPManager
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.SysSettingUtils
import cn.valsaro.tools.util.TAG

import com.valsaro.lib.dialog.NbAlertDialog
import com.tbruyelle.rxpermissions2.RxPermissions

class TrackActivity : CommonDynamicPageActivity() {

    private var trackView: TrackView? = null

    override fun getContentViewId() = R.layout.activity_track

    override fun initView() {
        super.initView()
        AppManager.remove(this)

        // Without a device bean nothing is bound and trackView stays null, so finish and back skip
        // it.
        if (deviceBean == null) {
            return
        }

        mBinding = ActivityTrackBinding.bind(mContentView)

        val trackProvider = ProviderManager.getProvider<TrackProvider>("/track/provider")
        // The track provider builds the map view for this device tag and vehicle type and places
        // it in mapContainer.
        trackView = trackProvider.trackView(this, R.id.mapContainer, deviceTag, attachDevice.vehicleType)

        (viewContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
            // Moves the dynamic view container down by the status bar height plus 120 dp.
            topMargin = DisplayUtils.getStatusBarHeight(this@TrackActivity) + DisplayUtils.dp2px(120)
        }

        setCommandQueuePauseEnable(false)
    }

    override fun immersionBarEnable(): Boolean {
        return true
    }

    /**
     * Sends the whole task to the back with a fade instead of finishing; the overridden
     * moveTaskToBack records this.
     */
    fun minimize() {
        moveTaskToBack(true)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Sets the shared flag before delegating, so the foreground listener does not reopen the page
     * right away.
     */
    override fun moveTaskToBack(nonRoot: Boolean): Boolean {
        moveTaskToBack = true
        return super.moveTaskToBack(nonRoot)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Log.d("TrackActivity", "onNewIntent: ")
    }

    override fun finish() {
        // Releases the provider's view before the activity finishes.
        trackView?.release()
        super.finish()
    }

    override fun onBackPressed() {
        // The track view gets the back press first and consumes it by returning true.
        if (trackView?.onBackPressed() == true) {
            return
        }
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        moveTaskToBack = false
    }

    override fun onPause() {
        super.onPause()
        Log.d("TrackActivity", "onPause: ")
    }

    companion object {

        /**
         * Static across instances: true from a self-started moveTaskToBack until the next
         * onResume.
         */
        private var moveTaskToBack = false

        /**
         * Runs once when the class is first initialized and registers the foreground listener for
         * the rest of the process.
         */
        init {
            // Reopen the track page when the app returns to the foreground while tracking is running
            AppManager.addListener(object : AppManager.LifecycleListener {
                override fun onActivityDestroyed(activity: Activity) {

                }

                override fun onAppVisibleChanged(visible: Boolean) {
                    val activity = AppManager.currentActivity()
                    // The listener does nothing while the current activity's class name contains
                    // AuthoritySettingActivity, or after this page moved itself back.
                    val isAuthoritySettingActivity = activity?.localClassName?.contains("AuthoritySettingActivity") ?: false
                    if (moveTaskToBack || isAuthoritySettingActivity) return
                    // Reopens only when the app became visible, tracking runs, and the current
                    // activity is a FragmentActivity.
                    val trackProvider = ProviderManager.getProvider<TrackProvider>("/track/provider").isRunning()
                    if (visible && trackProvider) {
                        val activity = AppManager.currentActivity() ?: return
                        if (activity is FragmentActivity) {
                            open(activity)
                        }
                    }
                }

                override fun onAppExit() {
                }
            })
        }

        /**
         * Does nothing when there is no current device.
         */
        fun open(activity: FragmentActivity) {
            val deviceBean = DeviceManager.getCurrentDeviceBean() ?: return
            open(activity, deviceBean)
        }

        fun open(activity: FragmentActivity, deviceBean: DeviceBean) {
            val trackProvider = ProviderManager.getProvider<TrackProvider>("/track/provider")
            if (trackProvider.isRunning()) {
                openTrackPage(activity, deviceBean)
            } else {
                // A null debug config counts as true, so a connected device is required unless the
                // config is explicitly false.
                if ((optDeviceDebugConfig("track_need_bt") ?: true) == true && deviceBean.getConnectedDevice() == null) {
                    activity.showToast(R.string.bluetooth_first)
                    return
                }
                // Permission comes first, then GPS. With GPS off, the settings dialog is shown and
                // the flow stops; the notice and the page come only after both checks pass.
                checkPermission(activity) {
                    if (!SysSettingUtils.isGpsEnabled(activity)) {
                        showGPSDisable(activity)
                        return@checkPermission
                    }
                    showAlert(activity) {
                        openTrackPage(activity, deviceBean)
                    }
                }
            }
        }

        /**
         * Opens this class as the dynamic page device_ui_track for the bean's vehicle type and
         * tag.
         */
        private fun openTrackPage(activity: FragmentActivity, bean: DeviceBean) {
            openCommonDynamicPage(activity, TrackActivity::class.java, bean.vehicleType, getDeviceTag(bean), "device_ui_track")
        }

        private fun showGPSDisable(activity: FragmentActivity) {
            NbAlertDialog.Builder(activity)
                .setMessage(R.string.msg_location_service_not_open)
                .setPositiveButton(R.string.set) { _, _ ->
                    SysSettingUtils.toLocationServiceSetting(activity)
                }
                .setNegativeButton(R.string.later, null)
                .setCancelable(false)
                .create()
                .show()
        }

        /**
         * methodNext runs from the permission dialog's accept callback. On Android 10 and above it
         * also needs background location; a denial there shows a dialog leading to app settings
         * and never calls methodNext.
         */
        fun checkPermission(activity: FragmentActivity, methodNext: () -> Unit) {
            NbPermission.showNbPermissionDialog(
                activity,
                NbPermissionBean(
                    R.string.permission_location_title,
                    R.string.permission_location_content_main,
                    NbPermission.PERMISSION_LOCATION_ORDER,
                    {
                        Log.d(TAG, "checkPermission: methodNext")
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            RxPermissions(activity)
                                .request("android.permission.ACCESS_BACKGROUND_LOCATION")
                                .subscribe {
                                    Log.d(TAG, "checkPermission: ACCESS_BACKGROUND_LOCATION, $it")
                                    if (it) {
                                        methodNext()
                                    } else {
                                        NbAlertDialog.Builder(activity)
                                            .setMessage(R.string.ble_unlock_permission_location_subtitle)
                                            .setPositiveButton(R.string.set) { _, _ ->
                                                SysSettingUtils.toAppSetting(activity)
                                            }
                                            .setNegativeButton(R.string.later, null)
                                            .setCancelable(false)
                                            .create()
                                            .show()
                                    }
                                }
                        } else {
                            methodNext()
                        }

                    }, { _, _ -> }).apply {
                    // The privacy link in the permission dialog opens the privacy page through the
                    // web helper.
                    methodSuperLinkClick = {
                        NbH5UrlHelper.toWeb("web/privacy/get-privacy?immersed=1")
                    }
                }
            )
        }

        private fun showAlert(context: Context, next: (Unit) -> Unit) {
            val pref = SPManager.getDefPreferenceCommon()
            // The flag is written before the dialog shows, so the notice appears at most once even
            // if it is never confirmed. Later calls go straight to next.
            if (pref.get("start_track_alert_shown", false)) {
                next(Unit)
                return
            }
            pref.put("start_track_alert_shown", true)
            NbAlertDialog.Builder(context)
                .setMessage(R.string.msg_start_track_alert)
                .setPositiveButton(R.string.window_know) { _, _ -> next(Unit) }
                .setCancelable(false)
                .create()
                .show()
        }
    }
}
