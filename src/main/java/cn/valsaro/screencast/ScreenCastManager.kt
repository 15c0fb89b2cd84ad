/*
 * Screen-cast setup is kept in one singleton. It wraps a BLE or Wi-Fi transport in a Sender and
 * builds a ScreenCastRequest from it. A new request is refused while the capture controller
 * reports capturing. The latest request is kept so that view lookups go to it. Permission requests
 * are handed to CaptureClient, and two public fields hold display state for the placeholder view.
 */
package cn.valsaro.screencast

import android.view.View

import androidx.appcompat.app.AppCompatActivity

import cn.valsaro.capture.CaptureClient
import cn.valsaro.capture.ICaptureController
import cn.valsaro.library.screencast.BluetoothRtpSender
import cn.valsaro.library.screencast.RtpSender
import cn.valsaro.library.screencast.Sender

import obvevio.ble.IBleSender

/**
 * 投屏管理
 */
object ScreenCastManager {

    /**
     * It can only be set inside the module; while it is null, newRequest never blocks for an
     * ongoing capture.
     */
    var captureController: ICaptureController? = null
        internal set

    /**
     * 请求投屏权限
     *
     * **不是投屏，仅申请投屏所需要的权限**
     *
     * @param activity 申请权限需要通过 [android.app.Activity] 来获取回调结果
     */
    suspend fun requestCapturePermission(activity: AppCompatActivity) {
        CaptureClient.requestCapturePermission(activity)
    }

    /**
     * 创建投屏请求，正在投屏时不能创建新的请求
     *
     * 根据 [config] 选择的通道决定使用 [bleSender] 还是 [wifiSender]
     *
     * @param config 配置，必须提供
     * @param bleSender [obvevio.ble.IBleSender]，如果 [config] 选择[CommunicateChannel.WIFI] 那么可以传空
     * @param bleMtu ble 通道的最大发送能力，传入 [bleSender] 时必须提供，如果 [config] 选择[CommunicateChannel.WIFI] 那么可以传空
     * @param wifiSender wifi 发送 rtp packet 能力的实例，如果 [config] 选择[CommunicateChannel.BLE] 那么可以传空
     */
    fun newRequest(
        config: ScreenCastConfig,
        bleSender: IBleSender? = null,
        bleMtu: Int? = null,
        wifiSender: RtpSender? = null,
        layoutInflater: ScreenCastLayoutInflater
    ): ScreenCastRequest {
        val sender = when (config.communicateChannel()) {
            CommunicateChannel.BLE -> {
                // A null bleSender makes this branch null, which later becomes the "both null"
                // IllegalArgumentException; a null bleMtu throws only when bleSender is present.
                bleSender?.let {
                    val mtu = bleMtu ?: throw IllegalArgumentException("bleMtu 不能为 null")
                    ScreenCastDataSender(BluetoothRtpSender(bleSender, mtu))
                }
            }
            CommunicateChannel.WIFI,
            CommunicateChannel.WIFI_KCP -> {
                wifiSender?.let { ScreenCastDataSender(it) }
            }
            else -> throw IllegalArgumentException("config 中通道 channel 不支持，只支持 ble 和 wifi")
        }

        return newRequest(
            config,
            sender ?: throw IllegalArgumentException("请确认是否传入了 bleSender 或 wifiSender，不能同时为 null"),
            layoutInflater
        )
    }

    /**
     * @see [newRequest]
     */
    fun newRequest(config: ScreenCastConfig, dataSender: Sender, layoutInflater: ScreenCastLayoutInflater): ScreenCastRequest {
        // A null controller counts as not capturing.
        if (captureController?.isCapturing() == true) {
            throw IllegalStateException("正在投屏，请先结束")
        }
        val screenCastRequest = ScreenCastRequest(config, layoutInflater, dataSender)
        // This overwrites any earlier request, so findViewWithType looks up views in this newest
        // one.
        request = screenCastRequest
        return screenCastRequest
    }

    internal var request: ScreenCastRequest? = null

    /**
     * It returns null until some request has been created.
     */
    fun findViewWithType(type: String): View? = request?.findViewWithType(type)

    /**
     *  当前是否需要显示投屏占位视图
     */
    var showCaptureView: Boolean = false


    /**
     * 投屏的时候需要显示一个占位视图新页面设置 Y 位置
     */
    var captureViewY: Float = 0f
}
