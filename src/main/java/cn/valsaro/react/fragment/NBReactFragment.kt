/*
 * Hosts a React Native module inside a fragment. It reads the module and route names, loads params
 * off the main thread, then takes one of two load paths before mounting a ReactRootView. Common
 * modules reuse a pre-initialized or fresh ReactInstanceManager and load the business bundle into
 * its running context. Third-party modules first prepare the bundle and only then create the
 * manager and context. Progress is kept as elapsed-realtime marks in methodTime, which
 * trackRnLoadInfo and trackLCP turn into analytics events; each event is sent at most once per
 * fragment instance, guarded by flags that pause, failure and a delayed watchdog can also set.
 */
package cn.valsaro.react.fragment

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStateAtLeast
import androidx.viewbinding.ViewBinding
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.app.getRNPreInitPlatform
import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.commonres.widget.EmptyView
import cn.valsaro.react.NBReactActivity
import cn.valsaro.react.R
import cn.valsaro.react.ReactBundleManager
import cn.valsaro.react.ReactCacheHolder
import cn.valsaro.react.ReactDebugConfig
import cn.valsaro.react.ReactDebugHolder
import cn.valsaro.react.ReactInstanceManagerProvider
import cn.valsaro.react.modules.CommonModule
import cn.valsaro.react.modules.RNLoadTime
import cn.valsaro.react.modules.RNLoadTimeCallback
import cn.valsaro.tools.util.DateUtils
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.ReactContext
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.valsaro.logger.NBlog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

const val TAG = "NBReactFragment"

abstract class NBReactFragment<VB : ViewBinding> : BaseFragment<VB>(), RNLoadTimeCallback {
    internal lateinit var moduleName: String
    internal lateinit var extras: Bundle
    private lateinit var routeName: String
    private lateinit var reactInstanceManager: ReactInstanceManager
    private lateinit var reactRootView: ReactRootView
    internal lateinit var reactInstanceManagerProvider: ReactInstanceManagerProvider
    /**
     * Guard used by rnOnResume so resume is forwarded once per resume cycle. rnOnResume sets it to
     * true and onPause resets it to false. It is separate from the Fragment's own isResumed()
     * method, which createThirdReactContext calls explicitly.
     */
    internal var isResumed = false

    // 通用模块延迟加载展示
    var delayLoad = false

    // 动态注册回调Id
    internal var identifier: String? = null

    //初始化打点标记
    private val methodTime = mutableMapOf<String, Long>()
    /**
     * Once this is set, trackRnLoadInfo returns at once. It is never reset, so it is set both
     * after a real report and when a report is to be suppressed, as on pause or by the watchdog.
     */
    private var hasTrackRnLoadInfo = false // 是否已经上报
    private var hasDestroyed = false //是否已经销毁
    /**
     * Same once-only guard for trackLCP, set in the same places as hasTrackRnLoadInfo.
     */
    private var hasTrackLCP = false // 是否上报lcp
    /**
     * Elapsed-realtime base for the bundle_will_load, bundle_did_load, bundle_load_time, show and
     * enter_time values.
     */
    private var initViewRealTime = 0L
    private var initViewTime = 0L
    private var emptyView: EmptyView? = null
    /**
     * Set by rnResume and used as the start of lcp in trackLCP.
     */
    private var onResumeRealTime = 0L
    /**
     * Read by the watchdog in startReactApplication after one second to decide whether to suppress
     * or keep waiting for reports.
     */
    private var rnResumeCalled = false
    private var errorCode: Int? = null
    private var errorMsg: String? = null

    // 延迟检查rnResume是否调用，判断rn加载失败上报
    private var trackDelayJob: Job? = null
    /**
     * Set only by closeLoading; reloadThirdBusinessBundle does nothing until this is true.
     */
    private var isInitialized = false // closeLoading后置为true
    /**
     * Lets onDestroy touch binding only when onCreateView has run.
     */
    private var hasBinding = false
    /**
     * Copy of the last rn_load_info map; trackLCP adds its entries to the LCP event for keys that
     * event does not already have.
     */
    private val trackRnLoadInfoCache: MutableMap<String, Any> = mutableMapOf()

    abstract fun getRouteName(): String
    abstract fun getModuleName(): String
    abstract fun getParams(): Bundle?

    private fun trackMethodTime(method: String) {
        // A later mark with the same name overwrites the earlier one, so a retry records the time
        // of its last attempt.
        methodTime[method] = SystemClock.elapsedRealtime()
    }

    override fun initView() {
        // Reset here because a pending ReactCacheHolder callback checks this flag before loading
        // the bundle.
        hasDestroyed = false
        initViewTime = System.currentTimeMillis()
        initViewRealTime = SystemClock.elapsedRealtime()
        initReactView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        hasBinding = true

        // RN界面打开时 更新RN debug模块配置
        ReactDebugHolder.updateDebugModuleConfig()
        ReactDebugHolder.updateBranchName()

        return root
    }

    /**
     * Requires a non-empty module name, or it throws a RuntimeException. It shows loading and then
     * continues asynchronously once fetchParams delivers the bundle.
     */
    private fun initReactView() {
        moduleName = getModuleName()
        routeName = getRouteName()
        if (TextUtils.isEmpty(moduleName)) throw RuntimeException("override getModuleName() is required!!")
        ReactDebugConfig.setCurrentModuleName(moduleName)
        ReactDebugHolder.setCurrentModuleName(moduleName)

        emptyView = binding.root.findViewById(R.id.emptyView)
        showLoading()

        fetchParams {
            // A null params result becomes an empty Bundle, so extras is always set before either
            // load path starts.
            this.extras = it ?: Bundle()
            if (!TextUtils.isEmpty(routeName)) {
                extras.putString("route", routeName)
            }
            // Built from the module name plus the current timestamp. It serves as the key for the
            // load-time callback and is passed to React as the "identifier" initial property.
            identifier = moduleName + DateUtils.getCurrentTimeStamp()
            registerLoadTimeCallback()
            if (ReactBundleManager.isThirdModule(moduleName)) {
                initThirdModule()
            } else {
                initCommonModule()
                // Only the common path resumes here. The third-party path resumes from
                // createThirdReactContext once its manager exists.
                rnOnResume()
            }
        }
    }

    private fun registerLoadTimeCallback() {
        identifier?.let { id -> CommonModule.addRNLoadTimeCallback(id, this) }
    }

    private fun unregisterLoadTimeCallback() {
        identifier?.let { id -> CommonModule.removeRNLoadTimeCallback(id) }
    }

    /**
     * Chooses among three sources. Debug gets a fresh provider and mounts directly. The pre-init
     * platform gets the cached provider and loads the bundle from its callback. Otherwise a fresh
     * provider creates a context and then loads the bundle.
     */
    private fun initCommonModule() {
        val debug = ReactDebugHolder.isRemoteDebugModule() || ReactDebugConfig.isUseRnDebugBundle()
        if (debug) {
            reactInstanceManagerProvider = ReactInstanceManagerProvider.newInstance(moduleName)
            reactInstanceManagerProvider.initReactInstanceManager()
            reactInstanceManager = reactInstanceManagerProvider.reactInstanceManager!!
            startReactApplication()
        } else {
            // Treated as false when the fragment has no context.
            val preInit = context?.let { getRNPreInitPlatform(it) } ?: false
            NBlog.i("NBReactFragment", "使用预加载基础包: $preInit")
            if (preInit) {
                reactInstanceManagerProvider = ReactCacheHolder.getProvider {
                    // Skips loading after onDestroy or without a manager, and reports rn_exception
                    // instead.
                    if (it.reactInstanceManager != null && !hasDestroyed) {
                        reactInstanceManager = it.reactInstanceManager!!
                        loadBusinessBundle()
                    } else {
                        val msg =
                            "ReactCacheHolder.getProvider provider.reactInstanceManager error, manager=${it.reactInstanceManager}, hasDestroyed=$hasDestroyed"
                        NBlog.i("NBReactFragment", msg)
                        AnalyticsClient.track(
                            "rn_exception",
                            mapOf(
                                "from" to "NbReactFragment.initCommonModule",
                                "msg" to msg,
                            )
                        )
                    }
                }
                // Requires that the provider returned by getProvider already holds a manager at
                // this point; otherwise the !! throws.
                reactInstanceManager = reactInstanceManagerProvider.reactInstanceManager!!
            } else {
                reactInstanceManagerProvider =
                    ReactInstanceManagerProvider.newInstance(moduleName)
                reactInstanceManagerProvider.initReactInstanceManager()
                reactInstanceManager = reactInstanceManagerProvider.reactInstanceManager!!
                createReactContext()
            }
        }
    }

    /**
     * getParams runs on the IO dispatcher and the callback runs on Main. Both run inside
     * lifecycleScope, so they are cancelled if the fragment's lifecycle is destroyed first.
     */
    open fun fetchParams(onParamsReady: (Bundle?) -> Unit) {
        lifecycleScope.launch(Dispatchers.IO) {
            val bundle = getParams()
            withContext(Dispatchers.Main) {
                onParamsReady(bundle)
            }
        }
    }

    // 初始化第三方模块
    private fun initThirdModule() {
        reactInstanceManagerProvider = ReactInstanceManagerProvider.newInstance(moduleName)
        if (ReactDebugHolder.isRemoteDebugModule() || ReactDebugConfig.isUseRnDebugBundle()) {
            reactInstanceManagerProvider.initReactInstanceManager()
            reactInstanceManager = reactInstanceManagerProvider.reactInstanceManager!!
            startReactApplication()
        } else {
            loadThirdBusinessBundle()
        }
    }

    private fun createReactContext() {
        Log.d("NBReactFragment", "createReactContext")
        // If context creation has not started, it registers a listener that loads the bundle once
        // and then removes itself; otherwise it loads the bundle right away.
        if (!reactInstanceManager.hasStartedCreatingInitialContext()) {
            trackMethodTime("InitialContext")
            reactInstanceManager.addReactInstanceEventListener(object :
                ReactInstanceManager.ReactInstanceEventListener {
                override fun onReactContextInitialized(context: ReactContext?) {
                    loadBusinessBundle()
                    reactInstanceManager.removeReactInstanceEventListener(this)
                    trackMethodTime("ContextInitialized")
                }
            })
            reactInstanceManager.createReactContextInBackground()
        } else {
            loadBusinessBundle()
        }
    }

    /**
     * Prepares the module bundle, evaluates it in the current context's CatalystInstance, loads
     * its resources and mounts the app. Nothing happens on success if the manager has no current
     * context yet.
     */
    protected fun loadBusinessBundle() {
        trackMethodTime("loadBusinessBundle")
        NBlog.i("NBReactFragment", "loadBusinessBundle: moduleName= $moduleName")
        ReactBundleManager.prepareBundle(
            moduleName,
            object : ReactBundleManager.PrepareBundleResult {
                override fun onSuccess() {
                    trackMethodTime("prepareBundle success")
                    NBlog.i(
                        "NBReactFragment",
                        "loadBusinessBundle: onSuccess= $moduleName, context= ${reactInstanceManager.currentReactContext}"
                    )
                    val context = reactInstanceManager.currentReactContext
                    if (context != null) {
                        try {
                            val instance = context.catalystInstance
                            val businessBundle =
                                ReactBundleManager.getBundleFilePath(moduleName)
                            // The same path is passed as the file name and as the source URL;
                            // false asks for asynchronous loading.
                            instance.loadScriptFromFile(
                                businessBundle,
                                ReactBundleManager.getBundleFilePath(moduleName), false
                            )
                            ReactBundleManager.loadBundleRes(context, moduleName)
                            startReactApplication()
                        } catch (e: Exception) {
                            NBlog.i("NBReactFragment", "loadBusinessBundle: exception ${e.message}}")
                            // Set before trackRnLoadInfo so the report carries fail_reason.
                            errorMsg = e.toString()
                            trackRnLoadInfo()
                            emptyView?.let {
                                it.state = EmptyView.ERROR
                                it.errorText = e.toString()
                                onSafeEmptyViewError(it.state, it.errorText)
                                // Retry shows loading and runs the whole prepare-and-load step
                                // again. Because the report flag is already set, the outcome of
                                // the retry is not reported.
                                it.tvRetry.setOnClickListener { view ->
                                    it.state = EmptyView.LOADING
                                    it.setOnClickListener(null)
                                    loadBusinessBundle()
                                }
                            }
                        }
                    }
                }

                override fun onFailed(code: Int, msg: String) {
                    trackMethodTime("prepareBundle failed")
                    // Code and message are stored before reporting, so they appear as fail_code
                    // and fail_reason. For example, code 3 with message "x" is shown as "x(3)".
                    errorCode = code
                    errorMsg = msg
                    trackRnLoadInfo()

                    emptyView?.let {
                        it.state = EmptyView.ERROR
                        it.errorText = "$msg($code)"

                        onSafeEmptyViewError(it.state, it.errorText)

                        it.tvRetry.setOnClickListener { view ->
                            it.state = EmptyView.LOADING
                            it.setOnClickListener(null)
                            loadBusinessBundle()
                        }
                    }

                    NBlog.i("NBReactFragment", "loadBusinessBundle: onFailed: code = $code, msg = $msg")

                }
            })
    }

    /**
     * Works only after closeLoading. It remounts the current module with new params: the new root
     * view is added before the previous one is removed and unmounted, and the bundle is then
     * loaded again for the module's type.
     */
    fun reloadThirdBusinessBundle(params: Bundle) {
        if (!isInitialized()) return
        showLoading()
        // The caller's bundle is kept as the same object, so the "route" entry is also written
        // into it.
        extras = params
        if (!TextUtils.isEmpty(routeName)) {
            extras.putString("route", routeName)
        }
        lifecycleScope.launch(Dispatchers.Main) {
            val bundle = withContext(Dispatchers.IO) {
                // Works on a copy so "identifier" is not added to extras itself.
                Bundle(extras).apply {
                    putString("identifier", identifier)
                }
            }
            val root = binding.root as ViewGroup
            val preView = reactRootView
            reactRootView = object : ReactRootView(context) {}
            reactRootView.layoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            reactRootView.setIsFabric(true)
            reactRootView.setTag(childFragmentManager)
            reactRootView.startReactApplication(reactInstanceManager, moduleName, bundle)
            root.addView(reactRootView)
            if (ReactBundleManager.isThirdModule(moduleName)) {
                loadThirdBusinessBundle()
            } else {
                loadBusinessBundle()
            }
            root.removeView(preView)
            preView.unmountReactApplication()
        }
    }

    /**
     * After the bundle is prepared, it initializes the manager on the provider created in
     * initThirdModule and then creates the context. Failures are shown in the empty view with a
     * retry that calls this same method.
     */
    private fun loadThirdBusinessBundle() {
        trackMethodTime("loadThirdBusinessBundle")
        NBlog.i("NBReactFragment", "loadThirdBusinessBundle: moduleName= $moduleName")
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
                    trackRnLoadInfo()

                    emptyView?.let {
                        // Set after trackRnLoadInfo has reported this failure, so no later load or
                        // LCP report follows for this fragment.
                        hasTrackLCP = true
                        hasTrackRnLoadInfo = true

                        it.state = EmptyView.ERROR
                        it.errorText = "$msg($code)"

                        onSafeEmptyViewError(it.state, it.errorText)

                        it.tvRetry.setOnClickListener { view ->
                            it.state = EmptyView.LOADING
                            it.setOnClickListener(null)
                            loadThirdBusinessBundle()
                        }
                    }

                    NBlog.i(
                        "NBReactFragment",
                        "loadThirdBusinessBundle: onFailed: code = $code, msg = $msg"
                    )
                }
            })
    }

    /**
     * Uses the same one-shot listener pattern as createReactContext. Once the context exists, it
     * loads bundle resources, resumes React if the fragment's lifecycle is resumed, and mounts the
     * app.
     */
    private fun createThirdReactContext() {
        Log.d("NBReactFragment", "createThirdReactContext")
        if (!reactInstanceManager.hasStartedCreatingInitialContext()) {
            trackMethodTime("InitialContext")
            reactInstanceManager.addReactInstanceEventListener(object :
                ReactInstanceManager.ReactInstanceEventListener {
                override fun onReactContextInitialized(context: ReactContext?) {
                    reactInstanceManager.removeReactInstanceEventListener(this)
                    trackMethodTime("ContextInitialized")
                    reactInstanceManager.currentReactContext?.let {
                        ReactBundleManager.loadBundleRes(
                            it,
                            moduleName
                        )
                    }
                    // Checks the Fragment lifecycle state through isResumed(), not the rnOnResume
                    // guard.
                    if (isResumed?.let { this@NBReactFragment.isResumed() } == true) {
                        rnResume()
                    }
                    startReactApplication()
                }
            })
            reactInstanceManager.createReactContextInBackground()
        } else {
            if (isResumed?.let { this@NBReactFragment.isResumed() } == true) {
                rnResume()
            }
            startReactApplication()
        }
    }

    /**
     * Returns early when the fragment is not added. Mounting runs in a coroutine so the initial
     * properties are copied on IO, while the timeout watchdog below starts at once.
     */
    private fun startReactApplication() {
        Log.d("NBReactFragment", "startReactApplication: $moduleName")
        if (!isAdded) return
        trackMethodTime("startReactApplication")
        NBlog.i("NBReactFragment", "startReactApplication")
        lifecycleScope.launch(Dispatchers.Main) {
            val bundle = withContext(Dispatchers.IO) {
                Bundle(extras).apply {
                    putString("identifier", identifier)
                }
            }
            // Any earlier root view is removed and unmounted before a new one is mounted, so only
            // one view is attached under binding.root.
            if (::reactRootView.isInitialized) {
                (binding.root as ViewGroup).removeView(reactRootView)
                reactRootView.unmountReactApplication()
            }
            reactRootView = object : ReactRootView(context) {}
            reactRootView.layoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            reactRootView.setIsFabric(true)
            reactRootView.setTag(childFragmentManager)
            reactRootView.startReactApplication(reactInstanceManager, moduleName, bundle)
            if (delayLoad) {
                // Kept invisible until onContentLoaded fades it in.
                reactRootView.alpha = 0f
            }

            Log.d("NBReactFragment", "startReactApplication: addView")
            (binding.root as ViewGroup).addView(reactRootView)
        }

        // In debug setups no watchdog is started, which matches trackRnLoadInfo returning early
        // under the same conditions.
        val debug = ReactDebugHolder.canDebugModule() || ReactDebugConfig.isUseRnDebugBundle()
        if (debug) {
            return
        }

        // 1秒后仍未调用rnResume则取消上报，否则再等9秒仍未上报则按超时上报
        trackDelayJob = lifecycleScope.launch(Dispatchers.Main) {
            delay(1000)
            if (!rnResumeCalled) {
                Log.d("NBReactFragment", "取消埋点上报")
                hasTrackRnLoadInfo = true
                hasTrackLCP = true
                return@launch
            }

            delay(9000)
            if (!hasTrackRnLoadInfo) {
                errorCode = 9
                errorMsg = "RN加载超时"
                trackRnLoadInfo()
            }
        }

    }

    private fun showLoading() {
        emptyView?.state = EmptyView.LOADING
    }

    open fun closeLoading() {
        Log.d("NBReactFragment", "close loading")
        // The mark must be recorded before trackRnLoadInfo, because is_success and the
        // bundle_did_* values come from it.
        trackMethodTime("closeLoading")
        emptyView?.visibility = View.GONE
        isInitialized = true
        trackRnLoadInfo()
    }

    override fun onContentLoaded(loadTime: RNLoadTime) {
        // This value is only logged. The reported lcp is measured from onResumeRealTime in
        // trackLCP.
        val lcp = loadTime.timestamp - initViewRealTime
        Log.d(
            "NBReactFragment",
            "onContentLoaded $loadTime,initViewRealTime=${initViewRealTime},lcp=$lcp"
        )
        trackLCP(loadTime)

        if (delayLoad) {
            // Only when delayLoad hid the view in startReactApplication. It fades to full opacity
            // over 200 ms after a 180 ms delay.
            reactRootView.animate().alpha(1f)
                .setDuration(200)
                .setStartDelay(180)
                .start()
        }
    }

    private fun isInitialized(): Boolean {
        return isInitialized
    }

    override fun onResume() {
        super.onResume()
        // moduleName is set only once initReactView runs, which a lazy subclass may delay past the
        // first onResume.
        if (::moduleName.isInitialized) {
            ReactDebugConfig.setCurrentModuleName(moduleName)
            ReactDebugHolder.setCurrentModuleName(moduleName)
        }
        rnOnResume()
    }

    /**
     * Does nothing until a provider exists, and once per cycle because of isResumed. It can be
     * called before the fragment resumes, so rnResume waits until the lifecycle reaches RESUMED.
     */
    internal fun rnOnResume() {
        if (!::reactInstanceManagerProvider.isInitialized) return
        if (isResumed) return
        isResumed = true
        lifecycleScope.launch {
            withStateAtLeast(Lifecycle.State.RESUMED) {
                rnResume()
            }
        }
    }

    internal fun rnResume() {
        // Both values feed reporting: rnResumeCalled is read by the watchdog, and onResumeRealTime
        // is the lcp start.
        rnResumeCalled = true
        onResumeRealTime = SystemClock.elapsedRealtime()
        reactInstanceManagerProvider.onResume(requireActivity()) {
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving the page ends reporting for this fragment: both flags stay set, so later load
        // and LCP reports are skipped.
        hasTrackRnLoadInfo = true
        hasTrackLCP = true
        trackDelayJob?.cancel()
        if (!::reactInstanceManagerProvider.isInitialized) return
        // Reset only when a provider exists, so the next onResume forwards resume again.
        isResumed = false
        reactInstanceManagerProvider.onPause(requireActivity())
    }

    override fun onDestroy() {
        trackMethodTime("onDestroy")
        // Set first so a late cache callback does not load a bundle into a destroyed fragment.
        hasDestroyed = true
        if (hasBinding) {
            val root = binding.root as ViewGroup
            root.removeAllViews()
        }
        super.onDestroy()
        if (::reactInstanceManagerProvider.isInitialized) {
            // Passes the root view tag, or -1 when no root view was ever created.
            reactInstanceManagerProvider.onDestroy(
                requireActivity(),
                if (::reactRootView.isInitialized) reactRootView.rootViewTag else -1
            )
        }
        if (::reactRootView.isInitialized) {
            reactRootView.unmountReactApplication()
        }
        unregisterLoadTimeCallback()
    }

    /**
     * Runs at most once and never in debug setups. The flag is set before building the map, so an
     * exception swallowed by runCatching is not retried. For example, with initViewRealTime 1000,
     * startReactApplication 1200 and closeLoading 1800, the values are bundle_will_load 200,
     * bundle_did_load 800 and bundle_load_time 600.
     */
    private fun trackRnLoadInfo() {
        if (hasTrackRnLoadInfo) return
        if (ReactDebugHolder.canDebugModule()) {
            return
        }

        if (ReactDebugConfig.isUseRnDebugBundle()) {
            return
        }

        hasTrackRnLoadInfo = true
        trackDelayJob?.cancel()

        kotlin.runCatching {

            val timeFromBundle = ReactBundleManager.getBundleMethodTime()[moduleName]
            // Marks from ReactBundleManager overwrite local marks of the same name.
            timeFromBundle?.let { methodTime.putAll(it) }

            val map = mutableMapOf<String, Any>()
            val done = methodTime["closeLoading"]
            val start = methodTime["startReactApplication"]

            // Success means only that closeLoading ran before this report.
            val loadSuccess = done != null

            val alreadyExist = ReactBundleManager.getBundleExist()[moduleName] ?: false

            map["module"] = moduleName
            map["rn_version"] =
                ReactBundleManager.getCurrentBundleVersion(moduleName).toString()
            map["is_success"] = loadSuccess
            map["bundle_already_exist"] = alreadyExist

            // Network, download, unzip and signature timings are added only when the bundle was
            // not already present. Each uses the success mark if present, otherwise the error
            // mark, and is omitted without a start mark. For example, a request from 500 to 1300
            // gives request_time 800 and request_is_success true.
            if (!alreadyExist) {
                // 网络请求
                val requestStart = methodTime["getBundleFromNet"]
                val requestCompleted = methodTime["getBundleFromNet success"]
                val requestError = methodTime["getRNZip error"]
                if (requestStart != null && requestCompleted != null) {
                    map["request_time"] = requestCompleted - requestStart
                    map["request_is_success"] = true
                } else if (requestStart != null && requestError != null) {
                    map["request_time"] = requestError - requestStart
                    map["request_is_success"] = false
                }

                // 下载耗时
                val downloadStart = methodTime["getBundleFromNet StartDownload"]
                val downloadCompleted = methodTime["RNZip Download completed"]
                val downloadError = methodTime["RNZip Download error"]

                if (downloadStart != null && downloadCompleted != null) {
                    map["download_time"] = downloadCompleted - downloadStart
                } else if (downloadStart != null && downloadError != null) {
                    map["download_time"] = downloadError - downloadStart
                }

                // 解压耗时
                val unzipStart = methodTime["unzipBundle start"]
                val unzipCompleted = methodTime["unzipBundle success"]
                val unzipError = methodTime["unzipBundle error"]

                if (unzipStart != null && unzipCompleted != null) {
                    map["unzip_time"] = unzipCompleted - unzipStart
                } else if (unzipStart != null && unzipError != null) {
                    map["unzip_time"] = unzipError - unzipStart
                }

                val signStart = methodTime["checkSignStart"]
                val signEnd = methodTime["checkSignEnd"]

                // 校验签名耗时
                if (signStart != null && signEnd != null) {
                    map["check_sign_time"] = signEnd - signStart
                }
            }

            // 进入组件时间
            map["enter_time"] = initViewTime
            // 开始加载rn耗时
            if (start != null) {
                map["bundle_will_load"] = start - initViewRealTime
            }
            // bundle加载结束前时间
            if (done != null) {
                map["bundle_did_load"] = done - initViewRealTime
            }
            // bundle加载结束时间
            if (done != null) {
                map["bundle_did_appear"] = done - initViewRealTime
            }
            // 单次加载耗时
            if (done != null && start != null) {
                map["bundle_load_time"] = done - start
            }
            // 启动失败原因
            errorCode?.let { map["fail_code"] = it }
            errorMsg?.let { map["fail_reason"] = it }
            // Kept so trackLCP can attach these fields to the LCP event.
            trackRnLoadInfoCache.clear()
            trackRnLoadInfoCache.putAll(map)
            AnalyticsClient.track("rn_load_info", map)

            val bundle_did_appear = map["bundle_did_appear"]
            val bundle_load_time = map["bundle_load_time"]
            NBlog.i(
                "NBReactFragment",
                "bundle_did_appear=$bundle_did_appear, bundle_load_time=$bundle_load_time"
            )
        }
    }

    /**
     * Returns before moduleName is set or when the callback lacks module, route or identifier. For
     * example, timestamp 5000 with onResumeRealTime 3000 and initViewRealTime 2500 gives lcp 2000
     * and show 2500.
     */
    private fun trackLCP(loadTime: RNLoadTime) {
        // 页面未初始化或回调信息不完整时不处理
        if (!::moduleName.isInitialized) return
        if (loadTime.module.isEmpty() || loadTime.route.isEmpty() || loadTime.identifier.isEmpty()) {
            return
        }

        if (hasTrackLCP) return

        if (ReactDebugConfig.isUseRnDebugBundle()) {
            return
        }

        // Set before computing, so a non-positive lcp ends reporting without a retry.
        hasTrackLCP = true

        kotlin.runCatching {
            val map = mutableMapOf<String, Any>()

            val module = NBReactActivity.lcpModuleName(moduleName)
            // lcp应该是从onResume到页面加载结束的时间
            val lcp = loadTime.timestamp - onResumeRealTime
            val alreadyExist = ReactBundleManager.getBundleExist()[moduleName] ?: false
            if (lcp <= 0) return@runCatching
            NBlog.i("NBReactFragment", "module=${loadTime.module} route=${loadTime.route} lcp=$lcp")

            map["module"] = module
            map["lcp_page"] = loadTime.route
            map["enter_time"] = initViewRealTime
            map["enter_date"] = initViewTime
            map["lcp"] = lcp
            map["route"] = routeName

            //页面显示耗时，相对于 initViewRealTime 来说
            val show = loadTime.timestamp - initViewRealTime
            map["show"] = show
            // Entries from the callback override the base fields, while cached load-info fields
            // only fill keys that are still missing.
            map.putAll(loadTime.extras)
            val loadInfoExtras: MutableMap<String, Any> = mutableMapOf()
            trackRnLoadInfoCache.entries.forEach { (key, value) ->
                if (!map.containsKey(key)) loadInfoExtras[key] = value
            }
            map.putAll(loadInfoExtras)

            //本地已有bundle时，lcp超过10秒按异常上报
            if (alreadyExist && lcp >= 10000) {
                AnalyticsClient.track(
                    "load_info_lcp_abnormal",
                    map
                )
            } else {
                AnalyticsClient.track(
                    "load_info_lcp",
                    map
                )
            }
        }
    }

    /**
     * Delays the subclass hook until the lifecycle is at least RESUMED, because load failures can
     * arrive while the fragment is in the background.
     */
    private fun onSafeEmptyViewError(state: Int?, error: String?) {
        lifecycleScope.launch {
            withStateAtLeast(Lifecycle.State.RESUMED) {
                onEmptyViewError(state, error)
            }
        }
    }

    open fun onEmptyViewError(
        state: Int?,
        error: String?
    ) {
    }

    protected fun sendEventToReactNative(eventName: String, data: Any? = null) {
        // Does nothing before a manager is assigned or while it has no current context.
        if (!::reactInstanceManager.isInitialized) return
        reactInstanceManager.currentReactContext?.getJSModule(
            DeviceEventManagerModule.RCTDeviceEventEmitter::class.java
        )?.emit(
            eventName,
            data
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (activity == null) return
        if (!::reactInstanceManagerProvider.isInitialized) return
        // A null result Intent is replaced by an empty one before forwarding.
        reactInstanceManagerProvider.onActivityResult(
            requireActivity(),
            requestCode,
            resultCode,
            data ?: Intent()
        )
    }
}
