/*
 * Hosts the device home screen by listening to DeviceManager for the selected device and swapping
 * one child fragment in R.id.container. The child is a loading view, an unsupported-device page, a
 * dynamic detail page built once LoadConfigFragment finishes, or a default page when no device is
 * bound. onDeviceChanged is the hub: it resets widget data, picks the page, runs the car-link
 * check and then either restores the info-collection floating window or asks HomeActivityManager
 * to run its dialog flow. Listeners registered in initView are removed in onDestroyView, while the
 * share-device push callback is cleared only in onDestroy. Pause and resume are forwarded by hand
 * to the default RN page and to the activity-scoped TopGuideDeviceDetailViewModel.
 */
package cn.valsaro.device

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStateAtLeast
import cn.valsaro.commonlibs.analytics.SplashFrameManager
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.preload.RNPreloadManagerImpl
import cn.valsaro.commonlibs.util.safeClick
import cn.valsaro.commonres.widget.DraggableContainer
import cn.valsaro.commonres.widget.EmptyView
import cn.valsaro.device.appWidget.DeviceWidgetBean
import cn.valsaro.device.appWidget.DeviceWidgetManager
import cn.valsaro.device.appWidget.UnInfoType
import cn.valsaro.device.appWidget.WidgetSingleConfigManager
import cn.valsaro.device.appWidget.WidgetUIManager
import cn.valsaro.device.base.MapShareProcessor
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.code.DeviceCodeManager
import cn.valsaro.device.databinding.FragmentDeviceMainBinding
import cn.valsaro.device.databinding.FragmentTopGuideDeviceDetailBinding
import cn.valsaro.device.detail.DeviceDetailBaseFragment
import cn.valsaro.device.dynamic.LoadConfigFragment
import cn.valsaro.device.dynamic.applyNaviMap
import cn.valsaro.device.dynamic.isMotor
import cn.valsaro.device.dynamic.detail.DynamicDeviceDetailFragment
import cn.valsaro.device.dynamic.detail.createDeviceDetailPage
import cn.valsaro.device.homeActivity.HomeActivityCallback
import cn.valsaro.device.homeActivity.HomeActivityManager
import cn.valsaro.device.motor.sharedevice.ShareDeviceListener
import cn.valsaro.device.motor.sharedevice.ShareDeviceManager
import cn.valsaro.device.nodevice.DeviceDefaultRNFragment
import cn.valsaro.device.topguide.TopGuideDeviceDetailFragment
import cn.valsaro.device.topguide.TopGuideDeviceDetailViewModel
import cn.valsaro.device.topguide.TopGuideFragmentPagerAdapter
import cn.valsaro.device.topguide.TopGuideTab
import cn.valsaro.device.util.DynamicUpdate
import cn.valsaro.device.util.EventFlow
import cn.valsaro.device.util.saveDrawableToLocal
import cn.valsaro.library.bluetooth.BluetoothClient
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.support.ip.IPRestrictManager
import cn.valsaro.support.message.MessageManager
import com.bytedance.applog.tracker.Tracker
import com.google.gson.JsonObject
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.Observable
import com.valsaro.lib.dialog.NbAlertDialog
import com.valsaro.libopluscarlink.OppoCarLinkManager
import com.valsaro.logger.NBlog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * DeviceListener delivers onDeviceChanged and onLoadDeviceError, the Bluetooth listener allows a
 * reconnect when the adapter turns on, and HomeSurpriseDialogCallback lets other code start the
 * dialog flow.
 */
class DeviceMainFragment : BaseFragment<FragmentDeviceMainBinding>(), DeviceManager.DeviceListener,
    BluetoothClient.OnBluetoothStateChangeListener, HomeSurpriseDialogCallback {

    /**
     * Resolved on first use in initView; the cast throws ClassCastException if the provider
     * registered under this path is not a DeviceProviderImpl.
     */
    private val deviceProvider by lazy {
        ProviderManager.getProvider("/device/provider") as DeviceProviderImpl
    }

    private var emptyView: EmptyView? = null

    /**
     * Assigned only when the domestic default page is shown and cleared on every non-null device
     * change; onPause and onResume call into it directly.
     */
    var defaultRNFragment: Fragment? = null
    /**
     * Cleared at the start of each onDeviceChanged and set when createDeviceDetailPage returns,
     * possibly to null; getPageId reads it so the page id follows the detail page.
     */
    var mDetailFragment: Fragment? = null

    /**
     * Its visibility also serves as the flag for whether the info-collection floating window is
     * showing; onDeviceChanged, onResume and onShowHomeSurpriseDialog all test it before running
     * the dialog check.
     */
    private var dragContainerParent: DraggableContainer? = null


    companion object {

        /**
         * Taken from the attaching context in onAttach, so bringToFront returns to whichever
         * activity last hosted an instance; it is shared by all instances.
         */
        var hostActivityClz: Class<*>? = null
            private set

        /**
         * Process-wide copy of the latest onVisibleToUserChanged value; onBluetoothStateChange
         * requires it to be true before reconnecting.
         */
        var isVisible = false

        fun bringToFront() {
            hostActivityClz?.let {
                AppManager.backActivity(it)
            }
        }

        const val SOURCE_OPPO_CAR = "oppoCar"

        const val EXTRA_IS_OPPO_CAR_SOURCE = "isOppoCarSource"
    }

    /**
     * Set when a share-device push arrives while another activity is on top, so onResume reruns
     * checkShareDevice once this screen is current again.
     */
    private var needCheckShareDevice = false

    /**
     * Lets showEmpty pause a default RN page that is created while this fragment is already
     * paused.
     */
    private var hasPaused = false

    /**
     * Bus channel that carries true when config loading should be retried; retryObserver is
     * attached with observeForever, so it must be detached in onDestroyView.
     */
    private val retryObservable: Observable<Boolean> = LiveEventBus.get<Boolean>("event_load_config_retry")

    override fun onAttach(context: Context) {
        super.onAttach(context)
        hostActivityClz = context.javaClass
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_device_main
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read from the host activity's intent each time the view is created; handleOppoCarLink
        // does nothing unless this is true.
        isOppoCarSource = activity?.intent?.getBooleanExtra(EXTRA_IS_OPPO_CAR_SOURCE, false) ?: false
    }

    /**
     * Makes onResume skip the delayed dialog check on the first resume, so it runs only on later
     * returns to this screen.
     */
    private var isFirstEnter = true

    /**
     * The provider callback and device listener are registered before showTargetDevice is called,
     * so a result delivered straight away still reaches onDeviceChanged.
     */
    override fun initView() {
        deviceProvider.setCallback(this)
        dragContainerParent = binding.dragContainerParent
        binding.emptyView.let {
            // Retry acts only from the ERROR state: it switches to LOADING and asks DeviceManager
            // again, which ends in onDeviceChanged or onLoadDeviceError.
            it.tvRetry.setOnClickListener { v ->
                Tracker.onClick(v)
                emptyView?.run {
                    if (state == EmptyView.ERROR) {
                        state = EmptyView.LOADING
                        DeviceManager.showTargetDevice()
                    }
                }
            }
            emptyView = it
        }
        DeviceManager.addDeviceListener(this)
        DeviceManager.showTargetDevice()
        // Runs the pending share-device check and registers the push callback that can rerun it.
        checkShareDevice()
        NbBluetoothClient.addBluetoothStateChangeListener(this)
        MessageManager.getMessageNumAndNotify()

        // Overseas builds also run the IP restriction check, bound to this fragment's lifecycle
        // scope.
        if (NBAppConfig.isOverseas) {
            context?.let {
                IPRestrictManager.check(it, lifecycleScope)
            }
        }

        lifecycleScope.launch {
            // The drawable is written to the configured path only when DynamicConfigManager
            // supplies one, and this happens before EventFlow collection starts in the same
            // coroutine.
            DynamicConfigManager.instance.safetyAlertImagePath?.let {
                saveDrawableToLocal(requireContext(), R.mipmap.device_falsify, it)
            }

            EventFlow.collect {
                if (it is DynamicUpdate) {
                    //确保更新数据的是当前选中设备
                    val deviceBeanT = DeviceManager.getCurrentDeviceBean()
                    // Updates are matched to the selected device by comparing the config's
                    // serverId with the device's vehicleType.
                    if (deviceBeanT != null && it.config.serverId == deviceBeanT.vehicleType) {
                    }
                }
            }
        }
        // The manual open passes showErrorToast = true, unlike the automatic checks started from
        // onDeviceChanged, onResume and the surprise callback.
        binding.mainIcon.safeClick {
            checkActivityStatusOnLaunch(true)
            trackDialogButtonClick("信息收集悬浮窗", "打开悬浮窗")
        }
        // Closing needs a confirmation: only the negative button hides the window and submits step
        // 2 through performSubmit, while the positive button only records the cancel.
        binding.closeIcon.safeClick {
            trackDialogButtonClick("信息收集悬浮窗", "关闭悬浮窗")
            trackDialogShow("悬浮窗二次确认弹窗")
            NbAlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.close_the_floating_title))
                .setPositiveButton(getString(R.string.close_the_floating_cancel)) { _, _ ->
                    trackDialogButtonClick("悬浮窗二次确认弹窗", "取消关闭")
                }
                .setNegativeButton(getString(R.string.close_the_floating_button)) { _, _ ->
                    trackDialogButtonClick("悬浮窗二次确认弹窗", "继续关闭")
                    hideFloatingWindow()
                    context?.run {
                        HomeActivityManager.performSubmit(this, 2)
                    }
                }
                .setCancelable(true)
                .create().show()
        }
        // 添加全局监听
        retryObservable.observeForever(retryObserver)

    }

    /**
     * Example: a device whose getSupport() is false gets UnsupportedDeviceFragment; a null device
     * marks the widget unbound and shows the default page.
     */
    override fun onDeviceChanged(deviceBeanT: DeviceBean?) {
        // preShowEmpty still true means the previous state was the default page, so shared map
        // data is cleared only when leaving that page.
        if (preShowEmpty) {
            MapShareProcessor.clearData()
        }
        mDetailFragment = null
        if (deviceBeanT != null) {
            preShowEmpty = false
            emptyView?.state = EmptyView.LOADING

            //清空之前的小组件数据
            WidgetSingleConfigManager.clearBean()
            // sn and devType come from DeviceManager.getCurrentDeviceBean rather than from
            // deviceBeanT; devType falls back to 0 when there is no current device.
            val widgetBean = DeviceWidgetBean().apply {
                deviceBean = deviceBeanT
                sn = DeviceManager.getCurrentDeviceBean()?.wnumber
                devType = DeviceManager.getCurrentDeviceBean()?.vehicleType ?: 0
            }
            context?.apply {
                DeviceWidgetManager.getDeviceInfo(this, widgetBean, true)
            }

            // Supported devices go through showDeviceDetail; all others get
            // UnsupportedDeviceFragment.
            with(deviceBeanT) {
                if (getSupport()) {
                    showDeviceDetail(deviceBeanT)
                } else {
                    showUnsupportedDevice(deviceBeanT)
                }
            }
            // The default page has just been replaced in the container, so pause and resume stop
            // being forwarded to it.
            defaultRNFragment = null
            handleOppoCarLink(deviceBeanT)

            // 如果activity弹窗正在显示，不处理设备变更的弹窗
            if (dragContainerParent?.visibility == View.VISIBLE) {
                // The page id is still set before this return.
                setPageId(getPageId())
                // Returning here skips the dialog check while the floating window is already on
                // screen.
                return
            }

            // 检查activity弹窗逻辑
            if (HomeActivityManager.getActivityDialogShownState()) {
                // A dialog that was shown but never finished is restored as the floating window
                // instead of running the check again.
                dragContainerParent?.visibility = View.VISIBLE
                trackDialogShow("信息收集悬浮窗")
            } else {
                checkActivityStatusOnLaunch()
            }
        } else {
            context?.run {
                WidgetUIManager.updateUnBind(this, UnInfoType.NONE)
            }
            WidgetSingleConfigManager.clearWidgetInfo()
            // With no device, the home widget is set to unbound, its cached info is cleared and
            // the default page is shown.
            showEmpty()
        }
        // 每次切换设备后主动设置一次page id,改变父页面id
        setPageId(getPageId())
    }

    private var isOppoCarSource = false

    /**
     * oppo车联
     */
    private fun handleOppoCarLink(deviceBean: DeviceBean) {
        // The link is opened only when the screen came from the car-link source, the device is a
        // motor, and the user either owns it (authUid equals the account UID) or received it as a
        // shared device.
        if (!isOppoCarSource) return
        // 阻止电单车
        if (!deviceBean.isMotor) {
            return
        }
        val accountProvider = ProviderManager.getProvider("/account/provider/account") as AccountProvider
        // 用户是车机所有者，或者是分享给用户的设备
        val isCarOwner = deviceBean.authUid.equals(accountProvider.getUID())
        val isShareDevice = deviceBean.isShareDevice
        if (isCarOwner || isShareDevice) {
            OppoCarLinkManager.instance.openOPPOCar()
        }
    }

    /**
     * Stops showEmpty from replacing the default page twice in a row; onDeviceChanged resets it to
     * false when a device arrives.
     */
    private var preShowEmpty = false

    private fun showEmpty() {
        if (preShowEmpty) {
            return
        }
        preShowEmpty = true
        // Overseas builds use DeviceDefaultFragment; domestic builds use the RN page, which is
        // also kept in defaultRNFragment for lifecycle forwarding.
        val fragment = if (NBAppConfig.isOverseas) {
            DeviceDefaultFragment.newInstance()
        } else {
            DeviceDefaultRNFragment.newInstance()
        }

        if (!NBAppConfig.isOverseas) {
            defaultRNFragment = fragment
            // While this fragment is paused, the new RN page is paused as well.
            if (hasPaused) {
                defaultRNFragment?.onPause()
            }
        }


        // The replace waits until the lifecycle is at least CREATED and then checks isAdded, so no
        // transaction runs for a fragment that was removed in the meantime.
        lifecycleScope.launch(Dispatchers.Main) {
            lifecycle.withStateAtLeast(Lifecycle.State.CREATED) {
                if (isAdded) {
                    childFragmentManager.beginTransaction().replace(R.id.container, fragment)
                        .commitAllowingStateLoss()
                }
            }
        }
        SplashFrameManager.recordNode("showEmpty")
    }

    /**
     * Replaces the container at once; commitAllowingStateLoss means a commit after
     * onSaveInstanceState does not throw, but the change may be lost if state is restored.
     */
    private fun showUnsupportedDevice(deviceBean: DeviceBean) {
        emptyView?.state = EmptyView.CONTENT
        childFragmentManager.beginTransaction()
            .replace(R.id.container, UnsupportedDeviceFragment.newInstance(deviceBean)).commitAllowingStateLoss()
    }

    override fun onPause() {
        super.onPause()
        // hasPaused is set before forwarding, so a default page created later while paused is
        // paused by showEmpty.
        hasPaused = true
        defaultRNFragment?.onPause()
        topGuideDeviceDetailViewModel.changeParentFragmentLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    internal fun showDeviceDetail(deviceBean: DeviceBean) {
        // Only dynamic devices get a page here; for others the container and the LOADING state set
        // by onDeviceChanged are left as they are.
        if (deviceBean.isDynamicDevice) {
            showDynamicDevice(deviceBean)
        }
    }

    private fun showDynamicDevice(deviceBean: DeviceBean) {
        // 创建加载配置的中间Fragment
        val loadConfigFragment = LoadConfigFragment()
        childFragmentManager.beginTransaction()
            .replace(R.id.container, loadConfigFragment)
            .commitAllowingStateLoss()

        // 异步加载配置，并传递结果回调
        loadConfigFragment.loadConfig(deviceBean, object : LoadConfigFragment.ConfigLoadListener {
            override fun onLoadConfigSuccess(deviceBean: DeviceBean) {
                showDetailPage(deviceBean, loadConfigFragment)
            }

            override fun onLoadConfigError(deviceBean: DeviceBean, error: Throwable) {
            }

        })
    }

    private fun showDetailPage(deviceBean: DeviceBean, preFragment: Fragment? = null) {
        // The load callback can arrive after this fragment has left its activity, and a child
        // transaction then must not run.
        if (!isAdded || isDetached) {
            return
        }
        emptyView?.state = EmptyView.CONTENT
        // runCatching covers only launching the coroutine; exceptions thrown inside the coroutine
        // are not caught by it.
        runCatching {
            lifecycleScope.launch {
                val detailFragment = createDeviceDetailPage(deviceBean)
                Log.d("TopGuideTabConfig", "detailFragment: $detailFragment")
                mDetailFragment = detailFragment
                // A null page leaves the container unchanged, and mDetailFragment stays null, so
                // getPageId falls back to "dev_null".
                detailFragment ?: return@launch

                childFragmentManager.beginTransaction().also {
                    // The placeholder is removed in the same transaction as the replace, so both
                    // changes are applied together.
                    if (preFragment != null) {
                        it.remove(preFragment)
                    }
                }.replace(R.id.container, detailFragment)
                    .commitAllowingStateLoss()
                deviceBean.applyNaviMap()
                // The RN preload runs on IO after a 3000 ms delay; lifecycleScope cancels it if
                // the fragment is destroyed first.
                withContext(Dispatchers.IO) {
                    //延迟预加载RN
                    delay(3000)
                    preloadRnBundle(deviceBean)
                }
            }
        }.onFailure {
            Log.d("TopGuideTabConfig", "onFailure: (exception:${it})")
        }

    }

    /**
     * Shows the load_error text in the ERROR state, which is the only state in which the retry
     * button reloads.
     */
    override fun onLoadDeviceError(error: Throwable) {
        emptyView?.run {
            errorText = getString(R.string.load_error)
            state = EmptyView.ERROR
        }
    }

    private fun detachDeviceDetailFragment() {
        childFragmentManager.findFragmentById(R.id.container)?.let {
            // commitNowAllowingStateLoss applies the removal synchronously, so the container is
            // already empty when this returns.
            childFragmentManager.beginTransaction().remove(it).commitNowAllowingStateLoss()
        }
    }

    private fun checkShareDevice() {
        // When the share flow completes with a device, DeviceManager opens that device's detail; a
        // null result leaves the screen unchanged.
        ShareDeviceManager.check(requireContext(), object : ShareDeviceListener {
            override fun onEnterProcess() {
            }

            override fun onProcessComplete(deviceBean: DeviceBean?) {
                deviceBean?.let {
                    DeviceManager.enterDeviceDetail(deviceBean)
                }

            }
        })
        // Each call clears the pending flag and registers the push callback again; a push reruns
        // the check directly only while this fragment's activity is on top, otherwise onResume
        // handles it.
        needCheckShareDevice = false
        ShareDeviceManager.registerPushCallback {
            if (AppManager.currentActivity() == activity) {
                checkShareDevice()
            } else {
                needCheckShareDevice = true
            }
        }
    }

    override fun onBluetoothStateChange(enable: Boolean) {
        // Logging runs inside runCatching, so a failure while reading connection states does not
        // stop the reconnect below.
        runCatching {
            NBlog.i("DeviceMainFragment", "onBluetoothStateChange: $enable")
            val devices = NbBluetoothClient.getConnectedBluetoothDevices()
            val info = devices.joinToString(";") { "${it.mac} : ${NbBluetoothClient.getConnectionState(it.mac)}" }
            NBlog.i("DeviceMainFragment", "onBluetoothStateChange: devices = $info")
            val currentDevice = NbBluetoothClient.getConnectedDevice()
            val state = NbBluetoothClient.getConnectionState(currentDevice?.mac)
            NBlog.i("DeviceMainFragment", "onBluetoothStateChange: current device = $currentDevice, state = $state")
        }
        // Reconnects 2000 ms after Bluetooth turns on, and only while the screen is visible and
        // resumed.
        if (enable && DeviceMainFragment.isVisible && isResumed) {
            lifecycleScope.launch {
                delay(2000)
                connectIfNotConnected()
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Coming back from hidden tries to reconnect the current detail page's device.
            connectIfNotConnected()
        }
    }

    override fun onResume() {
        super.onResume()
        // A share-device push deferred while another activity was on top is handled here.
        if (needCheckShareDevice) {
            checkShareDevice()
        }
        connectIfNotConnected()
        hasPaused = false
        // Resume is forwarded to the default RN page, mirroring onPause.
        defaultRNFragment?.onResume()
        
        // 检查当前Activity是否可见，避免在后台时误触发弹窗
        if (AppManager.currentActivity() == activity) {
            // 如果悬浮窗正在显示，不再处理
            if (dragContainerParent?.visibility == View.VISIBLE) {
                // The view model is notified before this early return as well, so it sees
                // ON_RESUME on both paths.
                topGuideDeviceDetailViewModel.changeParentFragmentLifecycleEvent(Lifecycle.Event.ON_RESUME)
                return
            }
            if (HomeActivityManager.getActivityDialogShownState()) {
                dragContainerParent?.visibility = View.VISIBLE
                trackDialogShow("信息收集悬浮窗")
            } else {
                if (isFirstEnter) {
                    isFirstEnter = false
                }else{
                    // On later resumes the dialog check runs after 1000 ms, and only while the
                    // default page is showing.
                    if (preShowEmpty) {
                        lifecycleScope.launch {
                            delay(1000)
                            checkActivityStatusOnLaunch()
                        }
                    }
                }
            }
        }
        
        topGuideDeviceDetailViewModel.changeParentFragmentLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    private fun connectIfNotConnected() {
        // Skipped while hidden; onHiddenChanged calls again when the fragment is shown.
        if (isHidden) {
            return
        }
        (childFragmentManager.findFragmentById(R.id.container) as? DeviceDetailBaseFragment<*>)?.apply {
            if (autoConnectEnable) {
                connectIfNotConnected()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the registrations made in initView; leaving retryObserver attached would keep it
        // running after the view is gone.
        DeviceManager.removeDeviceListener(this)
        NbBluetoothClient.removeBluetoothStateChangeListener(this)
        deviceProvider.setCallback(null)
        retryObservable.removeObserver(retryObserver)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cleared only on destroy, so the callback survives view recreation; initView registers it
        // again through checkShareDevice.
        ShareDeviceManager.registerPushCallback(null)
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * 刷新当前设备详情页
     */
    fun refresh() {
        // For the top-guide page, indexOf returns -1 when there is no Vehicle tab and takeIf
        // rejects it; with three tabs and Vehicle at position 2, the fragment at index 2 is
        // refreshed if it is a DynamicDeviceDetailFragment. A failed cast of the binding is caught
        // and printed here.
        try {
            val currentFragment = childFragmentManager.findFragmentById(R.id.container)
            when (currentFragment) {
                is TopGuideDeviceDetailFragment -> {
                    (currentFragment.binding as FragmentTopGuideDeviceDetailBinding)
                        .viewPager
                        .adapter
                        .let {
                            it as? TopGuideFragmentPagerAdapter
                        }?.let { pagerAdapter ->
                            pagerAdapter.dataList.indexOf(TopGuideTab.Vehicle).takeIf {
                                it in 0 until pagerAdapter.dataList.size
                            }?.let { index ->
                                pagerAdapter.getFragmentAt(index) as? DynamicDeviceDetailFragment<*>
                            }
                        }?.also {
                            it.refresh()
                        }
                }

                is DynamicDeviceDetailFragment<*> -> {
                    currentFragment.refresh()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 可见状态改变时callback
     */
    override fun onVisibleToUserChanged(isVisibleToUser: Boolean) {
        super.onVisibleToUserChanged(isVisibleToUser)
        // Keeps the static flag and DeviceCodeManager's global alert state in step with
        // visibility.
        DeviceMainFragment.isVisible = isVisibleToUser
        DeviceCodeManager.updateGlobalAlertState(isVisibleToUser)
    }

    override fun getPageId(): String {
        // Any detail page that is a BaseFragment supplies the id; anything else reports
        // "dev_null".
        return if (mDetailFragment is BaseFragment<*>) {
            (mDetailFragment as BaseFragment<*>).getPageId()
        } else {
            "dev_null"
        }
    }

    /**
     * 检查activity状态并处理生日收集逻辑
     */
    private fun checkActivityStatusOnLaunch(showErrorToast: Boolean = false) {
        // The info-collection dialog flow runs only in domestic builds.
        if (NBAppConfig.isOverseas) {
            return
        }
        context?.run {
            HomeActivityManager.checkActivityStatus(this, showErrorToast, object : HomeActivityCallback {
                override fun onStepChanged(fromStep: Int, duration: String) {
                    // Steps 0, 1 and 2 are the surprise, gender and birthday dialogs; the reported
                    // duration is recorded as dur_tm.
                    when (fromStep) {
                        0 -> {
                            trackButtonShow("信息收集惊喜弹窗", mutableMapOf("dur_tm" to duration))
                            trackDialogButtonClick("信息收集惊喜弹窗", "立即打开")
                        }

                        1 -> {
                            trackDialogShow("性别收集弹窗", mutableMapOf("dur_tm" to duration))
                            trackDialogButtonClick("性别收集弹窗", "下一步（1/2）")
                        }

                        2 -> {
                            trackDialogShow("生日收集弹窗", mutableMapOf("dur_tm" to duration))
                            trackDialogButtonClick("生日收集弹窗", "打开盲盒（2/2）")
                        }
                    }
                }

                override fun onButtonClick(step: Int) {
                    when (step) {
                        0 -> {
                            trackDialogButtonClick("信息收集惊喜弹窗", "稍后打开")
                        }

                        1 -> {
                            trackDialogButtonClick("性别收集弹窗", "暂不领取")
                        }

                        2 -> {
                            trackDialogButtonClick("生日收集弹窗", "暂不领取")
                        }
                    }
                }

                // The two edits run in separate coroutines, and lifecycleScope uses a supervisor
                // job, so one failing does not cancel the other.
                override fun onDataSubmitted(sexJson: JSONObject, birthdayJson: JSONObject) {
                    hideFloatingWindow()
                    // 提交数据到服务器
                    lifecycleScope.launch {
                        val accountProvider = ProviderManager.getProvider("/account/provider/account") as AccountProvider
                        accountProvider.editUserInfo(sexJson)
                    }
                    lifecycleScope.launch {
                        val accountProvider = ProviderManager.getProvider("/account/provider/account") as AccountProvider
                        accountProvider.editUserInfo(birthdayJson)
                    }
                }


                override fun onDataSubmitted() {
                    hideFloatingWindow()
                }

                override fun onDialogDismiss() {

                    // The window reappears only if onDialogShow stored the shown state and nothing
                    // has cleared it since, so a dismissed dialog collapses into the floating
                    // window.
                    if (HomeActivityManager.getActivityDialogShownState()) {
                        dragContainerParent?.visibility = View.VISIBLE
                    }
                    trackDialogShow("信息收集惊喜弹窗")
                }

                override fun onDialogShow() {
                    // The stored state survives this dialog, which lets onDeviceChanged and
                    // onResume restore the floating window later.
                    HomeActivityManager.saveActivityDialogShownState(true)
                    dragContainerParent?.visibility = View.GONE
                }
            })
        }
    }

    /**
     * Set by onShowHomeSurpriseDialog before it starts the check, so a second call arriving
     * meanwhile returns early.
     */
    private var isCheckingActivity = false


    /**
     * 实现HomeSurpriseDialogCallback接口方法
     */
    override fun onShowHomeSurpriseDialog() {
        // 如果悬浮窗正在显示，不处理
        if (dragContainerParent?.visibility == View.VISIBLE) {
            return
        }

        // 防止重复调用
        if (isCheckingActivity) {
            return
        }
        isCheckingActivity = true

        // A stored shown state means the floating window path already covers this dialog.
        if (!HomeActivityManager.getActivityDialogShownState()) {
            checkActivityStatusOnLaunch()
        }

    }

    private fun hideFloatingWindow() {
        dragContainerParent?.visibility = View.GONE
        // Clearing the stored state keeps onDeviceChanged, onResume and onDialogDismiss from
        // showing the window again.
        HomeActivityManager.saveActivityDialogShownState(false)
    }

    /**
     * 公共RN预加载方法，供Fragment传递设备信息调用
     */
    internal suspend fun preloadRnBundle(deviceBean: DeviceBean) {
        // Returns without preloading when no config matches the device's vehicleType.
        val deviceConfig = DynamicConfigManager.instance.getDeviceConfigWithServerId(deviceBean.vehicleType) ?: return
        val deviceUIDetail = DynamicConfigManager.instance.loadDeviceConfigWithName(
            deviceConfig, "device_ui_detail", deviceBean.wnumber, JsonObject::class.java
        )
        val r = deviceUIDetail.toString()
        // TrackNew is tested first because any text containing "TrackNew" also contains "Track";
        // text holding only "Track" picks Track, and text holding neither adds no track module.
        val track = if (r.contains("TrackNew")) "TrackNew" else if (r.contains("Track")) "Track" else null
        val batteryInfoMode = if (r.contains("NBBatteryInfo")) "NBBatteryInfo" else "BatteryInfo"
        RNPreloadManagerImpl().apply {
            track?.let {
                addModule(it, 10, false)
            }
            // NBAuthList is added only in domestic builds, while the battery module is always
            // added and picks NBBatteryInfo over BatteryInfo.
            if (NBAppConfig.isDomestic) {
                addModule("NBAuthList", 9, false)
            }
            addModule(batteryInfoMode, 8, false)
        }.startPreloading()
    }

    /**
     * Scoped to the activity, so pages in the same activity share it; onPause and onResume forward
     * the parent's lifecycle events through it.
     */
    private val topGuideDeviceDetailViewModel: TopGuideDeviceDetailViewModel by activityViewModels()

    override fun getTitleViewId(): Int {
        return 0
    }

    // 将observer定义为成员变量，以便在onDestroyView中移除
    private val retryObserver = Observer<Boolean> { retry ->
        if (retry) {
            // On a retry signal, the cached config for the current vehicleType is deleted first,
            // so showDeviceDetail has to load it again through LoadConfigFragment.
            DeviceManager.currentDeviceBean?.let { deviceBeanT ->
                lifecycleScope.launch {
                    DynamicConfigManager.instance
                        .deleteDeviceConfig(deviceBeanT.vehicleType)
                    showDeviceDetail(deviceBeanT)
                }
            }
        }
    }
}
