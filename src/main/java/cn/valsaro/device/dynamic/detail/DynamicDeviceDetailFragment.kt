/*
 * Abstract base for device detail screens built from a dynamic page config. initView loads the
 * page view model through DynamicDetailPage, wires its footer, owner-hint, drive-guide,
 * connect-config, animation and error streams to views, then runs the base setup. onViewInflated
 * hooks the inflated root into pull-to-refresh and bottom-sheet callbacks and adds the footer.
 * Map-share requests from MapShareProcessor are kept as a pending location until the Bluetooth
 * link is up, then confirmed in a dialog before navigation starts. onDestroyView undoes the
 * forever and event-bus observers, the processor listener and the dialogs.
 */
package cn.valsaro.device.dynamic.detail

import android.app.Activity
import android.app.Dialog
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import cn.valsaro.commonlibs.analytics.SplashFrameManager
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.event.EventTrackDialogBuilder
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.safety.CheckFileException
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.device.DeviceMainFragment
import cn.valsaro.device.R
import cn.valsaro.device.base.MapShareDataListener
import cn.valsaro.device.base.MapShareProcessor
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.detail.DeviceDetailBaseFragment
import cn.valsaro.device.detail.DeviceDetailPage
import cn.valsaro.device.dynamic.DynamicPageViewModel
import cn.valsaro.device.dynamic.isSupportNaviShare
import cn.valsaro.device.dynamic.shortcuts.ShortcutsConfigManager
import cn.valsaro.device.dynamic.viewHolder.toNaviLocation
import cn.valsaro.device.motor.navi.DashNaviHistoryManager
import cn.valsaro.device.motor.viewHolder.isSupportScreenCast
import cn.valsaro.device.navigate
import cn.valsaro.device.util.DialogUtil
import cn.valsaro.device.widget.BottomSheet
import cn.valsaro.device.widget.SmartRefresh
import cn.valsaro.library.bluetooth.dynamic.DynamicViewInflater
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.PageConfig
import cn.valsaro.library.bluetooth.dynamic.config.ValueCommandConfig
import cn.valsaro.library.bluetooth.dynamic.config.VerifyConfig
import cn.valsaro.library.bluetooth.dynamic.viewHolder.DynamicViewHolder
import cn.valsaro.library.bluetooth.dynamic.viewHolder.getViewHolder
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.support.upgrade.UpgradeActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valsaro.lib.dialog.NbAlertDialog
import com.valsaro.logger.NBlog
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnMultiListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.coroutines.launch

/**
 * Subclasses supply the view binding; most page-building work is delegated explicitly to
 * DynamicDetailPage's default implementations.
 */
abstract class DynamicDeviceDetailFragment<VB : ViewBinding> :
    DeviceDetailBaseFragment<VB>,
    DeviceDetailPage,
    OnRefreshListener,
    OnMultiListener,
    BottomSheet.CustomBottomSheetCallback,
    DynamicDetailPage,
    MapShareDataListener {

    constructor() : super()

    constructor(deviceBean: DeviceBean?) : super(deviceBean)

    /**
     * Each dialog field keeps at most one live dialog; the show methods dismiss the old one before
     * building a new one.
     */
    private var shareConnectBtDialog: Dialog? = null
    private var mapShareDialog: Dialog? = null
    /**
     * Location waiting for a Bluetooth connection; onConnected consumes it, and showNaviFailed
     * clears it on a failed connection.
     */
    private var prepareNaviLocation: NBLocation? = null
    protected var bottomSheet: BottomSheet? = null
    private var footerTextView: DynamicDetailFooterView? = null
    /**
     * Set in initView from load(); refresh, getPageId and the retry observer read it and fall back
     * to defaults while it is null.
     */
    private var viewModel: DynamicPageViewModel? = null
    private var rootViewHolder: DynamicViewHolder<*>? = null
    private var smartRefresh: SmartRefresh? = null

    /**
     * The activity's content view, or null when the fragment has no activity.
     */
    override val cacheViewContainer: ViewGroup?
        get() = activity?.window?.decorView?.findViewById(android.R.id.content)

    /**
     * Evaluated during construction, so a null deviceBean at that point throws
     * NullPointerException.
     */
    override val attachDevice: DeviceBean = deviceBean!!

    override val configFileName: String = "device_ui_detail"

    /**
     * Records first-frame analytics, subscribes to the page streams, stores the page in viewModel,
     * and only then calls super.initView.
     */
    override fun initView() {
        SplashFrameManager.recordNode("DynamicDeviceDetailFragment")
        SplashFrameManager.addAttribute("ff_page", "设备页")
        SplashFrameManager.recordFirstFrame()

        val page: DynamicPageViewModel = load()
        // Only the detail view model has footer, drive-guide, connect-config and animation
        // streams; other page types get just the error handling below.
        if (page is DynamicDetailPageViewModel) {
            // 设置底部展示文案
            page.footerText.observe(this) { text ->
                footerTextView?.also {
                    // The footer stays hidden until the first text arrives.
                    it.content = text
                    it.visibility = View.VISIBLE
                    val accountProvider =
                        ProviderManager.getProvider("/account/provider/account") as AccountProvider
                    val isShareDevice = deviceBean?.isShareDevice
                    // Family member when the bound authUid equals the logged-in UID or the device
                    // is shared; if both IDs are null, the nullable equals also counts them as
                    // equal. Example: authUid "42", UID "42" gives colorTextContent; UID "7" and
                    // not shared gives device_footer_text_color.
                    val isFamilyMember = (deviceBean?.authUid.equals(accountProvider.getUID()) || isShareDevice == true)
                    it.contentTextColor = if (isFamilyMember) R.color.colorTextContent else R.color.device_footer_text_color
                }
            }

            // 设置底部icon信息
            page.notOwnerToastText.observe(this) { text ->
                footerTextView?.let {
                    // Null or empty text hides the info icon; any other text shows it and makes
                    // the footer open the hint dialog.
                    if (text.isNullOrEmpty()) {
                        it.iconVisibility = View.GONE
                    } else {
                        it.iconVisibility = View.VISIBLE
                        it.setOnClickListener {
                            showDialog(text)
                        }
                    }
                }
            }

            page.forceDriveGuidePage.observe(this) {
                // Null or blank page names are ignored.
                if (!it.isNullOrBlank()) {
                    // 跳转骑行页面模式
                    toDriveGuidePage(it)
                }
            }

            // Bound to the page's lifecycleOwner rather than this fragment; null configs are
            // skipped. The cached view tagged "connectCacheView" is removed from the content view
            // before the real connect config is applied.
            page.connectConfig?.observe(page.lifecycleOwner) { config ->
                if (config == null) return@observe

                cacheViewContainer?.let { container ->
                    removeViewWithTag(container, "connectCacheView")
                }
                onConnectConfigLoad(config)
            }
            // observeForever is not tied to a lifecycle, so onDestroyView must remove both
            // observers. They are property initializers and exist before initView runs.
            page.animResource.observeForever(animResObserver)
            page.animBgResource.observeForever(animBgResObserver)
        }
        // 添加 Error 视图
        page.error.observe(this) {
            // A null error means nothing to show.
            if (it == null) return@observe

            // A CheckFileException shows the falsify image; every other error shows the
            // empty-content image.
            val img = if (it is CheckFileException) {
                R.mipmap.device_falsify
            } else {
                R.mipmap.empty_no_content
            }

            val errorView = page.createErrorView(it, img)

            // The error view replaces everything currently in the container.
            viewContainer.apply {
                removeAllViews()
                addView(errorView)
            }
        }
        viewModel = page
        super.initView()

        // Retry and animation events come from the global LiveEventBus; they are also removed
        // explicitly in onDestroyView.
        retryObservable.observe(this, retryObserver)

        animResourceObservable.observe(this, animResourceObserver)

        // Registers before triggering, so whatever MapShareProcessor delivers can reach onMapShare
        // on this page.
        MapShareProcessor.addListener(this)
        MapShareProcessor.triggerListenerIfNeeded()
    }

    private fun toDriveGuidePage(page: String) {
        // No navigation while a forced upgrade screen is in front.
        if (isInUpgradeView()) return
        // A missing wnumber is passed as an empty string.
        navigate(requireContext(), page, attachDevice.vehicleType, attachDevice.wnumber ?: "")
    }

    private fun isInUpgradeView(): Boolean {
        // 强制升级页面展示时不允许再次跳转
        val current = AppManager.currentActivity()
        // True only when the current activity's class is exactly UpgradeActivity and its force
        // flag under the "UpgradeActivity" key is true.
        return current?.javaClass == UpgradeActivity::class.java && UpgradeActivity.isForceUpdate["UpgradeActivity"] == true
    }

    override val viewModelStoreOwner: ViewModelStoreOwner
        get() = this
    override val lifecycleOwner: LifecycleOwner
        get() = this

    /**
     * These overrides forward to DynamicDetailPage's default implementations, called explicitly
     * through the qualified super.
     */
    override fun createViewModel(deviceBean: DeviceBean, configFileName: String) =
        super<DynamicDetailPage>.createViewModel(deviceBean, configFileName)

    override fun getViewInflater() = super<DynamicDetailPage>.getViewInflater()

    override fun load() = super<DynamicDetailPage>.load()

    override fun onViewInflate(
        inflater: DynamicViewInflater,
        deviceConfig: DynamicDeviceConfig,
        pageConfig: PageConfig,
        pageId: String
    ) = super<DynamicDetailPage>.onViewInflate(
        inflater,
        deviceConfig,
        pageConfig,
        pageId
    )

    /**
     * The root's view holder takes precedence over the view itself when checking for SmartRefresh
     * and BottomSheet; if neither matches, the field stays null and no listener is registered.
     */
    override fun onViewInflated(view: View) {
        rootViewHolder = view.getViewHolder()
        smartRefresh = when {
            rootViewHolder is SmartRefresh -> rootViewHolder as SmartRefresh
            view is SmartRefresh -> view
            else -> null
        }.apply {
            this?.multiListener = this@DynamicDeviceDetailFragment
        }

        bottomSheet = when {
            rootViewHolder is BottomSheet -> rootViewHolder as BottomSheet
            view is BottomSheet -> view
            else -> null
        }.apply { this?.bottomSheetCallback = this@DynamicDeviceDetailFragment }

        // Must run after bottomSheet is resolved, because the footer's parent depends on it.
        addFooterText()
    }

    override fun onConfigLoad(deviceConfig: DynamicDeviceConfig, pageConfig: PageConfig) {
        ShortcutsConfigManager.onDeviceConfigUpdate()
        // The page ID is set before delegating, so configuration handling sees the current ID.
        setPageId(getPageId())
        super<DynamicDetailPage>.onConfigLoad(deviceConfig, pageConfig)
    }

    override fun onCacheViewInflate(
        inflater: DynamicViewInflater,
        deviceConfig: DynamicDeviceConfig,
        pageConfig: PageConfig,
        pageId: String
    ) = super<DynamicDetailPage>.onCacheViewInflate(
        inflater,
        deviceConfig,
        pageConfig,
        pageId
    )

    override fun onConnectConfigLoad(connectConfig: VerifyConfig) =
        super<DynamicDetailPage>.onConnectConfigLoad(connectConfig)

    override fun removeViewWithTag(container: ViewGroup, viewTag: String) =
        super<DynamicDetailPage>.removeViewWithTag(container, viewTag)

    override fun addCacheView(
        container: ViewGroup,
        index: Int,
        pageName: String,
        cacheConfigList: List<ValueCommandConfig>
    ) = super<DynamicDetailPage>.addCacheView(
        container,
        index,
        pageName,
        cacheConfigList
    )

    /**
     * The footer is hidden until footerText emits. It goes into the bottom sheet when there is
     * one, or into viewContainer otherwise.
     */
    private fun addFooterText() {
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Null when the fragment has no context.
        footerTextView = context?.let { DynamicDetailFooterView(it) }
        footerTextView?.visibility = View.GONE
        when {
            bottomSheet != null -> {
                // A bottom sheet that is neither a ViewGroup nor a DynamicViewHolder gets no
                // footer.
                if (bottomSheet is ViewGroup) {
                    (bottomSheet as ViewGroup).addView(footerTextView, params)
                } else if (bottomSheet is DynamicViewHolder<*>) {
                    (bottomSheet as DynamicViewHolder<*>).addView(footerTextView, params = params)
                }
            }

            else -> viewContainer.addView(footerTextView, params)
        }
    }

    private fun showDialog(text: String?) {
        if (text == null) return
        // Does nothing when the fragment's context is not an Activity.
        val activity: Activity = if (context is Activity) context as Activity else return
        // Domestic builds show text with a clickable link that starts unbinding. Other builds show
        // a non-cancelable alert with only an acknowledge button.
        if (NBAppConfig.isDomestic()) {
            val message = DialogUtil.createClickableText(
                text,
                activity = activity
            ) {
                handleUbBindDev()
            }
            DialogUtil.showAlertDialog(activity, message)
        } else {
            val safeTransferDialog =
                NbAlertDialog.Builder(requireContext())
                    .setCancelable(false)
                    .setMessage(text)
                    .setPositiveButton(R.string.window_know, null)
                    .create()
            safeTransferDialog.show()
        }
    }

    private fun handleUbBindDev() {
        // Clicks on the unbind dialog's buttons are reported for tracking with the current page
        // ID.
        DialogUtil.navigateToUnbindDevice(trackPrePageId = getPageId()) { title, button, params ->
            trackDialogButtonClick(title, button, params)
        }
    }

    /**
     * No-op when the inflated root had no SmartRefresh.
     */
    override fun onFinishRefresh(success: Boolean) {
        smartRefresh?.finishRefresh(success)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // When no refresh starts, the header is closed after a 200 ms delay. The detail-refresh
        // event is posted either way, so other listeners reload their data.
        if (!this.refresh()) {
            refreshLayout.finishRefresh(200)
        }
        // 详情页下拉刷新所有数据
        LiveEventBus.get<Unit>("event_detail_refresh").post(Unit)
    }

    /**
     * False when the view model is not loaded yet or when its refresh does not start.
     */
    fun refresh(): Boolean {
        return viewModel?.refresh() ?: false
    }

    /**
     * The remaining bottom-sheet and refresh callbacks are required by the interfaces and do
     * nothing here.
     */
    override fun onStateChanged(bottomSheet: View, newState: Int) {}

    override fun onSlide(bottomSheet: View, slideOffset: Float) {}

    override fun onFooterReleased(refreshFooter: RefreshFooter?, i: Int, i2: Int) {

    }

    override fun onFooterFinish(refreshFooter: RefreshFooter?, success: Boolean) {

    }

    override fun onFooterMoving(
        refreshFooter: RefreshFooter?, isDragging: Boolean,
        percent: Float, offset: Int, footerHeight: Int, maxDragHeight: Int
    ) {
    }

    override fun onFooterStartAnimator(refreshFooter: RefreshFooter?, i: Int, i2: Int) {

    }

    override fun onHeaderReleased(refreshHeader: RefreshHeader?, i: Int, i2: Int) {
    }

    override fun onHeaderFinish(refreshHeader: RefreshHeader?, success: Boolean) {

    }

    override fun onHeaderMoving(
        refreshHeader: RefreshHeader?, isDragging: Boolean,
        percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int
    ) {
    }

    override fun onHeaderStartAnimator(refreshHeader: RefreshHeader?, i: Int, i2: Int) {

    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
    }

    /**
     * Null emissions are ignored; resources go to onAnimResourceReady with the default type.
     */
    private val animResObserver = Observer<AnimResource?> { resource ->
        resource?.let { onAnimResourceReady(it) }
    }

    /**
     * Same as animResObserver, but tagged as a background animation.
     */
    private val animBgResObserver = Observer<AnimResource?> { resource ->
        resource?.let { onAnimResourceReady(it, AnimType.BG) }
    }

    /**
     * Hook for subclasses; the base implementation does nothing.
     */
    open fun onAnimResourceReady(animResource: AnimResource, type: AnimType = AnimType.DEFAULT) {}

    /**
     * enable decides whether the shared data survives: invokeOnCompletion clears MapShareProcessor
     * when it stays false, including after cancellation. A null sn, or one equal to this device's
     * wnumber, is handled here only if navi share is supported; otherwise enable stays false and
     * the data is cleared. Example: sn "A" with wnumber "B" leaves the data untouched for another
     * page.
     */
    override fun onMapShare(location: NBLocation, sn: String?) {
        var enable = false

        lifecycleScope.launch {
            // Used only in the log line.
            val isSupportNaviShare: Boolean? = deviceBean?.isSupportNaviShare()
            NBlog.i("DynamicDevice", "onMapShare: sn = $sn location = $location, isSupportNaviShare = $isSupportNaviShare")
            if (sn == null || deviceBean?.wnumber == sn) {
                if (deviceBean?.isSupportNaviShare() == true) {
                    val currentActivity = AppManager.currentActivity()
                    NBlog.i("DynamicDevice", "onMapShare: isVisible = ${DeviceMainFragment.isVisible}, currentActivity = $currentActivity")
                    enable = true
                    // Without a connection, the location is parked and a connect is started;
                    // onConnected shows the alert later.
                    if (deviceBean?.getConnectedDevice() == null) {
                        prepareNaviLocation = location
                        connectIfNotConnected()
                    } else {
                        showMapShareAlert(location)
                    }
                }
            } else {
                enable = true
            }
        }.invokeOnCompletion {
            Log.d("DynamicDevice", "onMapShare: invokeOnCompletion")
            if (!enable) {
                MapShareProcessor.clearData()
            }
        }
    }

    /**
     * A location parked by onMapShare or the alert's OK button is offered once the device
     * connects, then dropped.
     */
    override fun onConnected(device: NbBluetoothDevice) {
        super.onConnected(device)
        dismissLoadingDialog()
        prepareNaviLocation?.let {
            showMapShareAlert(it)
        }
        prepareNaviLocation = null
    }

    /**
     * Both the timeout and the failure paths report a failed navigation through showNaviFailed.
     */
    override fun onConnectTimeout(device: NbBluetoothDevice) {
        super.onConnectTimeout(device)
        showNaviFailed(device)
    }

    override fun showConnectFailedIfNeeded(device: NbBluetoothDevice, it: Throwable?) {
        super.showConnectFailedIfNeeded(device, it)
        showNaviFailed(device)
    }

    private fun showNaviFailed(device: NbBluetoothDevice) {
        // 是否是当前页面
        if (isCurrentActivity() && !device.connectByUser) {
            if (prepareNaviLocation != null) {
                prepareNaviLocation = null
                context?.let {
                    it.showToast(getString(R.string.start_navi_failed_ble))
                }
            }
        }
    }

    /**
     * The alert is non-cancelable. OK navigates when connected; otherwise it shows a loading
     * dialog, parks the location and connects, and onConnected reopens this alert. Cancel clears
     * the shared data.
     */
    private fun showMapShareAlert(location: NBLocation) {
        val activity = activity ?: return
        mapShareDialog?.dismiss()
        mapShareDialog = EventTrackDialogBuilder(activity)
            .setTrackTitle("是否要导航")
            .setCancelable(false)
            .setTitle(getString(R.string.navi_alert_title) + "\"" + location.poiName + "\"")
            .setMessage(getString(R.string.navi_alert_content))
            .setPositiveButton(R.string.window_ok) { _, _ ->
                if (deviceBean?.getConnectedDevice() != null) {
                    toNavigation(location)
                } else {
                    showLoadingDialog()
                    prepareNaviLocation = location
                    connectIfNotConnected()
                }
            }
            .setNegativeButton(R.string.window_cancel) { _, _ ->
                MapShareProcessor.clearData()
            }.create()
        mapShareDialog?.show()
    }

    private fun showConnectDeviceFirst() {
        // The single button clears the shared map data.
        shareConnectBtDialog?.dismiss()
        shareConnectBtDialog =
            NbAlertDialog.Builder(requireActivity())
                .setCancelable(false)
                .setMessage(R.string.connect_device_first)
                .setPositiveButton(R.string.cancel) { _, _ ->
                    MapShareProcessor.clearData()
                }.create()
        shareConnectBtDialog?.show()
    }

    /**
     * The share data is cleared only when deviceBean exists, but the location is added to history
     * either way.
     */
    private fun toNavigation(location: NBLocation) {
        lifecycleScope.launch {
            deviceBean?.let {
                // wnumber must be non-null here, or !! throws.
                toNaviLocation(
                    requireActivity(),
                    it,
                    false,
                    requireContext().isSupportScreenCast(it.wnumber!!),
                    location,
                    true
                )
                MapShareProcessor.clearData()
            }
            DashNaviHistoryManager.addHistory(location)
        }
    }

    /**
     * Removes observers added with observeForever or on the event bus, clears share data only for
     * this device's wnumber, unregisters from the processor and dismisses both dialogs.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        (viewModel as? DynamicDetailPageViewModel)?.animResource?.removeObserver(animResObserver)
        (viewModel as? DynamicDetailPageViewModel)?.animBgResource?.removeObserver(animBgResObserver)
        retryObservable.removeObserver(retryObserver)
        animResourceObservable.removeObserver(animResourceObserver)
        MapShareProcessor.clearData(deviceBean?.wnumber)
        MapShareProcessor.removeListener(this)
        mapShareDialog?.dismiss()
        mapShareDialog = null
        shareConnectBtDialog?.dismiss()
        shareConnectBtDialog = null
    }

    /**
     * Empty string until the view model is loaded.
     */
    override fun getPageId(): String = viewModel?.pageId ?: ""

    //处理重试逻辑
    private var retryObservable = LiveEventBus.get<Boolean>("event_load_config_retry")
    /**
     * A false event reloads the page config in the fragment's lifecycle scope; true does nothing
     * here.
     */
    private var retryObserver = Observer<Boolean> { showRetry ->
        if (!showRetry) {
            lifecycleScope.launch {
                viewModel?.loadPageConfig()
            }
        }
    }

    private var animResourceObservable = LiveEventBus.get<AnimResource>("anim_ready")
    /**
     * Global "anim_ready" resources always use the default animation type.
     */
    private var animResourceObserver = Observer<AnimResource> {
        onAnimResourceReady(it)
    }

}
