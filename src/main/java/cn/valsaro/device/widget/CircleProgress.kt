/*
 * Draws a gauge as a thick, round-capped arc: a grey track of the full sweep, then a gradient arc
 * over the same path whose length follows the progress. onSizeChanged works out the start angle,
 * radius, centre, bounds and paints from the view size. onDraw only reads those values, and the
 * setters only update state and call invalidate.
 */
package cn.valsaro.device.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View

import cn.valsaro.tools.util.DisplayUtils

import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * 圆仪表盘
 */
class CircleProgress @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var mCenterX = 0f
    private var mCenterY = 0f
    private var mLeft = 0f
    private var mRadius = 0f

    private var mSweepGradient: SweepGradient? = null

    private var percent = 0.00f
    private var startAngle = 0f
    private var sweepAngle = 210f //仪表盘角度
    private var mProgressWidth = DisplayUtils.dp2px(20f)                  //圆弧的宽度
    private var mProgressHalfWidth = mProgressWidth / 2
    private var startColor = Color.parseColor("#76C3FF")
    private var endColor = Color.parseColor("#4F89FF")

    private var colors = intArrayOf(
        Color.parseColor("#76C3FF"),
        Color.parseColor("#4F89FF")
    )                 //渐变色

    private val mRectF = RectF()
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var bgPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var progressBgColor = 0xffcccccc.toInt()     //背景颜色


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mCenterX = w / 2f
        mCenterY = h / 2f
        // This keeps the gap centred at the bottom: with 210 the arc runs from -195° to 15°, so
        // each end dips 15° below the centre line.
        startAngle = -180 - (sweepAngle - 180) / 2
        if (sweepAngle > 180) {      //仪表盘角度为常用的210时
            // 圆弧超过半圆时，按弧两端低于圆心的部分计算可用半径
            val d = sin(Math.toRadians((-startAngle - 180).toDouble())) + 1
            // For example, d = sin 15° + 1 ≈ 1.259 radii from the circle's top down to the arc
            // ends, so a 300 px tall view with a 60 px stroke gets 240 / 1.259 ≈ 191 px, unless
            // half the width is smaller.
            mRadius = min((h - mProgressWidth) / d, w / 2.0).toFloat()
            mCenterY = mRadius
        } else {
            mRadius = max(mCenterX, mCenterY)
        }
        mLeft = mCenterX - mRadius
        // The rectangle is inset by half the stroke so the stroke's outer edge lies on the radius.
        mRectF.set(
            mCenterX - mRadius + mProgressHalfWidth, mCenterY - mRadius + mProgressHalfWidth,
            mCenterX + mRadius - mProgressHalfWidth, mCenterY + mRadius - mProgressHalfWidth
        )
        mSweepGradient =
            SweepGradient(
                mCenterX, mCenterY, colors,
                floatArrayOf(0f, 0.584f)
            )
        val matrix = Matrix()
        // A sweep gradient begins at 3 o'clock, so rotating by startAngle - 10 (-205° here) places
        // its start, and the seam where the last colour meets the first, 10° before the arc start.
        // Stops are fractions of a full turn, so 0.584 ends the colour change about 210° later.
        matrix.preRotate(startAngle - 10, mCenterX, mCenterY)
        mSweepGradient!!.setLocalMatrix(matrix)
        paint.shader = mSweepGradient
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = mProgressWidth
        paint.strokeCap = Paint.Cap.ROUND

        // The copy keeps the stroke width, style and cap, so the track lines up with the progress
        // arc.
        bgPaint = Paint(paint)
        bgPaint.shader = null
        bgPaint.color = progressBgColor

    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawArc(mRectF, startAngle, sweepAngle, false, bgPaint)
        canvas.drawArc(mRectF, startAngle, sweepAngle * percent, false, paint)
    }


    fun getRadius(): Float = mRadius


    fun setProgress(progress: Int) {
        // A value of 50 becomes 0.5, which draws 105° of a 210° gauge; the value is not clamped.
        percent = (progress / 100F)
        invalidate()
    }


    fun setColors(colors: IntArray) {
        this.colors = colors
        // With two stops, colors must hold exactly two entries or SweepGradient throws. This
        // gradient is rotated like the one in onSizeChanged, which rebuilds it from colors.
        mSweepGradient = SweepGradient(
            mCenterX, mCenterY, colors,
            floatArrayOf(0f, 0.584f)
        )
        val matrix = Matrix()
        matrix.preRotate(startAngle - 10, mCenterX, mCenterY)
        mSweepGradient!!.setLocalMatrix(matrix)
        paint.shader = mSweepGradient
        invalidate()
    }

    fun setProgressBgColor(color: Int) {
        progressBgColor = color
        bgPaint.color = color
        invalidate()
    }

}
