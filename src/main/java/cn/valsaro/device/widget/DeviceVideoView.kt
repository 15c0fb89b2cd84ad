/*
 * Plays a device's animation clips from a cached resource directory, using two stacked layers of
 * AnimView. A loop layer shows the steady state that follows from the Bluetooth connection and
 * lock state. A one-shot layer plays switch, rotate and move clips on top of it, and queues
 * requests that arrive while a clip runs. setDeviceBean must run first, because it loads the
 * resource that every clip path is built from and sets the connection state that starts the first
 * loop. After that, connection changes, lock events and gestures drive both layers.
 */
package cn.valsaro.device.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.device.R
import cn.valsaro.device.isTagEqual
import cn.valsaro.device.analyse.trackInfoClick
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.detail.SubDetailActivity
import cn.valsaro.device.dynamic.getDeviceTag
import cn.valsaro.device.getDeviceTag
import cn.valsaro.device.dynamic.detail.AnimResource
import cn.valsaro.device.dynamic.detail.AnimResourceManager
import cn.valsaro.device.dynamic.viewHolder.registerLockEvent
import cn.valsaro.device.dynamic.viewHolder.unregisterLockEvent
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.nbbluetooth.IBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.tools.util.DisplayUtils
import com.valsaro.logger.NBlog
import com.tencent.qgame.animplayer.AnimConfig
import com.tencent.qgame.animplayer.AnimView
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.tencent.qgame.animplayer.util.ScaleType
import java.io.File
import java.util.LinkedList

const val TAG_VIDEO_VIEW = "DeviceVideoView"

class DeviceVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) :
    FrameLayout(context, attrs) {

    companion object {
        private const val TAG = "DeviceVideoView"
    }

    /**
     * Each fileName is the mp4 base name under the resource's light or dark folder; for example,
     * LockLoop in light mode resolves to dir/light/lock_loop.mp4.
     */
    enum class VideoType(val fileName: String) {
        Start("disconnect"),
        LockLoop("lock_loop"),
        RotateRightNotConnect("lock_rotate_right"),
        RotateLeftNotConnect("lock_rotate_left"),
        Unlock("unlock_switch"),
        UnlockLoop("unlock_loop"),
        Move("unlock_long_press"),
        RotateRight("unlock_rotate_right"),
        RotateLeft("unlock_rotate_left"),
        Lock("lock_switch");
    }

    private var deviceBean: DeviceBean? = null

    private var resource: AnimResource? = null

    /**
     * Invoked when either animation layer reports error type 10009.
     */
    var notSupportCallback = {}

    /**
     * Null plays nothing. True starts the lock or unlock loop according to lock, and a null lock
     * counts as unlocked. False plays Start with loop count 0, which the loop layer pauses on its
     * first frame.
     */
    var btConnect: Boolean? = null
        set(value) {
            field = value
            value ?: return

            if (value) {
                if (lock == true) {
                    playLoop(VideoType.LockLoop)
                } else {
                    playLoop(VideoType.UnlockLoop)
                }
            } else {
                playLoop(VideoType.Start, 0)
            }
        }

    /**
     * A non-null value queues a one-shot switch clip chosen by that value alone, and only while
     * btConnect is true, so assigning the same value twice queues the clip twice.
     */
    var lock: Boolean? = null
        set(value) {
            field = value
            value ?: return
            if (btConnect == true) {
                if (value) {
                    playOrder(VideoType.Unlock)
                } else {
                    playOrder(VideoType.Lock)
                }
            }
        }

    /**
     * True from the moment playOrder starts a one-shot clip until a clip completes with the queue
     * empty. While it is true, orders are queued and rotations are dropped.
     */
    private var playing = false

    // The given view forwards its touches to this view's gesture detector
    var gestureDetectorView: ViewGroup? = null
        set(value) {
            field = value
            // The listener returns the detector's result, so later events of a gesture keep
            // arriving only because onDown returns true.
            value?.setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }
        }

    /**
     * Acts only on a change. It first swaps the loop layer, then assigns lock, whose setter queues
     * the switch clip on top when connected.
     */
    private val lockEvent = fun(b: Boolean) {
        if (b != lock) {
            if (b) {
                playLoop(VideoType.LockLoop)
            } else {
                playLoop(VideoType.UnlockLoop)
            }
            lock = b
        }
    }

    private val btConnectListener = object : IBluetoothClient.SimpleNbConnectionListener() {
        override fun onConnectionStateChanged(
            device: NbBluetoothDevice,
            state: ConnectionState,
            msg: String?
        ) {
            super.onConnectionStateChanged(device, state, msg)
            // Any state other than CONNECTED counts as a disconnect, but only for the device whose
            // tag matches.
            if (state != ConnectionState.CONNECTED) {
                if (device.isTagEqual(deviceTag))
                    btConnect = false
            }
        }

        override fun onPrepareSuccess(device: NbBluetoothDevice) {
            super.onPrepareSuccess(device)
            if (device.isTagEqual(deviceTag))
                btConnect = true
        }

        // Read anew on each callback from the current deviceBean; it is null before setDeviceBean
        // runs.
        private val deviceTag: String?
            get() {
                val bean = deviceBean
                if (bean != null) {
                    return bean.getDeviceTag()
                }
                return null
            }

    }

    init {
        tag = TAG
    }

    /**
     * One-shot clips that wait for the current one to complete; onVideoComplete plays them in
     * arrival order.
     */
    private val queue = LinkedList<VideoType>()

    private var preView: AnimView? = null

    private var view: AnimView? = null

    private var currentLoopVideo: VideoType? = null

    private var infiniteLoopAnimView: AnimView? = null

    private var streamCache: Map<String, ByteArray?>? = null

    private val loopAnimViews = ArrayList<AnimView>()

    val gestureDetector =
        GestureDetector(context, object : GestureDetector.OnGestureListener {
            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                // A horizontal velocity of zero also counts as a left rotation.
                if (velocityX > 0) {
                    playRotateRight()
                } else {
                    playRotateLeft()
                }
                return true
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                deviceBean?.let {
                    trackInfoClick("车身", it)
                    SubDetailActivity.open(context, this@DeviceVideoView, it.getDeviceTag())
                }
                return true
            }

            // If this returned false, the touch listener would reject ACTION_DOWN and the detector
            // would miss the rest of the gesture.
            override fun onDown(e: MotionEvent): Boolean {
                return true
            }

            override fun onShowPress(e: MotionEvent) {}

            override fun onLongPress(e: MotionEvent) {
                playMove()
            }

            override fun onScroll(
                e1: MotionEvent?,
                e2: MotionEvent,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                // Asks the forwarding view's parents not to intercept, so an enclosing parent
                // cannot take the gesture before onFling.
                gestureDetectorView?.requestDisallowInterceptTouchEvent(true)
                return true
            }
        })

    /**
     * Assigning btConnect at the end starts the first loop, which is Start when the bean has no
     * connected device. The returned resource may be null, and then no clip path resolves and
     * nothing plays.
     */
    suspend fun setDeviceBean(deviceBean: DeviceBean): AnimResource? {
        NBlog.i(TAG, "setDeviceBean: deviceBean = $deviceBean")
        this.deviceBean = deviceBean
        val resource = AnimResourceManager.loadCacheAnimResource(context, deviceBean, false)
        this.resource = resource
        NBlog.i(TAG, "setDeviceBean: resource = $resource")
        if (resource != null) {
            NBlog.i(TAG, "setDeviceBean: dir = ${resource.dir}")
        }
        btConnect = deviceBean.connectedDevice != null
        return this.resource
    }

    /**
     * The previous one-shot view becomes preView and loses its listener, so its late callbacks
     * cannot poll the queue.
     */
    private fun addAnimView(loop: Int) {
        preView = view
        view?.setAnimListener(null)
        val view = AnimView(context)
        view.scaleType = ScaleType.FIT_CENTER
        view.setLoop(loop)
        view.setTag(R.id.translate_video_view, true)
        view.setAnimListener(object : SimpleAnimListener() {
            override fun onVideoStart() {
                // The view changes are posted to the UI thread. The loop layer is hidden and the
                // replaced view removed only once the new clip has started, so the screen does not
                // go blank between clips.
                view.post {
                    infiniteLoopAnimView?.visibility = View.INVISIBLE
                    preView?.let {
                        removeView(it)
                    }
                }
            }

            override fun onVideoRender(frameIndex: Int, config: AnimConfig?) {
                super.onVideoRender(frameIndex, config)
                config ?: return
                // On the last frame, for example frame 59 of 60, the loop layer is shown again if
                // nothing is queued, so it is already visible when this clip ends.
                if (frameIndex >= config.totalFrames - 1) {
                    if (queue.peek() == null)
                        view.post {
                            infiniteLoopAnimView?.visibility = View.VISIBLE
                        }
                }
            }

            override fun onVideoComplete() {
                super.onVideoComplete()
                // The queue is polled before posting, so each queued clip is taken once. With an
                // empty queue, playing is cleared and rotations are accepted again.
                val type = queue.poll()
                view.post {
                    if (type != null) {
                        play(type)
                    } else {
                        playing = false
                    }
                }
            }

            override fun onFailed(errorType: Int, errorMsg: String?) {
                super.onFailed(errorType, errorMsg)
                if (errorType == 10009) {
                    notSupportCallback()
                }
            }
        })
        this.view = view
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    private fun newAnimView(loop: Int = Int.MAX_VALUE) {
        // The outgoing loop view stays visible until its successor starts, and is then removed
        // together with any others collected in loopAnimViews.
        infiniteLoopAnimView?.let { loopAnimViews.add(it) }
        infiniteLoopAnimView?.setAnimListener(null)
        val view = AnimView(context)
        view.scaleType = ScaleType.FIT_CENTER
        view.setLoop(loop)
        view.setTag(R.id.translate_video_view, true)
        view.setAnimListener(object : SimpleAnimListener() {
            override fun onVideoStart() {
                view.post {
                    loopAnimViews.forEach {
                        removeView(it)
                    }
                    loopAnimViews.clear()
                    // If a one-shot clip is running, the new loop view stays hidden under it until
                    // that clip's last frame makes it visible.
                    if (playing) {
                        infiniteLoopAnimView?.visibility = View.INVISIBLE
                    }
                }
            }

            override fun onVideoRender(frameIndex: Int, config: AnimConfig?) {
                super.onVideoRender(frameIndex, config)
                // With a loop count of 0, the view is paused as soon as a frame renders, which
                // leaves a still frame.
                if (loop == 0 && frameIndex >= 0) {
                    infiniteLoopAnimView?.pausePlay()
                }
            }

            override fun onFailed(errorType: Int, errorMsg: String?) {
                super.onFailed(errorType, errorMsg)
                if (errorType == 10009) {
                    notSupportCallback()
                }
            }
        })
        infiniteLoopAnimView = view
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Ignored rather than queued while a one-shot clip plays. The connected clip plays only when
     * btConnect is true and lock is not true; otherwise the not-connected variant plays.
     */
    fun playRotateLeft() {
        if (playing) {
            return
        }
        playOrder(if (btConnect == true && lock != true) VideoType.RotateLeft else VideoType.RotateLeftNotConnect)
    }

    fun playRotateRight() {
        if (playing) {
            return
        }
        playOrder(if (btConnect == true && lock != true) VideoType.RotateRight else VideoType.RotateRightNotConnect)
    }

    /**
     * Unlike the rotations, a long press is queued behind a running clip. It does nothing when the
     * device is disconnected or locked.
     */
    fun playMove() {
        if (btConnect == true && lock != true) {
            playOrder(VideoType.Move)
        }
    }

    /**
     * The new view is added first, and playback is posted to a later UI-thread pass that uses
     * whichever view is current then.
     */
    private fun play(videoType: VideoType, loop: Int = 0) {
        addAnimView(loop)
        post {
            startPlayInner(videoType)
        }
    }

    private fun playOrder(videoType: VideoType, loop: Int = 0) {
        if (playing) {
            queue.add(videoType)
        } else {
            playing = true
            play(videoType, loop)
        }
    }

    /**
     * Replaces the loop layer at once, without queuing. If the path does not resolve, the new view
     * is still added but never starts.
     */
    private fun playLoop(videoType: VideoType, loop: Int = Int.MAX_VALUE) {
        Log.d(TAG, "playLoop: $videoType")
        currentLoopVideo = videoType
        newAnimView(loop)
        val path = getPath(videoType)
        path?.let {
            infiniteLoopAnimView?.startPlay(it)
        }
    }

    /**
     * Returns null when there is no resource, no directory, or the directory does not exist; the
     * mp4 itself is not checked. For example, dark mode and Unlock give
     * dir/dark/unlock_switch.mp4.
     */
    private fun getPath(videoType: VideoType): File? {
        return resource?.let { resource ->
            val dir = resource.dir
            dir ?: return@let null
            if (!dir.exists()) {
                return null
            }
            val lightDir = when {
                context.isDarkMode() -> {
                    "dark"
                }
                else -> {
                    "light"
                }
            }
            File(dir, "${lightDir}${File.separator}${videoType.fileName}.mp4")
        }
    }

    private suspend fun getStream(videoType: VideoType): ByteArray? {
        Log.d(TAG, "getStream: $videoType")
        val resource = resource ?: return null
        val lightDir = when {
            context.isDarkMode() -> {
                "dark"
            }
            else -> {
                "light"
            }
        }
        val zipDir = resource.dir.name.substringBeforeLast(".") + "/" + lightDir
        val key = "${zipDir}${File.separator}${videoType.fileName}.mp4"
        streamCache?.let {
            return it[key]
        }
        val data = AnimResourceManager.getZipFileData(resource, zipDir)
        streamCache = data
        return data?.get(key)
    }

    private fun startPlayInner(videoType: VideoType) {
        getPath(videoType)?.let {
            view?.startPlay(it)
        }
    }

    /**
     * Every view tagged translate_video_view is moved down by DisplayUtils.dp2px(48) pixels at its
     * measured size. Other children keep their FrameLayout position.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val count = childCount
        val offset = DisplayUtils.dp2px(48)
        for (i in 0 until count) {
            val view = getChildAt(i)
            if (view.getTag(R.id.translate_video_view) == true) {
                view.layout(
                    0,
                    offset,
                    view.measuredWidth,
                    view.measuredHeight + offset
                )
            }
        }
    }

    /**
     * The listeners are registered only while the view is attached. The Bluetooth listener is
     * skipped in edit mode, where the layout preview runs.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerLockEvent(context, lockEvent)
        if (!isInEditMode) {
            NbBluetoothClient.addConnectionListener(btConnectListener)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterLockEvent(lockEvent)
        NbBluetoothClient.removeConnectionListener(btConnectListener)
    }

    /**
     * A no-op adapter, so each layer's listener overrides only the callbacks it needs.
     */
    abstract class SimpleAnimListener : IAnimListener {

        override fun onVideoStart() {}

        override fun onVideoRender(frameIndex: Int, config: AnimConfig?) {}

        override fun onVideoComplete() {}

        override fun onVideoDestroy() {}

        override fun onFailed(errorType: Int, errorMsg: String?) {}

    }
}
