/*
 * Casts the navigation map to a connected device and handles loss of the link. ScreenCastHelper
 * gets its manager from the bean's connected device, or from a debug device when naviDebug is on.
 * startScreenCast either builds a new request and capture controller, or, if capture is already
 * running, reattaches this listener and creates a new controller for the existing request.
 * Heartbeat timeouts and disconnects both lead to one non-cancelable dialog whose reconnect button
 * runs reconnectWifi in the activity's lifecycle scope, with two flags holding back repeat dialogs
 * during a retry. A lifecycle observer keeps the CPU awake through a paused activity on non-wifi
 * channels.
 */
package cn.valsaro.device.motor.navi

import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import cn.valsaro.capture.CaptureClient
import cn.valsaro.capture.ICaptureController
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.event.EventTrackDialogBuilder
import cn.valsaro.device.naviDebug
import cn.valsaro.device.R
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.motor.NaviSpManager
import cn.valsaro.library.navi.IValsaroNaviView
import cn.valsaro.library.navi.NaviViewOptions
import cn.valsaro.mapcapture.DebugHelper
import cn.valsaro.mapcapture.DeviceScreenCastListener
import cn.valsaro.mapcapture.DeviceScreenCastManager
import cn.valsaro.mapcapture.WifiP2PInfo
import cn.valsaro.mapcapture.screenCastManager
import cn.valsaro.tools.util.getTAG
import com.valsaro.logger.NBlog
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import cn.valsaro.support.business.isIgnoringBatteryOptimizations
import cn.valsaro.support.business.requestIgnoreBatteryOptimizations
import com.valsaro.lib.dialog.NbAlertDialog

class ScreenCastHelper(val activity: AppCompatActivity, val deviceBean: DeviceBean) :
    DeviceScreenCastListener {

    /**
     * Resolved once at construction. With no connected device and naviDebug off it is null, and
     * every call through the safe operators below does nothing.
     */
    val screenCastManager: DeviceScreenCastManager? = (deviceBean.getConnectedDevice()
        ?: (if (naviDebug()) DebugHelper.DEBUG_DEVICE else null))?.let {
        it.screenCastManager()
    }

    private val applicationContext: Context = activity.applicationContext

    /**
     * Rebuilt on each startScreenCast call, with cruiseMode taken from screenCastType, so
     * screenCastType must be set before startScreenCast to take effect.
     */
    var subNaviViewOptions: NaviViewOptions? = null

    private var captureController: ICaptureController? = null

    /**
     * Runs on every touch of the disconnect dialog's window and does not consume the touch.
     */
    var dialogWindowTouchListener: () -> Unit = {}

    // 投射的地图类型（是否属于巡航）
    var screenCastType = ScreenCastType.MapNavi

    init {
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)
                // The comparison with false is true only when the manager exists and reports a
                // non-wifi channel, so a null manager never starts KeepCpuMedia.
                if (screenCastManager?.isWifiChannel() == false && NaviSpManager.isPlaySoundWhenPause()) {
                    KeepCpuMedia.start(applicationContext)
                }
            }

            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
                // Called on every resume, whether or not the pause step started anything.
                KeepCpuMedia.stop()
            }
        })
    }

    /**
     * Null if any link in the chain from manager to view is null.
     */
    val map: IValsaroNaviView?
        get() = screenCastManager?.request?.mapViewController?.naviView?.naviView

    suspend fun startScreenCast() {
        captureController = screenCastManager?.captureController
        // A null controller counts as not capturing, so the first call with no controller takes
        // the build path.
        if (captureController?.isCapturing() != true) {
            try {
                screenCastManager?.let {
                    // The build call receives this helper as its screen-cast listener, so the
                    // callbacks below come from this manager.
                    it.build(
                        "",
                        activity.applicationContext,
                        this
                    ) { _ ->
                        suspendCancellableCoroutine<WifiP2PInfo> {

                        }
                    }?.let { request ->
                        subNaviViewOptions = naviViewOptions(activity)
                            .apply {
                                customTrafficLineRes = null
                                drawAfterPaused = true
                                cruiseMode = screenCastType == ScreenCastType.Cruise
                            }
                        subNaviViewOptions?.let { options ->
                            request.createNavigationScreenCast(
                                activity,
                                naviViewOptions = options,
                                mapStyle = customMapStyle(activity),
                                listener = encodeListener
                            )?.let { controller ->
                                captureController = controller
                                // The controller is stored before start, so a later call reads it
                                // from the field and, if it is capturing, takes the reattach
                                // branch.
                                controller.start()
                            }
                        }
                    }
                }
            } catch (t: Throwable) {
                // Any failure in build or start is logged and not rethrown, so startScreenCast
                // returns normally.
                Log.w("ScreenCastHelper", "startScreenCast: error = ${Log.getStackTraceString(t)}")
            }
        } else {
            // Capture is already running. The listener and a new controller are attached to the
            // existing request without restarting capture, and the notification with id 1234 is
            // posted again from CaptureClient's creator.
            val manager = screenCastManager ?: return
            manager.setListener(this)
            manager.request?.let {
                subNaviViewOptions = naviViewOptions(activity)
                    .apply {
                        customTrafficLineRes = null
                        drawAfterPaused = true
                        cruiseMode = screenCastType == ScreenCastType.Cruise
                    }
                subNaviViewOptions?.let { options ->
                    val captureController =
                        it.createNavigationScreenCast(
                            activity,
                            naviViewOptions = options,
                            mapStyle = customMapStyle(activity),
                            listener = encodeListener
                        )
                    // The new controller is assigned only to the manager. The local shadows the
                    // helper's field, which keeps the value read at the top of the call.
                    captureController?.let { manager.captureController = it }
                }
            }
            (activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(
                1234, CaptureClient.notificationCreator?.invoke()
            )
        }
    }

    override fun onReadConfigSuccess() {
    }

    override fun onDisconnect() {
        log("onDisconnect: wifi p2p 断开")
        // This is true only while a reconnect started from a heartbeat timeout is running, and
        // that reconnect disconnects wifi itself. Skipping here stops that self-made disconnect
        // from opening a second dialog.
        if (proactiveDis) return
        activity.runOnUiThread {
            showWifiDisconnect()
        }
    }

    private var wifiDisconnectDialog: Dialog? = null
    private var proactiveDis = false
    /**
     * The parameter shadows the field. It is true only on the heartbeat-timeout path, where the
     * reconnect first tears down wifi.
     */
    private fun showWifiDisconnect(proactiveDis: Boolean = false) {

        // Only one disconnect dialog is shown at a time.
        if (wifiDisconnectDialog?.isShowing == true) return
        val isSocketChannel = deviceBean.getConnectedDevice() != null
        val isCruise = screenCastType == ScreenCastType.Cruise
        // Cruise shows finish_cruise and closes the activity. A socket channel shows
        // nb_continue_navi and only closes the dialog. Any other channel shows finish_navi and
        // closes the activity.
        val negativeButtonRes = if (isCruise) {
            R.string.finish_cruise
        } else {
            if (isSocketChannel) R.string.nb_continue_navi
            else R.string.finish_navi     // 导航投屏不提示继续导航
        }
        if (!activity.isFinishing && !activity.isDestroyed) {
            wifiDisconnectDialog =
                EventTrackDialogBuilder(activity).setTitle(R.string.screencast_disconnect)
                    .setMessage(R.string.try_reconnect_wifi)
                    .setPositiveButton(R.string.reconnect) { _, _ ->
                        activity.lifecycleScope.launch {
                            (activity as? BaseActivity<*>)?.showLoadingDialog()
                            // Set before disconnectWifi, so the onDisconnect that this call causes
                            // returns early.
                            this@ScreenCastHelper.proactiveDis = proactiveDis
                            try {
                                if (proactiveDis)
                                    screenCastManager?.disconnectWifi(applicationContext)
                                log("onDisconnect: 重连")

                                screenCastManager?.reconnectWifi(applicationContext)
                                log("onDisconnect: 重连完成")
                            } catch (t: Throwable) {
                                log("onDisconnect: 重连失败, ${Log.getStackTraceString(t)}")
                                // On failure the dialog is shown again with the default false, so
                                // the next retry only calls reconnectWifi.
                                showWifiDisconnect()
                            }
                            // Both flags are reset after success or failure, so a later timeout or
                            // disconnect can show the dialog again.
                            this@ScreenCastHelper.proactiveDis = false
                            isWifiHeartBeatTimeout = false
                            (activity as? BaseActivity<*>)?.dismissLoadingDialog()
                        }
                    }
                    .setNegativeButton(negativeButtonRes) { _, _ ->
                        if (isCruise) activity.finish()
                        else if (!isSocketChannel) activity.finish()    // 导航投屏不提示继续导航
                    }.setCancelable(false).create()
            // The dialog was just assigned in this branch. The touch hook is attached before show.
            wifiDisconnectDialog!!.increaseBrightnessWhenTouch().show()
        } else {
            Log.e("ScreenCastHelper", "Activity 已经销毁，无法显示对话框")
        }
    }


    /**
     * Set by the first timeout, and cleared by a heartbeat resume or when a reconnect attempt
     * ends.
     */
    private var isWifiHeartBeatTimeout = false
    override fun onWifiHeartBeatTimeout() {
        log("onWifiHeartBeatTimeout")
        // Repeated timeouts are ignored until a reconnect attempt finishes or the heartbeat
        // resumes.
        if (isWifiHeartBeatTimeout) return
        isWifiHeartBeatTimeout = true
        activity.runOnUiThread {
            showWifiDisconnect(true)
        }
    }

    /**
     * Clears the timeout flag so a later timeout shows the dialog again.
     */
    override fun onWifiHeartBeatResume() {
        isWifiHeartBeatTimeout = false
        // Closes the dialog if the heartbeat comes back without the user pressing reconnect.
        wifiDisconnectDialog?.dismiss()
    }

    override fun onScreenCastFailed(error: Throwable) {
    }

    private fun Dialog.increaseBrightnessWhenTouch(): Dialog = apply {
        window?.decorView?.setOnTouchListener { v, _ ->
            dialogWindowTouchListener.invoke()
            // Returning false leaves the touch unconsumed, so the dialog's buttons still receive
            // it.
            false
        }
    }

    override fun onStartReadConfig() {
    }

    override fun onReadConfigProgress(progress: Int) {
    }

    override fun onReadConfigFailed(error: Throwable) {
    }

    fun log(msg: String) {
        NBlog.i(getTAG(this), msg)
    }

    /**
     * Clears cruise mode and the listener but does not stop the manager, unlike release.
     */
    fun exitCruiseMode() {
        screenCastManager?.cruiseMode = false
        screenCastManager?.removeScreenCastListener()
    }

    fun release() {
        screenCastManager?.cruiseMode = false
        // Cruise mode is cleared before stop, the same step exitCruiseMode takes.
        screenCastManager?.stop()
    }
}

fun showSettingAlertIfNecessary(context: Context) {
    // The alert appears only when the app is not already exempt from battery optimization. The
    // negative button just closes it.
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
