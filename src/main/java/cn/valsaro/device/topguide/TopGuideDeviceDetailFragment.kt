/*
 * Hosts a device detail screen: an AppBarLayout with title, tabs and tips above a ViewPager2
 * filled by TopGuideFragmentPagerAdapter. Tab lists from TopGuideDeviceDetailViewModel rebuild the
 * TabLayoutMediator, and selecting a tab sets selectedTab, locks or unlocks collapsing via
 * TopGuideBehavior and picks the app bar background. App bar offsets drive a broadcast alpha and
 * discrete states, while the behavior's scroll callback fades the collapsed bar in over
 * backgroundChangeThreshold pixels. LiveEventBus channels update the camera and tire-pressure
 * icons, and EventFlow events switch tabs, expand the bar or reset the background.
 * isUseTopGuideMode decides whether a device gets this screen.
 */
package cn.valsaro.device.topguide

import android.graphics.Color
import android.util.Log
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.topguide.bean.TopGuideTabConfig
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import java.util.Locale
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.commonlibs.base.EventTrackPage
import cn.valsaro.commonlibs.et.toMap
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.analyse.trackInfoClick
import cn.valsaro.device.databinding.FragmentTopGuideDeviceDetailBinding
import cn.valsaro.device.databinding.ItemTabTopGuideBinding
import cn.valsaro.device.dynamic.getDeviceTag
import cn.valsaro.device.getDeviceTag
import cn.valsaro.device.motor.beacon.HidBrClosed
import cn.valsaro.device.motor.thirdparts.CameraStatus
import cn.valsaro.device.motor.viewHolder.DetailTipsViewController
import cn.valsaro.device.navigate
import cn.valsaro.device.util.EventFlow
import cn.valsaro.device.util.SwitchTabEvent
import cn.valsaro.device.util.TabStatusEvent
import cn.valsaro.device.util.UpdateDevicePageOffsetChangeEvent
import cn.valsaro.library.bluetooth.dynamic.config.JumpConfig
import cn.valsaro.tools.util.DisplayUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.Observable
import com.valsaro.logger.NBlog
import kotlin.math.abs
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * True only when the device's dynamic config model is MOTOR or ASSISTED_EBIKE,
 * NBAppConfig.isOverseas is false, and the tab config stored for the device's wnumber has
 * isHasTopGuide set. A null bean, config or tab config yields false.
 */
fun isUseTopGuideMode(deviceBean: DeviceBean?): Boolean {
    if (deviceBean == null) return false
    val deviceDynamicConfig = DynamicConfigManager.getInstance()
        .getDeviceConfigWithServerId(deviceBean.vehicleType)
    // Locale.ENGLISH makes the upper-casing independent of the device language, so a lower-case
    // value such as motor still matches.
    val isTargetDynamicDeviceModels = deviceDynamicConfig?.modelIgnoreCase?.uppercase(Locale.ENGLISH)
        ?.let { it == "MOTOR" || it == "ASSISTED_EBIKE" } ?: false
    val topGuideTabConfig: TopGuideTabConfig? = TopGuideConfigRepository.getTopGuideTabConfig(deviceBean.wnumber)
    val isHasTopGuide = topGuideTabConfig?.isHasTopGuide ?: false
    Log.d("TopGuideTabConfig", "isUseTopGuideMode: " +
            "(!NBAppConfig.isOverseas:${!NBAppConfig.isOverseas()}, " +
            "isHasTopGuide:$isHasTopGuide, " +
            "isTargetDynamicDeviceModels:$isTargetDynamicDeviceModels, " +
            "topGuideTabConfig:$topGuideTabConfig)")
    return isTargetDynamicDeviceModels && !NBAppConfig.isOverseas() && isHasTopGuide
}

/**
 * The fragment uses these keys as string literals when it subscribes and posts, so a key renamed
 * here must also be renamed there. For example, the literal posted from onOffsetChanged equals
 * EVENT_TOP_GUIDE_ALPHA_CHANGED.
 */
const val EVENT_CAMERA_STATUS = "event_camera_status"

const val EVENT_SEGWAY_BG_UPDATE = "event_segway_bg_update"

const val EVENT_NEW_RESOURCE_SIZE_LOAD = "event_new_resource_size_load"

const val EVENT_TOP_GUIDE_ALPHA_CHANGED = "event_top_guide_offset_changed"

const val EVENT_TOP_GUIDE_JUMP = "event_top_guide_jump"

const val EVENT_BATTERY_LOW_STATE = "event_battery_low_state"

const val EVENT_TIRE_PRESSURE_STATE_EVENT = "event_tire_pressure_state_event"

class TopGuideDeviceDetailFragment() : BaseFragment<FragmentTopGuideDeviceDetailBinding>() {

    companion object {
        private const val TAG = "TopGuideDeviceDetailFragment"
        private const val EXTRA_DEVICE = "extra_device"

        /**
         * Held in the companion object, so every instance shares the last measured app bar height
         * and it outlives any one fragment. Until ensureViewPagerLayout writes the real height, it
         * holds 102 dp converted to pixels.
         */
        private var topGuideHeight = DisplayUtils.dp2px(102)

        /**
         * Public accessor over topGuideHeight; within this file, ensureViewPagerLayout is its only
         * writer.
         */
        var _topGuideHeight: Int
            get() = topGuideHeight
            set(value) {
                topGuideHeight = value
            }
    }

    /**
     * Puts the bean into arguments so a fragment recreated through the no-arg constructor still
     * finds it. With a null bean no arguments are set, and getDeviceBean requires them.
     */
    constructor(deviceBean: DeviceBean?) : this() {
        if (deviceBean != null) {
            val bundle = Bundle(1)
            bundle.putSerializable(EXTRA_DEVICE, deviceBean)
            arguments = bundle
        }
    }

    /**
     * Created in createMotorDetailViewModel; until then, tab selection leaves the tip container
     * untouched.
     */
    private var tipViewController: DetailTipsViewController? = null
    private var isShowTipView: Boolean = false
    /**
     * The last alpha posted on the offset channel; onOffsetChanged compares against it to skip
     * reposting the same value.
     */
    private var bleAlpha = 0f
    private var tabLayoutMediator: TabLayoutMediator? = null
    private val eventTirePressureEvent: Observable<Boolean> = LiveEventBus.get("event_tire_pressure_state_event")
    private var tpSupport = false
    /**
     * tpSupport and tpBatteryLow arrive on separate channels but both call
     * updateTirePressureState. The icon therefore combines the newest value from one channel with
     * the stored value from the other.
     */
    private val eventTirePressureEventObserver = Observer<Boolean> {
        tpSupport = it
        updateTirePressureState()
    }
    private val eventBatteryLowEvent: Observable<Boolean> = LiveEventBus.get("event_battery_low_state")
    private var tpBatteryLow = false
    private val eventBatteryLowEventObserver = Observer<Boolean> {
        tpBatteryLow = it
        updateTirePressureState()
    }
    private val eventCameraStatusEvent: Observable<CameraStatus> =
        LiveEventBus.get("event_camera_status")
    /**
     * Each event replaces the whole cameraStatus, and the click handler later reads that same
     * object.
     */
    private val eventCameraStatusEventObserver = Observer<CameraStatus> {
        cameraStatus = it
        updateCameraStatus()
    }
    private val eventJumpConfigEvent: Observable<JumpConfig> =
        LiveEventBus.get("event_top_guide_jump")
    private var tpJumpConfig: JumpConfig? = null
    /**
     * Only stored here; it is read when the tire-pressure icon is clicked.
     */
    private val eventJumpConfigEventObserver = Observer<JumpConfig> {
        tpJumpConfig = it
    }
    /**
     * Scoped to the host activity, so other fragments there share the same tab list, badges and
     * title alpha.
     */
    private val viewModel: TopGuideDeviceDetailViewModel by activityViewModels()
    /**
     * The latest discrete state on whichever tab is selected. The state listener writes it and the
     * scroll callback reads it.
     */
    private var currentAppBarState: AppBarStateChangeListener.State = AppBarStateChangeListener.State.Idle

    private fun getContainerView(): ViewGroup = binding.viewPager

    // region 🏔️ 使用委托优化Title ViewHolder
    private val deviceTitleViewHolder by lazy {
        // Lazy, so the holder is built at its first use in initData, when binding already exists.
        TopGuideTitleViewHolder(binding)
    }
    // endregion

    private var cameraStatus = CameraStatus()
    /**
     * Running sum of every dy reported by TopGuideBehavior, used to compute the fade alpha. Only
     * an UpdateDevicePageOffsetChangeEvent at offset 0 or below resets it to zero.
     */
    private var totalConsumedOffsetY: Int = 0
    private var selectedTab: TopGuideTab = TopGuideTab.Vehicle
    /**
     * Holds -1 until the scroll callback first computes a fade color. The Vehicle branches of the
     * state listener and tab selection reapply it.
     */
    private var currentBgOffsetColor: Int = -1
    /**
     * Number of content-offset pixels over which the collapsed bar fades in; past this, the solid
     * color resource is used.
     */
    private val backgroundChangeThreshold: Int = 50

    /**
     * Remembers the Vehicle tab's last state while other tabs are shown. Those tabs lock the bar
     * collapsed and overwrite currentAppBarState.
     */
    private var currentVehecileTabState: AppBarStateChangeListener.State = AppBarStateChangeListener.State.Expanded
    /**
     * The latest offsetY from TopGuideBehavior, compared against backgroundChangeThreshold to
     * choose between the fade color and the solid color.
     */
    private var currentOffsetY = 0

    override fun getContentViewId(): Int {
        return R.layout.fragment_top_guide_device_detail
    }

    override fun initImmersionBar() {
        //沉浸式管理
        initMainImmersionBar()
    }

    override fun getImmersionTitleView(): View {
        return binding.appBar
    }

    override fun initView() {
        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        setupAppBarLayoutListener()

        // A limit of two keeps all three tab pages alive. With swiping off, pages change only
        // through the tab bar or switchToTab.
        binding.viewPager.offscreenPageLimit = 2
        binding.viewPager.isUserInputEnabled = false
        binding.viewPager.setPageTransformer(NoAnimationPageTransformer())
        // The adapter must be in place before switchToTab and initData, because both cast
        // binding.viewPager.adapter.
        binding.viewPager.adapter = TopGuideFragmentPagerAdapter(this, getDeviceBean())
        //设置默认选中
        binding.tabBar.getTabAt(0)?.select()
        // The new adapter's list is still empty here, so the index lookup throws and is caught.
        // The tabs appear once the tab-list observer in initData fills the adapter.
        switchToTab(0)

        //监听刷新事件
        refreshObservable.observeForever(refresh)
        //初始化设备标题点击
        setTitleListener()

        //初始化设置AppBar listener
        setAppBarListener()

        //初始话TabBar listener
        setTabBarListener()
        // Runs last, after the listeners are registered, so the first tab list and bus values are
        // handled by them.
        initData()
    }

    /**
     * 初始化设备标题view和点击
     */
    private fun setTitleListener() {
        initCameraClick()
        initTirePressureClick()
    }

    /**
     * AppBar滚动监听:处理AppBar背景逻辑处理
     */
    private fun setAppBarListener() {
        // Extends the base listener in two ways: state transitions set the Vehicle tab's
        // background, and every raw offset updates the title alpha and the broadcast alpha.
        binding.appBar.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: AppBarStateChangeListener.State) {
                currentAppBarState = state
                //记录车辆标签页的AppBar状态
                if (selectedTab == TopGuideTab.Vehicle) {
                    currentVehecileTabState = currentAppBarState
                }
                Log.d(
                    TAG,
                    "onStateChanged: ${state.name}, selectedTab:${selectedTab.name}, currentAppBarState: $currentAppBarState, transparent:${selectedTab.appBarBackgroundResId == R.color.transparent}"
                )
                //车辆标签页且折叠位置时，需要特殊处理背景颜色
                if (selectedTab == TopGuideTab.Vehicle && currentVehecileTabState == State.Collapsed) {
                    // When Vehicle is collapsed, a position within the threshold reuses the partly
                    // transparent color last computed by the scroll callback; past the threshold
                    // the solid resource is used. Other tabs keep the background set when they
                    // were selected.
                    if (currentOffsetY <= backgroundChangeThreshold) {
                        setAppBarBackgroundColor(currentBgOffsetColor)
                    } else {
                        setAppBarBackgroundResource(R.color.top_guide_device_detail_app_bar_color)
                    }
                } else if (selectedTab == TopGuideTab.Vehicle) {
                    // On Vehicle, when the bar is expanded or between states it is see-through,
                    // which also makes the device name clickable.
                    setAppBarBackgroundResource(R.color.transparent)
                }
            }

            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // Calling super keeps the base class's state tracking; without it, onStateChanged
                // would never fire.
                super.onOffsetChanged(appBarLayout, verticalOffset)
                setLeftTitleLayoutAlpha(verticalOffset)
                // Maps the offset to an opacity. With totalScrollRange 200, offset -50 gives 1 -
                // 50/200 = 0.75, offset 0 gives 1 and full collapse gives 0.
                val bleAlpha = try {
                    1f - abs(verticalOffset.toFloat() / binding.appBar.totalScrollRange)
                } catch (e: Exception) {
                    0f
                }
                Log.d(TAG, "onOffsetChanged: $verticalOffset，${this@TopGuideDeviceDetailFragment.bleAlpha}")
                // The local bleAlpha shadows the field, hence the qualified references. An
                // unchanged value is not reposted, so repeated callbacks at one offset stay quiet.
                if (this@TopGuideDeviceDetailFragment.bleAlpha == bleAlpha) {
                    return
                }
                this@TopGuideDeviceDetailFragment.bleAlpha = bleAlpha
                // 发送蓝牙透明度状态改变事件
                LiveEventBus
                    .get<Float>("event_top_guide_offset_changed")
                    .post(this@TopGuideDeviceDetailFragment.bleAlpha)

            }
        })

        // Deferred with post until the app bar's queued run. The scroll callback is installed only
        // when the ViewPager's behavior is a TopGuideBehavior.
        binding.appBar.post {
            // 获取 ViewPager 的 Behavior 来获取回调
            val vpLp = binding.viewPager.layoutParams as CoordinatorLayout.LayoutParams
            val vpBehavior = vpLp.behavior
            if (vpBehavior is TopGuideBehavior) {
                // Tracks two values: dy accumulates into totalConsumedOffsetY, which sets the fade
                // alpha, and offsetY is kept as the position that is compared with the threshold.
                vpBehavior.setOnScrollListener { offsetY, dy ->
                    totalConsumedOffsetY += dy
                    Log.d(TAG, "totalConsumedOffsetY: $totalConsumedOffsetY,$dy)")
                    currentOffsetY = offsetY
                    //折叠状态才能处理，滚动的渐变效果
                    if (currentAppBarState == AppBarStateChangeListener.State.Collapsed) {
                        // Fade example: totalConsumedOffsetY 20 gives 20*255/50 = 102 alpha, 50 or
                        // more clamps to 255, and negative totals clamp to 0.
                        if (currentOffsetY <= backgroundChangeThreshold) {
                            // 将已滚动的像素映射到0到255的透明度范围内
                            currentBgOffsetColor = ColorUtils.setAlphaComponent(
                                ContextCompat.getColor(
                                    requireActivity(), R.color.top_guide_device_detail_app_bar_color
                                ), (totalConsumedOffsetY * 255 / backgroundChangeThreshold).coerceIn(0, 255)
                            )
                            setAppBarBackgroundColor(currentBgOffsetColor)
                        } else {
                            setAppBarBackgroundResource(R.color.top_guide_device_detail_app_bar_color)
                        }
                    }
                    Log.d(
                        TAG,
                        "setOnScrollListener: selectedTab:${selectedTab.name}, transparent:${selectedTab.appBarBackgroundResId == R.color.transparent},offsetY:$offsetY, currentOffsetY: $currentOffsetY "
                    )
                }
            }
        }
    }

    /**
     * 监听 AppBarLayout 的底部位置变化，更新 ViewPager2 的 topMargin
     */
    private fun setupAppBarLayoutListener() {
        // Fires on each global layout until the app bar has a real height. It then positions the
        // ViewPager once and unregisters itself.
        binding.appBar.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // 检查 AppBarLayout 是否有效，确保高度正确
                if (binding.appBar.isLaidOut && binding.appBar.height > 0) {
                    // 更新 ViewPager2 的 topMargin
                    ensureViewPagerLayout()

                    // 在更新完成后移除监听器，避免重复调用
                    if (binding.appBar.viewTreeObserver.isAlive) {
                        binding.appBar.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            }
        })
    }

    /**
     * 确保 ViewPager2 的布局参数正确设置（在需要时调用）
     */
    private fun ensureViewPagerLayout() {
        // Does nothing unless the ViewPager sits in a CoordinatorLayout.
        if (binding.viewPager.layoutParams is CoordinatorLayout.LayoutParams) {
            val layoutParams = binding.viewPager.layoutParams as CoordinatorLayout.LayoutParams
            // 只有当 AppBarLayout 被正确布局后才设置 topMargin
            if (binding.appBar.isLaidOut && binding.appBar.height > 0) {
                // Pulls the pager up by the bar's bottom edge, so a bottom of 300 px gives
                // topMargin -300 and content starts under the bar. Params are reassigned only on
                // change, which avoids an extra layout pass.
                val topMargin = -binding.appBar.bottom
                if (layoutParams.topMargin != topMargin) {
                    layoutParams.topMargin = topMargin
                    binding.viewPager.layoutParams = layoutParams
                    Log.d(TAG, "ViewPager2 layout corrected: topMargin = $topMargin")
                }
                //初始化AppBar height,发送event给子模块
                val appBarHeight = binding.appBar.height
                // Stores the height in the shared field and emits it on TopGuideEventFlow. Because
                // that flow replays, child pages created later still receive it.
                _topGuideHeight = appBarHeight
                lifecycleScope.launch {
                    TopGuideEventFlow.emit(TabHeightEvent(appBarHeight))
                }

            }
        }
    }

    /**
     * 切换Tab
     */
    private fun switchToTab(tabIndex: Int) {
        // Sets selectedTab from the adapter's list, then moves the pager; the attached mediator
        // mirrors the page change onto the tab bar. An out-of-range index or another adapter type
        // is caught and logged, leaving both unchanged.
        try {
            selectedTab = (binding.viewPager.adapter as TopGuideFragmentPagerAdapter).dataList[tabIndex]
            binding.viewPager.setCurrentItem(tabIndex)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置Tab view和切换后其他view的联动
     */
    private fun setTabBarListener() {

        // 统一处理：启用/禁用 展开能力
        fun TopGuideDeviceDetailFragment.disableExpanded() {
            // Both helpers reach TopGuideBehavior through the pager's layout params and do nothing
            // when another behavior is installed.
            val lp = binding.viewPager.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = lp.behavior
            (behavior as? TopGuideBehavior)?.lockCollapsed(binding.appBar) // 锁定为折叠状态
        }

        fun TopGuideDeviceDetailFragment.enableExpanded() {
            // 解锁，恢复 behavior 内部原有的限制
            val lp = binding.viewPager.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = lp.behavior
            (behavior as? TopGuideBehavior)?.unlock()
        }



        binding.tabBar.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {

                // 设置 Tab 选中时的样式
                setTabTextStyle(tab, true)
                Log.d(
                    TAG,
                    "onTabSelected: selectedTab:${selectedTab.name}, transparent:${selectedTab.appBarBackgroundResId == R.color.transparent}"
                )
                // The tag is the title resource id set in bindTabsWithMediator, which maps a tab
                // back to a TopGuideTab. Any tag matching neither Vehicle nor Theme is treated as
                // Member.
                val tag = tab.tag
                when {
                    tag == TopGuideTab.Vehicle.titleResId -> {
                        // 设置底部蓝牙车辆显示状态
                        HidBrClosed.shouldShow = true
                        selectedTab = TopGuideTab.Vehicle
                        //车辆标签页允许展开
                        enableExpanded()
                        //只针对车辆标签页进行特定状态的滚动折叠
                        if (currentVehecileTabState == AppBarStateChangeListener.State.Expanded) {
                            // Returning to Vehicle: if it was last expanded, it re-expands with
                            // animation. Otherwise it restores the collapsed background, using the
                            // fade color within the threshold and the solid color beyond it.
                            setAppBarExpanded(true, true)
                        } else if (currentOffsetY <= backgroundChangeThreshold) {
                            setAppBarBackgroundColor(currentBgOffsetColor)
                        } else {
                            setAppBarBackgroundResource(R.color.top_guide_device_detail_app_bar_color)
                        }
                    }

                    tag == TopGuideTab.Theme.titleResId -> {
                        // 设置底部蓝牙车辆显示状态
                        HidBrClosed.shouldShow = false
                        selectedTab = TopGuideTab.Theme
                        //清除badge show状态
                        viewModel.clearThemeBadge(getDeviceBean()?.wnumber)
                        //其他标签展开折叠逻辑
                        disableExpanded()

                        //非车辆标签页时，直接设置AppBar背景色
                        setAppBarBackgroundResource(R.color.top_guide_device_detail_app_bar_color)
                    }

                    else -> {
                        // 设置底部蓝牙车辆显示状态
                        HidBrClosed.shouldShow = false
                        selectedTab = TopGuideTab.Member
                        //清除badge show状态
                        viewModel.clearMemeberBadge()
                        // With the bar locked collapsed, later state callbacks on this tab leave
                        // currentVehecileTabState untouched, because that field is written only on
                        // Vehicle.
                        disableExpanded()
                        setAppBarBackgroundResource(R.color.top_guide_device_detail_app_bar_color)
                    }
                }
                // ✅ 让点击效果恢复选中状态
                tab.customView?.isSelected = true
                //根据标签页是否支持tip设置tip容器的显示
                tipViewController?.let { controller ->
                    binding.flTipConatiner.visibility =
                        if (selectedTab.enableTipView) View.VISIBLE else View.GONE
                    // Only Vehicle has enableTipView set, so the container shows on Vehicle alone.
                    // The controller receives the inverse flag.
                    controller.setVisibleIfCan(!selectedTab.enableTipView)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // 设置 Tab 未选中时的样式
                setTabTextStyle(tab, false)
                tab.customView?.isSelected = false
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                setTabTextStyle(tab, true)
                // ✅ 让点击效果恢复选中状态
                tab.customView?.isSelected = true
            }
        })
    }

    /**
     * The device name is clickable only while the bar uses the transparent resource.
     */
    private fun setAppBarBackgroundResource(colorRes: Int) {
        binding.appBar.setBackgroundResource(colorRes)
        // 动态切换 clickable
        binding.tvDeviceName.isClickable = (colorRes == R.color.transparent)
    }

    /**
     * The same rule, applied through the alpha channel: a color with alpha 0, such as a fade color
     * computed at totalConsumedOffsetY 0, keeps the name clickable.
     */
    private fun setAppBarBackgroundColor(color: Int) {
        binding.appBar.setBackgroundColor(color)
        // 动态切换 clickable
        binding.tvDeviceName.isClickable = (Color.alpha(color) == 0)

    }


    /**
     * Requires the bean placed in arguments by the secondary constructor; the non-null cast throws
     * when the bean is absent.
     */
    private fun getDeviceBean(): DeviceBean {
        return arguments?.getSerializable(EXTRA_DEVICE) as DeviceBean
    }



    /**
     * Each tab-list emission replaces the adapter's list, then rebuilds the mediator, which
     * recreates the tab views. Badge updates match tabs through the tags that the rebuild sets.
     */
    private fun initData() {
        // 初始化设备
        deviceTitleViewHolder.setDevice(getDeviceBean())
        //初始化车辆状态
        getDeviceBean()?.let {
            createMotorDetailViewModel(it)
        }
        // 监听 Tab 列表 LiveData
        viewModel.observeTabList().observe(viewLifecycleOwner) { tabList ->
            (binding.viewPager.adapter as TopGuideFragmentPagerAdapter).dataList = (tabList)
            // 页面刷新后重新建立 TabLayoutMediator 和设置监听
            bindTabsWithMediator(tabList)
        }

        getDeviceBean()?.let {
            viewModel.fetchTabConfig(it)
        }

        // 监听 Tab 红点状态 LiveData
        viewModel.observeTabBadgeState().observe(viewLifecycleOwner) { (tabId, show) ->
            showTabBadgeState(tabId, show)
        }
        //埋点:展示设备切换、切换车辆、消息按钮
        trackButtonShow("设备切换")
        trackButtonShow("切换车辆")
        trackButtonShow("消息")
    }

    /**
     * Registered with observeForever in initView, so it fires regardless of lifecycle until
     * onDestroy removes it. It refreshes DeviceManager's current device, not this fragment's
     * argument bean.
     */
    private val refreshObservable: Observable<Unit> = LiveEventBus.get("event_detail_refresh")
    private val refresh = Observer<Unit> {
        DeviceManager.currentDeviceBean?.let { bean ->
            viewModel.refreshTopGuideConfig(bean)
        }
    }

    /**
     * Builds the tip controller around binding.tipsCardView, then subscribes the four header
     * channels.
     */
    private fun createMotorDetailViewModel(deviceBean: DeviceBean) {
        tipViewController = DetailTipsViewController(
            requireContext(),
            deviceBean.vehicleType,
            deviceBean.getDeviceTag(),
            binding.tipsCardView,
            null
        )
        // These observers are bound to viewLifecycleOwner and end with the view; onDestroy removes
        // them again explicitly.
        eventTirePressureEvent.observe(viewLifecycleOwner, eventTirePressureEventObserver)
        eventBatteryLowEvent.observe(viewLifecycleOwner, eventBatteryLowEventObserver)
        eventCameraStatusEvent.observe(viewLifecycleOwner, eventCameraStatusEventObserver)
        eventJumpConfigEvent.observe(viewLifecycleOwner, eventJumpConfigEventObserver)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Cancels the EventFlow collector, detaches the mediator and removes every bus observer. This
     * includes the observeForever refresh observer, which nothing else removes.
     */
    override fun onDestroy() {
        super.onDestroy()
        registerJob?.cancel()
        tabLayoutMediator?.detach()
        eventTirePressureEvent.removeObserver(eventTirePressureEventObserver)
        eventBatteryLowEvent.removeObserver(eventBatteryLowEventObserver)
        eventCameraStatusEvent.removeObserver(eventCameraStatusEventObserver)
        eventJumpConfigEvent.removeObserver(eventJumpConfigEventObserver)
        refreshObservable.removeObserver(refresh)

    }

    /**
     * 绑定 Tab 列表到 TabLayoutMediator
     */
    private fun bindTabsWithMediator(tabList: List<TopGuideTab>) {
        // 重新绑定前先取消旧的 mediator
        tabLayoutMediator?.detach()

        // The old mediator is detached before this one is built; attach then fills the tab bar
        // from the adapter, calling the lambda once per item. Each tab gets an inflated custom
        // view, its title resource as tag, a swallowed long press and reset padding and
        // background.
        tabLayoutMediator = TabLayoutMediator(
            binding.tabBar, binding.viewPager
        ) { tab, position ->

            if (position < tabList.size) {
                // 使用 ViewBinding 加载 tab 自定义布局
                val tabBinding = ItemTabTopGuideBinding.inflate(LayoutInflater.from(requireContext()))
                val tabData = tabList[position]
                // 设置 Tab 标题
                val titleRes = tabData.titleResId
                // 设置标题
                tabBinding.tabTitleTv.setText(titleRes)
                // 设置为 Tab 的 customView
                tab.customView = tabBinding.root
                tab.tag = titleRes
                // 屏蔽长按
                tab.view.setOnLongClickListener { true }
                // ✅ 重置内边距和背景避免默认样式残留
                tab.view.setPadding(DisplayUtils.dp2px(8), 0, DisplayUtils.dp2px(8), 0)
                tab.view.setBackgroundResource(android.R.color.transparent)
            }
        }
        tabLayoutMediator?.attach()
    }

    /**
     * 设置 Tab 的文本样式，根据 Tab 的选中状态调整字体样式
     *
     * @param tab Tab 对象
     * @param isSelected 是否选中 Tab
     */
    private fun setTabTextStyle(tab: TabLayout.Tab, isSelected: Boolean) {
        val tabTextView =
            tab.customView?.findViewById<TextView>(R.id.tabTitleTv)
        // 根据 Tab 选中状态，动态应用字体样式
        tabTextView?.let {
            val textAppearance = if (isSelected) R.style.TopGuideTabSelectedTextStyle else R.style.TopGuideTabUnselectedTextStyle
            TextViewCompat.setTextAppearance(it, textAppearance)
        }
    }

    /**
     * Fades the title over the tab bar's height. With a 48 px bar, offset -24 gives 0.5, and
     * offsets beyond -48 go below 0 without clamping.
     */
    private fun setLeftTitleLayoutAlpha(verticalOffset: Int) {
        // 计算当前的 alpha 值，基于滚动偏移量和 TabLayout 的高度
        val alpha =
            1 - Math.abs(verticalOffset.toFloat() / binding.tabBar.height)
        // 设置左标题的 alpha 值
        viewModel.setAlpha(alpha)
    }

    /**
     * Both tracking calls fire before the device and jump-config checks, so a click is recorded
     * even when navigation is skipped. Navigation uses DeviceManager's current device and the last
     * JumpConfig received.
     */
    private fun initTirePressureClick() {
        binding.imgTirePressure.setOnClickListener {
            val context = context
            if (context == null) {
                NBlog.i(TAG, "initTirePressureClick: context == null")
                return@setOnClickListener
            }
            trackButtonClick(if (tpBatteryLow) "胎压计异常" else "胎压计正常")
            trackInfoClick(if (tpBatteryLow) "胎压计异常" else "胎压计正常",DeviceManager.currentDeviceBean)
            // 按胎压跳转配置进行跳转
            val deviceBean = DeviceManager.currentDeviceBean
            if (deviceBean == null) {
                NBlog.i(TAG, "initTirePressureClick: deviceBean == null")
                return@setOnClickListener
            }
            val vehicleType = deviceBean.vehicleType
            val tag = deviceBean.getDeviceTag()
            val jumpConfig = tpJumpConfig
            if (jumpConfig == null) {
                NBlog.i(TAG, "initTirePressureClick: jumpConfig == null")
                return@setOnClickListener
            }
            navigate(context, jumpConfig, vehicleType, tag, null)
        }
    }

    private fun initCameraClick() {
        binding.imgCamera.setOnClickListener {
            val context = context
            if (context == null) {
                NBlog.i(TAG, "initCameraClick: context == null")
                return@setOnClickListener
            }

            // A click while unsupported only logs, even though the icon is normally hidden in that
            // state.
            if (!cameraStatus.isSupport) {
                NBlog.i(TAG, "initCameraClick: not support")
                return@setOnClickListener
            }
            // 按摄像头跳转配置进行跳转
            val deviceBean = DeviceManager.currentDeviceBean
            if (deviceBean == null) {
                NBlog.i(TAG, "initCameraClick: deviceBean == null")
                return@setOnClickListener
            }
            val isJumpMonitoring = cameraStatus.isJumpMonitoring
            AnalyticsClient.track(
                "click", mapOf(
                    "obj_id" to "按钮",
                    "btn_nm" to if (isJumpMonitoring) "行车模式" else "哨兵模式",
                    "pg_id" to "dev",
                    "cam_sts" to when (cameraStatus.dvrStatus) {
                        1 -> "行车录制中"
                        3 -> "哨兵模式工作中"
                        4 -> "哨兵守卫中"
                        5 -> "未开启哨兵模式"
                        else -> "行车录制中"
                    },
                )
            )
            // Only the monitoring target requires a connected device; the guard target may
            // navigate without one.
            if (isJumpMonitoring && deviceBean.connectedDevice == null) {
                NBlog.i(TAG, "initCameraClick: deviceBean not connected")
                ToastUtils.showToast(context, R.string.connect_ble_tip)
                return@setOnClickListener
            }
            val vehicleType = deviceBean.vehicleType
            val tag = deviceBean.getDeviceTag()
            // Picks the same config that updateCameraStatus checked before showing the icon.
            val jumpConfig = if (isJumpMonitoring) cameraStatus.jumpMonitoringConfig else cameraStatus.jumpGuardConfig
            if (jumpConfig == null) {
                NBlog.i(TAG, "initCameraClick: jumpConfig == null, isJumpMonitoring=$isJumpMonitoring")
                return@setOnClickListener
            }
            val condition = jumpConfig.condition
            // A condition whose isBtConditionsEnable is false blocks navigation and shows the
            // condition's alert text instead.
            if (condition != null && !condition.isBtConditionsEnable()) {
                // The alert title is resolved through the vehicle's dynamic config. takeIf turns
                // an empty result into null, so the handler logs instead of toasting blank text.
                val toast = DynamicConfigManager.getInstance()
                    .getString(vehicleType, condition.alert?.title).takeIf { it.isNotEmpty() }
                if (toast == null) {
                    NBlog.i(TAG, "initCameraClick: jumpConfig alert empty: ${condition.alert?.title}")
                } else {
                    ToastUtils.showToast(context, toast)
                }
                return@setOnClickListener
            }
            navigate(context, jumpConfig, vehicleType, tag, null)
        }
    }

    /**
     * While supported, every call sends a show tracking event again, so each update from either
     * channel counts as a show.
     */
    private fun updateTirePressureState() {
        if (!tpSupport) {
            binding.imgTirePressure.visibility = View.GONE
        } else {
            binding.imgTirePressure.visibility = View.VISIBLE
            if (tpBatteryLow) {
                binding.imgTirePressure.setImageResource(R.mipmap.ic_tp_battery_low)
                trackButtonShow("胎压计异常")
            } else {
                binding.imgTirePressure.setImageResource(R.mipmap.ic_tp_normal)
                trackButtonShow("胎压计正常")
            }
        }
    }

    /**
     * The last icon resource shown; show tracking fires only when it changes, so status 3 followed
     * by 4 maps to one icon and tracks once. It is not reset when the icon is hidden, so
     * reappearing with the same icon tracks nothing.
     */
    private var cameraPreRes = 0;
    private fun updateCameraStatus() {
        if (!cameraStatus.isSupport) {
            binding.imgCamera.visibility = View.GONE
        } else {
            val isJumpMonitoring = cameraStatus.isJumpMonitoring

            // Hides the icon when the config for the current target is missing, which matches the
            // click handler's null check.
            if (isJumpMonitoring && cameraStatus.jumpMonitoringConfig == null) {
                binding.imgCamera.visibility = View.GONE
                return
            } else if (!isJumpMonitoring && cameraStatus.jumpGuardConfig == null) {
                binding.imgCamera.visibility = View.GONE
                return
            }

            // dvrStatus 1:行车录制中
            // dvrStatus 3:哨兵模式工作中
            // dvrStatus 4:哨兵守卫中
            // dvrStatus 5:未开启哨兵模式
            val res = when (cameraStatus.dvrStatus) {
                1 -> R.mipmap.ic_dvr_on
                3 -> R.mipmap.ic_dvr_guard_on
                4 -> R.mipmap.ic_dvr_guard_on
                5 -> R.mipmap.ic_dvr_guard_off
                else -> R.mipmap.ic_dvr_off
            }
            if (cameraPreRes != res) {
                cameraPreRes = res
                val status = when (cameraStatus.dvrStatus) {
                    3 -> "哨兵模式工作中"
                    4 -> "哨兵守卫中"
                    5 -> "未开启哨兵模式"
                    else -> "行车录制中"
                }
                AnalyticsClient.track(
                    "show",
                    mapOf(
                        "obj_id" to "按钮",
                        "btn_nm" to if (isJumpMonitoring) "行车模式" else "哨兵模式",
                        "pg_id" to "dev",
                        "cam_sts" to status,
                    )
                )
            }
            binding.imgCamera.setImageResource(res)

            binding.imgCamera.visibility = View.VISIBLE
        }
    }

    /**
     * Scans every tab and compares the title resource with the tag set in bindTabsWithMediator.
     * Tabs without an Int tag or without the badge view are skipped.
     */
    private fun showTabBadgeState(tabId: TopGuideTab, visible: Boolean) {
        for (i in 0 until binding.tabBar.tabCount) {
            val tab = binding.tabBar.getTabAt(i)
            if (tab != null) {
                // 通过 tabId 获取对应的 Tab
                val currentTabResId = tabId.titleResId
                if (currentTabResId == (tab.tag as? Int)) {
                    val badgeImageView =
                        tab.customView?.findViewById<ImageView>(R.id.redBadgeIv)
                    badgeImageView?.visibility = if (visible) View.VISIBLE else View.GONE
                }
            }
        }
    }

//region 主题tab展开隐藏标题

    /**
     * 设置AppBar展开状态
     */
    private fun setAppBarExpanded(expanded: Boolean, animate: Boolean = false) {
        // Animation defaults to off, so a TabStatusEvent expands or collapses the bar instantly.
        binding.appBar.setExpanded(expanded, animate)
    }
//endregion

    /**
     * 根据 Tab 名称切换到对应的 Tab
     * @param parms Tab 名称
     */
    public fun switchToTabByName(parms:String?) {
        // Compares each lower-cased enum name with parms exactly as given, so vehicle matches but
        // Vehicle does not. A null, empty or unmatched name does nothing.
        if(parms != null){
            val fragmentAdapter = binding.viewPager.adapter as TopGuideFragmentPagerAdapter
            val targetTab = fragmentAdapter.dataList.filter {
                it.name.lowercase() == parms
            }
            targetTab.forEach {
                switchToTab(fragmentAdapter.dataList.indexOf(it))
            }
        }
    }

    /**
     * Launched from the property initializer, so collection starts when the fragment is
     * constructed. The per-event catch keeps the collector alive after one failing event.
     */
    private var registerJob: Job? = lifecycleScope.launch {
        EventFlow.collect { event ->
            try {
                when (event) {
                    is SwitchTabEvent -> {
                        try {
                            // Expects JSON such as {"parameters":{"tab":"theme"}}. When tab is
                            // missing, optString gives an empty string that matches no tab. The
                            // whole parameters map is still forwarded, and invalid JSON is tracked
                            // with its error text.
                            val jsonObject = JSONObject(event.parms)
                            val parametersObj = jsonObject.optJSONObject("parameters")
                            TopGuideConfigRepository.trackRouteSwitchTabEvent("switchToTabByName",parametersObj?:JSONObject())

                            parametersObj?.let {
                                switchToTabByName(it.optString("tab"))

                                // 发送切换主题二级tab事件
                                viewModel.sendSwitchThemeSubTabEvent(it.toMap()?.toMutableMap() ?: mutableMapOf())
                            }

                        } catch (e: JSONException) {
                            NBlog.e(TAG,"Failed to parse SwitchTabEvent params: ${event.parms}", e)
                            TopGuideConfigRepository.trackRouteSwitchTabEvent("switchToTabByName",JSONObject().put("error", e.toString()))

                        }
                    }
                    is TabStatusEvent -> {

                        // parms is the expanded flag, applied without animation.
                        setAppBarExpanded(event.parms)

                    }
                    is UpdateDevicePageOffsetChangeEvent -> {
                        // Only offsets at or below 0 reset both counters and the transparent
                        // background; positive offsets are ignored here.
                        if (event.offsetY <= 0) {  // 滚动到顶部
                            totalConsumedOffsetY = 0
                            currentOffsetY = 0
                            setAppBarBackgroundResource(R.color.transparent)
                        }
                    }
                    else -> {}
                }
            } catch (e: Exception) {
                NBlog.e(TAG, "EventFlow collect error: ${e.message}")
            }
        }
    }

    override fun getTitleViewId(): Int {
        return 0
    }

    /**
     * Returns the visible page's id when that page implements EventTrackPage and gives a non-empty
     * id; otherwise it returns the base id.
     */
    override fun getPageId(): String {
        val currentFragment = getCurrentFragment()
        return if (currentFragment is EventTrackPage) {
            currentFragment.getPageId().takeIf { it.isNotEmpty() } ?: super.getPageId()
        } else {
            super.getPageId()
        }
    }

    /**
     * Returns the fragment the adapter recorded for the current position. It is null if no such
     * fragment was created yet or if any lookup throws.
     */
    private fun getCurrentFragment(): Fragment? = runCatching {
        val currentPosition = binding.viewPager.currentItem
        (binding.viewPager.adapter as? TopGuideFragmentPagerAdapter)?.getFragmentAt(
            currentPosition
        )
    }.getOrNull()

    override fun immersionBarEnabled(): Boolean {
        return true
    }
}
