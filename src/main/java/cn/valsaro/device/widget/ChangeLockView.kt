/*
 * A lock/unlock control driven by a small state machine (INIT, LOCK, UNLOCK). lock() requests a
 * state, and changeState() either plays the matching animation or parks the request in tempState.
 * Tapping the animation reports onStateChange(true). Finishing a slide reports
 * onStateChange(false) and may replay the parked state. When the lock animation ends, onFinished()
 * swaps it for the slider.
 */
package cn.valsaro.device.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleObserver
import cn.valsaro.commonlibs.widget.load
import cn.valsaro.device.R
import com.bytedance.applog.tracker.Tracker
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView

/**
 * The layout given by layoutId must contain svga_lock, sb_unlock and layout_container, which init
 * looks up.
 */
open class ChangeLockView(context: Context,val layoutId:Int = R.layout.layout_scooter_change_lock_view)
    : FrameLayout(context), SlidingButton.SlidingListener, LifecycleObserver, SVGACallback {
    //是否正在滑动
    private var isSliding: Boolean = false

    //处理滑动
    protected var handleSliding: Boolean = false

    //待处理的状态
    private var tempState: ModeState? = null

    //当前状态
    protected var currentState: ModeState = ModeState.INIT

    //开关回调
    var listener: StateChangeListener? = null

    private lateinit var lockContainer: ViewGroup

    ///锁车动画
    protected lateinit var lockSvgaView: SVGAImageView

    ///解锁按钮
    protected lateinit var unlockButton: SlidingButton

    init {
        LayoutInflater.from(context).inflate(layoutId, this)
        lockSvgaView = findViewById<SVGAImageView>(R.id.svga_lock).apply {
            setOnClickListener {
                Tracker.onClick(it)
                listener?.onStateChange(true)
            }
            callback = this@ChangeLockView
        }
        unlockButton = findViewById<SlidingButton>(R.id.sb_unlock).apply {
            slidingListener = this@ChangeLockView
        }
        lockContainer = findViewById(R.id.layout_container)
    }

    open val lockSvga: Int
        get() = R.string.source_svga_scooter_lock

    open val unlockSvga: Int
        get() = R.string.source_svga_scooter_unlock

    /**
     * True only mid-slide with handleSliding set by a subclass; otherwise slides never defer
     * changes.
     */
    protected fun sliding(): Boolean {
        return isSliding and handleSliding
    }

    fun lock(lock: Boolean) {
        val state = if (lock) ModeState.LOCK else ModeState.UNLOCK
        changeState(state)
    }

    private fun changeState(state: ModeState) {
        // A request equal to the current state, or one arriving mid-slide, is parked rather than
        // played: lock(true) while already LOCK only stores LOCK.
        if ((currentState == state) || sliding()) {
            tempState = state
        } else {
            tempState = null
            currentState = state

            when (state) {
                ModeState.LOCK -> playLockSvga()
                ModeState.UNLOCK -> playUnlockSvga()
                else -> {}
            }
        }
    }

    override fun setEnabled(enabled: Boolean) {
        // Disables and dims the container (alpha 0.5) and the slider rather than this frame.
        lockContainer.run {
            isEnabled = enabled
            unlockButton.enable = enabled
            alpha = if (enabled) 1f else 0.5f
        }
    }

    open fun playLockSvga() {
        lockSvgaView.run {
            visibility = VISIBLE
            // Clear blanks the view after its one loop; onFinished() then shows the slider.
            fillMode = SVGAImageView.FillMode.Clear
            loops = 1

            load(context.getString(lockSvga), true)
        }
    }

    open fun playUnlockSvga() {
        // Hides the slider; Forward keeps the last unlock frame visible.
        unlockButton.visibility = GONE
        lockSvgaView.run {
            visibility = VISIBLE
            fillMode = SVGAImageView.FillMode.Forward
            loops = 1

            load(context.getString(unlockSvga), true)
        }
    }

    override fun onSlideProgress(progress: Float) {
        isSliding = true
    }

    override fun onSlideCancel() {
        isSliding = false
    }

    override fun onSlideFinish(finish: Boolean) {
        isSliding = false
        listener?.onStateChange(false)

        // A request parked during the slide is replayed only when handleSliding is set.
        tempState?.run {
            if (handleSliding) {
                changeState(this)
            }
        }
    }

    override fun onPause() {

    }

    /**
     * Only the LOCK animation ends by swapping to the slider.
     */
    override fun onFinished() {
        when (currentState) {
            ModeState.INIT -> {}
            ModeState.LOCK -> {
                unlockButton.visibility = VISIBLE
                lockSvgaView.visibility = GONE
            }
            ModeState.UNLOCK -> {}
        }
    }

    override fun onRepeat() {

    }

    override fun onStep(frame: Int, percentage: Double) {

    }

    ///操作失败
    open fun onOperationFailed() {}

    enum class ModeState {
        INIT, LOCK, UNLOCK
    }

    interface StateChangeListener {
        fun onStateChange(lock: Boolean)
    }

}
