/*
 * A FrameLayout wrapping an inflated dashboard gauge that can play a start-up sweep before it
 * shows real values. The sweep runs through chained postDelayed calls: after 200ms both needles go
 * to their maxima, after 1500ms they go back to zero, and after another 1500ms the sweep is marked
 * finished and the stored maxSpeed and maxPower are applied. 100ms later the disabled state is
 * applied. While the sweep runs, the maxSpeed and maxPower setters only store their values, so
 * they do not overwrite the sweep's own maxima.
 */
package cn.valsaro.device.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutPowerBinding
import cn.valsaro.device.widget.dash.DashboardLayout

class PowerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val view: View
    var mBinding: LayoutPowerBinding

    val dashboard: DashboardLayout get() = mBinding.dashboard

    var isPercent = false
        set(value) {
            field = value
            dashboard.isPercent = value
        }

    var isNoPower: Boolean = false
        set(value) {
            field = value
            // Only true changes the dashboard; setting it back to false leaves the accelerometer
            // mode and the ±3 power range in place.
            if (value) {
                dashboard.setUseAccelerometer()
                dashboard.maxPower = 3f
                dashboard.minPower = -3f
            }
        }

    var showInitAnim: Boolean = false
        set(value) {
            field = value
            // Setting true starts the sweep at once; setting false afterwards does not stop a
            // sweep that has begun.
            if (value)
                startInitAnim()
        }

    val updateSpeedAndPowerEnable
        get(): Boolean {
            return !showInitAnim || initAnimFinished
        }

    fun setMaxWidth(width: Float, workWhenSmall: Boolean = true) {
        if (isDrawn) {
            // scale compares the dashboard's drawn width with the target. Example: a 400px
            // dashboard with width 300 gives scale 1.33, so both origin scales become 0.75 and the
            // root view is sized 300 by 300. With workWhenSmall, a dashboard of 300px or narrower
            // against 300 returns with no change.
            val scale = dashboard.width / width
            if (workWhenSmall && scale <= 1) return
            dashboard.originScaleX = 1 / scale
            dashboard.originScaleY = 1 / scale
            view.layoutParams.apply {
                height = width.toInt()
                this.width = width.toInt()
            }
        } else {
            // Before the first draw the dashboard width is unknown, so the call is retried once on
            // the first pre-draw. The retry keeps the caller's workWhenSmall.
            dashboard.viewTreeObserver.addOnPreDrawListener(object :
                ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    dashboard.viewTreeObserver.removeOnPreDrawListener(this)
                    // isDrawn is set only here, so every call before the first draw takes this
                    // path and adds its own listener.
                    isDrawn = true
                    setMaxWidth(width, workWhenSmall)
                    return true
                }

            })
        }
    }

    private var initAnimFinished = false
    private var initAnimStarted = false
    private var isDrawn = false

    init {
        contentDescription = TAG_POWER_VIEW
        tag = TAG_POWER_VIEW
        view = LayoutInflater.from(context).inflate(R.layout.layout_power, this, false)
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        })
        mBinding = LayoutPowerBinding.bind(view)
        clipChildren = false
        clipToPadding = false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (parent as ViewGroup).let {
            it.clipToPadding = false
            it.clipChildren = false
        }
        if (showInitAnim)
            startInitAnim()
    }

    private fun startInitAnim() {
        // Both the showInitAnim setter and onAttachedToWindow call this, so the flag keeps the
        // sweep from running twice.
        if (initAnimStarted)
            return

        initAnimStarted = true

        dashboard.apply {
            speedAnimDuration = 1500
            postDelayed({
                if (this@PowerView.isNoPower) {
                    // In percent mode only the current speed moves, up to the existing maximum;
                    // otherwise the maximum is replaced with the sweep's 25 before the needle goes
                    // there.
                    if (dashboard.isPercent) {

                        dashboard.curSpeed = dashboard.maxSpeed
                    } else {
                        dashboard.maxSpeed = 25f
                        dashboard.curSpeed = 25f
                    }
                    dashboard.maxPower = 3f
                    dashboard.curPower = 3f
                } else {
                    if (dashboard.isPercent) {
                        dashboard.curSpeed = dashboard.maxSpeed
                    } else {
                        dashboard.maxSpeed = 99f
                        dashboard.curSpeed = 99f
                    }
                    dashboard.maxPower = 9999f
                    dashboard.curPower = 9999f
                }

                postDelayed({
                    dashboard.curSpeed = 0f
                    dashboard.curPower = 0f

                    postDelayed({
                        initAnimFinished = true
                        // A stored value of 0 or less counts as unset, so the dashboard keeps the
                        // sweep's maximum.
                        this@PowerView.maxSpeed.takeIf { it > 0 }?.also {
                            dashboard.maxSpeed = it
                        }
                        this@PowerView.maxPower.takeIf { it > 0 }?.also {
                            dashboard.maxPower = it
                        }
                        postDelayed({
                            this@PowerView.updateState()
                        }, 100)
                    }, 1500)
                }, 1500)
            }, 200)
        }
    }
    var maxSpeed = 0f
        set(value) {
            field = value
            if (updateSpeedAndPowerEnable)
                dashboard.maxSpeed = value
        }

    var maxPower = 0f
        set(value) {
            field = value
            if (updateSpeedAndPowerEnable)
                dashboard.maxPower = value
        }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        updateState()
    }

    private fun updateState() {
        // Clears both readings to null only when the view is disabled after a finished sweep;
        // enabling it again does not restore them.
        if (!isEnabled && showInitAnim && initAnimFinished) {
            dashboard.curSpeed = null
            dashboard.curPower = null
        }
    }
}
