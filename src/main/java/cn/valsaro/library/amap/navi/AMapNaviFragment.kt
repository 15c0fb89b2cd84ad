/*
 * Shows a navigation map view in a fragment and passes navigation events on to an
 * NBMapNaviView.Listener. onViewCreated sets up the view and its options, then gets an AMapNavi
 * instance in a coroutine, registers simpleNaviListener on it and starts emulator or GPS
 * navigation with speech. The navigation callbacks log events and forward distances, spoken text,
 * GPS state and finish events, while the view callbacks forward settings and back clicks. mIsExit
 * mutes text and info forwarding after exitNaviImmediately. onStop records whether the activity is
 * changing configuration, so onDestroy leaves the navigation engine running on a configuration
 * change and stops it otherwise.
 */
package cn.valsaro.library.amap.navi

import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import cn.valsaro.library.amap.R
import cn.valsaro.library.amap.isNightMode
import cn.valsaro.library.amap.setupCustomMapStyle
import cn.valsaro.library.map.navi.NBMapNaviView

import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviView
import com.amap.api.navi.AMapNaviViewOptions
import com.amap.api.navi.enums.MapStyle
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.NaviInfo
import com.bytedance.applog.tracker.Tracker
import com.valsaro.logger.NBlog

import kotlinx.coroutines.launch

open class AMapNaviFragment : Fragment(), NBMapNaviView {

    /**
     * Read from the "emulator" argument in onViewCreated; it picks the navigation mode and how the
     * settings button is handled.
     */
    private var mIsEmulator: Boolean = false

    private var mListener: NBMapNaviView.Listener? = null

    protected var mAMapNaviView: AMapNaviView? = null

    protected var mAMapNavi: AMapNavi? = null

    /**
     * Set only by exitNaviImmediately and never cleared, so spoken text and info updates stop
     * reaching the listener for the rest of this instance.
     */
    private var mIsExit: Boolean = false

    protected var useCustomStyle: Boolean = true

    private var isConfigChanged = false

    /**
     * Kept so that a rect set before the view exists is still applied when initOption builds the
     * route overlay.
     */
    private var routeRect: Rect? = null

    /**
     * The listener may get onNaviFinish more than once: from arrival, from the phrase in spoken
     * text, and from every info update whose remaining distance is zero.
     */
    private val simpleNaviListener = object : SimpleNaviListener() {
        override fun onArriveDestination() {
            super.onArriveDestination()
            Log.d("AMapNaviFragment", "onArriveDestination: mListener = $mListener")
            mListener?.onNaviFinish()
            saveLog("onArriveDestination: ")
        }

        override fun onInitNaviFailure() {
            super.onInitNaviFailure()
            saveLog("onInitNaviFailure")
        }

        override fun onStartNavi(p0: Int) {
            saveLog("onStartNavi: p0 = $p0")
            // Reads the field into a local so the null check and the naviPath access work on the
            // same reference; nothing is sent if there is no path yet.
            val mAMapNavi = mAMapNavi
            mAMapNavi?.naviPath?.allLength?.also {
                mListener?.onNaviStart(it)
            }
        }

        override fun onCalculateRouteSuccess(p0: AMapCalcRouteResult?) {
            super.onCalculateRouteSuccess(p0)
            saveLog("onCalculateRouteSuccess：$p0")
        }

        override fun onCalculateRouteFailure(p0: AMapCalcRouteResult?) {
            super.onCalculateRouteFailure(p0)
            saveLog("onCalculateRouteFailure：$p0")
        }

        override fun onGpsSignalWeak(p0: Boolean) {
            super.onGpsSignalWeak(p0)
            saveLog("onGpsSignalWeak: p0 = $p0")
            mListener?.apply {
                // 2 = weak signal, 1 = normal signal
                onGpsSignalWeak(if (p0) 2 else 1)
            }
        }

        // Spoken text is still forwarded as a finish signal after exit, because the phrase check
        // does not test mIsExit.
        override fun onGetNavigationText(p0: Int, p1: String?) {
            super.onGetNavigationText(p0, p1)
            saveLog("onGetNavigationText: p0 = $p0, s = $p1")
            if (!mIsExit) {
                mListener?.onNaviText(p1)
            }
            Log.d("AMapNaviFragment", "[onGetNavigationText]语音播报内容: $p1")
            if (p1?.contains("导航结束") == true) {
                mListener?.onNaviFinish()
            }
        }

        override fun onInitNaviSuccess() {
            super.onInitNaviSuccess()
            saveLog("onInitNaviSuccess")
        }

        override fun onNaviInfoUpdate(p0: NaviInfo?) {
            super.onNaviInfoUpdate(p0)
            // The subclass hook runs first and gets every update, null or not, even after exit.
            this@AMapNaviFragment.onNaviInfoUpdate(p0)
            if (!mIsExit && p0 != null) {
                mListener?.onNaviInfo(
                    p0.pathRetainDistance.toInt(),
                    p0.pathRetainTime.toInt(),
                    p0.routeRemainLightCount,
                    p0.currentRoadName,
                    p0.nextRoadName,
                    p0.iconType,
                    p0.curStepRetainDistance
                )
                if (p0.pathRetainDistance == 0) {
                    mListener?.onNaviFinish()
                }
            }
        }

        override fun onReCalculateRouteForYaw() {
            super.onReCalculateRouteForYaw()
            saveLog("onReCalculateRouteForYaw：")
        }
    }

    private val simpleNaviViewListener = object : SimpleNaviViewListener() {
        override fun onNaviSetting() {
            // In emulator mode the base class handles settings and the listener is not told.
            if (mIsEmulator) {
                super.onNaviSetting()
                return
            }
            mListener?.onNaviSettingClick()
        }

        override fun onNaviCancel() {
            mListener?.onNaviBackClick()
        }

        // Both cancel and back are reported to the listener as onNaviBackClick.
        override fun onNaviBackClick(): Boolean {
            mListener?.onNaviBackClick()
            return true
        }
    }

    override fun setCustomViewPadding(left: Int, top: Int, right: Int, bottom: Int) {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_navi, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mAMapNaviView = view.findViewById(R.id.naviView)
        initMapNavi(savedInstanceState)
        // Read after initMapNavi, which does not use it, but before the coroutine that chooses the
        // navigation mode.
        mIsEmulator = arguments?.getBoolean("emulator") ?: false
        // When the view is created again while the fragment keeps its engine, navigation is
        // already running, so no second instance is started.
        if (mAMapNavi != null) return
        lifecycleScope.launch {
            try {
                // The license and device arguments may be absent; their nulls are passed straight
                // to getAMapNavi.
                val navi = getAMapNavi(
                    requireContext(),
                    arguments?.getString("license"),
                    arguments?.getString("license_auth_device_id"),
                    arguments?.getString("license_auth_terminal_id")
                )
                navi?.apply {
                    addAMapNaviListener(simpleNaviListener)
                    if (mIsEmulator) {
                        setEmulatorNaviSpeed(50)
                        startNavi(AMapNavi.EmulatorNaviMode)
                    } else {
                        startNavi(AMapNavi.GPSNaviMode)
                    }
                    startSpeak()
                }
                // Assigned only after navigation has started, so mAMapNavi stays null while the
                // coroutine is pending or if it failed.
                mAMapNavi = navi
            } catch (e: Exception) {
                // Any failure while getting or starting navigation is shown as a short toast and
                // leaves mAMapNavi null.
                Toast.makeText(requireContext(), e.message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    protected open fun initMapNavi(savedInstanceState: Bundle?) {
        mAMapNaviView?.apply {
            // The view's onCreate has to get the saved state before its options and listener are
            // set.
            this.onCreate(savedInstanceState)
            initOption(viewOptions)
            naviMode = 0
            setAMapNaviViewListener(simpleNaviViewListener)
        }
    }

    protected open fun initOption(option: AMapNaviViewOptions) {
        // Chooses NIGHT when the system night flag is set in uiMode, otherwise DAY.
        val mapStyle = if ((resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)
            MapStyle.NIGHT
        else
            MapStyle.DAY
        option.setMapStyle(mapStyle, null)
        option.isLayoutVisible = true
        option.isSettingMenuEnabled = true

        val routeOverlayOptions = option.routeOverlayOptions
        option.apply {
            startPointBitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_start_amap)
            endPointBitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_end_amap)
            carBitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_car_amap)
            isAfterRouteAutoGray = true

            // Applies a rect given by setRouteRect before the view was created; with none stored,
            // the overlay keeps its default rect.
            routeRect?.also {
                routeOverlayOptions.setRect(it)
            }
            this.routeOverlayOptions = routeOverlayOptions
            isAutoLockCar = true
            setLockMapDelayed(3000)
            isSensorEnable = true

            // Subclasses can turn off useCustomStyle to keep the plain day or night style.
            if (useCustomStyle) {
                setupCustomMapStyle(this)
            }
        }
    }

    private fun setupCustomMapStyle(option: AMapNaviViewOptions) {
        // Does nothing while the fragment has no activity.
        activity?.let { setupCustomMapStyle(it, option) }
    }

    private fun saveLog(msg: String) {
        NBlog.i("AMapNaviFragment", msg)
    }

    override fun exitNaviImmediately() {
        mIsExit = true
    }

    override fun setListener(listener: NBMapNaviView.Listener?) {
        mListener = listener
    }

    override fun setShowMode(mode: Int) {
        mAMapNaviView?.showMode = mode
    }

    override fun setAutoLockCar(autoLock: Boolean) {
        // Reads the options, changes them and assigns them back; nothing happens if the view is
        // gone.
        mAMapNaviView?.let {
            val options = it.viewOptions
            options?.isAutoLockCar = autoLock
            it.viewOptions = options
        }
    }

    override fun setRouteRect(rect: Rect) {
        // Stored first, so the rect is also applied by initOption if the view is created later.
        routeRect = rect
        mAMapNaviView?.let {
            val options = it.viewOptions
            val overlay = options?.routeOverlayOptions
            overlay?.setRect(rect)
            options?.routeOverlayOptions = overlay
            it.viewOptions = options
        }
    }

    /**
     * Mode 1 turns the inner voice off with broadcast mode 2; mode 3 keeps it on with broadcast
     * mode 1; mode 2 and any other value keep it on with broadcast mode 2.
     */
    private fun setBroadcastMode(navi: AMapNavi?, mode: Int, recal: Boolean = false) {
        navi?.apply {
            setUseInnerVoice(mode != 1, true)
            setBroadcastMode(if (mode == 2) 2
            else if (mode == 3) 1 else 2)
            if (recal) {
                reCalculateRoute(sStrategy)
            }
        }
    }

    override fun setVoidMode(mode: Int) {
        // Every voice change here also recalculates the route with sStrategy; with no navigation
        // yet it does nothing.
        setBroadcastMode(mAMapNavi, mode, true)
    }

    /**
     * Gives false while the fragment is not attached to a context.
     */
    protected fun isNightMode() = context?.isNightMode() ?: false

    override fun onResume() {
        Tracker.onResume(this)
        super.onResume()
        mAMapNaviView?.onResume()
    }

    override fun onPause() {
        Tracker.onPause(this)
        super.onPause()
        mAMapNaviView?.onPause()
    }

    override fun onStop() {
        super.onStop()
        // Checked here because isChangingConfigurations is known at stop; onDestroy uses it to
        // decide whether to tear down navigation.
        isConfigChanged = activity?.isChangingConfigurations ?: false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mAMapNaviView?.onDestroy()
        // Cleared so later setters and onDestroy skip the destroyed view.
        mAMapNaviView = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is removed even on a configuration change, so the surviving engine no
        // longer calls back into this instance.
        mAMapNavi?.removeAMapNaviListener(simpleNaviListener)
        mAMapNaviView?.onDestroy()
        if (!isConfigChanged) {
            mAMapNavi?.apply {
                stopSpeak()
                stopNavi()
            }
            // Runs only when the destroy is not a configuration change; otherwise the engine is
            // left alive for the recreated fragment to fetch again.
            AMapNavi.destroy()
        }
        mAMapNavi = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        Tracker.onHiddenChanged(this, hidden)
        super.onHiddenChanged(hidden)
    }

    /**
     * Empty hook for subclasses, called for each info update before the mIsExit check.
     */
    protected open fun onNaviInfoUpdate(naviInfo: NaviInfo?) {

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        Tracker.setUserVisibleHint(this, isVisibleToUser)
        super.setUserVisibleHint(isVisibleToUser)
    }
}
