/*
 * Draws a battery-charging indicator in three layers: a full-size background, a progress fill
 * clipped to a rounded rectangle whose width follows the 0–100 progress, and an arrow that sweeps
 * left to right, clipped to stay within the fill. The arrow's motion comes from an infinite
 * 4-second linear animator that runs only after startAnimation and stops on stopAnimation or
 * detach. Each animator frame stores its fraction and redraws the view. Corner radii are
 * recomputed from the width on every draw.
 */
package cn.valsaro.device.widget.detail

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.core.content.ContextCompat

import cn.valsaro.device.R
import cn.valsaro.tools.util.DisplayUtils

/**
 *
 * @Desc 电池组件充电动效View
 *
 */
class BatteryChargeAnimView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val mChargeBg = ContextCompat.getDrawable(context, R.drawable.ic_battery_charge_bg)
    private val mChargeProgress =
        ContextCompat.getDrawable(context, R.drawable.ic_battery_charge_progress)
    private val mChargeArrow = ContextCompat.getDrawable(context, R.drawable.ic_battery_charge_arrow)
    private val mChargeProgressStart = DisplayUtils.dp2px(16)
    private val mChargeProgressEnd = DisplayUtils.dp2px(13)
    private val mChargeArrowMargin = DisplayUtils.dp2px(11)
    private val mProgressRoundPath = Path()
    private var mProgressRadiusX = DisplayUtils.dp2px(50f)
    private var mProgressRadiusY = DisplayUtils.dp2px(20f)
    /**
     * The radii pairs run top-left, top-right, bottom-right, bottom-left, so only the right-hand
     * corners are rounded and the left edge stays square.
     */
    private val mProgressRadii = floatArrayOf(
        0f, 0f,
        mProgressRadiusX, mProgressRadiusY,
        mProgressRadiusX, mProgressRadiusY,
        0f, 0f
    )

    // 动画相关
    private var mAnimatorValue = 0f
    private val mAnimator = ValueAnimator.ofFloat(0f, 1f)

    // 进度
    private var mProgress: Int = 0

    init {
        initView()
    }

    fun initView() {
        setupAnimation()
    }

    private fun setupAnimation() {
        mAnimator.apply {
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            interpolator = LinearInterpolator()
            duration = 4000
            addUpdateListener {
                mAnimatorValue = it.animatedValue as Float
                invalidate()
            }
        }
    }

    private val testPaint = Paint()

    init {
        testPaint.color = Color.RED
    }

    private fun updateProgressRadii() {
        // The radii scale with the width: a view 222 px wide gets corners of about 50 px by 20 px.
        mProgressRadiusX = width * 0.22522523f
        mProgressRadiusY = width * 0.09009009f
        mProgressRadii[4] = mProgressRadiusX.also { mProgressRadii[2] = mProgressRadiusX }
        mProgressRadii[3] = mProgressRadiusY.also { mProgressRadii[5] = mProgressRadiusY }
    }

    fun startAnimation() {
        // The animator is cancelled first so that a running animation restarts from zero instead
        // of continuing.
        mAnimator.cancel()
        mAnimator.start()
    }

    fun stopAnimation() {
        mAnimator.cancel()
    }

    fun setProgress(progress: Int) {
        mProgress = progress.coerceIn(0, 100)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        mChargeBg?.apply {
            setBounds(0, 0, width, height)
            draw(canvas)
        }

        // 直接进度计算与界限控制
        var progressWidth =
            mChargeProgressStart + (width - mChargeProgressStart) * mProgress / 100f

        // 如果进度未满,则进度不能超过结束点宽度
        if (mProgress < 100) {
            // The fill grows from the start offset to the full width. For example, width 300 with
            // a 40 px offset at progress 50 gives 40 + 260 × 0.5 = 170. Below 100 the fill is
            // capped at width minus the end offset, so only progress 100 reaches the edge.
            progressWidth = progressWidth.coerceAtMost((width - mChargeProgressEnd).toFloat())
        }

        // 进度为0时,进度列宽度为0
        if (mProgress == 0) {
            progressWidth = 0f
        }

        // 绘制圆角圆弧背景
        mChargeProgress?.let { assetDrawable ->
            assetDrawable.setBounds(0, 0, width, height)
            mProgressRoundPath.reset()
            updateProgressRadii()
            mProgressRoundPath.addRoundRect(
                0f, 0f, progressWidth.toFloat(), height.toFloat(),
                mProgressRadii, Path.Direction.CW
            )
            canvas.save()
            // The fill is clipped rather than resized, so its drawable still spans the whole view
            // while only the filled part shows; restore removes the clip before the arrow is
            // drawn.
            canvas.clipPath(mProgressRoundPath)
            assetDrawable.draw(canvas)
            canvas.restore()
        }

        // 绘制箭头动画
        mChargeArrow?.apply {
            val arrowWidth = (height * (intrinsicWidth / intrinsicHeight.toFloat())).toInt()
            // The arrow moves from fully off the left edge at fraction 0 to fully off the right
            // edge at fraction 1.
            val start = (-arrowWidth + mAnimatorValue * (width + arrowWidth)).toInt()
            // The visible window runs from the margin to the end of the fill, kept inside the
            // right margin; at progress 0 it collapses to zero width.
            val end = (width - mChargeArrowMargin).coerceAtMost(progressWidth.toInt())
                .coerceAtLeast(mChargeArrowMargin)
            setBounds(start, 0, start + arrowWidth, height)
            canvas.save()
            canvas.clipRect(mChargeArrowMargin, 0, end, height)
            draw(canvas)
            canvas.restore()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }
}
