/*
 * Draws a series of float values as a line chart, with the newest value at the right edge and
 * older values stepping leftwards. setData, setDataList and addData fill dataList and keep its
 * max, min, total and average. Those calls, setStdValue and onSizeChanged set mReset, so the next
 * onDraw has calculatePath rebuild the path, the zero, average and rated line positions and the
 * gradient. onDraw then paints through one shared Paint: the curve above zero with a gradient
 * shader, the curve below zero in a flat colour, and a dot at the newest point. A GestureDetector
 * turns taps into ClickListener callbacks and horizontal drags into clamped scrolling.
 */
package cn.valsaro.device.motor.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

import cn.valsaro.device.R
import cn.valsaro.tools.util.DisplayUtils

import java.util.ArrayList

import kotlin.math.abs
import kotlin.math.min

class PowerLineChart @JvmOverloads constructor(context: Context, attrs:
        AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    /**
     * Height between mTop and mBottom that the range from mMiniValue to mMaxValue is stretched
     * over; it is set in onSizeChanged.
     */
    private var mRectHeight = 0f

    /**
     * The newest value sits at index 0, because addData inserts at the front and calculatePath
     * draws index 0 at mRight.
     */
    private val dataList: MutableList<Float> = ArrayList()

    // 总值
    private var mTotalValue = 0f

    // 平均值
    var averageValue = 0f
        private set

    /**
     * Running extremes of dataList. Their difference, mValueDiff, sets the vertical scale in
     * calculatePath, and a difference of 0 takes a separate branch there.
     */
    private var mMaxValue = 0f
    private var mMiniValue = 0f
    private var mValueDiff = 0f
    //标准值
    private var mStdValue = 0f

    //数据重置标记
    private var mReset = true
    /**
     * Polyline through the visible points in view coordinates; it is drawn twice, under a
     * different clip for each sign.
     */
    private val mPath: Path = Path()
    private val mGradientPath: Path = Path()
    /**
     * mLeft is the left edge of both clips. When the oldest point lies left of x = 0 it is also
     * the scroll limit; otherwise it stays 0.
     */
    private var mLeft = 0f
    private var mTop = 0f
    private var mBottom = 0f
    private var mRight = 0f

    //消耗颜色
    private val mPositivePathColor = Color.parseColor("#FFF16D39")
    /**
     * Shader for the curve above zero; it is rebuilt in calculatePath because its stops depend on
     * the zero line's y.
     */
    private var mPositiveGradient: LinearGradient? = null

    //回馈颜色
    private val mNegativePathColor = Color.parseColor("#FF3DE5A8")
    private var mNegativeGradient: LinearGradient? = null
    //标准线
    private val mLineColor = Color.parseColor("#cccccc")
    /**
     * Y of the dashed rated line for mStdValue, computed on the same scale as the data.
     */
    private var mRatedLineY = 0f
    private var mRatedText: String? = "STD"

    // 平均线y值
    var averageLineY = 0f
        private set

    //当前值
    private var mCurrentValue = 0f
    private val mUnit = "Wh/km"
    /**
     * Position of the newest point, where drawCurrentValue puts its dot.
     */
    private val mCurrentPoint = PointF()
    /**
     * While this is true, calculatePath overrides mSpacing so the shown points span the content
     * width.
     */
    private val autoSpace = true

    //当前线画笔样式
    private var mPositiveStartColor: Int = 0
    private var mPositiveEndColor: Int = 0
    private var mNegativeStartColor: Int = 0
    private var mNegativeEndColor: Int = 0
    private var mRatedLineColor: Int = 0
    private var mCurrentValueTextColor: Int = 0
    private var mUnitTextColor: Int = 0

    private val mAverageLineIntervals: FloatArray
    private val mRatedLineIntervals: FloatArray
    private var mZeroTextColor: Int = 0
    private var mSTDTextColor: Int = 0

    //Y轴0值的位置
    private var mZeroLineY = 0f

    private var mTopPadding = 0f
    private var mBottomPadding = 0f

    private var mTextSize: Float = 0.toFloat()
    private var mCurrentValueTextSize: Float = 0.toFloat()
    private var mUnitTextSize: Float = 0.toFloat()
    private var mZeroTextSize: Float = 0.toFloat()
    private var mUnitTextWidth: Float = 0.toFloat()

    /**
     * Number of points laid out across the width; 0 or less means every point in dataList.
     */
    var showCount = -1

    private var mSpacing = DisplayUtils.dp2px(5f)

    /**
     * Scratch rectangle reused by the text-centring helpers, so drawing does not allocate.
     */
    private val textBounds: Rect = Rect()

    /**
     * Also installs the typeface on mTextPaint, which draws the rated and zero labels. null leaves
     * that paint's typeface as it was.
     */
    fun setCurrentValueTypeface(typeface: Typeface?) {
        mCurrentValueTypeface = typeface
        if (typeface != null) {
            mTextPaint.typeface = typeface
        }
        invalidate()
    }

    private var mCurrentValueTypeface : Typeface? = null

    /**
     * A null array keeps the current data, but still forces a recompute and a redraw.
     */
    fun setDataList(data: FloatArray?) {
        mReset = true
        if (data != null) {
            val list: MutableList<Float> = ArrayList(data.size)
            for (value in data) {
                list.add(value)
            }
            setData(list)
        }
        invalidate()
    }

    /**
     * Values are copied into dataList, so later changes to the caller's list do not reach the
     * chart. Example: [2, -1, 4] gives max 4, min -1, mValueDiff 5, total 5 and average 5/3 ≈
     * 1.67.
     */
    fun setData(data: List<Float>?) {
        mReset = true
        dataList.clear()
        // A null or empty list leaves dataList empty, so onDraw draws nothing; the extremes and
        // the average keep their earlier values.
        if (data != null && !data.isEmpty()) {
            mMaxValue = data[0]
            mMiniValue = mMaxValue
            var totalValue = 0f
            for (value in data) {
                dataList.add(value)
                totalValue += value
                if (value > mMaxValue) {
                    mMaxValue = value
                }
                if (value < mMiniValue) {
                    mMiniValue = value
                }
            }
            mTotalValue = totalValue
            mValueDiff = mMaxValue - mMiniValue
            averageValue = totalValue / data.size
        }
        Log.d("PowerLineChart", "setData: averageValue = $averageValue")
        // Returns to the unscrolled position, where the newest point is at the right edge.
        scrollTo(0, 0)
        invalidate()
    }

    /**
     * Inserts each value at the front, so the last element of the argument becomes the newest
     * point: adding [x, y] to [a, b] yields [y, x, a, b]. The extremes and the total are updated
     * incrementally, and the scroll position is left unchanged.
     */
    fun addData(data: List<Float>?) {
        if (data != null) {
            for (value in data) {
                // The first value into an empty chart seeds the extremes and restarts the total,
                // so values from earlier data do not carry over.
                if (dataList.isEmpty()) {
                    mMaxValue = value
                    mMiniValue = value
                    mTotalValue = 0f
                }
                dataList.add(0, value)
                mTotalValue += value
                if (value > mMaxValue) {
                    mMaxValue = value
                }
                if (value < mMiniValue) {
                    mMiniValue = value
                }
            }
            mValueDiff = mMaxValue - mMiniValue
            averageValue = mTotalValue / dataList.size
            mReset = true
            invalidate()
        }
    }

    fun setStdValue(ratedValue: Float) {
        Log.d("PowerLineChart", "setStdValue: $ratedValue")
        mStdValue = ratedValue
        mReset = true
        invalidate()
    }

    fun setRatedText(text: String?) {
        mRatedText = text
        invalidate()
    }

    /**
     * The zero label colour follows this colour at 80% of its alpha; for example, an opaque colour
     * gives alpha 204.
     */
    fun setCurrentValueTextColor(@ColorInt mCurrentValueTextColor: Int) {
        this.mCurrentValueTextColor = mCurrentValueTextColor
        mZeroTextColor = adjustAlpha(mCurrentValueTextColor, 0.8f)
        invalidate()
    }

    fun setUnitTextColor(@ColorInt unitTextColor: Int) {
        mUnitTextColor = unitTextColor
        invalidate()
    }

    /**
     * Reserves room for the dot at the top and bottom extremes, and below for the "0" label drawn
     * one text size under the zero line. Example: h 200, paddings 0, radius 6 px and text size 24
     * px give mTop 12, mBottom 164 and mRectHeight 152.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mReset = true
        // X of the newest point; the average and rated lines also end here.
        mRight = (w - paddingEnd).toFloat()
        mTopPadding = paddingTop + mCurrentValuePointRadius * 2f
        mBottomPadding = paddingBottom + mCurrentValuePointRadius * 2f + mZeroTextSize
        mTop = mTopPadding
        mBottom = h - mBottomPadding
        mRectHeight = mBottom - mTop
        mNegativeGradient = LinearGradient(0f,
                0f,
                0f,
                height.toFloat(),
                mNegativeStartColor,
                mNegativeEndColor,
                Shader.TileMode.REPEAT)
    }

    /**
     * Order sets the layering: the zero line goes over the curve and the dot over everything. It
     * also matters for the shared mPaint, since drawAverageLine does not clear the shader and
     * relies on drawNegative and drawZeroLine having set it to null.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //无数据不绘制
        if (dataList.isEmpty()) {
            return
        }
        // Returns at once unless mReset is set, so on most frames this is cheap.
        calculatePath()
        drawAverageLine(canvas)
        drawRatedLine(canvas)
        drawPositive(canvas)
        drawNegative(canvas)
        drawZeroLine(canvas)
        drawCurrentValue(canvas)
    }

    private fun drawAverageLine(canvas: Canvas) {
        //绘制平均线
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = mLineWidth
        mPaint.color = avgLineColor
        canvas.drawLine(paddingStart.toFloat(),
                averageLineY,
                mRight,
                averageLineY,
                mPaint)
        mPaint.pathEffect = null
    }

    private fun drawRatedLine(canvas: Canvas) {
        // A standard value of zero or below hides both the dashed line and its label.
        if (mStdValue <= 0) {
            return
        }
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = mLineWidth
        mPaint.color = stdLineColor
        mPaint.pathEffect = DashPathEffect(mRatedLineIntervals, 0f)
        canvas.drawLine(paddingStart.toFloat(),
                mRatedLineY,
                mRight,
                mRatedLineY,
                mPaint)
        mPaint.pathEffect = null

        // The label sits at the view's left edge, vertically centred on the line.
        if (mRatedText != null) {
            mTextPaint.textAlign = Paint.Align.LEFT
            mTextPaint.color = mSTDTextColor
            mTextPaint.textSize = mTextSize
            drawTextCentredVertical(canvas, mTextPaint, mRatedText!!, 0f, mRatedLineY)
        }
    }

    /**
     * Text bounds are measured from the baseline, so their centre Y is usually negative, and
     * subtracting it puts the glyphs' middle on cy. Example: bounds with top -10 and bottom 0 give
     * a centre of -5, so the baseline goes to cy + 5.
     */
    fun drawTextCentredVertical(canvas: Canvas, paint: Paint, text: String, x: Float, cy: Float) {
        paint.getTextBounds(text, 0, text.length, textBounds)
        canvas.drawText(text, x, cy - textBounds.exactCenterY(), paint)
    }

    /**
     * Works like drawTextCentredVertical, and also centres horizontally on cx using the measured
     * bounds.
     */
    fun drawTextCentred(canvas: Canvas, paint: Paint, text: String, cx: Float, cy: Float) {
        paint.getTextBounds(text, 0, text.length, textBounds)
        canvas.drawText(text, cx - textBounds.exactCenterX(), cy - textBounds.exactCenterY(), paint)
    }

    /**
     * The clip keeps only the part of the curve above the zero line, so a segment crossing zero
     * changes paint exactly at mZeroLineY. The gradient shader takes the place of the solid colour
     * for this half.
     */
    private fun drawPositive(canvas: Canvas) {
        mPaint.shader = null
        mPaint.style = Paint.Style.STROKE
        mPaint.color = mPositivePathColor
        mPaint.strokeWidth = mPathLineWidth
        mPaint.strokeJoin = Paint.Join.ROUND

        mPaint.shader = mPositiveGradient
        canvas.save()
        canvas.clipRect(mLeft, 0f, width.toFloat(), mZeroLineY)
        canvas.drawPath(mPath, mPaint)
        canvas.restore()
    }

    /**
     * Counterpart clip below the zero line. The shader is cleared, so this half uses the flat
     * colour.
     */
    private fun drawNegative(canvas: Canvas) {
        mPaint.shader = null
        mPaint.style = Paint.Style.STROKE
        mPaint.color = mNegativePathColor
        mPaint.strokeWidth = mPathLineWidth
        mPaint.strokeJoin = Paint.Join.ROUND
        canvas.save()
        canvas.clipRect(mLeft, mZeroLineY, width.toFloat(), height.toFloat())
        canvas.drawPath(mPath, mPaint)
        canvas.restore()
    }

    private var zeroLineColor = Color.BLACK
    /**
     * 绘制Y轴0值线
     */
    private fun drawZeroLine(canvas: Canvas) {
        mPaint.shader = null
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = mLineWidth
        mPaint.color = zeroLineColor
        canvas.drawLine(paddingStart.toFloat(),
                mZeroLineY,
                width.toFloat(),
                mZeroLineY,
                mPaint)

        mTextPaint.textSize = mZeroTextSize
        mTextPaint.color = mZeroTextColor
        // The baseline sits one text size below the line, inside the space that onSizeChanged
        // reserves in mBottomPadding.
        canvas.drawText("0", 0.toFloat(), mZeroLineY + mZeroTextSize, mTextPaint)
    }

    private var avgLineColor = Color.BLACK
    private var stdLineColor = Color.BLACK
    private val mCurrentValuePointRadius = DisplayUtils.dp2px(3f)
    /**
     * 绘制当前的数值点
     */
    private fun drawCurrentValue(canvas: Canvas) {
        if (dataList.isEmpty()) {
            return
        }
        //画点
        val color =
                if (mCurrentValue >= 0) mPositivePathColor else mNegativePathColor
        mPaint.style = Paint.Style.FILL
        mPaint.color = color
        canvas.drawCircle(mCurrentPoint.x,
                mCurrentPoint.y,
                mCurrentValuePointRadius,
                mPaint)
    }
    private val mPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mTextPaint: Paint
    private val mPathLineWidth: Float
    private val mLineWidth: Float

    /**
     * Leftward scroll range in pixels; while it is 0, onScroll does not move the view.
     */
    private var mMaxScrollDistanceX: Float = 0.toFloat()

    private val mGestureDetector: GestureDetector

    /**
     * 计算绘制曲线路径
     */
    private fun calculatePath() {
        // Path and line positions are cached and recomputed only after setData, setDataList,
        // addData, setStdValue or a size change set mReset, not on every frame.
        if (dataList.isEmpty() || !mReset) {
            return
        }
        // Cleared first, so any later change sets it again and triggers the next recompute.
        mReset = false
        mPath.reset()
        var left = mRight
        val size = dataList.size
        val showCount = if (this.showCount > 0) this.showCount else size
        if (autoSpace) {
            // Spreads showCount points over the content width. Example: a width of 300 and 4
            // points give 100 px, so x runs mRight, mRight-100, mRight-200, mRight-300.
            mSpacing = (width - paddingLeft - paddingRight) / (showCount - 1).toFloat()
        }
        //处理最大最小值相等的情况
        var maxValue = mMaxValue
        val rate: Float
        // With no spread, the top is raised by 1 and one value unit maps to the full band height,
        // so every point lands at mTop + mRectHeight.
        if (mValueDiff == 0f) {
            maxValue += 1f
            rate = mRectHeight
        } else {
            // Maps mMaxValue to mTop and mMiniValue to mTop + mRectHeight. Example: [2, -1, 4]
            // with a band of 100 and top padding 10 gives rate 20 and y values 50, 110 and 10.
            rate = mRectHeight / mValueDiff
        }
        // Only the first showCount values, which are the newest, are drawn.
        val length = min(size, showCount)
        for (i in 0 until length) {
            val y = (maxValue - dataList[i]) * rate + mTopPadding
            // Index 0 is the newest value; its point is kept for the dot and starts the path.
            if (i == 0) {
                //当前数字的y值
                mCurrentValue = dataList[i]
                mCurrentPoint.x = left
                mCurrentPoint.y = y
                mPath.moveTo(left, y)
            } else {
                mPath.lineTo(left, y)
            }
            left -= mSpacing
        }
        // Undoes the last step, so left becomes the x of the oldest drawn point.
        left += mSpacing
        // When the oldest point is off screen, its distance past the start padding becomes the
        // scroll range used by onScroll.
        if (left < 0f) {
            mLeft = left - paddingStart
            mMaxScrollDistanceX = abs(mLeft)
        }
        //计算0点的y值
        mZeroLineY = maxValue * rate + mTopPadding
        averageLineY = (maxValue - averageValue) * rate + mTopPadding
        val avgY = averageLineY
        //计算标准线y值
        mRatedLineY = (maxValue - mStdValue) * rate + mTopPadding
        // The listener receives the new average-line y on every recompute, not only on taps.
        if (mClickListener != null) {
            mClickListener!!.onAverageLine(avgY)
        }

        //计算渐变区域
        mGradientPath.reset()
        // Copy of the curve, closed along the view's bottom edge between the oldest and newest x.
        mGradientPath.addPath(mPath)
        mGradientPath.lineTo(left, height.toFloat())
        mGradientPath.lineTo(mRight, height.toFloat())
        mGradientPath.close()

        //计算渐变颜色Shader
        val endY = 0f
        val startY = height.toFloat()
        val colors = intArrayOf(Color.parseColor("#FF7340"),
                Color.parseColor("#7585FF"),
                Color.parseColor("#FF7340"))
        val positions = floatArrayOf(0f, mZeroLineY / 2 / startY, mZeroLineY / startY)
        mPositiveGradient = LinearGradient(0f,
                endY,
                0f,
                startY,
                colors,
                positions,
                Shader.TileMode.REPEAT)
    }

    private val mGestureListener: GestureDetector.OnGestureListener = object : GestureDetector.OnGestureListener {
        // Returning true marks the down event as consumed in onTouchEvent, so the later move and
        // up events reach this view.
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onShowPress(e: MotionEvent) {}
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // A band of 10 px above and below the average line counts as a tap on it.
            if (e.y > averageLineY - 10 && e.y < averageLineY + 10) {
                //如果点击在平均线上,则走到平均线监听
                if (mClickListener != null) {
                    mClickListener!!.onAverageLineClick(e.x, averageLineY)
                }
                return true
            }
            if (mClickListener != null) {
                mClickListener!!.onClick()
            }
            // Other taps are reported but not consumed, so onTouchEvent passes the event on to the
            // default View handling.
            return false
        }

        override fun onScroll(e1: MotionEvent?,
                              e2: MotionEvent,
                              distanceX: Float,
                              distanceY: Float): Boolean {
            var consumed = false
            if (mMaxScrollDistanceX > 0) {
                // distanceX is positive when the finger moves left, which raises scrollX. The
                // checks below then clamp scrollX to the range from mLeft to 0.
                scrollBy(distanceX.toInt(), 0)

                //横向超出边距处理
                val scrollX = scrollX.toFloat()
                // A positive scrollX would move past the newest point at the right edge.
                if (scrollX > 0) {
                    scrollTo(0, 0) //重置右边界
                }

                // Scrolled further than the oldest point, so pin to mLeft, which equals
                // -mMaxScrollDistanceX.
                if (scrollX + mMaxScrollDistanceX < 0) {
                    scrollTo(mLeft.toInt(), 0) //重置左边界
                }
                consumed = true
            }
            return consumed
        }

        override fun onLongPress(e: MotionEvent) {}

        override fun onFling(e1: MotionEvent?,
                             e2: MotionEvent,
                             velocityX: Float,
                             velocityY: Float): Boolean {
            return false
        }
    }

    /**
     * The gesture detector sees every event first; anything it does not consume falls back to
     * View.onTouchEvent.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (mGestureDetector.onTouchEvent(event)) {
            return true
        }
        return super.onTouchEvent(event)
    }

    val isEmpty: Boolean
        get() = dataList.isEmpty()

    /**
     * onAverageLine is called from drawing whenever the layout is recomputed; the other two are
     * called from taps.
     */
    interface ClickListener {
        fun onClick()
        fun onAverageLineClick(x: Float, y: Float)
        fun onAverageLine(y: Float)
    }

    private var mClickListener: ClickListener? = null

    fun setClickListener(clickListener: ClickListener?) {
        mClickListener = clickListener
    }

    companion object {
        /**
         * 设置透明度
         */
        fun adjustAlpha(color: Int, alpha: Float): Int {
            val alphaColor = Math.round(Color.alpha(color) * alpha)
            val red = Color.red(color)
            val green = Color.green(color)
            val blue = Color.blue(color)
            return Color.argb(alphaColor, red, green, blue)
        }
    }

    /**
     * Initializers and init blocks run in textual order, so mPaint and mGestureListener already
     * exist here, and mTextPaint exists before the next block measures text.
     */
    init {
        mGestureDetector = GestureDetector(context, mGestureListener)
        mPaint.style = Paint.Style.STROKE
        mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    }

    init {
        mPathLineWidth = DisplayUtils.dp2px(2f)
        mLineWidth = DisplayUtils.dp2px(1f)
        mPositiveStartColor = mPositivePathColor
        //渐变结束色为起始色透明度的10%
        mPositiveEndColor = adjustAlpha(mPositiveStartColor, 0.1f)
        mNegativeStartColor = mNegativePathColor
        mNegativeEndColor = adjustAlpha(mNegativeStartColor, 0.1f)
        mRatedLineColor = mNegativePathColor
        mCurrentValueTextColor = Color.BLACK
        mUnitTextColor = Color.BLACK
        mAverageLineIntervals = floatArrayOf(DisplayUtils.dp2px(3f), mPathLineWidth)
        mRatedLineIntervals = floatArrayOf(DisplayUtils.dp2px(2f), DisplayUtils.dp2px(2f))
        //关闭硬件加速, 以便使用dash
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        mTextSize = DisplayUtils.dp2px(12f)
        mCurrentValueTextSize = DisplayUtils.dp2px(24f)
        mUnitTextSize = DisplayUtils.dp2px(12f)
        // Fixed here, before onSizeChanged uses it to size the bottom padding.
        mZeroTextSize = mTextSize


        mTextPaint.textSize = mUnitTextSize
        // The unit label's width is measured at the unit size; textSize is then set back for the
        // zero label.
        mUnitTextWidth = mTextPaint.measureText(mUnit)

        mTextPaint.textSize = mZeroTextSize

        zeroLineColor = ContextCompat.getColor(context, R.color.power_zero_line_color)
        avgLineColor = ContextCompat.getColor(context, R.color.power_avg_line_color)
        stdLineColor = ContextCompat.getColor(context, R.color.power_std_line_color)
        mZeroTextColor = ContextCompat.getColor(context, R.color.colorTextContent)
        mSTDTextColor = mZeroTextColor
    }


}
