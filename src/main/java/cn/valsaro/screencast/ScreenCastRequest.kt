/*
 * Builds a screen-cast session: it turns a ScreenCastConfig into a VideoConfig and puts the
 * caller's capture view, plus views inflated from the config layout, into one FrameLayout. That
 * container goes to a capture controller, and the controller's encoded output is passed to the
 * Sender. The Sender's status callbacks, set in init, steer whichever controller is current:
 * quality and rate updates restart it, and mode changes pause or resume it. Controller state
 * events flow back into the Sender (start, stop, queue clearing) and on to the caller's
 * StateListener. A repeated call with the same captureView returns the stored controller without
 * rebuilding anything.
 */
package cn.valsaro.screencast

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.MainThread
import androidx.appcompat.app.AppCompatActivity

import cn.valsaro.capture.CaptureClient
import cn.valsaro.capture.CodeType
import cn.valsaro.capture.ICaptureController
import cn.valsaro.capture.VideoConfig
import cn.valsaro.capture.encoder.EncodeListener
import cn.valsaro.capture.encoder.StateListener
import cn.valsaro.library.screencast.Sender
import cn.valsaro.library.screencast.StatusListener

public class ScreenCastRequest(
    public val config: ScreenCastConfig,
    public val layoutAdapter: ScreenCastLayoutInflater,
    public val sender: Sender,
) {
    /**
     * Each handler reads captureController when it is called, not when it is registered, so events
     * that arrive before a controller exists are dropped through the null-safe calls.
     */
    init {
        sender.statusListener =
            object : StatusListener {
                override fun onLinkQualityChanged(isGood: Boolean) {
                    // Quality changes that arrive while not capturing are discarded, not queued.
                    if (captureController?.isCapturing() == true) {
                        captureController?.restart(isGood)
                    }
                }

                override fun onDataTransUpdate(bitRate: Int, frameRate: Int) {
                    if (captureController?.isCapturing() == true) {
                        captureController?.restart(bitRate, frameRate)
                    }
                }

                // Mode is tracked only while capturing. A repeated mode is ignored, 0 pauses, 1 or
                // 2 resumes, and any other value is stored without acting. Since naviMode starts
                // at 1, a first mode-1 event is a no-op.
                override fun onModeChanged(mode: Int) {
                    Log.d(TAG, "onModeChanged: $mode")
                    if (captureController?.isCapturing() == true) {
                        if (naviMode == mode) {
                            return
                        }
                        naviMode = mode
                        if (naviMode == 0) {
                            captureController?.pause()
                        } else if (naviMode == 2 || naviMode == 1) {
                            captureController?.resume()
                        }
                    }
                }

                // Unlike the handlers above, heartbeat events are forwarded even when not
                // capturing.
                override fun onHeartBeatTimeout() {
                    captureController?.onHeartBeatTimeout()
                }

                override fun onHeartBeat() {
                    captureController?.onHeartBeat()
                }

                // Errors go to the listener from the most recent createNavigationScreenCast call;
                // before that call they are lost.
                override fun onError(error: Throwable) {
                    mStateListener?.onError(error)
                }
            }
    }

    /**
     * Identity of the last view passed in, compared by reference to decide whether an existing
     * session can be reused.
     */
    private var captureView: View? = null
    private var captureController: ICaptureController? = null
    /**
     * Holds the capture view and all inflated layout views; findViewWithType searches it.
     */
    private var captureViewContainer: FrameLayout? = null

    /**
     * Last mode seen while capturing; starts at 1, the value that resumes.
     */
    private var naviMode = 1
    private var mStateListener: StateListener? = null

    /**
     * Inflated views are tagged with their layout key, so type must be a key of config.layout.
     * Returns null before any container is built.
     */
    internal fun findViewWithType(type: String): View? {
        return captureViewContainer?.findViewWithTag<View>(type)
    }

    @SuppressLint("WrongConstant")
    private fun videoConfig(config: ScreenCastConfig): VideoConfig {
        // Numeric codecType wins over codec_name, which is matched case-insensitively. For
        // example, codecType null with codec_name "H264" gives H264. If neither is recognised, an
        // IllegalArgumentException is thrown.
        val codeType = when (config.codecType) {
            "0" -> CodeType.Mpeg2
            "1" -> CodeType.H264
            "2" -> CodeType.MJPEG
            else -> when (config.codec_name?.lowercase()) {
                "mpeg2" -> CodeType.Mpeg2
                "h264" -> CodeType.H264
                "mjpeg" -> CodeType.MJPEG
                else -> throw IllegalArgumentException("不支持的编码格式")
            }
        }
        // Codec size falls back to the dimension size, then to 240 by 320.
        val width = config.codecWidth ?: config.dimensionWidth ?: 240
        val height = config.codecHeight ?: config.dimensionHeight ?: 320
        val bitRate = config.bit_rate
        val gopSize = config.gop_size
        val maxBFrame = config.max_b_frame
        val frameRate = config.frame_rate?.toDouble()
        return VideoConfig(
            width, height, bitRate, gopSize,
            maxBFrames = maxBFrame, frameRate = frameRate, codeType = codeType
        )
    }

    /**
     * An unsupported codec throws here, before any view is created.
     */
    @MainThread
    public suspend fun createScreenCast(
        activity: AppCompatActivity? = null,
        screenCapture: Boolean,
        captureView: View,
        listener: EncodeListener? = null,
        stateListener: StateListener? = null,
    ): ICaptureController? {
        return createNavigationScreenCast(
            activity, screenCapture, captureView, videoConfig(config), listener, stateListener
        )
    }


    /**
     * 根据导航服务提供的数据创建录制帧
     * 0. 获取屏幕的宽度
     * 1. 创建容器 FrameLayout
     * 2. 将 captureView 添加到容器中
     * 3. 从数据中获取实际的 layout 布局结构，解析后添加到容器中
     */
    @MainThread
    private suspend fun createNavigationScreenCast(
        activity: AppCompatActivity?,
        screenCapture: Boolean,
        captureView: View,
        videoConfig: VideoConfig,
        listener: EncodeListener? = null,
        stateListener: StateListener? = null,
    ): ICaptureController? {
        // Same view instance returns the current controller unchanged, even if config changed
        // since.
        if (this.captureView == captureView) {
            return captureController
        }
        this.captureView = captureView
        // With forceUseConfigSize the configured codec width is used; otherwise the screen width,
        // capped at 1080.
        val useConfig = config.forceUseConfigSize
        var context: Context = captureView.context.applicationContext

        // 0. 获取屏幕的宽度
        // 如果宽度大于1080 则固定为1080， 高度按比例计算
        val deviceWidth = minOf(Resources.getSystem().displayMetrics.widthPixels, 1080)
        val width = if (useConfig) videoConfig.width else deviceWidth
        // Layout views are scaled by the same factor, so they fit the container. Example: width
        // 1080 with dimensionWidth 360 gives scale 3.0, and dimensionHeight 640 then gives a
        // height of 1920.
        val scale = width.toFloat() / (config.dimensionWidth ?: 320)
        val height = ((config.dimensionHeight ?: 240) * scale).toInt()

        // Outside system capture the activity is required and becomes the inflation context; a
        // null activity throws here.
        if (!screenCapture) {
            context = activity!!
        }
        // 1. 创建容器 FrameLayout
        val container = FrameLayout(context).also {
            it.addView(captureView)
            it.layoutParams =
                ViewGroup.MarginLayoutParams(width, height).also {
                    // Vertical offset comes from ScreenCastManager.captureViewY.
                    it.topMargin = ScreenCastManager.captureViewY.toInt()
                }
        }
        captureViewContainer = container

        // 非系统级别的截屏，添加容器
        if (!screenCapture) {
            // Only this path attaches the container to a window; in screenCapture mode it stays
            // detached.
            val rootView = activity!!.window.decorView
            // 不显示时将 x 设置为宽度的负值，这样容器就不可见
            if (!ScreenCastManager.showCaptureView) {
                captureViewContainer?.x = -width.toFloat()
            }
            // If the decor view is not a ViewGroup, the container is not attached.
            if (rootView is ViewGroup) {
                rootView.addView(captureViewContainer)
            }
        }

        // 3. 从数据中获取实际的 layout 布局结构，解析后添加到容器中
        config.layout?.also { layoutMap ->
            // 根据 layout 添加所有自定义的控件
            var keys = layoutMap.keys.toList()
            // When no order list is set, views are added in the layout map's own key order.
            val orders = ScreenCastLayoutInflater.viewTypeZOrders
            if (orders != null) {
                val orderMap = HashMap<String, Int>()
                for ((index, value) in orders.withIndex()) {
                    orderMap[value] = index
                }
                // Keys found in viewTypeZOrders sort by their index there, and unlisted keys keep
                // their positions. Views are added in this order, so a later key
                // draws above an earlier one.
                val sortedListed = keys.filter { orderMap.containsKey(it) }
                    .sortedBy { orderMap[it] }.iterator()
                // Example: keys [a, b, c, d] with orders [c, a] give orderMap c→0, a→1. The listed
                // keys sort to c, a and fill the slots of a and c, giving [c, b, a, d].
                keys = keys.map { if (orderMap.containsKey(it)) sortedListed.next() else it }
            }
            // Null entries and entries whose scale() returns null are skipped. Each data's type is
            // overwritten with its key so the view tag matches findViewWithType.
            for (key in keys) {
                val data = layoutMap[key]
                // 设置控件类型
                data?.type = key
                // 根据实际值缩放控件坐标点
                data?.scale(scale)?.also { currentData ->
                    val addView = layoutAdapter.inflate(context, currentData)
                    addView.setTag(currentData.type)
                    addView.updateLayoutParams(currentData)
                    captureViewContainer!!.addView(addView)
                }
            }
        }
        // Set before any return so the Sender's onError handler reaches this call's listener.
        mStateListener = stateListener
        // 如果已存在 则替换视图，不用再创建
        val h264Controller = CaptureClient.codecCaptureController
        // An existing H264 or Mpeg2 controller is reused by swapping its view, and onStart is
        // reported to the caller at once. MJPEG always creates a new capture.
        if (h264Controller != null && videoConfig.codeType == CodeType.H264) {
            h264Controller.replaceView(captureViewContainer!!)
            captureController = h264Controller
            setListener(h264Controller, listener, stateListener)

            stateListener?.onStart()
            return h264Controller
        }
        // Mpeg2 编码
        val otherController = CaptureClient.mpeg2CaptureController
        if (otherController != null && videoConfig.codeType == CodeType.Mpeg2) {
            otherController.replaceView(captureViewContainer!!)
            captureController = otherController
            setListener(otherController, listener, stateListener)
            stateListener?.onStart()
            return otherController
        }
        // 4. 启动录屏
        val encodeListener = object : EncodeListener {
            override fun onEncode(type: Int, data: ByteArray) {
                listener?.onEncode(type, data)
                if (type == 1) {
                    sender.onData(data, 2)
                } else {
                    sender.onData(data, 3)
                }
            }
        }
        val controller =
            CaptureClient.createCapture(
                activity, screenCapture, captureViewContainer!!, width, height, videoConfig, encodeListener
            )
        // Only newly created controllers are published to ScreenCastManager; the reuse paths above
        // leave it untouched.
        ScreenCastManager.captureController = controller
        captureController = controller
        setListener(controller, listener, stateListener)
        return controller
    }

    /**
     * 注册编码状态监听
     */
    private fun setListener(
        controller: ICaptureController,
        listener: EncodeListener? = null,
        stateListener: StateListener? = null,
    ) {
        // Bridges controller events into the Sender before telling the caller. Start starts the
        // Sender, stop clears its queue and then stops it, and restart clears the queue but keeps
        // it running.
        controller.setOnStateListener(object : StateListener {
            override fun onStart() {
                sender.start()
                stateListener?.onStart()
            }

            override fun onStop() {
                sender.clearQueen() // 停止时清空
                sender.stop()
                stateListener?.onStop()
            }

            override fun onRestart() {
                sender.clearQueen() // 重新启动时清空
                stateListener?.onRestart()
            }

            override fun onOutputChanged(isBlack: Boolean) {
                stateListener?.onOutputChanged(isBlack)
            }

            override fun onHeartBeatTimeout() {
                stateListener?.onHeartBeatTimeout()
            }

            override fun onHeartBeat() {
                stateListener?.onHeartBeat()
            }

            override fun onError(e: Throwable) {
                stateListener?.onError(e)
            }
            override fun onRateUpdate(bps: Int, fps: Double) {
                stateListener?.onRateUpdate(bps, fps)
            }
        })
        // Same type mapping as the creation path: 1 goes out with 2, anything else with 3, after
        // the caller's listener sees the frame.
        controller.setOnEncodeListener(object : EncodeListener {
            override fun onEncode(type: Int, data: ByteArray) {
                listener?.onEncode(type, data)
                if (type == 1) {
                    sender.onData(data, 2)
                } else {
                    sender.onData(data, 3)
                }
            }
        })
    }
}

private const val TAG = "ScreenCastRequest"
