/*
 * Coordinates one navigation screen cast per Bluetooth device. screenCastManager() keeps a single
 * manager as a component of each device. prepare() reads the screen-cast config, connects Wi-Fi
 * P2P when the channel needs it and creates the ScreenCastDataSender. build() or config() then
 * produce a DeviceScreenCastRequest, whose builder stores it in request. A Bluetooth connection
 * listener and a Wi-Fi P2P disconnect listener pause, stop or restart the current request's
 * sender, and prepareSuccess tracks whether a sender is ready.
 */
package cn.valsaro.mapcapture

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.screencast.ScreenCastConfig
import android.content.Context
import android.graphics.Bitmap
import androidx.appcompat.app.AppCompatActivity
import cn.valsaro.capture.ICaptureController
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.library.bluetooth.BluetoothUtil
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.nbbluetooth.IBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.component.BluetoothComponent
import cn.valsaro.library.screencast.view.NaviScreenCastLayoutInflater
import cn.valsaro.screencast.ChannelConfig
import cn.valsaro.screencast.CommunicateChannel
import cn.valsaro.screencast.ScreenCastManager
import cn.valsaro.tools.manager.FontManager
import cn.valsaro.tools.util.DisplayUtils
import com.valsaro.library.wifip2p.WifiP2PClient
import com.valsaro.logger.NBlog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 配置主版本号不超过 [SUPPORT_MAX_CONFIG_VERSION]（或无法解析）时支持投屏
 */
internal const val SUPPORT_MAX_CONFIG_VERSION = 5
private const val TAG = "DeviceScreenCastManager"

/**
 * The major version is the text before the first dot. "5.2.1" gives 5 and is supported; "6.0"
 * gives 6 and is not. A null version, or one whose first part is not an integer, counts as
 * supported.
 */
fun ScreenCastConfig.isSupport(): Boolean {
    val maxVersion = version?.split(".")?.getOrNull(0)?.toIntOrNull()
    return maxVersion == null || SUPPORT_MAX_CONFIG_VERSION >= maxVersion
}

/**
 * Returns the manager cached under "screen_cast_manager", or creates one and registers it. Each
 * device therefore keeps one manager, and that manager's init runs once. The cast throws if
 * another type is stored under that key.
 */
fun NbBluetoothDevice.screenCastManager(): DeviceScreenCastManager {
    return (getComponent("screen_cast_manager") as DeviceScreenCastManager?)
        ?: DeviceScreenCastManager(this).apply {
            this@screenCastManager.addComponent("screen_cast_manager", this)
        }
}

class DeviceScreenCastManager(val device: NbBluetoothDevice) : BluetoothComponent,
    WifiP2PClient.DisconnectListener {
    /**
     * Set only by prepare. While it is non-null, build reuses it instead of letting the builder
     * create and prepare a new sender.
     */
    private var dataSender: ScreenCastDataSender? = null
    /**
     * True once prepare completes. It is cleared by dePrepare, release and onDisconnect, and by
     * the request's onStop hook installed in the builder.
     */
    var prepareSuccess = false
        internal set
    /**
     * The setter also pushes the value into the current request, and the builder copies it into
     * each new request.
     */
    var cruiseMode = false
        set(value) {
            field = value
            request?.cruiseMode = value
        }
    private var listener: DeviceScreenCastListener? = null

    /**
     * Starts as ScreenCastManager's controller and is replaced through the request's
     * createListener when a cast is created. config and build throw while it reports capturing.
     */
    var captureController: ICaptureController? = ScreenCastManager.captureController

    private val connectionListener = object : IBluetoothClient.SimpleNbConnectionListener() {
        override fun onConnectionStateChanged(
            device: NbBluetoothDevice,
            state: ConnectionState,
            msg: String?
        ) {
            // Callbacks are global to NbBluetoothClient, so events for other devices are filtered
            // out by serial number.
            if (!isCurrentDevice(device)) return
            if (state == ConnectionState.DISCONNECTED) {
                // If there is no request, or its sender is not a ScreenCastDataSender, the
                // disconnect is ignored.
                val sender = request?.request?.sender ?: return
                if (sender !is ScreenCastDataSender) return
                when (sender.channel?.name) {
                    // For Wi-Fi channels the sender is only paused; resumeWifiVideoData resumes it
                    // later.
                    CommunicateChannel.WIFI, CommunicateChannel.WIFI_KCP -> {
                        sender.pause()
                    }
                    CommunicateChannel.BLE -> {
                        // For BLE the sender is stopped, and a reconnect is attempted only while
                        // Bluetooth is enabled. A successful reconnect lands in onPrepareSuccess
                        // below.
                        sender.stop()
                        if (BluetoothUtil.isBluetoothEnable()) {
                            reconnectBle()
                        }
                    }
                    else -> {}
                }
            }
        }

        override fun onPrepareSuccess(device: NbBluetoothDevice) {
            super.onPrepareSuccess(device)
            if (!isCurrentDevice(device)) return
            val sender = request?.request?.sender ?: return
            if (sender !is ScreenCastDataSender) return
            // After the device is ready again, the sender rebuilds its BLE sender if it needs to.
            sender.recreateBleSenderIfNeeded(device)
        }
    }

    init {
        // Stays registered until release; nothing else in this class removes it.
        NbBluetoothClient.addConnectionListener(connectionListener)
        // Appends "thank" to the existing z-order list, and only if a list is already set. This
        // runs each time a manager is created.
        NaviScreenCastLayoutInflater.viewTypeZOrders?.let {
            val list = it.toMutableList()
            list.add("thank")
            NaviScreenCastLayoutInflater.viewTypeZOrders = list
        }
        NaviScreenCastLayoutInflater.setTypeface(FontManager.getTypeface(
            BaseApplication.appContext,
            BaseApplication.appContext.getString(R.string.font_mi_sans)
        ))
        //关闭 JavaCPP 物理内存上限检查
        System.setProperty("org.bytedeco.javacpp.maxPhysicalBytes", "0")
        // Starts the capture-view flag from the companion's showMiniMap; that flag's setter keeps
        // the two in sync later.
        ScreenCastManager.showCaptureView = showMiniMap
        ScreenCastManager.captureViewY =
            DisplayUtils.getStatusBarHeight(BaseApplication.appContext).toFloat()
    }

    suspend fun requestCapturePermission(activity: AppCompatActivity) {
        ScreenCastManager.requestCapturePermission(activity)
    }

    /**
     * Stores the listener and registers for Wi-Fi P2P disconnects. It then returns a builder that
     * has already read the config and, for Wi-Fi channels, resolved the P2P info. The caller still
     * has to call build() on it.
     */
    suspend fun config(
        saveConfigBoardId: String,
        context: Context,
        listener: DeviceScreenCastListener? = null,
        wifiP2PBlock: suspend (String) -> WifiP2PInfo
    ): DeviceScreenCastRequest.ScreenCastRequestBuilder {
        if (captureController?.isCapturing() == true) {
            throw IllegalStateException("正在投屏，请先结束")
        }
        this.listener = listener
        WifiP2PClient.addDisconnectListener(this)
        return DeviceScreenCastRequest.ScreenCastRequestBuilder(device).config(
            saveConfigBoardId,
            context,
            listener,
            wifiP2PBlock
        )
    }

    /**
     * When prepare has already created dataSender, the config is read again and the request is
     * built on that sender, so no new sender is made. Otherwise the builder runs the full config
     * step and creates and prepares its own sender. Unlike config, this method does not register
     * the Wi-Fi P2P disconnect listener itself.
     */
    @Throws(IllegalAccessException::class)
    suspend fun build(
        saveConfigBoardId: String = "tft",
        context: Context,
        listener: DeviceScreenCastListener? = null,
        wifiP2PBlock: suspend (String) -> WifiP2PInfo
    ): DeviceScreenCastRequest {
        if (captureController?.isCapturing() == true) {
            throw IllegalStateException("正在投屏，请先结束")
        }
        this.listener = listener
        val requestBuilder = DeviceScreenCastRequest.ScreenCastRequestBuilder(device)
        return if (dataSender == null) {
            requestBuilder.config(saveConfigBoardId, context, listener, wifiP2PBlock).build()
        } else {
            val config = device.screenCastConfigClient(saveConfigBoardId).getConfig(context)
            // There is no fallback when the config cannot be read on the reuse path.
            config ?: throw IllegalAccessException("config is null")
            requestBuilder.build(config, this.dataSender).apply {
                // The builder's config step is skipped on this path, so the listener is attached
                // to the request directly.
                screenCastListener = listener
            }
        }
    }

    suspend fun getWifiInfo(refresh: Boolean = false) =
        device.wifiClient().getWifiInfo(refresh)

    suspend fun getScreenCastConfig(context: Context, boardId: String = "tft") =
        device.screenCastConfigClient(boardId).getConfig(context)

    /**
     * Connects Wi-Fi P2P and then returns the client's p2pInfo, which can still be null.
     */
    suspend fun connectWifi(context: Context, refreshWifiInfo: Boolean = false, timeout: Long) =
        device.wifiClient().run {
            connectWifiP2P(context, refreshWifiInfo, timeout = timeout)
            p2pInfo
        }

    /**
     * 准备，开始连接 Wifi，完成 dataSender 初始化
     */
    suspend fun prepare(
        context: Context,
        configSaveBoardId: String = "tft",
        refreshWifiInfo: Boolean = false,
        wifiTimeout: Long = 10_000L
    ) {
        WifiP2PClient.addDisconnectListener(this)
        // The flag is cleared first, so an exception anywhere below leaves it false.
        prepareSuccess = false

        // The config read and the Wi-Fi connection both run on the IO dispatcher, and the caller
        // suspends until they finish.
        withContext(Dispatchers.IO) {
            val configClient = device.screenCastConfigClient(configSaveBoardId)
            val config = configClient.getConfig(context)
            // A missing config, or one without a channel, falls back to BLE.
            val channel = config?.communicateChannel() ?: CommunicateChannel.BLE
            saveLog("prepare: communicateChannel = $channel")

            val p2pInfo: WifiP2PInfo? = if (channel.isWifiChannel()) {
                if (device == DebugHelper.DEBUG_DEVICE) {
                    //调试设备，使用本地地址
                    WifiP2PInfo("127.0.0.1", 8000, "")
                } else {
                    connectWifi(context, refreshWifiInfo, wifiTimeout)
                }
            } else {
                null
            }

            val channelConfig =
                ChannelConfig(channel, p2pInfo?.ip, p2pInfo?.port)
            // Any earlier sender is stopped before it is replaced.
            dataSender?.stop()
            val sender = ScreenCastDataSender(device, false)
            sender.create(channelConfig)
            dataSender = sender
            if (device != DebugHelper.DEBUG_DEVICE) {
                //非调试设备才执行 prepare
                dataSender?.prepare()
            }
            prepareSuccess = true
        }
    }

    /**
     * The sender is stopped but its reference is kept, so a later build still takes the reuse
     * branch.
     */
    fun dePrepare() {
        prepareSuccess = false
        dataSender?.stop()
        WifiP2PClient.removeDisconnectListener(this)
    }

    fun reconnectBle() {
        NbBluetoothClient.connect(device, false)
    }

    fun removeListener() {
        this.listener = null
        WifiP2PClient.removeDisconnectListener(this)
    }

    /**
     * Reconnects Wi-Fi P2P first and only then checks the current request. It throws
     * IllegalStateException when there is no request, when the sender is not a
     * ScreenCastDataSender, or when no P2P info is available.
     */
    suspend fun reconnectWifi(context: Context) {
        val client = device.wifiClient()
        client.connectWifiP2P(context)
        val sender = request?.request?.sender ?: throw IllegalStateException()
        if (sender !is ScreenCastDataSender) throw IllegalStateException()
        val p2pInfo = client.p2pInfo
        if (p2pInfo == null) {
            throw IllegalStateException("p2p 连接失败")
        }
        // The sender's channel is rebuilt with the new IP and port. It keeps its channel name, or
        // WIFI if none is set, and is then started.
        sender.create(
            ChannelConfig(
                sender.channel?.name ?: CommunicateChannel.WIFI,
                p2pInfo.ip,
                p2pInfo.port
            )
        )
        sender.start()
    }

    fun disconnectWifi(context: Context) {
        device.wifiClient().disconnect(context)
    }

    /**
     * Devices count as the same when their serial numbers match, even if they are different
     * objects.
     */
    private fun isCurrentDevice(device: NbBluetoothDevice) = device.sn == this.device.sn

    /**
     * The flag is cleared and the connection listener removed; the sender and the Wi-Fi P2P
     * listener stay as they are.
     */
    override fun release() {
        prepareSuccess = false
        NbBluetoothClient.removeConnectionListener(connectionListener)
    }

    /**
     * Set by the builder's build and cleared by stop. The connection and disconnect handlers act
     * on this request's sender.
     */
    var request: DeviceScreenCastRequest? = null

    /**
     * Wi-Fi P2P disconnect: the listener is told first, then the request's sender and dataSender
     * are both stopped. These may be the same object.
     */
    override fun onDisconnect() {
        saveLog("onDisconnect")
        listener?.onDisconnect()
        request?.stopSendData()
        prepareSuccess = false
        dataSender?.stop()
    }

    private fun saveLog(log: String) {
        NBlog.i("DeviceScreenCastManager", log)
    }

    /**
     * Resumes the sender only on a Wi-Fi channel, undoing the pause done on Bluetooth disconnect.
     */
    fun resumeWifiVideoData() {
        val sender = request?.request?.sender
        saveLog("resumeWifiVideoData: $sender")
        if (sender !is ScreenCastDataSender) return
        if (sender.channel?.name?.isWifiChannel() == true) {
            sender.resume()
        }
    }

    fun isWifiChannel(): Boolean {
        val sender = request?.request?.sender
        if (sender !is ScreenCastDataSender) return false
        return sender.channel?.name?.isWifiChannel() == true
    }

    /**
     * True only when the "tft" config's extra is a JSONObject whose "production" value equals 3. A
     * missing key reads as 0 through optInt.
     */
    suspend fun isReleaseFirmware(context: Context): Boolean {
        return (device.screenCastConfigClient(
            "tft"
        ).getConfig(context)?.extra as? JSONObject)?.optInt("production") == 3
    }

    fun setNightMode(night: Boolean) {
        request?.setNightMode(night)
    }

    fun getMapViewController(): NaviMapViewController? {
        return request?.mapViewController
    }

    fun removeScreenCastListener() {
        this.listener = null
    }

    /**
     * Drops the listeners and the request and stops capturing. The sender and prepareSuccess are
     * left as they are.
     */
    fun stop() {
        removeListener()
        captureController?.stop()
        request = null
        removeScreenCastListener()
    }

    fun setListener(listener: DeviceScreenCastListener) {
        this.listener = listener
    }

    /**
     * Process-wide settings shared by every manager. DeviceScreenCastRequest reads
     * useScreenCapture when it creates a cast.
     */
    companion object {
        var useScreenCapture = false

        var showMiniMap = false
            set(value) {
                field = value
                ScreenCastManager.showCaptureView = value
            }

        var bitmapCallback: ((Bitmap) -> Unit)? = null

        var kcpEnable = false
    }
}
