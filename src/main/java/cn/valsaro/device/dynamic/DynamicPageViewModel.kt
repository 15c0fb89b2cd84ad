package cn.valsaro.device.dynamic

import android.content.Context
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cn.valsaro.commonres.widget.CustomEmptyView
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.HttpClient
import cn.valsaro.library.bluetooth.dynamic.RequestController
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.PageConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.library.nbbluetooth.IBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.Command
import cn.valsaro.library.nbbluetooth.command.CommandQueue
import cn.valsaro.library.nbbluetooth.command.NbFrame

import kotlinx.coroutines.launch

/**
 * The model behind a dynamic page: loads the page config named [configName] from the device's
 * config, starts the page's server requests and, while the vehicle is connected, its command
 * queues. The page observes [pageConfig] (build the cards), [error] (show [createErrorView]) and
 * [refreshResult] (stop the pull-to-refresh, and the header played while the page first loads).
 */
open class DynamicPageViewModel(
    context: Context,
    val lifecycleOwner: LifecycleOwner,
    val device: DeviceBean,
    val configName: String
) : ViewModel(), HttpClient.RequestListener, NbBluetoothDevice.OnResponseListener {

    private val mContext = context

    val deviceConfig: DynamicDeviceConfig? = device.config

    protected val deviceTag: String = getDeviceTag(device)

    private val _pageConfig = MutableLiveData<PageConfig?>(null)
    val pageConfig: LiveData<PageConfig?> = _pageConfig

    private val _error = MutableLiveData<Throwable?>(null)
    val error: LiveData<Throwable?> = _error

    private val _refreshResult = MutableLiveData<Boolean?>(null)
    val refreshResult: LiveData<Boolean?> = _refreshResult

    /**
     * When true, the page's server requests run again each time the vehicle connects.
     */
    open var supportUpdateRealTime: Boolean = false

    /** The page id the analytics events carry, from the page view's "page_id". */
    val pageId: String?
        get() = runCatching { _pageConfig.value?.view?.get("page_id")?.asString }.getOrNull()

    private var configLoadCallback: ((PageConfig?) -> Unit)? = null
    private var requestController: RequestController? = null
    private var commandQueues: List<CommandQueue> = emptyList()
    private var connectedDevice: NbBluetoothDevice? = null
    private var refreshing = false
    private var pauseQueueOnPause = false
    private var resumeQueueDisabled = false

    private val connectionListener = object : IBluetoothClient.SimpleNbConnectionListener() {
        override fun onPrepareSuccess(device: NbBluetoothDevice) {
            if (isPageDevice(device)) onDeviceConnect(device)
        }

        override fun onConnectionStateChanged(device: NbBluetoothDevice, state: ConnectionState, msg: String?) {
            if (state == ConnectionState.DISCONNECTED && isPageDevice(device)) onDeviceDisconnect(device)
        }
    }

    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_PAUSE -> if (pauseQueueOnPause) commandQueues.forEach { it.pause() }
            Lifecycle.Event.ON_RESUME -> if (!resumeQueueDisabled) commandQueues.forEach { it.resume() }
            else -> {}
        }
    }

    init {
        DynamicConfigManager.getInstance().config.httpClient.addRequestListener(this)
        NbBluetoothClient.addConnectionListener(connectionListener)
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
        loadPageConfig()
    }

    private fun isPageDevice(device: NbBluetoothDevice): Boolean =
        DynamicConfigManager.getInstance().bluetoothDeviceFinder.isDeviceTagEqual(device, deviceTag)

    /**
     * Called with the loaded page config (null when there is none) before the page gets it, so a
     * page may change it (its command queue, for one).
     */
    fun setConfigLoadCallback(callback: (PageConfig?) -> Unit) {
        configLoadCallback = callback
    }

    /** Pause the page's command queues while the page is paused. */
    fun setCommandQueuePauseEnable(enable: Boolean) {
        pauseQueueOnPause = enable
    }

    /** Keep the queues paused when the page resumes. */
    fun setCommandQueueResumeDisable(disable: Boolean) {
        resumeQueueDisabled = disable
    }

    fun loadPageConfig() {
        val config = deviceConfig
        if (config == null) {
            _error.value = IllegalStateException("no device config for vehicle type ${device.vehicleType}")
            return
        }
        viewModelScope.launch {
            try {
                val page = DynamicConfigManager.getInstance()
                    .loadDeviceConfigWithName(config, configName, device.wnumber, PageConfig::class.java)
                configLoadCallback?.invoke(page)
                if (page == null) {
                    _error.value = IllegalStateException("page config $configName not found")
                    return@launch
                }
                _error.value = null
                _pageConfig.value = page
                startRequests(config, page)
                val connected = device.getConnectedDevice()
                if (connected != null && isPageDevice(connected)) onDeviceConnect(connected)
                onConfigLoad()
                // the first load is over: the header that the page plays while it loads stops
                _refreshResult.value = true
            } catch (e: Exception) {
                _error.value = e
            }
        }
    }

    private fun startRequests(config: DynamicDeviceConfig, page: PageConfig) {
        requestController?.destroy()
        val requests = page.serverRequests
        requestController = if (requests.isNullOrEmpty()) null else RequestController(mContext, config, deviceTag).apply {
            setServerConfigs(requests)
        }
    }

    /**
     * Runs the page's server requests again and reads the vehicle's values; false when the page
     * has nothing to refresh.
     */
    fun refresh(): Boolean {
        connectedDevice?.let { queryDevice(it) }
        val controller = requestController ?: return false
        refreshing = true
        controller.startRequest(force = true)
        return true
    }

    private fun queryDevice(device: NbBluetoothDevice) {
        val dynamicDevice = device as? DynamicDevice ?: return
        val queue = _pageConfig.value?.queue ?: return
        dynamicDevice.startQueueListOnce(queue)
    }

    /** The page config is loaded and handed to the page. */
    open fun onConfigLoad() {
    }

    open fun onDeviceConnect(device: NbBluetoothDevice) {
        if (connectedDevice === device && (commandQueues.isNotEmpty() || _pageConfig.value?.queue == null)) return
        if (connectedDevice !== device) device.addResponseListener(this)
        connectedDevice = device
        val queueConfigs = _pageConfig.value?.queue
        val dynamicDevice = device as? DynamicDevice
        if (queueConfigs != null && dynamicDevice != null) {
            commandQueues = dynamicDevice.createCommandQueue(queueConfigs)
            commandQueues.forEach { device.start(it) }
        }
        if (supportUpdateRealTime) requestController?.startRequest(triggerByBle = true)
    }

    open fun onDeviceDisconnect(device: NbBluetoothDevice) {
        commandQueues.forEach { device.stop(it) }
        commandQueues = emptyList()
        device.removeResponseListener(this)
        connectedDevice = null
    }

    override fun onRequestFinish(deviceTag: String, deviceConfig: DynamicDeviceConfig, config: RequestConfig) {
        if (refreshing && deviceTag == this.deviceTag) {
            refreshing = false
            _refreshResult.postValue(true)
        }
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
    }

    override fun onTimeout(device: NbBluetoothDevice, command: Command) {
    }

    /**
     * The view shown in place of the page when [error] is set: the image and the error's message.
     */
    fun createErrorView(error: Throwable, img: Int): View {
        return CustomEmptyView(mContext, null).apply {
            emptyDrawable = mContext.getDrawable(img)
            message = error.message
        }
    }

    protected fun <T> asLiveData(data: MutableLiveData<T>): LiveData<T> = data

    public override fun onCleared() {
        super.onCleared()
        DynamicConfigManager.getInstance().config.httpClient.removeRequestListener(this)
        NbBluetoothClient.removeConnectionListener(connectionListener)
        lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
        connectedDevice?.let { onDeviceDisconnect(it) }
        requestController?.destroy()
        requestController = null
    }
}
