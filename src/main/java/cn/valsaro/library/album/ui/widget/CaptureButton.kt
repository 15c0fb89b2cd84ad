/*
 * Draws a circular capture control and reports taps and recording progress to captureListener.
 * startAnimation runs an AnimatorSet that first animates radius up to 20 px, shrinking the filled
 * inner circle and widening the outer ring. It then sweeps sweepAngle from 0 to 360 over 60 s to
 * draw a progress arc, and the sweep's start and end call onRecordStart and onRecordEnd. Releasing
 * or cancelling the touch while recording cancels the set and animates radius back to 0. Every
 * animator update invalidates, so onDraw repaints from radius and sweepAngle.
 */
package cn.valsaro.library.album.ui.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import cn.valsaro.library.album.R
import cn.valsaro.tools.util.DisplayUtils
import com.apkfuns.logutils.LogUtils
import com.bytedance.applog.tracker.Tracker

class CaptureButton @JvmOverloads constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int = 0) : View(context, attributeSet, defStyleAttr) {
    private val innerCircle: Circle = Circle(DisplayUtils.dp2px(35f), ContextCompat.getColor(context, R.color.color_white_40))
    private val outerCircle: Circle = Circle(DisplayUtils.dp2px(45f), strokeColor = ContextCompat.getColor(context, R.color.color_white))
    private val mStrokeWidth: Float = DisplayUtils.dp2px(STROKE_WIDTH)
    /**
     * Must stay a public var named radius, because the ObjectAnimators find its getter and setter
     * by that name; the value is in pixels, not dp.
     */
    var radius = 0f
    /**
     * Set by startAnimation and cleared on touch release; the progress arc is drawn only while it
     * is true.
     */
    private var isLongClick = false
    /**
     * Given one value, the animator reads radius when it starts, so the circles grow from wherever
     * a recovery left off.
     */
    private var radiusChangeAnimator = ObjectAnimator.ofFloat(this, "radius", MAX_RADIUS_CHANGED_VALUE).apply {
        addUpdateListener { invalidate() }
    }
    private var radiusRecoverAnimator = ObjectAnimator.ofFloat(this, "radius", MAX_RADIUS_CHANGED_VALUE, 0F).apply {
        addUpdateListener { invalidate() }
    }
    var sweepAngle = 0f
    private var sweepAngleAnimator = ObjectAnimator.ofFloat(this, "sweepAngle", MAX_SWEEP_ANGLE).apply {
        duration = MAX_VIDEO_DURATION
        addUpdateListener { invalidate() }
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animator: Animator) {
                LogUtils.d("sweepAngleAnimator, end")
                // Also reached when the set is cancelled after the sweep began, because cancelling
                // ends the animator too.
                captureListener?.onRecordEnd()
            }

            override fun onAnimationCancel(animator: Animator) {
                LogUtils.d("sweepAngleAnimator, onCancel")
            }

            override fun onAnimationStart(animator: Animator) {
                LogUtils.d("sweepAngleAnimator, start")
                captureListener?.onRecordStart()
            }

            override fun onAnimationRepeat(animator: Animator) {
            }
        })
    }
    private var animatorSet = AnimatorSet().apply {
        // The sweep starts only after the grow animation finishes.
        play(radiusChangeAnimator).before(sweepAngleAnimator)
    }
    var captureListener: CaptureListener? = null
    /**
     * Assigned at the start of each onDraw, and the draw helpers rely on it, so they may only run
     * from onDraw.
     */
    private lateinit var mCanvas: Canvas

    init {
        setOnClickListener {
            Tracker.onClick(it)
            captureListener?.onClick()
        }

    }

    fun startAnimation() {
        isLongClick = true
        // The sweep animator takes its start value from this property, so without the reset a
        // second recording would continue from where the last one was cancelled.
        sweepAngle = 0f
        animatorSet.start()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_UP || event?.action == MotionEvent.ACTION_CANCEL) {
            if (isLongClick) {
                LogUtils.d("long click cancel")
                radiusRecoverAnimator.start()
                isLongClick = false
                animatorSet.cancel()
            }
        }
        // Calling super keeps the click listener working for taps.
        return super.onTouchEvent(event)
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        mCanvas = canvas
        drawInnerCircle()
        drawOuterCircle()
        drawArc()
    }

    private fun drawInnerCircle() {
        // If 35 dp is 105 px, the full 20 px change draws 85 px here, while the outer ring grows
        // from 135 to 155 px.
        val radius = innerCircle.radius - this.radius
        val centerWidth = width / 2.toFloat()
        val centerHeight = height / 2.toFloat()

        Paint().apply {
            isAntiAlias = true
            color = innerCircle.solidColor
            this.strokeWidth = innerCircle.radius
            style = Paint.Style.FILL
        }.let {
            mCanvas.drawCircle(centerWidth, centerHeight, radius, it)
        }
    }


    private fun drawOuterCircle() {
        val radius = outerCircle.radius + this.radius
        val centerWidth = width / 2.toFloat()
        val centerHeight = height / 2.toFloat()

        Paint().apply {
            isAntiAlias = true
            color = outerCircle.strokeColor
            this.strokeWidth = mStrokeWidth
            style = Paint.Style.STROKE
        }.let {
            mCanvas.drawCircle(centerWidth, centerHeight, radius, it)
        }
    }

    private fun drawArc() {
        if (!isLongClick) {
            return
        }
        // The rectangle is inset by the stroke width, and both right and bottom use width, so the
        // ring fits a square view.
        val arcRectF = RectF(mStrokeWidth, mStrokeWidth, width - mStrokeWidth, width - mStrokeWidth)
        val sweepAngle = sweepAngle

        Paint().apply {
            isAntiAlias = true
            color = ContextCompat.getColor(context, R.color.seek_bar_color1)
            this.strokeWidth = mStrokeWidth + DisplayUtils.dp2px(0.5F)
            style = Paint.Style.STROKE
        }.let {
            // An angle of -90° starts the arc at 12 o'clock and it runs clockwise, so 360° marks
            // the full 60 s.
            mCanvas.drawArc(arcRectF, -90F, sweepAngle, false, it)
        }
    }

    companion object {
        const val STROKE_WIDTH = 3F
        const val MAX_RADIUS_CHANGED_VALUE = 20F
        const val MAX_SWEEP_ANGLE = 360F
        const val MAX_VIDEO_DURATION = 60L * 1000//60s
    }
}
