/*
 * A lock/unlock slider whose title switches between two caller-supplied strings as the state
 * changes, and fades with the animation progress. While disabled, it intercepts every touch and
 * calls disableTouchCallback no more than once every two seconds. Setting playLockAnim to false
 * skips the lock animation but still updates the title.
 */
package cn.valsaro.device.scooter.widget

import android.content.Context
import android.view.MotionEvent
import android.widget.TextView
import cn.valsaro.device.R
import cn.valsaro.device.widget.ChangeLockView

class ScooterWarnModeView(context: Context) : ChangeLockView(context) {

    var lockString: String? = null
    var unlockString: String? = null

    var disableTouchCallback: (() -> Unit)? = null
    private var latestDisableTouchTime = 0L

    private val titleView = findViewById<TextView>(R.id.tvTitle)

    var playLockAnim = true

    override val lockSvga: Int get() {
        return R.string.source_svga_scooter_lock_v2
    }

    override val unlockSvga: Int get() {
        return R.string.source_svga_scooter_unlock_v2
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        viewEnabled = enabled
        // The title in UNLOCK state shows lockString, and in every other state unlockString. A
        // disabled view shows the title at half opacity.
        val txt = when (currentState) {
            ModeState.UNLOCK -> {
                lockString
            }

            else -> {
                unlockString
            }
        }
        titleView.text = txt
        titleView.alpha = if (enabled) 1f else 0.5f
    }

    /**
     * onInterceptTouchEvent reads this flag rather than isEnabled; it starts as true.
     */
    private var viewEnabled = true

    init {
        unlockButton.autoReset = false
        handleSliding = true
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!viewEnabled) {
            // Notify about touches on the disabled view at most once every 2 seconds
            if (System.currentTimeMillis() - latestDisableTouchTime > 2000) {
                disableTouchCallback?.invoke()
                latestDisableTouchTime = System.currentTimeMillis()
            }
            // Returning true intercepts the event, so child views get no touches while the view is
            // disabled.
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun playLockSvga() {
        titleView.text = unlockString
        if (playLockAnim) {
            super.playLockSvga()
        }
    }

    override fun playUnlockSvga() {
        titleView.text = lockString
        super.playUnlockSvga()
    }

    override fun onStep(frame: Int, percentage: Double) {
        // Title opacity follows the animation progress; for example, a percentage of 0.5 gives
        // half opacity.
        titleView.alpha = percentage.toFloat()
    }

    override fun onOperationFailed() {
        // Does nothing while the user is still sliding. Otherwise, only the LOCK state resets the
        // slider button, and other states leave it where it is.
        if (sliding()) {
            return
        }
        when (currentState) {
            ModeState.LOCK -> {
                unlockButton.reset()
            }

            else -> {}
        }
    }
}
