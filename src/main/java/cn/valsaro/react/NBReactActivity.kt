/*
 * Hosts one React Native module, named by the intent's "module_name" extra, inside an activity.
 * initView picks a loading path: debug bundle, preloaded cached instance, a fresh instance, or a
 * third-party module whose instance manager is built only after its bundle is prepared. When the
 * bundle loads, every path ends in startReactApplication mounting a ReactRootView, and its first
 * child closes a loading view that otherwise appears after 350 ms. Step timestamps gathered in
 * methodTime, merged with ReactBundleManager's per-module timings, feed three analytics events:
 * rn_load_info (once, before the first pause), rn_load (on destroy) and load_info_lcp (from the JS
 * content-loaded callback). Lifecycle, key, back, activity-result and permission calls are
 * forwarded to ReactInstanceManagerProvider once it exists, and keyboard inset changes are emitted
 * to JS as keyboardDidShow or keyboardDidHide.
 */
package cn.valsaro.react

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.os.SystemClock
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.app.getRNPreInitPlatform
import cn.valsaro.commonlibs.app.getRnBottomEdgeEnableCache
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.permission.NbPermission
import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.MomentsProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.commonres.widget.EmptyView
import cn.valsaro.nbvapp.NbVApp
import cn.valsaro.react.databinding.ActivityReactBinding
import cn.valsaro.react.modules.CommonModule
import cn.valsaro.react.modules.RNLoadTime
import cn.valsaro.react.modules.RNLoadTimeCallback
import cn.valsaro.tools.util.DateUtils
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.getTAG
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.facebook.react.modules.core.PermissionAwareActivity
import com.facebook.react.modules.core.PermissionListener
import com.gyf.immersionbar.ImmersionBar
import com.valsaro.logger.NBlog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements DefaultHardwareBackBtnHandler so the React instance can fall back to the normal back
 * action, PermissionAwareActivity so RN permission requests are routed through requestPermissions,
 * and RNLoadTimeCallback so CommonModule can deliver onContentLoaded to the instance registered
 * under identifier.
 */
open class NBReactActivity : BaseActivity<ActivityReactBinding>(), DefaultHardwareBackBtnHandler,
    PermissionAwareActivity, BluetoothEnabler, RNLoadTimeCallback {
    /**
     * Last keyboard visibility sent to JS; onWindowInsetsChanged emits an event only when the new
     * visibility differs, so repeated inset callbacks with the same visibility send nothing.
     */
    private var keyboardShow = false
    /**
     * Updated on every onResume; trackLCP subtracts it from the JS timestamp, so LCP is measured
     * from the latest resume, not from page entry.
     */
    private var onResumeRealTime = 0L
    /**
     * Wall-clock entry time, reported as enter_time in rn_load_info and rn_load and as enter_date
     * in the LCP event.
     */
    private var initViewTime = 0L
    /**
     * Monotonic entry time on the same clock as methodTime values, so all intervals such as
     * bundle_will_load are computed against this value, not initViewTime.
     */
    private var initViewRealTime = 0L
    private var isResumed = false
    /**
     * Set by a bundle failure or by the 10 s timeout (code 9); reported as fail_code and
     * fail_reason only if it is set before rn_load_info is sent.
     */
    private var errorCode: Int? = null
    private var errorMsg: String? = null
    /**
     * Checked by the preloaded-provider callback so a provider that arrives after onDestroy does
     * not load a bundle into a finished page.
     */
    private var hasDestroyed = false
    /**
     * One-shot guard for rn_load_info; besides trackRnLoadInfo itself, onPause and the
     * common-bundle failure path set it, so nothing is reported after the first pause.
     */
    private var hasTrackRnLoadInfo = false
    /**
     * One-shot guard for load_info_lcp, closed by the first trackLCP attempt, by onPause and by
     * the common-bundle failure path.
     */
    private var hasTrackLCP = false
    private var failedModuleName: String? = null

    lateinit var mReactRootView: ReactRootView
    lateinit var moduleName: String
    /**
     * moduleName plus a timestamp, so two pages of the same module get different keys in
     * reactActivityMap and the CommonModule callback registry; it stays uninitialized when the
     * module name is empty, hence the isInitialized checks.
     */
    lateinit var identifier: String
    private var bluetoothEnableCallback: ((Boolean) -> Unit)? = null

    private lateinit var reactInstanceManagerProvider: ReactInstanceManagerProvider
    lateinit var reactInstanceManager: ReactInstanceManager

    /**
     * Copy of the last rn_load_info payload; trackLCP copies in only the keys its own event does
     * not already set.
     */
    private val trackRnLoadInfoCache = mutableMapOf<String, Any>()

    /**
     * Step name to SystemClock.elapsedRealtime(); a repeated step such as "closeLoading" or a
     * retried "loadBusinessBundle" overwrites the earlier value, so the reports see the latest
     * time.
     */
    private val methodTime = mutableMapOf<String, Long>()
    private fun trackMethodTime(method: String) {
        methodTime[method] = SystemClock.elapsedRealtime()
    }

    override fun getTitleViewId(): Int = R.layout.common_title_layout

    override fun getContentViewId(): Int = R.layout.activity_react

    /**
     * Saved fragment state is dropped and super receives null, so the base activity starts as a
     * fresh launch instead of restoring fragments that would have no React content behind them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        savedInstanceState?.remove("android:support:fragments")
        super.onCreate(null)
        ReactDebugHolder.updateDebugModuleConfig()
        ReactDebugHolder.updateBranchName()
        NbVApp.createUnifiedActivityLauncher(this)
        // On API 29 and lower the window is set to resize for the soft keyboard.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }

        // 注册验证结果回调
        verifyLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                val tag: String = getTAG(this)
                Log.d(tag, "Verification result: " + result.resultCode)
                val passed = result.resultCode == Activity.RESULT_OK
                externalVerifyCallback?.invoke(passed)
                externalVerifyCallback = null
            }
    }


    // 用于存储验证回调的变量
    private var externalVerifyCallback: ((Boolean) -> Unit)? = null

    // 注册验证结果回调
    lateinit var verifyLauncher: ActivityResultLauncher<Intent>

    /**
     * 设置外部验证回调
     */
    fun setExternalVerifyCallback(callback: (Boolean) -> Unit) {
        externalVerifyCallback = callback
    }

    /**
     * Registered in a field initializer, during construction, which satisfies the before-STARTED
     * registration rule; RESULT_OK is reported as enabled and the callback is used once.
     */
    private val enableBluetoothLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val enabled = result.resultCode == Activity.RESULT_OK
            bluetoothEnableCallback?.invoke(enabled)
            bluetoothEnableCallback = null
        }

    /**
     * Removes the fragments key after super has written it, matching the removal in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.remove("android:support:fragments")
    }

    override fun initView() {
        // Reset here because the preloaded-provider callback reads it and initView may run after a
        // previous destroy flag was set.
        hasDestroyed = false
        initViewTime = System.currentTimeMillis()
        initViewRealTime = SystemClock.elapsedRealtime()

        mBinding = ActivityReactBinding.bind(mContentView)
        mBinding.emptyView.visibility = View.GONE
        // loadingShowTime is taken when the coroutine starts, but the LOADING state becomes
        // visible only after delayTime (350 ms); if closeLoading cancels the job first, the user
        // never sees it.
        showLoadingJob = lifecycleScope.launch(Dispatchers.Main) {
            loadingShowTime = SystemClock.elapsedRealtime()
            delay(delayTime)
            mBinding.emptyView.state = EmptyView.LOADING
            mBinding.emptyView.visibility = View.VISIBLE
        }
        // The title bar is transparent and its back button simply finishes; closeLoading hides the
        // whole title view once React content appears.
        mTitleView?.let {
            val titleBinding = CommonTitleLayoutBinding.bind(it)
            titleBinding.titleLayout.setBackgroundColor(Color.TRANSPARENT)
            titleBinding.imgBack.setOnClickListener {
                finish()
            }
        }
        lifecycle.addObserver((ProviderManager.getProvider("/moments/provider") as MomentsProvider).getLifecycleObserver(this))
        // A missing module name falls back to "" so the lateinit String field is non-null.
        moduleName = intent.getStringExtra("module_name") ?: ""
        // Concatenating with "" makes the result non-null, so a missing "route" extra becomes the
        // text "null" and initRoute is never null afterwards.
        initRoute = intent.getStringExtra("route") + ""
        // With no module name nothing else is initialized: identifier, the provider and the
        // manager stay unset, later lifecycle methods skip them via isInitialized, and the loading
        // job already launched still shows LOADING after its delay.
        if (moduleName.isEmpty()) {
            return
        }
        RNProviderImpl.onEnter(moduleName)
        ReactDebugConfig.setCurrentModuleName(moduleName)
        ReactDebugHolder.setCurrentModuleName(moduleName)
        // Example: module "Shop" entered at timestamp T gives identifier "Shop" followed by T,
        // unique per entry.
        identifier = moduleName + DateUtils.getCurrentTimeStamp()
        reactActivityMap.put(identifier, this)
        // Registered before any bundle loading so an onContentLoaded from JS for this identifier
        // can always reach this activity.
        registerLoadTimeCallback()

        if (ReactBundleManager.isThirdModule(moduleName)) {
            initThirdModule()
        } else {
            initCommonModule()
        }
    }

    /**
     * identifier is assigned only after a non-empty module name, so this guard keeps the call safe
     * to skip.
     */
    private fun registerLoadTimeCallback() {
        if (::identifier.isInitialized) {
            CommonModule.addRNLoadTimeCallback(identifier, this)
        }
    }

    private fun unregisterLoadTimeCallback() {
        if (::identifier.isInitialized) {
            CommonModule.removeRNLoadTimeCallback(identifier)
        }
    }

    /**
     * 通用模块加载
     */
    private fun initCommonModule() {
        // Debug path: a fresh instance manager is started directly, skipping prepareBundle and the
        // business-bundle loading used below.
        if (ReactDebugHolder.isRemoteDebugModule() || ReactDebugConfig.isUseRnDebugBundle()) {
            reactInstanceManagerProvider = ReactInstanceManagerProvider.newInstance(moduleName)
            reactInstanceManagerProvider.initReactInstanceManager()
            reactInstanceManager = reactInstanceManagerProvider.reactInstanceManager!!

            startReactApplication()
        } else {
            // When the base platform was preloaded, the cached provider's manager already holds
            // the common bundle, so only the business bundle has to be loaded on top of it.
            val hasPreInit = getRNPreInitPlatform(this)
            NBlog.i(getTAG(this), "使用预加载基础包: $hasPreInit")
            if (hasPreInit) {
                //预加载
                reactInstanceManagerProvider =
                    ReactCacheHolder.getProvider { provider ->
                        val manager = provider.reactInstanceManager
                        // A missing manager or a destroyed activity aborts without loading; the
                        // event is both logged and tracked as rn_exception.
                        if (manager == null || hasDestroyed) {
                            NBlog.i(
                                getTAG(this),
                                "ReactCacheHolder.getProvider provider.reactInstanceManager error, manager=$manager, hasDestroyed=$hasDestroyed",
                            )
                            AnalyticsClient.track(
                                "rn_exception", mapOf(
                                    "from" to "NbReactActivity.initCommonModule",
                                    "msg" to "ReactCacheHolder.getProvider provider.reactInstanceManager error, manager=$manager, hasDestroyed=$hasDestroyed"
                                )
                            )
                            return@getProvider
                        }
                        reactInstanceManager = manager
                        loadBusinessBundle()
                    }

                // Assigned right after getProvider returns, so methods such as sendKeyboardEvent
                // see a manager before the callback runs; the !! requires the returned provider to
                // already hold one.
                reactInstanceManager = reactInstanceManagerProvider.reactInstanceManager!!
            } else {
                //未预加载时
                reactInstanceManagerProvider = ReactInstanceManagerProvider.newInstance(moduleName)
                reactInstanceManagerProvider.initReactInstanceManager()
                reactInstanceManager = reactInstanceManagerProvider.reactInstanceManager!!

                // Without preloading, createReactContext first builds the context for the new
                // manager and then loads the business bundle into it.
                createReactContext()
            }
        }
    }

    /**
     * 第三方独立模块加载
     */
    private fun initThirdModule() {
        // The provider is created now so lifecycle forwarding has a target, but for the release
        // path its manager is created only after prepareBundle succeeds in
        // loadThirdBusinessBundle.
        reactInstanceManagerProvider = ReactInstanceManagerProvider.newInstance(moduleName)
        if (!ReactDebugHolder.isRemoteDebugModule() && !ReactDebugConfig.isUseRnDebugBundle()) {
            loadThirdBusinessBundle()
        } else {
            reactInstanceManagerProvider.initReactInstanceManager()
            reactInstanceManager = reactInstanceManagerProvider.reactInstanceManager!!
            startReactApplication()
        }
    }

    override var needWindowInsetsWhenNoEdge: Boolean = true

    override fun getImmersionNavigationView(): View? {
        // With the cached bottom-edge flag enabled no navigation view is returned, matching
        // handleImeVisibleChange, which then treats the navigation bar height as 0.
        return if (getRnBottomEdgeEnableCache(this.applicationContext)) {
            null
        } else {
            super.getImmersionNavigationView()
        }
    }

    override fun appendImmersionBarParams(immersionBar: ImmersionBar) {
        super.appendImmersionBarParams(immersionBar)
        immersionBar?.navigationBarEnable(true)
        immersionBar?.navigationBarColor(R.color.color_page_background)
    }

    override fun onWindowInsetsChanged(insets: WindowInsetsCompat): WindowInsetsCompat {
        val imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
        // Only a change in IME visibility is forwarded; the insets are always returned unchanged
        // so other consumers still see them.
        if (keyboardShow != imeVisible) {
            val imeInsets =
                insets.getInsets(WindowInsetsCompat.Type.ime())
            val navigationBarInsets =
                insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            handleImeVisibleChange(imeVisible, imeInsets, navigationBarInsets)
            keyboardShow = imeVisible
        }

        return insets
    }

    /**
     * Builds a keyboard rectangle in dp for JS. Example with edge disabled, screen 1080x2400 px,
     * IME bottom 900 and navigation bottom 120: height = 900 - 120 = 780, width = 1080, x = 0, y =
     * 2400 - 900 = 1500. When hidden with IME bottom 0: height = max(0, -120) = 0 and y = 2400 -
     * 120 = 2280. runCatching drops any exception, so a failed measurement sends no event.
     */
    private fun handleImeVisibleChange(
        imeVisible: Boolean,
        imeInsets: Insets,
        navigationBarInsets: Insets
    ) {
        runCatching {
            val screenHeight: Int = DisplayUtils.getScreenHeight(this)
            val screenWidth: Int = DisplayUtils.getScreenWidth(this)
            val navigationBarHeight = if (getRnBottomEdgeEnableCache(this.applicationContext)) 0 else navigationBarInsets.bottom
            var paramsKeyboardRectHeight: Int = imeInsets.bottom - navigationBarHeight
            paramsKeyboardRectHeight = paramsKeyboardRectHeight.coerceAtLeast(0)
            val paramsKeyboardRectWidth: Int = screenWidth - imeInsets.left - imeInsets.right
            val paramsKeyboardRectX: Int = imeInsets.left
            val paramsKeyboardRectY: Int =
                screenHeight - (if (imeVisible) imeInsets.bottom else navigationBarHeight)
            val params: WritableMap = WritableNativeMap()
            params.putInt("duration", 0)
            params.putString("easing", "keyboard")
            val endCoordinates: WritableMap = WritableNativeMap()
            endCoordinates.putInt("screenX", DisplayUtils.px2dp(paramsKeyboardRectX).toInt())
            endCoordinates.putInt("screenY", DisplayUtils.px2dp(paramsKeyboardRectY).toInt())
            endCoordinates.putInt("width", DisplayUtils.px2dp(paramsKeyboardRectWidth).toInt())
            endCoordinates.putInt("height", DisplayUtils.px2dp(paramsKeyboardRectHeight).toInt())
            params.putMap("endCoordinates", endCoordinates)
            if (imeVisible) {
                Log.d(
                    getTAG(this),
                    "handleImeVisibleChange send keyboardDidShow params=$params"
                )
                sendKeyboardEvent("keyboardDidShow", params)
            } else {
                Log.d(
                    getTAG(this),
                    "handleImeVisibleChange send keyboardDidHide params=$params"
                )
                sendKeyboardEvent("keyboardDidHide", params)
            }
        }
    }

    /**
     * Drops the event silently if no manager or no current React context exists yet; keyboardShow
     * has already been updated by the caller, so that change is not sent again later.
     */
    private fun sendKeyboardEvent(eventName: String, data: Any? = null) {
        if (!::reactInstanceManager.isInitialized) {
            return
        }
        val reactContext = reactInstanceManager.currentReactContext ?: return
        val jsModule = reactContext.getJSModule(
            DeviceEventManagerModule.RCTDeviceEventEmitter::class.java
        )
        jsModule?.emit(eventName, data)
    }

    /**
     * If context creation has not started, a one-shot listener loads the business bundle when the
     * context is ready and removes itself so later context events do not reload it. If creation
     * has already started, loadBusinessBundle runs at once, and its success path returns without
     * starting the app when no current context exists yet.
     */
    private fun createReactContext() {
        if (!reactInstanceManager.hasStartedCreatingInitialContext()) {
            trackMethodTime("InitialContext")
            reactInstanceManager.addReactInstanceEventListener(object :
                ReactInstanceManager.ReactInstanceEventListener {
                override fun onReactContextInitialized(context: ReactContext) {
                    reactInstanceManager.removeReactInstanceEventListener(this)
                    trackMethodTime("ContextInitialized")
                    loadBusinessBundle()
                }
            })
            reactInstanceManager.createReactContextInBackground()
        } else {
            loadBusinessBundle()
        }
    }


    /**
     * Asks ReactBundleManager to prepare the module's bundle; on success the file is loaded into
     * the already running catalyst instance (last argument false: not synchronous), its resources
     * are loaded and the app is started. Retries re-enter this same method.
     */
    private fun loadBusinessBundle() {
        trackMethodTime("loadBusinessBundle")
        NBlog.i(getTAG(this), "loadBusinessBundle")
        ReactBundleManager.prepareBundle(
            moduleName,
            object : ReactBundleManager.PrepareBundleResult {
                override fun onSuccess() {
                    trackMethodTime("prepareBundle success")
                    NBlog.i("NBReactFragment","loadBusinessBundle: onSuccess= $moduleName, " +
                    "context= ${reactInstanceManager.currentReactContext}")
                    // Without a current context the success path ends here, leaving the loading
                    // view up and no root view created.
                    val context = reactInstanceManager.currentReactContext ?: return
                    try {
                        context.catalystInstance.loadScriptFromFile(
                            ReactBundleManager.getBundleFilePath(
                                moduleName
                            ),
                            ReactBundleManager.getBundleFilePath(moduleName),
                            false
                        )
                        ReactBundleManager.loadBundleRes(context, moduleName)
                        startReactApplication()
                    } catch (e: Exception) {
                        NBlog.i("NBReactFragment","loadBusinessBundle: exception ${e.message}}")
                        showLoadingJob?.cancel()
                        val emptyView = mBinding.emptyView
                        emptyView.visibility = View.VISIBLE
                        emptyView.state = EmptyView.ERROR
                        emptyView.errorText = "${e.message}"
                        // Retry switches back to LOADING and runs the whole preparation again; the
                        // null listener is set on the empty view itself, not on tvRetry.
                        emptyView.tvRetry.setOnClickListener {
                            emptyView.state = EmptyView.LOADING
                            emptyView.setOnClickListener(null)
                            loadBusinessBundle()
                        }
                    }
                }

                override fun onFailed(code: Int, msg: String) {
                    trackMethodTime("prepareBundle failed")
                    errorCode = code
                    errorMsg = msg
                    failedModuleName = moduleName
                    // Reported before the guards below are set, so the failure goes out once with
                    // fail_code and fail_reason.
                    trackRnLoadInfo()

                    // For the "NBAuthList" module the device provider is told the list failed, a
                    // toast is shown and the page closes without a retry view; a failing provider
                    // lookup is only logged.
                    if (moduleName == "NBAuthList") {
                        // 授权列表加载失败，执行授权验证回调失败逻辑
                        runCatching {
                            val provider = ProviderManager.getProvider(
                                "/device/provider"
                            ) as DeviceProvider
                            provider.handleAuthListFailed()
                        }.onFailure {
                            NBlog.e(getTAG(this), "handleAuthListFailed error: ${it.message}")
                        }
                        // 关闭页面，不显示重试界面
                        ToastUtils.showToast(
                            this@NBReactActivity,
                            this@NBReactActivity.application.getString(
                                R.string.load_error
                            )
                        )
                        this@NBReactActivity.finish()
                        return
                    }

                    val emptyView = mBinding.emptyView
                    // Both guards are closed so a retry that later succeeds sends no rn_load_info
                    // or load_info_lcp for this page.
                    hasTrackLCP = true
                    hasTrackRnLoadInfo = true
                    emptyView.state = EmptyView.ERROR
                    emptyView.errorText = "$msg($code)"
                    emptyView.tvRetry.setOnClickListener {
                        emptyView.state = EmptyView.LOADING
                        emptyView.setOnClickListener(null)
                        loadBusinessBundle()
                    }
                    NBlog.i(
                        "NBReactFragment",
                        "loadBusinessBundle: onFailed: " +
                                "moduleName = $moduleName, code = $code, msg = $msg"
                    )
                }
            })
    }

    /**
     * Third-party variant: on success a new instance manager is created from the provider and its
     * context is built; failures show the same retry view, but this path leaves the one-shot
     * guards open.
     */
    private fun loadThirdBusinessBundle() {
        trackMethodTime("loadThirdBusinessBundle")
        NBlog.i(getTAG(this), "loadThirdBusinessBundle")
        ReactBundleManager.prepareBundle(
            moduleName,
            object : ReactBundleManager.PrepareBundleResult {
                override fun onSuccess() {
                    trackMethodTime("prepareBundle success")
                    reactInstanceManagerProvider.initReactInstanceManager()
                    reactInstanceManager = reactInstanceManagerProvider.reactInstanceManager!!
                    NBlog.i("NBReactFragment", "loadThirdBusinessBundle: onSuccess= $moduleName")
                    createThirdReactContext()
                }

                override fun onFailed(code: Int, msg: String) {
                    trackMethodTime("prepareBundle failed")
                    errorCode = code
                    errorMsg = msg
                    failedModuleName = moduleName
                    trackRnLoadInfo()

                    if (moduleName == "NBAuthList") {
                        // 授权列表加载失败，执行授权验证回调失败逻辑
                        runCatching {
                            val provider = ProviderManager.getProvider(
                                "/device/provider"
                            ) as DeviceProvider
                            provider.handleAuthListFailed()
                        }.onFailure {
                            NBlog.e(getTAG(this), "handleAuthListFailed error: ${it.message}")
                        }
                        // 关闭页面，不显示重试界面
                        ToastUtils.showToast(
                            this@NBReactActivity,
                            this@NBReactActivity.application.getString(
                                R.string.load_error
                            )
                        )
                        this@NBReactActivity.finish()
                        return
                    }

                    val emptyView = mBinding.emptyView
                    emptyView.state = EmptyView.ERROR
                    emptyView.errorText = "$msg($code)"
                    emptyView.tvRetry.setOnClickListener {
                        emptyView.state = EmptyView.LOADING
                        emptyView.setOnClickListener(null)
                        loadThirdBusinessBundle()
                    }
                    NBlog.i(
                        "NBReactFragment",
                        "loadThirdBusinessBundle: onFailed: " +
                                "moduleName = $moduleName, code = $code, msg = $msg"
                    )
                }
            })
    }

    /**
     * onResume may have forwarded to the provider before this manager existed, so the provider is
     * resumed again here when the activity is in the foreground, both after asynchronous context
     * creation and when creation had already started.
     */
    private fun createThirdReactContext() {
        if (!reactInstanceManager.hasStartedCreatingInitialContext()) {
            trackMethodTime("InitialContext")
            reactInstanceManager.addReactInstanceEventListener(object :
                ReactInstanceManager.ReactInstanceEventListener {
                override fun onReactContextInitialized(context: ReactContext) {
                    reactInstanceManager.removeReactInstanceEventListener(this)
                    trackMethodTime("ContextInitialized")
                    reactInstanceManager.currentReactContext?.let {
                        ReactBundleManager.loadBundleRes(it, moduleName)
                    }
                    if (isResumed) {
                        reactInstanceManagerProvider.onResume(
                            this@NBReactActivity, this@NBReactActivity
                        )
                    }
                    startReactApplication()
                }
            })
            reactInstanceManager.createReactContextInBackground()
        } else {
            if (isResumed) {
                reactInstanceManagerProvider.onResume(this, this)
            }
            startReactApplication()
        }
    }

    private var showLoadingJob: Job? = null
    private var loadingShowTime = 0L
    private var delayTime = 350L
    /**
     * Cancels the pending loading job, records "closeLoading" (which both reports treat as the
     * success marker), hides the empty and title views and sends rn_load_info. It runs for every
     * child the root view adds; repeats only move the "closeLoading" time forward because
     * trackRnLoadInfo is guarded.
     */
    fun closeLoading() {
        showLoadingJob?.cancel()
        showLoadingJob = null
        trackMethodTime("closeLoading")

        // A positive loadingShowTime means the loading coroutine started; the value is reset so a
        // later call logs the other branch.
        if (loadingShowTime > 0) {
            val duration = SystemClock.elapsedRealtime() - loadingShowTime
            NBlog.i(getTAG(this), "Loading view 隐藏, 显示时长=${duration}ms")
            loadingShowTime = 0L
        } else {
            NBlog.i(getTAG(this), "Loading view 隐藏, 未曾显示过(200ms内加载完成)")
        }

        mBinding.emptyView.visibility = View.GONE
        mTitleView?.visibility = View.GONE
        trackRnLoadInfo()
    }

    /**
     * Called by CommonModule for this identifier when JS reports its content has loaded.
     */
    override fun onContentLoaded(loadTime: RNLoadTime) {
        Log.d(getTAG(this@NBReactActivity), "onContentLoaded $loadTime")
        trackLCP(loadTime)
    }

    /**
     * The anonymous root view closes the loading view as soon as React adds a child. Initial
     * properties are built on the IO dispatcher, then the app is started and attached on Main;
     * mReactRootView is assigned only then, so a destroy before that point skips unmounting.
     */
    private fun startReactApplication() {
        trackMethodTime("startReactApplication")
        NBlog.i(getTAG(this), "startReactApplication")
        val reactRootView = object : ReactRootView(this) {
            override fun onViewAdded(child: View) {
                super.onViewAdded(child)
                closeLoading()
            }
        }
        reactRootView.setIsFabric(true)
        reactRootView.tag = supportFragmentManager
        lifecycleScope.launch(Dispatchers.Main) {
            val initialProperties = withContext(Dispatchers.IO) {
                ReactLaunchOption.createInitialProperties(
                    this@NBReactActivity,
                    intent.extras,
                    identifier,
                    moduleName
                )
            }
            reactRootView.startReactApplication(reactInstanceManager, moduleName, initialProperties)
            mBinding.root.addView(reactRootView)
            mReactRootView = reactRootView
        }
        // This timer runs unless both debug flags are on; a previous timer is cancelled so
        // repeated starts keep a single 10 s timeout, which reports code 9 if rn_load_info has not
        // been sent by then.
        if (!ReactDebugHolder.isRemoteDebugModule() || !ReactDebugConfig.isUseRnDebugBundle()) {
            trackDelayJob?.cancel()
            trackDelayJob = lifecycleScope.launch(Dispatchers.Main) {
                delay(10000L)
                if (!hasTrackRnLoadInfo) {
                    errorCode = 9
                    errorMsg = "RN加载超时"
                    trackRnLoadInfo()
                }
            }
        }
    }

    private var trackDelayJob: Job? = null
    override fun onResume() {
        super.onResume()
        // Several React pages may exist, so the foreground one re-declares its module name to the
        // shared debug holders on every resume.
        if (::moduleName.isInitialized) {
            ReactDebugConfig.setCurrentModuleName(moduleName)
            ReactDebugHolder.setCurrentModuleName(moduleName)
        }
        isResumed = true
        onResumeRealTime = SystemClock.elapsedRealtime()
        // The provider is resumed once it exists, even if its manager is not yet created
        // (third-party path).
        if (::reactInstanceManagerProvider.isInitialized) {
            reactInstanceManagerProvider.onResume(this, this)
        }
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
        // Pausing ends both measurement windows: no rn_load_info or LCP event is sent afterwards,
        // and the timeout is cancelled.
        hasTrackRnLoadInfo = true
        hasTrackLCP = true
        trackDelayJob?.cancel()
        if (::reactInstanceManagerProvider.isInitialized) {
            reactInstanceManagerProvider.onPause(this)
        }
    }

    /**
     * Teardown order: the launcher is released, hasDestroyed blocks late preloaded callbacks,
     * views are removed, rn_load is tracked, then the root view is unmounted and the provider
     * destroyed with the root tag (-1 when no root view was created), and finally the map entry
     * and load-time callback are removed.
     */
    override fun onDestroy() {
        NbVApp.destroyUnifiedActivityLauncher(this)
        trackMethodTime("onDestroy")
        hasDestroyed = true
        if (isBindingInitialized()) {
            mBinding.root.removeAllViews()
        }
        super.onDestroy()
        trackRnLoad()

        if (::moduleName.isInitialized) {
            RNProviderImpl.onExit(moduleName)
        }

        if (::mReactRootView.isInitialized) {
            mReactRootView.unmountReactApplication()
        }
        if (::reactInstanceManagerProvider.isInitialized) {
            reactInstanceManagerProvider.onDestroy(
                this,
                if (::mReactRootView.isInitialized) mReactRootView.rootViewTag else -1
            )
        }
        if (::identifier.isInitialized) {
            reactActivityMap.remove(identifier)
        }

        unregisterLoadTimeCallback()
    }

    /**
     * Sends rn_load_info once per page, never in either debug mode. The guard is set before the
     * work, so an exception swallowed by runCatching still blocks any later attempt.
     * Bundle-manager timings for this module are merged into methodTime first, and is_success
     * means "closeLoading" was recorded.
     */
    private fun trackRnLoadInfo() {
        if (hasTrackRnLoadInfo) {
            return
        }
        if (ReactDebugHolder.isRemoteDebugModule()) {
            return
        }
        if (ReactDebugConfig.isUseRnDebugBundle()) {
            return
        }
        hasTrackRnLoadInfo = true
        trackDelayJob?.cancel()

        runCatching {
            val bundleMethodTime = ReactBundleManager.bundleMethodTime
            val bundleTime = bundleMethodTime[moduleName]
            if (bundleTime != null) {
                methodTime.putAll(bundleTime)
            }

            val data = mutableMapOf<String, Any>()
            val closeLoadingTime = methodTime["closeLoading"]
            val startApplicationTime = methodTime["startReactApplication"]

            val isSuccess = closeLoadingTime != null
            val bundleExist = ReactBundleManager.bundleExist
            val alreadyExist = bundleExist[moduleName] ?: false

            data["module"] = moduleName
            data["rn_version"] = ReactBundleManager.getCurrentBundleVersion(moduleName).toString()
            data["is_success"] = isSuccess
            data["bundle_already_exist"] = alreadyExist

            // Network, download, unzip and signature durations are reported only when the bundle
            // was not already on disk; each is end minus start, preferring the success key over
            // the error key, and is omitted when either end is missing.
            if (!alreadyExist) {
                // 请求相关
                val requestStart = methodTime["getBundleFromNet"]
                val requestSuccess = methodTime["getBundleFromNet success"]
                val requestError = methodTime["getRNZip error"]
                if (requestStart != null && requestSuccess != null) {
                    data["request_time"] = requestSuccess - requestStart
                    data["request_is_success"] = true
                } else if (requestStart != null && requestError != null) {
                    data["request_time"] = requestError - requestStart
                    data["request_is_success"] = false
                }

                // 下载相关
                val downloadStart = methodTime["getBundleFromNet StartDownload"]
                val downloadSuccess = methodTime["RNZip Download completed"]
                val downloadError = methodTime["RNZip Download error"]
                if (downloadStart != null && downloadSuccess != null) {
                    data["download_time"] = downloadSuccess - downloadStart
                } else if (downloadStart != null && downloadError != null) {
                    data["download_time"] = downloadError - downloadStart
                }

                // 解压相关
                val unzipStart = methodTime["unzipBundle start"]
                val unzipSuccess = methodTime["unzipBundle success"]
                val unzipError = methodTime["unzipBundle error"]
                if (unzipStart != null && unzipSuccess != null) {
                    data["unzip_time"] = unzipSuccess - unzipStart
                } else if (unzipStart != null && unzipError != null) {
                    data["unzip_time"] = unzipError - unzipStart
                }

                // 签名校验相关
                val checkSignStart = methodTime["checkSignStart"]
                val checkSignEnd = methodTime["checkSignEnd"]
                if (checkSignStart != null && checkSignEnd != null) {
                    data["check_sign_time"] = checkSignEnd - checkSignStart
                }
            }

            // Example: initViewRealTime 1000, "startReactApplication" 1800, "closeLoading" 2300
            // give bundle_will_load 800, bundle_did_load and bundle_did_appear 1300, and
            // bundle_load_time 500.
            data["enter_time"] = initViewTime
            if (startApplicationTime != null) {
                data["bundle_will_load"] = startApplicationTime - initViewRealTime
            }
            if (closeLoadingTime != null) {
                data["bundle_did_load"] = closeLoadingTime - initViewRealTime
                data["bundle_did_appear"] = closeLoadingTime - initViewRealTime
            }
            if (closeLoadingTime != null && startApplicationTime != null) {
                data["bundle_load_time"] = closeLoadingTime - startApplicationTime
            }
            errorCode?.let {
                data["fail_code"] = it
            }
            errorMsg?.let {
                data["fail_reason"] = it
            }
            trackRnLoadInfoCache.run {
                clear()
                putAll(data)
            }
            AnalyticsClient.track("rn_load_info", data)
            NBlog.i("NBReactFragment", "bundle_did_appear=${data["bundle_did_appear"]}, " + "bundle_load_time=${data["bundle_load_time"]}")
        }
    }

    /**
     * Runs on every destroy without a guard. failed_certain is true when the app was started but
     * loading never closed; in that case child_count shows whether the root view had content. Free
     * disk space is availableBlocks times blockSize of the data directory, and all raw methodTime
     * entries are appended under their step names.
     */
    private fun trackRnLoad() {
        runCatching {
            val bundleMethodTime = ReactBundleManager.bundleMethodTime
            val bundleTime = bundleMethodTime[moduleName]
            if (bundleTime != null) {
                methodTime.putAll(bundleTime)
            }

            val closeLoadingTime = methodTime["closeLoading"]
            val startApplicationTime = methodTime["startReactApplication"]
            val startCalled = startApplicationTime != null
            val success = closeLoadingTime != null
            // Example: start at 1800, close at 2300 and destroy at 9800 give
            // interval_start_to_close 500 and interval_start_to_destroy 8000.
            val intervalStartToClose =
                if (closeLoadingTime == null || startApplicationTime == null) null else closeLoadingTime - startApplicationTime
            val intervalStartToDestroy =
                if (startApplicationTime == null) null else SystemClock.elapsedRealtime() - startApplicationTime

            AnalyticsClient.track("rn_load", mutableMapOf<String, Any>().apply {
                this["module"] = moduleName
                this["enter_time"] = initViewTime
                this["success"] = success
                this["start_load_called"] = startCalled
                intervalStartToClose?.let { this["interval_start_to_close"] = it }
                intervalStartToDestroy?.let { this["interval_start_to_destroy"] = it }
                if (closeLoadingTime != null) {
                    this["interval_enter_to_close"] = closeLoadingTime - initViewRealTime
                    this["failed_certain"] = false
                } else {
                    this["failed_certain"] = startCalled
                    if (::mReactRootView.isInitialized) {
                        this["child_count"] = mReactRootView.childCount
                    }
                }
                val bundleExist = ReactBundleManager.bundleExist
                this["bundle_already_exist"] = bundleExist[moduleName] ?: false
                val sf = StatFs(Environment.getDataDirectory().absolutePath)
                this["freeDisk"] = sf.availableBlocksLong * sf.blockSizeLong
                this.putAll(methodTime)
            })
        }
    }

    /**
     * Reports LCP once. Incomplete load data (any empty module, route or identifier) returns
     * without closing the guard, so a later complete callback can still report; a non-positive lcp
     * closes the guard and sends nothing.
     */
    private fun trackLCP(loadTime: RNLoadTime) {
        if (!::moduleName.isInitialized) {
            return
        }
        if (loadTime.module.isEmpty() || loadTime.route.isEmpty() || loadTime.identifier.isEmpty()) {
            return
        }
        if (hasTrackLCP) {
            return
        }
        if (ReactDebugConfig.isUseRnDebugBundle()) {
            return
        }
        hasTrackLCP = true
        runCatching {
            val module = lcpModuleName(moduleName)
            // Example: onResumeRealTime 5000, timestamp 6200 and initViewRealTime 4800 give lcp
            // 1200 and show 1400; here enter_time carries the monotonic entry time.
            val lcp = loadTime.timestamp - onResumeRealTime
            val bundleExist = ReactBundleManager.bundleExist
            val alreadyExist = bundleExist[moduleName] ?: false
            if (lcp <= 0) {
                return@runCatching
            }
            NBlog.i("NBReactFragment", "module=${loadTime.module} route=${loadTime.route} lcp=$lcp")
            val data = mutableMapOf<String, Any>().apply {
                this["module"] = module
                this["lcp_page"] = loadTime.route
                this["enter_time"] = initViewRealTime
                this["enter_date"] = initViewTime
                this["lcp"] = lcp
                initRoute?.let {
                    this["route"] = it
                }
                this["show"] = loadTime.timestamp - initViewRealTime
                // Extras from JS may overwrite the keys set above; cached rn_load_info fields are
                // then added only where no key exists yet.
                this.putAll(loadTime.extras)
            }
            data.putAll(trackRnLoadInfoCache.filterKeys { key ->
                !data.containsKey(key)
            })
            // An already-downloaded bundle that still takes 10000 ms or more is sent as a separate
            // abnormal event.
            if (alreadyExist && lcp >= 10000L) {
                AnalyticsClient.track("load_info_lcp_abnormal", data)
            } else {
                AnalyticsClient.track("load_info_lcp", data)
            }
        }
    }

    private var initRoute: String? = null

    /** 硬件按键监听 */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (::reactInstanceManagerProvider.isInitialized && reactInstanceManagerProvider.onKeyUp(keyCode)) {
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (::reactInstanceManagerProvider.isInitialized) {
            // A null result Intent is replaced by an empty Intent before forwarding.
            reactInstanceManagerProvider.onActivityResult(
                this, requestCode, resultCode, data ?: Intent()
            )
        }
    }

    /**
     * Once a provider exists, back is always handed to it; the default action comes back through
     * invokeDefaultOnBackPressed when React does not handle it.
     */
    override fun onBackPressed() {
        if (!::reactInstanceManagerProvider.isInitialized) {
            super.onBackPressed()
            return
        }
        reactInstanceManagerProvider.onBackPressed()
    }

    override fun invokeDefaultOnBackPressed() {
        super.onBackPressed()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the listener from the most recent requestPermissions call receives results.
        mListener?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private var mListener: PermissionListener? = null
    /**
     * A single WRITE_EXTERNAL_STORAGE request is answered as granted without prompting when the
     * media picker is available; otherwise it is replaced by the PERMISSION_MEDIA set before
     * prompting. Any other array is requested as is. A null array returns without calling the
     * listener.
     */
    override fun requestPermissions(
        permissions: Array<out String>?, requestCode: Int, listener: PermissionListener?
    ) {
        permissions ?: return
        if (NbPermission.isPickerMediaAvailable() && permissions.size == 1 && permissions.contains(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            // 获取媒体资源权限不需要写入权限
            listener?.onRequestPermissionsResult(requestCode, permissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
            return
        }

        val permissionsCurr = if (permissions.size == 1 && permissions.contains(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            NbPermission.PERMISSION_MEDIA
        } else {
            permissions
        }
        mListener = listener
        ActivityCompat.requestPermissions(
            this, permissionsCurr, requestCode
        )
    }

    /**
     * Only one Bluetooth request is tracked; a second call before the result replaces the stored
     * callback.
     */
    override fun requestEnableBluetooth(intent: Intent, callback: (Boolean) -> Unit) {
        bluetoothEnableCallback = callback
        enableBluetoothLauncher.launch(intent)
    }

    override fun immersionBarEnable(): Boolean {
        return true
    }


    companion object {
        /**
         * Maps three module names to fixed labels used as the module value in LCP events; any
         * other name is returned unchanged.
         */
        fun lcpModuleName(moduleName: String): String {
            return when (moduleName) {
                "Service" -> "服务"
                "Shop" -> "商城"
                "MineModule" -> "我的"
                else -> moduleName
            }
        }
    }
}
