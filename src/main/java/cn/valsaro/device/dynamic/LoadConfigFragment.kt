/*
 * Loads the dynamic configuration for one device behind a loading screen, then reports success or
 * failure to a ConfigLoadListener. The caller first calls loadConfig(deviceBean, listener). The
 * fragment looks the config up by deviceBean.vehicleType, asks DynamicConfigManager to refresh the
 * scan config when none exists, and downloads the device config when its files are not present.
 * The manager's callbacks lead to loadConfigSuccess or loadConfigError, which switch the EmptyView
 * between content, an update-app notice and a retryable error. Top-level helpers wrap
 * DynamicConfigManager.updateDeviceConfig to forward callbacks and send an analytics event,
 * sharing startTime to time each update.
 */
package cn.valsaro.device.dynamic

import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonres.widget.EmptyView
import cn.valsaro.device.R
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.databinding.FragmentLoadConfigBinding
import cn.valsaro.device.detail.DeviceTitleViewHolder
import cn.valsaro.device.topguide.TopGuideConfigRepository
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.support.log.NBLogUploader
import cn.valsaro.tools.CallBack
import cn.valsaro.tools.util.DisplayUtils
import com.gyf.immersionbar.ImmersionBar
import com.valsaro.logger.NBlog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.content.Context
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.device.util.DynamicUpdate
import cn.valsaro.device.util.EventFlow
import cn.valsaro.lib.network.exception.ServerException
import kotlinx.coroutines.runBlocking

/**
 * Acts as its own listener for both the scan-config refresh and the per-device download, so the
 * manager's callbacks land in the overrides below.
 */
class LoadConfigFragment: BaseFragment<FragmentLoadConfigBinding>(), DynamicConfigManager.ConfigUpdateListener,
    DynamicConfigManager.DeviceConfigListener {
    private val configManager = DynamicConfigManager.getInstance()
    lateinit var deviceBean: DeviceBean
    private var emptyView: EmptyView? = null
    private var titleViewHolder: DeviceTitleViewHolder? = null
    /**
     * Set only by loadConfig(deviceBean, listener), and every success and error path calls it, so
     * that method must run before any load or retry.
     */
    private lateinit var listener: ConfigLoadListener
    @LayoutRes
    override fun getContentViewId(): Int {
        return R.layout.fragment_load_config
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).titleBar(R.id.title).init()
    }

    override fun getImmersionTitleView(): View = binding.title.root

    @IdRes
    override fun getTitleViewId(): Int {
        return 0
    }

    override fun initView() {
        titleViewHolder = DeviceTitleViewHolder(binding.title)
        emptyView = binding.emptyView.apply {
            // Retry acts only in the ERROR state, because the EMPTY update-app state hides this
            // button. It restarts the full lookup, including a scan-config refresh, and uploads
            // today's log in a separate coroutine.
            this.tvRetry.setOnClickListener {
                if (this.state == EmptyView.ERROR) {
                    loadConfig()
                    lifecycleScope.launch {
                        NBLogUploader.uploadTodayLog()
                    }
                }
            }
        }
    }

    override fun immersionBarEnabled(): Boolean {
        return true
    }

    /**
     * Entry point: stores the device and listener, then starts loading and fills the title inside
     * the CallBack given to getRootView, so both happen when that callback delivers a View.
     */
    fun loadConfig(deviceBean: DeviceBean, listener: ConfigLoadListener) {
        this.deviceBean = deviceBean
        this.listener = listener
        getRootView(object : CallBack<View> {
            override fun onCall(t: View) {
                loadConfig()
                titleViewHolder?.setDevice(deviceBean)
            }
        })
    }

    /**
     * With updateScanConfigIfNotExist true, a missing config triggers one scan-config refresh
     * whose callbacks call back here with false, so a second miss ends in error 101 instead of
     * looping. Example: the first call finds nothing, the refresh reports no update,
     * loadConfig(false) still finds nothing, and the update-app notice is shown.
     */
    private fun loadConfig(updateScanConfigIfNotExist: Boolean = true) {
        activity?.runOnUiThread {
            emptyView?.state = EmptyView.LOADING
        }
        val deviceConfig = configManager.getDeviceConfigWithServerId(deviceBean.vehicleType)
        if (deviceConfig == null) {
            if(updateScanConfigIfNotExist) {
                lifecycleScope.launch {
                    // Registered before the refresh starts so its result reaches
                    // onSearchConfigUpdate, onSearchConfigNoUpdate or onSearchConfigLoadError, and
                    // removed again in loadConfig(config) and onDestroy.
                    configManager.addConfigUpdateListener(this@LoadConfigFragment)
                    configManager.updateScanConfig()
                }
            }else {
                // 101: no config exists for this device
                loadConfigError(101)
            }
        } else {
            loadConfig(deviceConfig)
        }
    }

    /**
     * Drops the scan listener first because a config was found. If its files already exist,
     * success is reported at once while a coroutine preloads strings on IO and then checks for a
     * newer version through updateConfig. Otherwise the result of the download arrives in
     * onLoadSuccess or onLoadFailed.
     */
    private fun loadConfig(config: DynamicDeviceConfig) {
        configManager.removeConfigUpdateListener(this)
        if (configManager.isDeviceConfigExist(config)) {
            lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    DynamicConfigManager.getInstance().preloadStringResource(config)
                }
                // Skips the version check if the fragment has no activity by the time preloading
                // ends.
                activity?.applicationContext?.let { updateConfig(config, it) }
            }
            loadConfigSuccess()
        } else {
            lifecycleScope.launch {
                updateDeviceConfig(config.serverId, deviceBean.wnumber, this@LoadConfigFragment)
            }
        }

    }

    /**
     * The UI switches to content and the listener is told only after the top-guide fetch returns,
     * and both happen on the UI thread.
     */
    private fun loadConfigSuccess() {
        lifecycleScope.launch {
            loadTopGuideConfig()
            activity?.runOnUiThread {
                emptyView?.state = EmptyView.CONTENT
                listener.onLoadConfigSuccess(deviceBean)
            }
        }
    }

    /**
     * Checks isAdded before posting and again inside the posted block, because the fragment can be
     * removed between the two.
     */
    private fun loadConfigError(errorCode: Int, error: Throwable? = null) {
        if(!isAdded)
            return
        activity?.runOnUiThread {
            if (!isAdded || isDetached) {
                return@runOnUiThread
            }
            emptyView?.apply {
                // Code 101 (no config) or a ServerException with code "12028" means the app must
                // be updated, so the EMPTY notice is shown without retry. Any other failure is a
                // retryable ERROR.
                state = if (errorCode == 101 || isNeedUpdateAppError(error)) {
                    EmptyView.EMPTY
                } else {
                    EmptyView.ERROR
                }
                var hasError = true
                when(state) {
                    EmptyView.EMPTY -> {
                        this.emptyDrawable = AppCompatResources.getDrawable(this.context, R.mipmap.img_update_app)
                        this.emptyText = getString(R.string.update_app)
                        this.tvEmpty.apply {
                            this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                            this.gravity = Gravity.CENTER_HORIZONTAL
                            this.maxWidth = DisplayUtils.dp2px(200)
                        }
                        binding.title.root.setBackgroundColor(this.context.getColor(R.color.color_loading_bg))
                        view?.setBackgroundColor(this.context.getColor(R.color.color_loading_bg))
                        hasError = false
                    }
                    EmptyView.ERROR -> {
                        // Example: code 3 shows the load-failed text followed by （3）.
                        this.errorText = getString(R.string.config_file_load_failed) + "（$errorCode）"
                        hasError = true
                    }
                }
                this.tvRetry.visibility = if(hasError) {
                    View.VISIBLE
                }else {
                     View.GONE
                }

            }
            // The listener gets a new Throwable whose message is the code, not the original error.
            listener.onLoadConfigError(deviceBean, Throwable("$errorCode"))
        }
    }

    override fun onDownloadProgress(percent: Int, soFarBytes: Int, totalBytes: Int) {

    }

    /**
     * Both refresh outcomes retry the lookup once, without starting another refresh.
     */
    override fun onSearchConfigUpdate() {
        loadConfig(false)
    }

    override fun onSearchConfigNoUpdate()  {
        loadConfig(false)
    }

    /**
     * Shows the error, then reports it through warningDynamicError only for codes that
     * ConfigUpdateListener.Error.needWarning accepts. runCatching stops any exception thrown while
     * building or sending that report.
     */
    override fun onSearchConfigLoadError(code: Int, error: Throwable?) {
        NBlog.i("LoadingConfigFragment","onSearchConfigLoadError："+Log.getStackTraceString(error))
        loadConfigError(code, error)
        runCatching {
            if (DynamicConfigManager.ConfigUpdateListener.Error.needWarning(code)) {
                warningDynamicError(
                    deviceBean.vehicleType,
                    deviceBean.wnumber ?: "",
                    code,
                    error?.message,
                )
            }
        }


    }

    override fun onLoadSuccess(config: DynamicDeviceConfig) {
        loadConfigSuccess()
    }

    /**
     * Same flow as onSearchConfigLoadError, but for a failed device download, using
     * DeviceConfigListener.Error.needWarning to choose which codes are reported.
     */
    override fun onLoadFailed(config: DynamicDeviceConfig?, code: Int, error: Throwable?) {
        Log.d("LoadConfigFragment", "onLoadFailed: $code")
        error?.printStackTrace()
        loadConfigError(code, error)
        runCatching {
            NBlog.i("DynamicConfig",Log.getStackTraceString(error))
            if (DynamicConfigManager.DeviceConfigListener.Error.needWarning(code)) {
                warningDynamicError(
                    deviceBean.vehicleType,
                    deviceBean.wnumber ?: "",
                    code,
                    error?.message,
                )
            }
        }
    }

    /**
     * Unregisters so the manager's refresh callbacks no longer reach this fragment once it is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        configManager.removeConfigUpdateListener(this)
    }

    /**
     * Fetches the top-guide config for the current account's UID and this device. The provider
     * looked up by route path is cast to AccountProvider.
     */
    private suspend fun loadTopGuideConfig() {
        val uid = (ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID()
        TopGuideConfigRepository.fetchTopGuideConfig(uid, deviceBean)
    }

    interface ConfigLoadListener {
        fun onLoadConfigSuccess(deviceBean: DeviceBean)

        fun onLoadConfigError(deviceBean: DeviceBean, error: Throwable)
    }
}

/**
 * Set by updateDeviceConfig just before each request and read by trackConfigUpdateEvent to compute
 * a duration. A single value serves all updates, so overlapping updates measure from the latest
 * start.
 */
private var startTime: Long? = null
/**
 * True only for a ServerException whose code is the string "12028". Null or any other error gives
 * false.
 */
fun isNeedUpdateAppError(error: Throwable?): Boolean {
    return error is ServerException && error.code == "12028"
}

/**
 * Checks for a newer version of a config that is already present: it downloads by serverId with no
 * sn, and on success publishes a DynamicUpdate through EventFlow. runBlocking holds the callback's
 * thread until the emit finishes. Progress and failures are ignored here, but updateDeviceConfig
 * still tracks them.
 */
suspend fun updateConfig(deviceConfig: DynamicDeviceConfig, context: Context) {
    cn.valsaro.device.dynamic.updateDeviceConfig(
        deviceServerId = deviceConfig.serverId,
        listener = object : DynamicConfigManager.DeviceConfigListener {
            override fun onDownloadProgress(percent: Int, soFarBytes: Int, totalBytes: Int) {
            }

            override fun onLoadSuccess(config: DynamicDeviceConfig) {
                runBlocking {
                    DynamicUpdate(config).let {
                        EventFlow.emit(it)
                    }
                }
            }

            override fun onLoadFailed(config: DynamicDeviceConfig?, code: Int, error: Throwable?) {
            }

        }
    )
}

/**
 * Wraps DynamicConfigManager.updateDeviceConfig: each callback is forwarded to the optional
 * listener first, and success or failure is then tracked for analytics.
 */
suspend fun updateDeviceConfig(
    deviceServerId: Int,
    sn: String? = null,
    listener: DynamicConfigManager.DeviceConfigListener? = null
) {
    Log.d("LoadConfigFragment", "updateDeviceConfig:1")
    DynamicConfigManager.getInstance().getDeviceConfigWithServerId(deviceServerId)?.let {
        it.getVersion()
    }
    Log.d("LoadConfigFragment", "updateDeviceConfig: 2")
    startTime = System.currentTimeMillis()
    DynamicConfigManager.getInstance().updateDeviceConfig(
        deviceServerId,
        sn,
        object : DynamicConfigManager.DeviceConfigListener {
            override fun onDownloadProgress(percent: Int, soFarBytes: Int, totalBytes: Int) {
                listener?.onDownloadProgress(percent, soFarBytes, totalBytes)
            }

            override fun onLoadSuccess(config: DynamicDeviceConfig) {
                listener?.onLoadSuccess(config)
                trackConfigUpdateEvent(config)
            }

            override fun onLoadFailed(config: DynamicDeviceConfig?, code: Int, error: Throwable?) {
                listener?.onLoadFailed(config, code, error)
                trackConfigUpdateEvent(config, code)
            }
        }
    )

}

/**
 * Builds and sends the dynamic_update_enter event. Any exception inside, such as a !! on a null
 * config, newVersion or startTime, is caught by runCatching, and then nothing is sent.
 */
private fun trackConfigUpdateEvent(config: DynamicDeviceConfig?, errorCode: Int? = null) =
    kotlin.runCatching {
        // Error code 105 is not reported
        if (errorCode == 105) return@runCatching
        // is_success is 1 for success and 2 for failure. Example: a failure with code 7 sends
        // is_success=2 and fail_code=7, plus the size and isIncrement fields.
        val isSuccess = errorCode == null;
        val attributes: MutableMap<String, Any> = mutableMapOf(
            "is_success" to if (isSuccess) 1 else 2
        )
        if (!isSuccess) {
            attributes["fail_code"] = errorCode!!
        } else {
            // The duration is in seconds: a start 2500 ms earlier gives 2.5.
            runBlocking {
                attributes["dynamic_version_before"] = config!!.getVersion() ?: 0;
                attributes["dynamic_version_after"] = config!!.newVersion!!;
                attributes["dynamic_update_duration"] =
                    (System.currentTimeMillis() - startTime!!).toFloat() / 1000
            }
        }
        // -1 marks a missing config, which can only happen on the failure path, because success
        // always passes a non-null config.
        attributes["dynamic_version_size"] = config?.configZipSize ?: -1;
        attributes["dynamic_version_isIncrement"] = 1;
        AnalyticsClient.track("dynamic_update_enter", attributes)
    }
