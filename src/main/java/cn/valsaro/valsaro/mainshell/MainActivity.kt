/*
 * Hosts the app's main screen: a bottom bar whose tabs each map to one fragment kept in
 * MENU_ITEMS. showFragment hides and shows these fragments in one container rather than replacing
 * them, so each tab keeps its state. Intents built by the companion's open helpers carry an action
 * and a menu key, and handleIntent turns the key into a tab index and passes serial numbers or
 * bundles on to that tab. EventFlow events for widget unlock, tab switch and animation path are
 * collected in handleEvent while the activity is attached. The lifecycle callbacks register and
 * unregister device, track, reconnect and app-lifecycle listeners, report tab analytics, and let
 * onDestroy decide whether the connected device is disconnected.
 */
package cn.valsaro.valsaro.mainshell

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import cn.valsaro.account.bio.BioDispatcher
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.NbNotifyManager
import cn.valsaro.commonlibs.analytics.SplashFrameManager
import cn.valsaro.commonlibs.app.AIManager
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.app.AppRegister
import cn.valsaro.commonlibs.app.AppTrafficMonitor
import cn.valsaro.commonlibs.app.getMomentRNHome
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.base.EventTrackPage
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.nbnet.NbH5UrlHelper
import cn.valsaro.commonlibs.permission.NbPermission
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.AdProvider
import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.MomentsProvider
import cn.valsaro.commonlibs.route.NBRouterManager
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.SimpleTrackViewListener
import cn.valsaro.commonlibs.route.TrackProvider
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.device.DeviceApplication
import cn.valsaro.device.DeviceMainFragment
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.appWidget.DeviceWidgetManager
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.deviceBean
import cn.valsaro.device.dynamic.viewHolder.scope
import cn.valsaro.device.helper.ReconnectDeviceHelper
import cn.valsaro.device.isMotor
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.device.util.EventFlow
import cn.valsaro.device.util.SvgaPathEvent
import cn.valsaro.device.util.SwitchTabEvent
import cn.valsaro.device.util.WidgetEvent
import cn.valsaro.device.widget.dialog.MotorAccDialog
import cn.valsaro.discover.MomentsMainRNFragment
import cn.valsaro.discover.ShopMainFragment
import cn.valsaro.library.map.NBMap
import cn.valsaro.library.map.location.NBLocationManager
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.libwear.WearAbility
import cn.valsaro.me.MeMainFragment
import cn.valsaro.moment.MomentsMainFragment
import cn.valsaro.nbvapp.NbVApp
import cn.valsaro.valsaro.R
import cn.valsaro.valsaro.bottombar.BottomBarItem
import cn.valsaro.valsaro.databinding.ActivityMainBinding
import cn.valsaro.valsaro.track.MenuEventTracker
import cn.valsaro.service.ServiceMainFragment
import cn.valsaro.support.business.getLocationPermissionBean
import cn.valsaro.support.upgrade.UpgradeService
import cn.valsaro.tools.manager.SPManager
import cn.valsaro.tools.util.AppUtils
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.EmptyUtils
import com.gyf.immersionbar.ImmersionBar
import com.valsaro.lib.dialog.NbAlertDialog
import com.valsaro.libopluscarlink.OppoCarLinkManager
import com.valsaro.logger.NBlog
import io.reactivex.disposables.CompositeDisposable
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Implements ReconnectDeviceListener so that a reconnect request brings this activity back to the
 * top through clearTop; the class is open, so subclasses may override handleEvent.
 */
open class MainActivity : BaseActivity<ActivityMainBinding>(), ReconnectDeviceHelper.ReconnectDeviceListener {

    /**
     * Fragment now visible in the container; it stays unset until the first showFragment call, so
     * every reader checks isInitialized first.
     */
    private lateinit var mCurrentShowFragment: Fragment
    /**
     * Index into MENU_ITEMS of the visible tab, mirrored into mainViewModel.tabIndex so a
     * recreated activity reopens the same tab.
     */
    private var mCurrentIndex: Int = 0
    /**
     * Set by the first back press and cleared by the handler 2000 ms later; a second press inside
     * that window exits.
     */
    private var doubleBackToExitPressedOnce = false
    /**
     * Together with configChanged, tells onDestroy whether this destroy should disconnect the
     * device.
     */
    private var finishCall = false
    /**
     * Set only when onConfigurationChanged recreates the activity for a uiMode change, so
     * onDestroy keeps the device connected across that recreate.
     */
    private var configChanged = false
    /**
     * uiMode captured in onCreate and compared with each new configuration, for example to catch a
     * switch between light and dark mode.
     */
    private var uiMode: Int? = null
    /**
     * Assigned only in the granted callback of getAndUploadLocation; stopped by stopLocation in
     * onDestroy.
     */
    private var locationManager: NBLocationManager? = null
    /**
     * Kept so the same listener instance can be removed from the content root in onDestroy, or
     * before a new one is added.
     */
    private var layoutChangeListener: View.OnLayoutChangeListener? = null

    /**
     * Holds disposables from the permission dialog; cleared in onDestroy.
     */
    private val mCompositeDisposable = CompositeDisposable()

    override fun appendImmersionBarParams(immersionBar: ImmersionBar) {
        super.appendImmersionBarParams(immersionBar)
        // Gives the system navigation bar the same colour as the tab bar.
        immersionBar?.navigationBarEnable(true)?.navigationBarColor(R.color.tab_bg)
    }

    override fun getImmersionNavigationView(): View? {
        return mBinding.bottomBarLayout.bottomBar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)

        configChanged = false

        // Returns at once unless location permission is already granted.
        getAndUploadLocation()
        // Starts the EventFlow collector before the view is set up; its job is kept in mJob.
        handleEvent()

        val rootView = window.decorView.findViewById<View>(android.R.id.content)
        // Ensures a listener left from an earlier call is not attached twice to the same root.
        if (layoutChangeListener != null) {
            rootView.removeOnLayoutChangeListener(layoutChangeListener)
        }

        layoutChangeListener = object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // 检查是否真的发生了尺寸变化
                if ((right - left) != (oldRight - oldLeft) || (bottom - top) != (oldBottom - oldTop)) {
                    NBlog.d(
                        "MainActivity",
                        "onLayoutChange: size changed, newWidth=${right - left}, newHeight=${bottom - top}, oldWidth=${oldRight - oldLeft}, oldHeight=${oldBottom - oldTop}"
                    )
                    // A change in the content root's width or height from an earlier laid-out
                    // size while in multi-window mode disconnects Bluetooth; equal sizes (plain
                    // relayouts) are ignored.
                    lifecycleScope.launch {
                        // Width and height come from the captured callback arguments, so the
                        // coroutine uses the sizes of the layout pass that launched it. Old width
                        // and height must both be positive, so the first layout (old size 0x0)
                        // never disconnects. isInMultiWindowMode needs API 24, hence the version
                        // check.
                        val width = right - left
                        val height = bottom - top
                        //监听分屏尺寸变化
                        if (height >= 0 && width > 0 && (oldRight - oldLeft) > 0 && (oldBottom - oldTop) > 0 &&
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode
                        ) {
                            // Example: in split screen, a pane resized from 1080x2200 to 1080x1100
                            // reaches this line, and the connected device, if any, is
                            // disconnected.
                            NbBluetoothClient.getConnectedDevice()?.let { NbBluetoothClient.disconnect(it) } // 分屏尺寸变化，断开蓝牙
                        }
                    }
                }
            }
        }
        // Added only after any earlier instance from this field was removed, so at most one of
        // them is attached.
        rootView.addOnLayoutChangeListener(layoutChangeListener)

        // Paired with removeTrackViewListener in onDestroy; the listener dims the device tab icon
        // while GPS is off.
        trackProvider.addTrackViewListener(simpleTrackListener)
        SplashActivity.jumpFromOutsideIfNeeded()

        // Runs the ad update 3000 ms after create; lifecycleScope cancels it if the activity is
        // destroyed first.
        lifecycleScope.launch (Dispatchers.Main){
            delay(3000)
            adProvider.updateAd(this@MainActivity)
        }
        // Started here; onDestroy logs the collected traffic and then cancels the monitor.
        mAppTrafficMonitor.start()

        DeviceApplication.enterMainPage()
        // Baseline that onConfigurationChanged compares against.
        uiMode = resources.configuration.uiMode
        // checkInternalConfig has an empty body.
        checkInternalConfig()
        // Starts the upgrade service only while the app is in the foreground.
        startUpgradeServiceIfNeeded()

        // Released by destroyUnifiedActivityLauncher in onDestroy.
        NbVApp.createUnifiedActivityLauncher(this)
    }

    /**
     * Builds the tab tags, wires the bottom bar, picks the first tab, registers the device,
     * reconnect and lifecycle listeners, and fetches guide data 3000 ms later.
     */
    override fun initView() {
        mBinding = ActivityMainBinding.bind(mContentView)

        // Each bean's tag is its localized title; it also serves as the fragment tag, so
        // showFragment can find a fragment that was already added by using findFragmentByTag.
        for (bean in MENU_ITEMS) {
            val title = getString(bean.mTitle)
            bean.tag = title
        }
        val providerMO = ProviderManager.getProvider("/moments/provider") as MomentsProvider
        // The moments provider's observer follows this activity's lifecycle.
        lifecycle.addObserver(providerMO.getLifecycleObserver(this))
        // Re-tapping the current tab still reshows it but skips refreshIfNeeded.
        mBinding.bottomBarLayout.bottomBar.setOnItemSelectedListener { _, oldPos, pos ->
            val isSwitchTab = oldPos != pos
            showFragment(pos)

            if (isSwitchTab) {
                refreshIfNeeded()
            }

            recallWhenClickMoment()

            // When guide images exist, the guide tab index is the bar's child count minus 2. With
            // five children that is 3, the same tab the discover hint bubble points at.
            var guideIndex = mBinding.bottomBarLayout.bottomBar.childCount
            val guideData = mainViewModel.guideData.value
            if (!EmptyUtils.isNullOrEmpty(guideData?.imageDetails)) {
                guideIndex -= 2
                if (pos == guideIndex) {
                    // Showing the in-tab tips hides the floating discover hint bubble.
                    mainViewModel.setDiscoverHint(false)
                    mBinding.startGuideTipsView.visibility = View.VISIBLE
                    mBinding.startGuideTipsView.setGuideData(
                        mainViewModel.guideData.value!!,
                        mainViewModel
                    )
                    // The tips restart at page 0 each time the guide tab is chosen.
                    mBinding.startGuideTipsView.updateTips(0)
                } else {
                    mBinding.startGuideTipsView.visibility = View.GONE
                }
            } else {
                mBinding.startGuideTipsView.visibility = View.GONE
            }
        }

        // An action_tab intent names its tab by menu key; any other launch shows the index saved
        // in the view model.
        if (intent.action == "action_tab") {
            handleIntent()
        } else {
            mCurrentIndex = mainViewModel.tabIndex
            showFragment(mCurrentIndex)
        }

        // Unregistered in onDestroy.
        ReconnectDeviceHelper.getInstance().register(this)
        // mDeviceListener reruns the beacon unlock check on every device change; it is removed in
        // onDestroy.
        DeviceManager.addDeviceListener(mDeviceListener)

        // Posted to the root view, so wear setup runs after the current main-thread work and not
        // inside initView.
        mRootView.post {
            WearAbility.instance.init(BaseApplication.appContext)
        }

        // Adds mLifecycleListener, which refreshes the device tab whenever the app becomes
        // visible.
        observerLifecycle()


        val intent: Intent = this.intent
        if (intent != null) {
            val bundle = intent.getExtras()
            if (bundle != null) {
                val activeType = bundle.get("key_bio_prompt")
                // The extra is compared with true, so only a Boolean true opens the biometric
                // prompt page; a missing key or any other value does nothing.
                if (activeType == true) {
                    BioDispatcher(this).openPromptPage()
                }
            }
        }

        val guideData = mainViewModel.guideData
        // A guide with images turns the discover hint on and starts observing its visibility. A
        // null guide or one without images turns the hint off.
        guideData.observe(this) { guide ->
            if (guide != null && !EmptyUtils.isNullOrEmpty(guide.imageDetails)) {
                observerDiscoverHintStatus()
                mainViewModel.setDiscoverHint(true)
            } else {
                mainViewModel.setDiscoverHint(false)
            }
        }

        // The fetch result arrives through the guideData observer above.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(3000)
            mainViewModel.fetchGuideData()
        }
    }

    /**
     * Switches the container to the tab at id. It hides the current fragment, then either shows
     * the fragment found by tag or, on first use, adds the bean's fragment. id must be a valid
     * MENU_ITEMS index. After the commit it records analytics for the new tab and runs pending
     * transactions at once, so the fragment is attached before callers such as handleIntent use
     * it.
     */
    fun showFragment(id: Int) {
        // Showing any tab hides the empty view.
        if (mBinding.emptyView.visibility == View.VISIBLE) {
            mBinding.emptyView.visibility = View.GONE
        }
        // select the buttonNav item
        mBinding.bottomBarLayout.bottomBar.setCurrentItem(id)

        val bean = MENU_ITEMS[id]
        // Lookup by tag also finds fragments that the fragment manager restored, so these are
        // reused rather than added a second time.
        var fragment = supportFragmentManager.findFragmentByTag(bean.tag) // try find existing

        val transaction = supportFragmentManager.beginTransaction()
        if (this::mCurrentShowFragment.isInitialized) {
            // onPause and onResume are called directly on the fragments, because hide and show
            // alone do not move their lifecycle state.
            mCurrentShowFragment.onPause() //please note: mCurrentShowFragment is not initialized when first show.
            transaction.hide(mCurrentShowFragment)
        }

        if (fragment == null) {
            // First display of this tab: the bean's own fragment instance is added under its tag.
            fragment = bean.mFragment
            transaction.add(R.id.container, bean.mFragment, bean.tag)
        } else {
            fragment.onResume()
            transaction.show(fragment)
        }

        mCurrentShowFragment = fragment
        mCurrentIndex = id
        // Saved in the view model so initView restores the same tab after recreation.
        mainViewModel.tabIndex = id

        // commitAllowingStateLoss allows this to run after onSaveInstanceState, for example from
        // onNewIntent; the cost is that such a transaction may not be saved.
        transaction.commitAllowingStateLoss()

        bean.tag?.let {
            // The device tab uses the fixed page id dev. Every other tab fragment is cast to
            // EventTrackPage, so any new tab fragment must implement it. The same rule is repeated
            // in onPause and onStart.
            val pageId = if (mCurrentShowFragment is DeviceMainFragment) {
                "dev"
            } else {
                (mCurrentShowFragment as EventTrackPage).getPageId()
            }
            mTracker.track(id, it, pageId)
        }

        // Runs the commit synchronously, so mCurrentShowFragment is added and visible when this
        // method returns.
        supportFragmentManager.executePendingTransactions()
        // Coming back to tab 0 after the first display reruns the upgrade check; isFirstStart
        // makes the very first call skip it.
        if (id == 0 && !isFirstStart) {
            startUpgradeServiceIfNeeded()
        }
        isFirstStart = false
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes handleIntent and DeviceApplication.handleIntent read the new intent
        // rather than the one that first started the activity.
        setIntent(intent)
        handleIntent()
    }

    /**
     * Reports the visible tab leaving the foreground.
     */
    override fun onPause() {
        super.onPause()
        if (this::mCurrentShowFragment.isInitialized && mCurrentShowFragment.tag != null) {
            val pageId = if (mCurrentShowFragment is DeviceMainFragment) {
                "dev"
            } else {
                (mCurrentShowFragment as EventTrackPage).getPageId()
            }
            mTracker.trackPause(mCurrentIndex, mCurrentShowFragment.tag!!, pageId)
        }
    }

    override fun onStart() {
        super.onStart()
        // The first onStart is skipped because showFragment already tracked the first tab; later
        // starts report the tab coming back.
        if (!isFirstTrack) {
            if (this::mCurrentShowFragment.isInitialized && mCurrentShowFragment.tag != null) {
                val pageId = if (mCurrentShowFragment is DeviceMainFragment) {
                    "dev"
                } else {
                    (mCurrentShowFragment as EventTrackPage).getPageId()
                }
                mTracker.trackStart(mCurrentIndex, mCurrentShowFragment.tag!!, pageId)
            }
        } else {
            isFirstTrack = false
        }
    }

    private val deviceTab: BottomBarItem?
        get() {
            // Looked up on each access; null if the bar has no item with that id.
            return mBinding.bottomBarLayout.bottomBar.findViewById(R.id.device)
        }

    /**
     * Routes the current intent. action_tab shows the tab whose key matches menu_key and passes
     * that tab its extras. device_tab emits a SwitchTabEvent carrying tab_key.
     * DeviceApplication.handleIntent runs last, unless a missing sn or extra bundle returns early
     * before it.
     */
    private fun handleIntent() {
        val action = intent?.action
        when (action) {
            "action_tab" -> {
                val destKey = intent.getStringExtra("menu_key")
                // Example: menu_key moment gives index 1, so the Moments tab is shown and the
                // branch for index 1 below runs.
                val index = MENU_ITEMS.indexOfFirst { it.key == destKey }

                showFragment(index)
                when (index) {
                    0 -> {
                        // Without an sn, only the tab switch happens.
                        val sn = intent.getStringExtra("sn") ?: return
                        // scanConnect intents set is_scan_connect to true and start a scan
                        // connect; openDevice intents lack the flag and open the device detail
                        // page.
                        if (intent.getBooleanExtra("is_scan_connect", false)) {
                            (ProviderManager.getProvider("/device/provider") as DeviceProvider).scanConnect(
                                sn
                            )
                        } else {
                            DeviceManager.enterDeviceDetail(sn)
                        }
                    }

                    1 -> {
                        val bundle = intent.getBundleExtra("extra") ?: return
                        lifecycleScope.launch {
                            // After the 200 ms delay, the visible fragment's type is checked
                            // again, so whichever Moments variant MENU_ITEMS built handles the
                            // bundle.
                            delay(200)
                            if (mCurrentShowFragment is MomentsMainFragment) {
                                // The MomentsMainFragment variant needs tab_key to scroll; without
                                // it nothing happens.
                                val tabName = bundle.getString("tab_key") ?: return@launch
                                (mCurrentShowFragment as? MomentsMainFragment)?.scrollToNewTab(
                                    null,
                                    tabName,
                                    bundle.getString("taskInfo")
                                )
                            } else {
                                (mCurrentShowFragment as? MomentsMainRNFragment)?.reload(bundle)
                            }
                        }
                    }

                    2 -> {
                        // Shop extras are applied only when NBAppConfig.isDomestic is true.
                        if (NBAppConfig.isDomestic()) {
                            val bundle = intent.getBundleExtra("extra") ?: return
                            lifecycleScope.launch {
                                delay(200)
                                (mCurrentShowFragment as? ShopMainFragment)?.reload(bundle)
                            }
                        }
                    }
                }
            }

            "device_tab" -> {
                scope().launch {
                    // A missing or empty tab_key emits nothing.
                    val tabKey = intent.getStringExtra("tab_key")
                    if (!tabKey.isNullOrEmpty()) {
                        EventFlow.emit(SwitchTabEvent(tabKey))
                    }
                }
            }
        }

        DeviceApplication.handleIntent(getIntent())
    }

    /**
     * Goes on only when location permission is already granted, yet it still shows the permission
     * dialog. All three callbacks end in the notification check, and the granted one also starts
     * location updates.
     */
    private fun getAndUploadLocation() {
        // 先检查精确定位权限
        if (!NbPermission.isGrant(this, *NbPermission.PERMISSION_LOCATION_ORDER)) {
            return
        }
        // 创建权限请求对象
        val nbPermissionBean = getLocationPermissionBean(
            NbPermission.PERMISSION_LOCATION_ORDER,
            {
                // 所有权限已授予
                locationManager = NBMap.mapClient?.locationManager
                // The delegate receives location updates until stopLocation is called.
                locationManager?.setDelegate(LocationChangeListener(this@MainActivity))
                locationManager?.start()
                checkPostNotificationPermission()
            },
            {
                // 继续检查通知权限
                checkPostNotificationPermission()
            },
            {
                checkPostNotificationPermission()
            }
        )
        // 显示权限请求对话框
        NbPermission.showNbPermissionDialog(
            this,
            nbPermissionBean,
            mCompositeDisposable
        )
    }

    private fun checkPostNotificationPermission() {
        NbNotifyManager.checkNotificationEnable(this)
    }

    fun stopLocation() {
        locationManager?.stop()
    }

    override fun finish() {
        // Marks this destroy as caused by finish, so onDestroy leaves the device connected.
        finishCall = true
        super.finish()
    }

    /**
     * Undoes what onCreate and initView registered. The device is disconnected only when the
     * activity is destroyed without finish having been called and without a uiMode recreate.
     */
    override fun onDestroy() {
        super.onDestroy()

        stopLocation()
        mCompositeDisposable.clear()

        ReconnectDeviceHelper.getInstance().unRegister(this)
        NbVApp.destroyUnifiedActivityLauncher(this)
        DeviceManager.removeDeviceListener(mDeviceListener)
        if (!finishCall && !configChanged) {
            DeviceManager.disconnectDevice()
        }
        AppManager.removeListener(mLifecycleListener)
        trackProvider.removeTrackViewListener(simpleTrackListener)
        // Empties MENU_ITEMS; a new instance builds its own list with new fragments.
        MENU_ITEMS.clear()
        mAppTrafficMonitor.logTraffic()
        mAppTrafficMonitor.cancel()

        // Removal sits in a try block, so a failing lookup on the window still clears the field.
        try {
            val rootView = window.decorView.findViewById<View?>(android.R.id.content)
            layoutChangeListener?.let {
                rootView.removeOnLayoutChangeListener(it)
            }
            layoutChangeListener = null
        } catch (e: Exception) {
            layoutChangeListener = null
        }
    }

    /**
     * While tracking is active (checkTracking true), back is ignored. Otherwise the first press
     * only shows a toast, and a second press within 2000 ms exits.
     */
    override fun onBackPressed() {
        val trackProvider = ProviderManager.getProvider("/track/provider") as TrackProvider
        if (trackProvider.checkTracking()) {
            return
        }
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed()
            return
        }
        doubleBackToExitPressedOnce = true
        ToastUtils.showToast(this, R.string.exit_warning)
        handler.postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
    }

    /**
     * Main-thread handler, used here only to clear the back-press flag.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    override fun onReconnectDevice() {
        // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing MainActivity in the
        // task, so that instance comes to the front.
        clearTop(this)
    }

    private fun clearTop(context: Context) {
        val intent = Intent(context, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        context.startActivity(intent)
        // Turns off the transition animation.
        Companion.overridePendingTransition(context)
    }

    override fun onResume() {
        super.onResume()
        // Both checks run again on every resume.
        navigateToBeaconUnlockIfNeeded()
        updateTrackingState()
    }

    /**
     * Asks the car link manager whether a beacon unlock page is needed. If so, a connected motor
     * device that the user owns or shares opens the in-app page; every other case opens the web
     * page keyed airlock_oppo_href. The app is then marked as running.
     */
    private fun navigateToBeaconUnlockIfNeeded() {
        OppoCarLinkManager.instance.navigateToBeaconUnlockIfNeeded(object : OppoCarLinkManager.NavigateToPageCallback{
            override fun navigateToPage(isNeeded: Boolean) {
                if (!isNeeded){
                    return
                }
                val device = NbBluetoothClient.getConnectedDevice()
                val deviceBean = device?.deviceBean
                if (device == null || deviceBean == null || !device.isMotor) {
                    NbH5UrlHelper.toWeb("airlock_oppo_href")
                    return
                }
                val accountProvider =
                    ProviderManager.getProvider("/account/provider/account") as AccountProvider
                val isMyBike =
                    deviceBean.authUid == accountProvider.getUID()
                val isShareDevice = deviceBean.isShareDevice
                if (!isMyBike && !isShareDevice) {
                    NbH5UrlHelper.toWeb("airlock_oppo_href")
                    return
                }
                if (device is MotorDevice) {
                    // A MotorDevice goes to the in-app page through the two-argument
                    // navigateToPage, run in a coroutine tied to this activity.
                    lifecycleScope.launch { navigateToPage(deviceBean, device) }
                } else {
                    NbH5UrlHelper.toWeb("airlock_oppo_href")
                }
            }

        })
        OppoCarLinkManager.instance.setAppRunning(true)
    }

    private fun observerLifecycle() {
        AppManager.addListener(mLifecycleListener)
    }

    /**
     * Shows or hides the discover hint bubble according to isShowDiscoverHint, fading over 500 ms.
     * Showing also logs a dialog-show event with the guide's vehicle names, using empty strings
     * when they are absent.
     */
    private fun observerDiscoverHintStatus() {
        mainViewModel.isShowDiscoverHint.observe(this, Observer { isShow ->
            if (isShow) {
                val modelName = mainViewModel.guideData.value?.segmentInfo?.modelName ?: ""
                val seriesName = mainViewModel.guideData.value?.segmentInfo?.seriesName ?: ""
                val categoryName =
                    mainViewModel.guideData.value?.segmentInfo?.categoryName ?: ""
                AnalyticsClient.trackDialogShow(
                    "dev", "",
                    "服务指引",
                    mutableMapOf(
                        "veh_mod_nm" to modelName,
                        "veh_ser_nm" to seriesName,
                        "veh_cat_nm" to categoryName,
                    )
                )
                mBinding.containerDiscoverHint.visibility = View.VISIBLE
                // Starts fully transparent so the bubble is not seen at a wrong position before
                // the posted block sets its margin.
                mBinding.tvDiscoverHint.alpha = 0f
                mBinding.tvDiscoverHint.post {
                    val tabCounts = mBinding.bottomBarLayout.bottomBar.childCount
                    val bubbleWidth = mBinding.tvDiscoverHint.width
                    val lp =
                        mBinding.tvDiscoverHint.layoutParams as ViewGroup.MarginLayoutParams
                    // Places the bubble's centre 1.5 tab widths from the right edge. Example: a
                    // 1080 px screen, 5 tabs and a 200 px bubble give 3*1080/5/2 - 100 = 224 px.
                    // That puts it over index 3, the same tab as guideIndex in initView.
                    lp.rightMargin = 3 * DisplayUtils.getScreenWidth(this) / tabCounts / 2 - bubbleWidth / 2
                    mBinding.tvDiscoverHint.layoutParams = lp
                    mBinding.tvDiscoverHint.animate().alpha(1f).setDuration(500).start()
                }
            } else {
                // Fades out first, and hides the container only when the animation ends.
                mBinding.tvDiscoverHint.animate().alpha(0f).setDuration(500).withEndAction {
                    mBinding.containerDiscoverHint.visibility = View.GONE
                }.start()
            }
        })
    }

    /**
     * Only the device tab has a refresh; on any other tab this does nothing.
     */
    private fun refreshIfNeeded() {
        val deviceFragment = (mCurrentShowFragment as? DeviceMainFragment)
        deviceFragment?.refresh()
    }

    /**
     * Recalls moments while MomentsMainFragment is showing; any other tab, including
     * MomentsMainRNFragment, clears the moment task.
     */
    private fun recallWhenClickMoment() {
        if (mCurrentShowFragment is MomentsMainFragment) {
            (ProviderManager.getProvider("/moments/provider") as MomentsProvider).recall(lifecycleScope)
        } else {
            (ProviderManager.getProvider("/moments/provider") as MomentsProvider).clearMomentTask(true)
        }
    }

    /**
     * Collects EventFlow in lifecycleScope for the activity's lifetime; onDetachedFromWindow also
     * cancels it.
     */
    open fun handleEvent() {
        mJob = lifecycleScope.launch {
            EventFlow.collect {
                when (it) {
                    is WidgetEvent -> {
                        // A widget unlock brings MainActivity back, shows tab 0 and opens the
                        // device detail before asking for confirmation.
                        AppManager.backActivity(MainActivity::class.java)
                        showFragment(0)
                        DeviceManager.enterDeviceDetail(it.sn)
                        NbAlertDialog.Builder(this@MainActivity)
                            .setMessage(getString(R.string.widget_r_u_sure_unlock))
                            .setPositiveButton(R.string.confirm) { _, _ ->
                                if (it.isEbike) {
                                    // For e-bikes, the acc guide is also shown unless the user
                                    // chose to skip it.
                                    showGuideDialog()
                                }
                                DeviceWidgetManager.lock(this@MainActivity, it.devType, it.sn, false) { bl ->
                                    if (bl) {
                                        // The detail page is notified only when the lock call
                                        // reports success.
                                        notifyDetailLock(it.sn)
                                    }
                                }
                            }
                            .setNegativeButton(R.string.window_cancel) { _, _ -> }
                            .setCancelable(false)
                            .create()
                            .show()
                    }
                    is SvgaPathEvent -> {
                        // Cached for showGuideDialog, which prefers it over the string resource.
                        cachedSvgaPath = it.svgaPath
                    }
                    is SwitchTabEvent -> {
                        // Shows the device tab and returns to this activity; the tab_key itself is
                        // carried by the event.
                        showFragment(0)
                        AppManager.backActivity(this@MainActivity.javaClass)
                    }
                }
            }
        }
    }

    /**
     * Holds the EventFlow collector job started in handleEvent.
     */
    private var mJob: Job? = null

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mJob?.cancel()
    }

    /**
     * Treated as remote when it starts with http and as a local file path otherwise; null falls
     * back to a string resource.
     */
    private var cachedSvgaPath: String? = null

    /**
     * Does nothing once skip_acc_guide is stored as true. Otherwise it builds a dialog that closes
     * itself after 15 s, and its checkbox writes that flag.
     */
    fun showGuideDialog() {
        val sp = SPManager.getDefPreferenceCommon()
        if (sp.get("skip_acc_guide", false) == true) {
            return
        }

        lifecycleScope.launch {
            // Two specific btBroadcastId values pick their own resources; any other model, or no
            // current device, gets the generic one.
            val guideRes = when (DeviceManager.currentDeviceBean?.model?.btBroadcastId) {
                16384 -> R.string.svga_ebike_myon_open_acc
                16640 -> R.string.svga_ebike_xafari_open_acc
                else -> R.string.svga_ebike_open_acc
            }
            MotorAccDialog.Builder(mContext)
                .setAutoCloseTime(15L, TimeUnit.SECONDS)
                .setMessage(
                    getString(
                        R.string.ebike_open_acc_alert_msg
                    )
                )
                .also { builder ->
                    cachedSvgaPath?.let { path ->
                        if (path.startsWith("http")) {
                            builder.setSVGAUrl(path)
                        } else {
                            builder.setSVGAFilePath(path)
                        }
                    } ?: run {
                        builder.setSVGA(getString(guideRes))
                    }
                }
                .setCheckListener { _, checked ->
                    sp.put("skip_acc_guide", checked)
                }
                .build()
                .show()
        }
    }

    fun notifyDetailLock(sn: String) {
        // Builds JSON holding the serial and fixed acc and lock values, URL-encodes it as UTF-8,
        // and passes it to the router as the parameters query value. If parse returns null,
        // nothing happens.
        val json = JSONObject()
        json.put("wnumber", sn)
        json.put("acc", "1")
        json.put("lock", "0")
        val encoded = URLEncoder.encode(json.toString(), "UTF-8")
        val router =
            NBRouterManager.parse("valsaro://app.example/jumpToPage?destination=steelDustDetail&parameters=$encoded")
        router?.navigate(this@MainActivity, null)
    }

    /**
     * Returns the visible tab's page id, or an empty string before the first tab is shown or when
     * that fragment is not an EventTrackPage.
     */
    override fun getPageId(): String {
        return if (this::mCurrentShowFragment.isInitialized) (mCurrentShowFragment as? EventTrackPage)?.getPageId()
            ?: "" else ""
    }

    override fun getRootPageId(): String {
        return "home"
    }

    private fun updateTrackingState() {
        val isTracking = (ProviderManager.getProvider("/track/provider") as TrackProvider).isRunning()
        // The device tab's unselected icon uses tracking.json while tracking runs and its default
        // icon otherwise.
        deviceTab?.setUnselectIconJsonFile(if (isTracking) "tracking.json" else null)
    }

    /**
     * Only a uiMode change recreates the activity; other handled changes keep this instance.
     * configChanged keeps onDestroy from disconnecting the device during the recreate.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.uiMode != uiMode) {
            configChanged = true
            recreate()
        }
    }

    /**
     * Records tab show, pause and start events for the analytics calls above.
     */
    private val mTracker = MenuEventTracker()

    /**
     * Looked up once, when the instance is constructed.
     */
    private val trackProvider =
        (ProviderManager.getProvider("/track/provider") as TrackProvider)

    private val adProvider =
        (ProviderManager.getProvider("/ad/provider") as AdProvider)

    private val simpleTrackListener = object : SimpleTrackViewListener() {
        override fun onGPSEnableChanged(enable: Boolean) {
            super.onGPSEnableChanged(enable)
            // The icon dims to 0.3 alpha while GPS is off and returns to full when GPS is on or a
            // track finishes.
            deviceTab?.iconView?.alpha = if (enable) 1f else 0.3f
        }

        override fun onTrackFinish(success: Boolean) {
            super.onTrackFinish(success)
            deviceTab?.iconView?.alpha = 1f
        }
    }

    private val mLifecycleListener = object : AppManager.LifecycleListener {
        // Only visibility is handled: becoming visible refreshes the device tab if it is showing.
        override fun onAppVisibleChanged(visible: Boolean) {
            if (visible) {
                refreshIfNeeded()
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        override fun onAppExit() {
        }
    }

    /**
     * Any device change reruns the beacon unlock check; load errors are ignored.
     */
    private var mDeviceListener = object : DeviceManager.DeviceListener {
        override fun onDeviceChanged(deviceBean: DeviceBean?) {
            navigateToBeaconUnlockIfNeeded()
        }

        override fun onLoadDeviceError(error: Throwable) {
        }
    }

    /**
     * The primary fragments of the project
     */
    protected val MENU_ITEMS: MutableList<MenuItemBean> = mutableListOf(
        MenuItemBean(
            MENU_KEY_DEVICE,
            R.string.tab_device,
            DeviceMainFragment()
        ),
        MenuItemBean(
            MENU_KEY_MOMENT,
            R.string.tab_discovery,
            if (isRNMoment) MomentsMainRNFragment() else MomentsMainFragment()
        ),
        MenuItemBean(
            MENU_KEY_SHOP,
            R.string.tab_shop,
            ShopMainFragment()
        ),
        MenuItemBean(
            MENU_KEY_SERVICE,
            R.string.tab_service,
            ServiceMainFragment()
        ),
        MenuItemBean(
            MENU_KEY_ME,
            R.string.tab_me,
            MeMainFragment()
        )
    )

    /**
     * key is matched against the menu_key extra, mTitle is a string resource, and tag is filled in
     * by initView.
     */
    class MenuItemBean(val key: String, val mTitle: Int, val mFragment: Fragment) {
        var tag: String? = null
    }

    private val mainViewModel: MainViewModel by viewModels<MainViewModel>()

    /**
     * Chooses which Moments fragment MENU_ITEMS builds; it is read while the instance is being
     * constructed.
     */
    private val isRNMoment
        get() = getMomentRNHome(this)

    private var isFirstTrack = true
    /**
     * Lets showFragment skip the upgrade check on its first call.
     */
    private var isFirstStart = true

    /**
     * Bound to lifecycleScope, so its work stops with the activity.
     */
    private val mAppTrafficMonitor = AppTrafficMonitor(lifecycleScope)

    /**
     * Runs during construction, before onCreate, after the property initializers declared above
     * it.
     */
    init {
        AppRegister.loginInit()
        SplashFrameManager.recordNode("MainActivity")
        AIManager.initAISettings()
    }

    companion object {

        private const val MENU_KEY_DEVICE = "device"

        /**
         * Moment
         */
        private const val MENU_KEY_MOMENT = "moment"

        private const val MENU_KEY_SHOP = "shop"

        /**
         * Service
         */
        private const val MENU_KEY_SERVICE = "service"

        /**
         * Me
         */
        private const val MENU_KEY_ME = "me"

        private const val OVERSEAS_CLASS_NAME = "cn.valsaro.valsaro.mainshell.MainOverseaActivity"

        /**
         * Always returns MainActivity, so the helpers below never open a subclass.
         */
        private val mainCls: Class<out MainActivity>
            get()  {
                return MainActivity::class.java
            }

        /**
         * Starts the main screen with the given extras. From a non-activity context, or an
         * activity that is not the task root, the task is cleared and started fresh.
         */
        fun open(context: Context, extra: Bundle? = null) {
            val intent = Intent(context, mainCls).apply {
                extra?.let {
                    putExtras(it)
                }
            }
            // Example: called from an application context, the intent gets NEW_TASK and
            // CLEAR_TASK; called from the task's root activity, it is a plain start.
            if (context !is Activity || !context.isTaskRoot) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * Opens tab 0; handleIntent then opens the detail page for sn when sn is not null.
         */
        fun openDevice(context: Context, sn: String?) {
            val intent = Intent(context, mainCls).apply {
                putExtra("menu_key", MENU_KEY_DEVICE)
                putExtra("sn", sn)
            }
            if (context !is Activity || !context.isTaskRoot) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            intent.action = "action_tab"
            context.startActivity(intent)
            overridePendingTransition(context)
        }

        /**
         * Opens the Moments tab; the bundle goes under extra, for handleIntent to pass to the
         * fragment after 200 ms.
         */
        fun openMoment(context: Context, extra: Bundle?) {
            val intent = Intent(context, mainCls).apply {
                putExtra("menu_key", MENU_KEY_MOMENT)
                extra?.let {
                    putExtra("extra", it)
                }
            }
            if (context !is Activity || !context.isTaskRoot) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            intent.action = "action_tab"
            context.startActivity(intent)
            overridePendingTransition(context)
        }

        fun openShop(context: Context, extra: Bundle?) {
            val intent = Intent(context, mainCls).apply {
                putExtra("menu_key", MENU_KEY_SHOP)
                extra?.let {
                    putExtra("extra", it)
                }
            }
            if (context !is Activity || !context.isTaskRoot) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            intent.action = "action_tab"
            context.startActivity(intent)
            overridePendingTransition(context)
        }

        /**
         * params is not put into the intent.
         */
        fun openMine(context: Context, params: String?) {
            val intent =
                Intent(context, mainCls).apply { putExtra("menu_key", MENU_KEY_ME) }
            if (context !is Activity || !context.isTaskRoot) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            intent.action = "action_tab"
            context.startActivity(intent)
            overridePendingTransition(context)
        }

        /**
         * params is not put into the intent.
         */
        fun openService(context: Context, params: String?) {
            val intent =
                Intent(context, mainCls).apply { putExtra("menu_key", MENU_KEY_SERVICE) }
            if (context !is Activity || !context.isTaskRoot) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            intent.action = "action_tab"
            context.startActivity(intent)
            overridePendingTransition(context)
        }

        /**
         * Uses the device_tab action, so handleIntent emits a SwitchTabEvent and handleEvent then
         * shows tab 0.
         */
        fun openDeviceTab(context: Context, param: String?) {
            val intent = Intent(context, mainCls).apply {
                putExtra("tab_key", param)
            }
            if (context !is Activity || !context.isTaskRoot) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            intent.action = "device_tab"
            context.startActivity(intent)
            overridePendingTransition(context)
        }

        /**
         * Same as openDevice, plus is_scan_connect, which makes handleIntent call scanConnect
         * instead of opening the detail page.
         */
        fun scanConnect(context: Context, sn: String?) {
            val intent = Intent(context, mainCls).apply {
                putExtra("menu_key", MENU_KEY_DEVICE)
                putExtra("sn", sn)
                putExtra("is_scan_connect", true)
            }
            if (context !is Activity || !context.isTaskRoot) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            intent.action = "action_tab"
            context.startActivity(intent)
            overridePendingTransition(context)
        }

        /**
         * Compares the exact class, so an instance of a subclass returns false.
         */
        fun isMainActivity(act: Activity): Boolean {
            return act.javaClass == mainCls
        }

        /**
         * Sets zero animations for both directions; has no effect for a non-activity context.
         */
        private fun overridePendingTransition(context: Context) {
            if (context is Activity) {
                context.overridePendingTransition(0, 0)
            }
        }
    }

    override fun immersionBarEnable(): Boolean {
        return true
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_main
    }

    override fun getTitleViewId(): Int {
        // 0 means this screen has no title view.
        return 0
    }

    private fun startUpgradeServiceIfNeeded() {
        if (AppUtils.isForeground(this@MainActivity)) {
            UpgradeService.start(this@MainActivity)
        }
    }

    private fun checkInternalConfig() {
    }

    /**
     * Passes results on only to the visible fragment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (this::mCurrentShowFragment.isInitialized) {
            mCurrentShowFragment.onActivityResult(requestCode, resultCode, data)
        }
    }

}
