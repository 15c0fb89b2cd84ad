/*
 * Wraps a ScreenCastRequest with navigation views and session bookkeeping. The nested builder
 * reads the device's config, resolves Wi-Fi P2P info, creates or reuses a data sender and
 * registers the new request on the device's manager. createNavigationScreenCast then chooses view
 * controllers from the config, puts them into the NaviScreenCastLayoutInflater, and inflates the
 * capture view. It feeds navigation updates into the inflater as NaviInfo and counts heartbeats
 * from the encoder's state callbacks. The expected order is builder config, then build, then
 * createNavigationScreenCast.
 */
package cn.valsaro.mapcapture

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import cn.valsaro.capture.ICaptureController
import cn.valsaro.capture.encoder.EncodeListener
import cn.valsaro.capture.encoder.StateListener
import cn.valsaro.commonlibs.app.formatDistance
import cn.valsaro.library.map.view.NBMapStyle
import cn.valsaro.library.navi.NBNaviApi
import cn.valsaro.library.navi.NBNaviInfo
import cn.valsaro.library.navi.NBTrafficStatus
import cn.valsaro.library.navi.NaviViewOptions
import cn.valsaro.library.navi.SimpleNaviListener
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.screencast.view.NaviScreenCastLayoutInflater
import cn.valsaro.library.screencast.view.vc.NaviInfo
import cn.valsaro.mapcapture.databinding.CaptureNaviViewBinding
import cn.valsaro.screencast.ChannelConfig
import cn.valsaro.screencast.CommunicateChannel
import cn.valsaro.screencast.ScreenCastConfig
import cn.valsaro.screencast.ScreenCastManager
import cn.valsaro.screencast.ScreenCastRequest
import cn.valsaro.screencast.ViewInfo
import com.valsaro.logger.NBlog
import org.json.JSONObject

internal const val BONUS_SCENE_IMGAG = "bonus_scene_imgag"
private const val TAG = "DeviceScreenCastRequest"

/**
 * createListener receives the capture controller once a cast is created; the builder uses it to
 * hand the controller to the manager.
 */
class DeviceScreenCastRequest(
    val request: ScreenCastRequest,
    var cruiseMode: Boolean = false,
    val createListener: (capture: ICaptureController) -> Unit
) {

    /**
     * When device is null, the config and Wi-Fi steps are skipped, and build falls back to
     * DEBUG_DEVICE's manager.
     */
    class ScreenCastRequestBuilder(val device: NbBluetoothDevice? = null) {

        private var config: ScreenCastConfig? = null

        private var wifiP2PInfo: WifiP2PInfo? = null

        private var listener: DeviceScreenCastListener? = null

        private var dataSender: ScreenCastDataSender? = null

        suspend fun config(
            configSaveBoardId: String = "tft",
            context: Context,
            listener: DeviceScreenCastListener? = null,
            wifiP2PBlock: suspend (wifiSsid: String) -> WifiP2PInfo,
        ): ScreenCastRequestBuilder {
            // If reading fails, onReadConfigFailed is reported and the builder is returned with
            // config null and no listener stored, so build() then fails on the null config.
            listener?.onStartReadConfig()

            try {
                // With a null device the config stays null without an error, and
                // onReadConfigSuccess is still reported.
                config = device?.let { it.screenCastConfigClient(configSaveBoardId) }
                    ?.getConfig(context = context) { progress ->
                        listener?.onReadConfigProgress(progress)
                    }
            } catch (e: Throwable) {
                listener?.onReadConfigFailed(e)
                return this
            }
            listener?.onReadConfigSuccess()

            val channel = config?.communicateChannel()
            if (channel != null && channel.isWifiChannel()) {
                try {
                    val client = device?.let { it.wifiClient() }
                    val wifi = client?.getWifiInfo()
                    // Missing or invalid Wi-Fi info is thrown into the catch below and reported as
                    // onScreenCastFailed. wifiP2PInfo then stays null, so build uses a null IP and
                    // port.
                    if (client == null || wifi == null || wifi.isValid.not()) throw IllegalStateException("wifi信息获取失败")

                    val wp2pInfo = client.p2pInfo
                    // An existing P2P connection is reused when its group equals the device's
                    // SSID; otherwise wifiP2PBlock connects using that SSID.
                    wifiP2PInfo = if (wp2pInfo?.group == wifi.ssid) {
                        wp2pInfo
                    } else {
                        wifiP2PBlock.invoke(wifi.ssid!!)
                    }
                } catch (e: Throwable) {
                    // 连接失败
                    listener?.onScreenCastFailed(e)
                }
            }
            // Reached on every path except a failed config read.
            this.listener = listener
            return this
        }

        fun build(): DeviceScreenCastRequest {
            return build(config = config!!)
        }

        /**
         * A sender passed in, such as the manager's prepared one, is used as is. Otherwise a new
         * sender is created on the config's channel (BLE by default) and prepared immediately.
         */
        internal fun build(
            config: ScreenCastConfig,
            dataSender: ScreenCastDataSender? = null,
        ): DeviceScreenCastRequest {
            val sender = dataSender
                ?: let {
                    val channel = config.communicateChannel() ?: CommunicateChannel.BLE
                    val channelConfig =
                        ChannelConfig(name = channel, ip = wifiP2PInfo?.ip, port = wifiP2PInfo?.port)
                    ScreenCastDataSender(device = device).apply {
                        create(channel = channelConfig)
                        prepare()
                    }
                }
            this.dataSender = sender
            val request = ScreenCastManager.newRequest(config = config, dataSender = sender,
                layoutInflater = NaviScreenCastLayoutInflater())
            // The manager becomes the owner of the new request. It receives the capture
            // controller, holds the request, and has prepareSuccess cleared when the cast stops.
            val manager = (device ?: DebugHelper.DEBUG_DEVICE).screenCastManager()
            val req = DeviceScreenCastRequest(request = request, cruiseMode = manager.cruiseMode,
                createListener = {
                    manager.captureController = it
                })
            req.screenCastListener = listener
            manager.request = req
            // Invoked from the state listener's onStop.
            req.onStop = {
                manager.prepareSuccess = false
            }
            return req
        }
    }

    /**
     * Throws if the request's adapter is not a NaviScreenCastLayoutInflater; the builder always
     * passes one.
     */
    val layoutInflater = request.layoutAdapter as NaviScreenCastLayoutInflater

    var mapInfoViewController: IMapInfoViewController? = null

    private var thankViewController: ThankViewController? = null

    var mapViewController: NaviMapViewController? = null

    var onStop: (() -> Unit)? = null

    var screenCastListener: DeviceScreenCastListener? = null

    /**
     * promptCount counts consecutive heartbeat timeouts. Each fifth one notifies
     * onWifiHeartBeatTimeout and resets the count, so 10 timeouts in a row give two notifications.
     * Any heartbeat resets the count to 0.
     */
    val maxPromptCount = 5
    var promptCount = 0

    /**
     * Totals for one cast; they are reset when the cast is created and logged when it stops.
     */
    var heartBeatCount = 0
    var heartBeatTimeoutCount = 0

    suspend fun createNavigationScreenCast(
        activity: AppCompatActivity,
        naviViewOptions: NaviViewOptions,
        mapStyle: NBMapStyle? = null,
        extra: Bundle? = null,
        listener: EncodeListener? = null,
    ): ICaptureController? {
        // A JSONObject extra selects the info panel by its style: "d2x_1" gives
        // MapInfo1ViewController, "f43" gives MapInfo2ViewController, and anything else gives
        // MapInfoViewController. Only in that last case is the "progressLine" layout passed to the
        // map as a progress-bar style. Any other extra gets just the base map.
        when (val extra = request.config.extra) {
            is JSONObject -> {
                val mapInfo = extra.getMapInfo()
                var progressBarStyle: ViewInfo? = null
                val mapInfoVC = when (mapInfo?.optString("style")) {
                    "d2x_1" -> {
                        MapInfo1ViewController(extra)
                    }
                    "f43" -> {
                        MapInfo2ViewController(extra)
                    }
                    else -> {
                        progressBarStyle = request.config.layout?.get("progressLine")
                        MapInfoViewController(extra)
                    }
                }
                mapInfoViewController = mapInfoVC
                // In cruise mode the panel is kept and still receives traffic updates, but it is
                // not put into the layout.
                if (!cruiseMode) {
                    layoutInflater.putViewController("mapInfo", mapInfoVC)
                }
                mapViewController = NaviMapViewController(naviViewOptions, mapStyle, progressBarStyle)
                layoutInflater.putViewController("baseMap", mapViewController!!)
            }
            else -> {
                mapViewController = NaviMapViewController(naviViewOptions, mapStyle, null)
                layoutInflater.putViewController("baseMap", mapViewController!!)
            }
        }
        if (!cruiseMode) {
            layoutInflater.putViewController("turnInfo", CustomTurnInfoViewController())
        }
        val useScreenCapture = DeviceScreenCastManager.useScreenCapture

        val context = activity.applicationContext
        val binding = CaptureNaviViewBinding.inflate(LayoutInflater.from(context))

        // The detached root is tagged with a LifecycleOwner so view-tree lookups find one. Nothing
        // here moves its registry out of its initial state.
        if (useScreenCapture) {
            binding.root.setTag(androidx.lifecycle.runtime.R.id.view_tree_lifecycle_owner, object : LifecycleOwner {
                override val lifecycle = LifecycleRegistry(this)
            })
        }

        var customLaneIcon = false

        // These base map styles use custom lane icons and show the thank view
        val baseMapStyle = request.config.layout?.get("baseMap")?.style
        if (baseMapStyle == "7_1" || baseMapStyle == "d2x") {
            customLaneIcon = true
            // Without this controller, showThankView returns null and does nothing.
            thankViewController = ThankViewController()
            layoutInflater.putViewController("thank", thankViewController!!)
        }

        // If there is no navi manager, navi is null and no navigation updates reach the views.
        val navi = NBNaviApi.naviManager?.getNaviClient(context = context, null)
        val naviListener = object : SimpleNaviListener() {
            override fun onNaviInfoUpdate(naviInfo: NBNaviInfo) {
                // tvInfo shows the update time in milliseconds.
                binding.tvInfo.text = System.currentTimeMillis().toString()
                binding.ivTurn.setImageDrawable(naviInfo.turnIcon)
                val dis = formatDistance(naviInfo.curStepRetainDistance, activity)
                val retainDis = dis.value
                // Step distances over 1000 show the formatted value with one decimal; shorter ones
                // use its plain string.
                val disStr = if (naviInfo.curStepRetainDistance > 1000) {
                    String.format("%.1f", retainDis.toFloat())
                } else {
                    retainDis.toString()
                }

                val info = NaviInfo(
                    naviInfo.pathRetainDistance,
                    formatDistance(naviInfo.pathRetainDistance, activity)
                        .toString(),
                    naviInfo.pathRetainTime,
                    formatTime(activity, naviInfo.pathRetainTime),
                    "",
                    naviInfo.currentRoadName ?: "未知道路",
                    naviInfo.nextRoadName(),
                    naviInfo.curStepRetainDistance,
                    disStr,
                    dis.unit,
                    naviInfo.turnIcon,
                    if (customLaneIcon) naviInfo.customLaneIcons else naviInfo.laneIcons,
                    naviInfo.intersectionIcon,
                    naviInfo.iconType
                )
                // The inflater passes this NaviInfo on to its view controllers, which may rewrite
                // its display fields.
                layoutInflater.onNaviInfoUpdate(info)
            }

            override fun onTrafficStatusUpdate(status: List<NBTrafficStatus>) {
                super.onTrafficStatusUpdate(status)
                mapInfoViewController?.onTrafficStatusUpdate(status)
            }

            override fun onTrafficProgressUpdate(progress: Int) {
                super.onTrafficProgressUpdate(progress)
                mapInfoViewController?.onTrafficProgressUpdate(progress)
            }
        }

        val encodeListener = object : EncodeListener {
            override fun onEncode(frameType: Int, data: ByteArray) {
                listener?.onEncode(frameType, data)
            }
        }

        val rtcStateListener = object : StateListener {

            // Map screenshots are started only when screen capture is off.
            override fun onStart() {
                log("onStart")
                if (DeviceScreenCastManager.useScreenCapture.not()) mapViewController?.startMapScreenShot()
            }

            // Cleans up in this order: navigation listener, screenshots, the owner's onStop hook
            // (which clears prepareSuccess), then a log of the heartbeat totals.
            override fun onStop() {
                log("onStop")
                navi?.removeNaviListener(naviListener)
                mapViewController?.stopMapScreenShot()
                onStop?.invoke()

                NBlog.i(
                    "DeviceScreenCastRequest",
                    "投屏结束：心跳次数 = ${heartBeatCount}, 心跳超时次数 = ${heartBeatTimeoutCount}"
                )
            }

            override fun onRestart() {
                log("onRestart")
            }

            override fun onRateUpdate(bitRate: Int, frameRate: Double) {
                log("onRateUpdate bitRate:${bitRate} frameRate:${frameRate}")
            }

            // While the output is black, map screenshots run; they stop when it is not.
            override fun onOutputChanged(black: Boolean) {
                if (black) {
                    mapViewController?.startMapScreenShot()
                } else {
                    mapViewController?.stopMapScreenShot()
                }
            }

            override fun onHeartBeatTimeout() {
                if (promptCount == 0) {
                    // Logs only the first timeout in a run.
                    log("onHeartBeatTimeout")
                }
                if (++promptCount >= maxPromptCount) {
                    promptCount = 0
                    screenCastListener?.onWifiHeartBeatTimeout()
                }
                heartBeatTimeoutCount += 1
            }

            override fun onHeartBeat() {
                promptCount = 0
                heartBeatCount += 1
                // Sent on every heartbeat, not only after a timeout notification.
                screenCastListener?.onWifiHeartBeatResume()
            }

            override fun onError(error: Throwable) {
                log(Log.getStackTraceString(error))
            }
        }

        heartBeatCount = 0
        heartBeatTimeoutCount = 0

        val view = binding.root

        // If no cast is created, createListener is not called, no navigation listener is added and
        // null is returned.
        val c = request.createScreenCast(
            activity = activity,
            screenCapture = useScreenCapture,
            captureView = view,
            listener = encodeListener,
            stateListener = rtcStateListener,
        )
        c?.let {
            it.setViewDrawInterval(100)
            // Gives the manager this controller, so its config and build see the cast as
            // capturing.
            createListener.invoke(it)
            navi?.addNaviListener(naviListener)
        }
        return c
    }

    /**
     * Stops the request's sender; the manager calls this on a Wi-Fi P2P disconnect.
     */
    fun stopSendData() {
        request.sender.stop()
    }

    fun log(msg: String) {
        NBlog.i("DeviceScreenCastRequest", msg)
    }

    /**
     * Returns null when the config's base map style did not create a thank controller.
     */
    fun showThankView(res: Int, delay: Long, speed: Int? = null, duration: Long? = null) =
        thankViewController?.show(res = res, delay = delay, speed = speed, duration = duration)

    fun setNightMode(night: Boolean) {
        mapViewController?.setNightMode(night)
    }
}
