/*
 * Drives a dashboard screen-cast navigation card for a motor device. It opens destination input,
 * home, company or recent-history navigation, or the running-navigation page. Events from
 * NaviEventFlow set isNaviRunning and the description text, and MotorDevice engine changes trigger
 * a delayed visibility-condition refresh. Card visibility combines connection, cached screen-cast
 * support, a per-serial user preference and the config value. Home and company come from the
 * server, falling back to stored copies. init registers the event collector and engine listener,
 * and detaching tears both down.
 */
package cn.valsaro.device.motor.viewHolder

import cn.valsaro.library.bluetooth.dynamic.utils.refreshCondition as refreshDeviceCondition
import cn.valsaro.device.dynamic.viewHolder.toNaviLocation as openNaviLocation
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.event.trackCardClick
import cn.valsaro.commonlibs.nbnet.NbResponseCode
import cn.valsaro.commonlibs.route.navigate
import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.device.analyse.trackCustomEventName
import cn.valsaro.device.dynamic.eventTrackParams
import cn.valsaro.device.dynamic.isSupportCruise
import cn.valsaro.device.dynamic.config.trackCardStayDuration
import cn.valsaro.device.dynamic.viewHolder.BtDynamicViewHolderImpl
import cn.valsaro.device.dynamic.viewHolder.getDeviceSN
import cn.valsaro.device.dynamic.viewHolder.getDevice
import cn.valsaro.device.dynamic.viewHolder.getDeviceBean
import cn.valsaro.device.dynamic.viewHolder.isDeviceConnected
import cn.valsaro.device.dynamic.viewHolder.loadImage
import cn.valsaro.device.dynamic.viewHolder.scope
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.device.motor.NaviSpManager
import cn.valsaro.device.motor.navi.CruiseModeActivity
import cn.valsaro.device.motor.navi.DashNaviHistoryManager
import cn.valsaro.device.motor.navi.UserAddressManager
import cn.valsaro.device.motor.navi.bean.FavoriteAddress
import cn.valsaro.device.motor.navi.event.NaviEventFlow
import cn.valsaro.device.motor.navi.event.NaviInfoEvent
import cn.valsaro.device.motor.navi.event.NaviStateEvent
import cn.valsaro.device.motor.navi.service.NaviServiceApi
import cn.valsaro.device.motor.widget.NavigationCardView
import cn.valsaro.device.motor.widget.NavigationItem
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.utils.refreshCondition
import cn.valsaro.library.map.location.NBLocation

import com.alibaba.android.arouter.launcher.ARouter
import com.valsaro.logger.NBlog

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Registers itself as an engine-state listener on the attached MotorDevice, so it must be removed
 * from that device on detach.
 */
class NavigationCardViewHolder(
    context: Context,
    config: CommonViewConfig,
    attachDeviceServerId: Int,
    deviceTag: String
) : BtDynamicViewHolderImpl<CommonViewConfig>(
    context,
    NavigationCardView(context),
    config,
    attachDeviceServerId,
    deviceTag
), MotorDevice.EngineStateChangeListener {

    companion object {
        private const val TAG = "NavigationCardVH"
    }

    /**
     * The cast holds because the constructor passes a NavigationCardView as the holder's view.
     */
    private val navigationCardView = view as NavigationCardView

    /**
     * Set only when getDevice() is a MotorDevice, and kept so the same instance can be
     * unregistered in onViewDetachedFromWindow.
     */
    private var motorDevice: MotorDevice? = null

    /**
     * Full parent width and wrapped height, shared by every history row.
     */
    private val itemLayoutParams: LinearLayout.LayoutParams =
        LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

    /**
     * Written by NaviStateEvent handling. It picks the card click target and gates whether
     * NaviInfoEvent text replaces the description.
     */
    private var isNaviRunning: Boolean = false

    /**
     * Started once in init and cancelled on detach; nothing here restarts it.
     */
    private val handleEvent: Job

    //默认支持所有类型导航
    private var supportChangeNaviType = true

    //默认支持投屏
    private var supportScreenCast = true

    /**
     * Last value given to updateVisible, replayed on reconnect and resume so the visibility
     * decision is recomputed with fresh connection and support state.
     */
    private var currentVisibleValue: Any? = null
    override var visibilityBeforeCheckCondition: Boolean = false

    init {
        loadImage(config, navigationCardView.getIconView())
        navigationCardView.title = getString(config.title).toString()
        navigationCardView.desc = getString(config.tips).toString()
        // While idle, a click opens destination input with no preset location; while navigating,
        // it jumps to the running navigation page instead.
        navigationCardView.setDebounceClickListener {
            AnalyticsClient.track(
                "navigation_click",
                getDeviceBean()?.eventTrackParams()
            )
            if (!isNaviRunning) {
                toNaviLocation()
            } else {
                navigate(context, "/device/navi", null)
            }
            view.trackCardClick("仪表投屏导航", "输入目的地")
        }

        navigationCardView.getIvHome().setDebounceClickListener {
            trackCustomEventName("navigation_input_click", "家", getDeviceBean())
            // Home is read inside the coroutine; when it is null the click only records tracking
            // and starts nothing.
            lifecycleOwner.lifecycleScope.launch {
                UserAddressManager.homeLocation?.run {
                    toNaviLocation(this.toNBLocation())
                }
            }
            view.trackCardClick("仪表投屏导航", "家")
        }

        navigationCardView.getIvCompany().setDebounceClickListener {
            trackCustomEventName("navigation_input_click", "公司", getDeviceBean())
            lifecycleOwner.lifecycleScope.launch {
                UserAddressManager.companyLocation?.run {
                    toNaviLocation(this.toNBLocation())
                }
            }
            view.trackCardClick("仪表投屏导航", "公司")
        }

        // The collector is started before the listener, address fetch and cruise check, so state
        // events are handled from construction on.
        handleEvent = handleEvent()

        addEngineStateChangeListener()

        getHomeAndCompany()

        updateCruiseState()

        navigationCardView.mBinding.apply {
            ivCruise.setDebounceClickListener {
                view.trackCardClick("仪表投屏导航", "巡航")
                // Cruise mode opens only from a BaseActivity context and receives both support
                // flags in its bundle.
                if (context is BaseActivity<*>) {
                    bundleOf(
                        "support_change_navi_type" to supportChangeNaviType,
                        "support_screen_cast" to supportScreenCast,
                    ).let {
                        CruiseModeActivity.openWithPermission(context, it)
                    }
                }
            }

            ivSetting.setDebounceClickListener {
                view.trackCardClick("仪表投屏导航", "设置")
                ARouter.getInstance().build("/device/screencast_navi_setting")
                    .navigation(context)
            }
        }
    }

    override fun onBtConnectStateChanged(connect: Boolean) {
        super.onBtConnectStateChanged(connect)
        // Visibility depends on isConnected(), so it is re-evaluated here. The listener and cruise
        // state are refreshed because the device may only now resolve to a MotorDevice.
        if (connect) {
            //设备连接上之后，更新一下导航卡片的显隐。
            updateVisible(currentVisibleValue)
            addEngineStateChangeListener()
            updateCruiseState()
        }
    }

    /**
     * Called from init and on every connect, replacing the stored reference with the current
     * device.
     */
    private fun addEngineStateChangeListener() {
        (getDevice() as? MotorDevice)?.also {
            motorDevice = it
            it.addEngineStateChangeListener(this@NavigationCardViewHolder)
        }
    }

    /**
     * A null location opens plain destination input. Nothing opens when checkDisable() returns
     * true, and the context must be a FragmentActivity for the cast.
     */
    fun toNaviLocation(location: NBLocation? = null) {
        scope().launch {
            if (checkDisable()) return@launch
            openNaviLocation(
                context as FragmentActivity,
                getDeviceBean(),
                supportChangeNaviType,
                supportScreenCast,
                location
            )
        }
    }

    /**
     * Rebuilds the history list from scratch with at most the first two entries: 5 entries give 2
     * rows, 1 gives 1, and null history leaves the container empty.
     */
    private fun refreshNaviHistory() {
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            navigationCardView.getContainer().removeAllViews()
            DashNaviHistoryManager.getNaviHistory()?.let {
                it.subList(0, minOf(2, it.size))
            }?.forEach { location ->
                val item = NavigationItem(context)
                item.title = location.poiName.toString()
                navigationCardView.getContainer().addView(item, itemLayoutParams)
                item.setDebounceClickListener {
                    toNaviLocation(location)
                }
            }
        }
    }

    /**
     * The flag is set immediately on the caller's thread, while view changes run on Main. Stopping
     * also restores the config tips text that navigation info may have replaced.
     */
    private fun handleNaviState(isRunning: Boolean) {
        isNaviRunning = isRunning
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            if (isRunning) {
                navigationCardView.getInputBg().isVisible = false
                navigationCardView.getContainer().isVisible = false
            } else {
                navigationCardView.getInputBg().isVisible = true
                navigationCardView.getContainer().isVisible = true
                navigationCardView.desc = (
                    getString(config.tips).toString()
                )
            }
        }
    }

    /**
     * Posted to Main because NaviEventFlow may emit off the UI thread.
     */
    private fun handleNaviInfo(naviInfo: String) {
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            navigationCardView.desc = naviInfo
        }
    }

    /**
     * Re-applies the stored navigation state, history and visibility so the card matches changes
     * made while paused.
     */
    override fun onResume() {
        super.onResume()
        refreshNaviHistory()
        handleNaviState(isNaviRunning)

        //重新走一遍显隐控制逻辑。
        updateVisible(currentVisibleValue)
        updateHomeAndCompanyVisibility()
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        handleEvent.cancel()
        motorDevice?.removeEngineStateChangeListener(this)
    }

    /**
     * NaviInfoEvent is dropped unless navigation is running, and unknown event types are ignored.
     */
    private fun handleEvent() = lifecycleOwner.lifecycleScope.launch {
        NaviEventFlow.collect {
            when (it) {
                is NaviInfoEvent -> {
                    if (isNaviRunning) {
                        handleNaviInfo(it.info)
                    }
                }

                is NaviStateEvent -> {
                    handleNaviState(it.isRunning)
                }

                else -> {}
            }
        }
    }

    /**
     * When the engine turns on, waits 5000 ms before re-checking the visible condition, and only
     * if a MotorDevice and a condition both exist. Turning off does nothing.
     */
    override fun onStateChanged(enable: Boolean) {
        if (enable) {
            motorDevice?.also { device ->
                config.visibleCondition?.also { condition ->
                    //延迟5s后再去检查condition。
                    scope().launch {
                        delay(5000)
                        refreshDeviceCondition(device, condition, false)
                    }
                }
            }
        }
    }

    /**
     * The condition result is cached as screen-cast support under deviceTag only while connected,
     * so disconnected results never overwrite the cache.
     */
    override fun onVisibleConditionUpdate(enable: Boolean) {
        super.onVisibleConditionUpdate(enable)
        if (getDevice()?.isConnected() == true) {
            context.setSupportScreenCast(deviceTag, enable)
        }
    }

    /**
     * Connected and supported: only spValue counts. Otherwise toBool(value) decides: true with
     * spValue false gives false, true with true gives true, and a null conversion passes the raw
     * value through.
     */
    override fun updateVisible(value: Any?) {
        currentVisibleValue = value
        //导航卡片显隐看两个因素：
        //1、设备是否支持投屏导航。
        //2、用户是否在app端手动操作了隐藏该卡片。
        val isEnable = getDevice()?.isConnected() == true
                && context.isSupportScreenCast(deviceTag)
        // Without a serial number the user preference defaults to visible.
        val spValue = getDeviceSN()?.let { NaviSpManager.isNaviCardVisible(it) } ?: true
        NBlog.i(TAG, "updateVisible: value = $value, enable = $isEnable, spValue = $spValue")
        if (isEnable) {
            super.updateVisible(spValue)
        } else {
            scope().launch {
                val configValue = toBool(value)
                super.updateVisible(
                    configValue?.let {
                        spValue && configValue
                    } ?: value
                )
            }
        }
    }

    /**
     * Emits true only for a success code with non-null data, after storing both addresses; any
     * other response or an error falls back to stored copies.
     */
    private fun getHomeAndCompany() {
        NaviServiceApi.getHomeAndCompany()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap { responseBody: CommonServerResponse<FavoriteAddress> ->
                val result = NbResponseCode.SUCCESS == responseBody.code
                if (result) {
                    (responseBody.data as FavoriteAddress?)?.run {
                        this.let {
                            UserAddressManager.setHomeLocation(it.home)
                            UserAddressManager.setCompanyLocation(it.company)
                            return@flatMap Observable.just(true)
                        }
                    }
                }
                Observable.just(false)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (result) {
                    updateHomeAndCompanyVisibility()
                } else {
                    // Reading stored addresses happens on io before the main-thread visibility
                    // update.
                    loadHomeAndCompanyFromSpOnIo()
                }
            }, { exception ->
                Log.i(TAG, "getHomeAndCompany exception", exception)
                loadHomeAndCompanyFromSpOnIo()
            })
    }

    /**
     * Errors from the stored read are logged, and visibility is then left unchanged.
     */
    private fun loadHomeAndCompanyFromSpOnIo() {
        Single.fromCallable {
            loadHomeAndCompanyFromSp()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                updateHomeAndCompanyVisibility()
            }, { throwable ->
                Log.e(TAG, "Error in loadHomeAndCompanyFromSpOnIo", throwable)
            })

    }

    /**
     * An icon shows only when its location has a non-empty id, title, latitude and longitude; a
     * null location hides it. runCatching swallows view errors.
     */
    private fun updateHomeAndCompanyVisibility() {
        runCatching {
            UserAddressManager.homeLocation?.let {
                navigationCardView.getIvHome().isVisible =
                    !it.id.isNullOrEmpty() && it.title.isNotEmpty()
                            && it.latitude.isNotEmpty() && it.longitude.isNotEmpty()
            } ?: run {
                navigationCardView.getIvHome().isVisible = false
            }
            UserAddressManager.companyLocation?.let {
                navigationCardView.getIvCompany().isVisible =
                    !it.id.isNullOrEmpty() && it.title.isNotEmpty()
                            && it.latitude.isNotEmpty() && it.longitude.isNotEmpty()
            } ?: run {
                navigationCardView.getIvCompany().isVisible = false
            }
        }
    }

    /**
     * Both loads share one runCatching, so a failure loading home skips loading company.
     */
    private fun loadHomeAndCompanyFromSp() {
        runCatching {
            UserAddressManager.getHomeLocationFromSp()
            UserAddressManager.getCompanyLocationFromSp()
        }
    }

    /**
     * Points background styling at the inner main container rather than the whole card.
     */
    override fun getBackgroundTargetView(): View {
        return navigationCardView.mBinding.vMainContainer
    }

    /**
     * Stay duration is recorded each time the card leaves the screen.
     */
    override fun onViewOnScreenVisibilityChanged(isVisible: Boolean) {
        super.onViewOnScreenVisibilityChanged(isVisible)
        if (!isVisible) {
            trackCardStayDuration()
        }
    }

    /**
     * Runs only with a connected device. It first shows the cached support value (null means
     * hidden), then, if the device reports a value, caches it under deviceTag and shows that.
     */
    private fun updateCruiseState() {
        lifecycleOwner.lifecycleScope.launch {
            getDeviceBean()?.also { device ->
                device.getConnectedDevice()?.also {
                    val cacheValue = context.isSupportCruise(device.wnumber!!)
                    updateCruiseViewState(cacheValue == true)
                    device.isSupportCruise()?.also { newValue ->
                        context.setSupportCruise(deviceTag, newValue)
                        updateCruiseViewState(newValue)
                    }
                }
            }
        }
    }

    /**
     * Only the cruise icon changes; the other controls keep their state.
     */
    private fun updateCruiseViewState(isSupport: Boolean) {
        navigationCardView.mBinding.ivCruise.isVisible = isSupport
    }
}
