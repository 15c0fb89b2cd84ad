/*
 * Adds phone-side screen-cast behaviour to the base route screen. When casting is supported and
 * map casting is chosen, initView prepares the connected device's cast in a coroutine, and the
 * preparing flag is handed to startNavi. onStartNavi logs click analytics and, if the Bluetooth
 * check passes, starts navigation. On success it closes this screen and the location screen with
 * releaseWhenDestroy cleared, so onDestroy leaves the prepared cast in place.
 */
package cn.valsaro.device.motor.navi

import android.graphics.Color
import android.view.View
import androidx.lifecycle.lifecycleScope
import cn.valsaro.capture.isHardwareEncoderSupported
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.permission.NbPermission
import cn.valsaro.device.R
import cn.valsaro.device.databinding.ActivityNaviRouteBinding
import cn.valsaro.device.dynamic.eventTrackParams
import cn.valsaro.device.motor.convertNaviTypeOfAnalyse
import cn.valsaro.device.motor.naviSettingTrackParams
import cn.valsaro.library.map.NBMap
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.mapcapture.screenCastManager
import cn.valsaro.support.business.getLocationPermissionBean
import com.valsaro.logger.NBlog
import kotlinx.coroutines.launch

class MobileDashNaviRouteActivity : DashNaviRouteActivity() {

    private var codeType: String? = null

    /**
     * Builds the navigation_start event: success is 1 only when error is null, and show_type is 2
     * for map casting, else 1. The error, device, map identifier and encode_type keys are added
     * only when their values are non-null.
     */
    private fun trackNaviStart(error: String? = null, codeType: String? = null) {
        AnalyticsClient.track(
            "navigation_start",
            mutableMapOf<String, Any?>(
                "success" to if (error == null) 1 else 0,
                "navigation_type" to convertNaviTypeOfAnalyse(selectedNaviType),
                "show_type" to if (supportScreenCast && useMapScreenCast) 2 else 1,
            ).apply {
                if (error != null) {
                    this["error"] = error
                }
                currentDevice()?.run {
                    // A null device parameter map merges as empty, adding no keys.
                    putAll(eventTrackParams() ?: emptyMap())
                }
                NBMap.mapClient?.getDeviceId(this@MobileDashNaviRouteActivity)?.let {
                    this["amap_identifier"] = it
                }
                codeType?.let {
                    this["encode_type"] = it
                }
                // Always present, whatever the outcome.
                put("support_h264_hard", isHardwareEncoderSupported("video/avc"))
            }
        )
    }

    override fun initView() {
        super.initView()

        (mBinding as ActivityNaviRouteBinding).naviToolBar.btnStartNavi.apply {
            // The label depends on whether the navigation type can change; either way all compound
            // drawables are removed.
            if (supportChangeNaviType) {
                setText(R.string.projection_navigate)
            } else {
                setText(R.string.start_navigate_formal)
            }
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
        mTitleView?.findViewById<View>(R.id.titleLayout)?.setBackgroundColor(Color.TRANSPARENT)
        if (supportScreenCast && useMapScreenCast) {
            // Set before the coroutine is launched, so it is already in place when prepare runs.
            DashNaviDataMessenger.prepareSilently = true
            lifecycleScope.launch {
                // Measures how long prepare takes; for example 1200 ms becomes the logged figure.
                val start = System.currentTimeMillis()
                prepare(true)
                val consuming = System.currentTimeMillis() - start
                saveLog("预连接耗时：$consuming")
            }
        }
    }

    override fun onStartNavi(targetLocation: NBLocation?) {
        trackButtonClick("投屏导航")
        // The click event is sent only when the current device has a wnumber.
        currentDevice()?.wnumber?.let {
            AnalyticsClient.track("navigation_click", mutableMapOf<String, Any?>(
                "preference_settings" to naviSettingTrackParams(supportScreenCast, it)
            ).also { params ->
                currentDevice()?.run {
                    params.putAll(eventTrackParams() ?: emptyMap())
                }
            })
        }
        // When checkBtConnect returns false, nothing beyond the analytics happens.
        if (checkBtConnect()) {
            saveLog("onStartNavi: supportScreenCast = $supportScreenCast, useMapScreenCast = $useMapScreenCast")
            lifecycleScope.launch {
                // Cruise mode is closed before navigation starts.
                CruiseModeActivity.finish()
                val nav = startNavi(
                    this@MobileDashNaviRouteActivity,
                    currentDevice()!!,
                    preparing,
                    selectedNaviType,
                    intent.extras
                )
                if (nav) {
                    // Clearing this stops onDestroy from calling dePrepare, so the prepared cast
                    // outlives this screen.
                    releaseWhenDestroy = false
                    AppManager.finishActivity(MobileDashNaviLocationActivity::class.java)
                    finish()
                }
            }
        }
    }

    /**
     * True while prepare is suspended; startNavi receives its current value.
     */
    private var preparing = false

    private suspend fun prepare(refreshWifi: Boolean? = null): Boolean {
        // Without a connected device this returns false and leaves preparing unchanged.
        val device = device?.getConnectedDevice() ?: return false
        preparing = true
        return DashNaviDataMessenger.prepareScreencast(
            this,
            device,
            refreshWifi,
            error = {
                trackNaviStart(it)
            }
        ).also {
            // Reset once a result is returned, whether true or false.
            preparing = false
        }
    }

    override fun checkLocationPermission() {
        NbPermission.showNbPermissionDialog(
            this,
            getLocationPermissionBean(
                arrayOf(
                    "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.ACCESS_COARSE_LOCATION"
                ),
                {
                    // Runs after location permission is granted.
                    startNavi()
                }
            ), mCompositeDisposable
        )
    }

    private fun saveLog(log: String) {
        NBlog.i("MobileDashNaviRouteA", log)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the cast only if navigation did not start here and cruise mode is not running.
        if (releaseWhenDestroy && !CruiseModeActivity.isRunning()) {
            device?.getConnectedDevice()?.screenCastManager()?.dePrepare()
        }
    }
}
