/*
 * Draws a line chart of a float series as an Android View, with the newest value (index 0) at the
 * right edge and older values stepping leftward. Data enters through setData/setDataList or
 * addData, which update the running max, total and average and set mReset. On the next onDraw,
 * calculatePath turns values into pixels once per reset: it builds the curve and its filled
 * shadow, places the average line and computes the grid lines. The grid, average line, curve,
 * axes, current-value dot and unit label are then drawn in that order. onSizeChanged must run
 * before drawing, because it sets the plot bounds and creates the gradients every draw helper
 * uses.
 */
package cn.valsaro.device.widget.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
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
import cn.valsaro.tools.util.DisplayUtils
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Values map to y as mTopPadding + (mTopValue - value) * mRectHeight / range, so mTopValue lands
 * on mTop and mMiniValue on mBottom. For example, with max 100, min 0, a 200 px band and 20 px top
 * padding, value 50 gives y = 20 + 50 * 2 = 120.
 */
class DeviceLineChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Cap on stored points, enforced by reCalculateData when data is added; 0 or less means no
     * cap.
     */
    private var mMaxCount = 0
    /**
     * Value mapped to the bottom edge of the plot; setData and addData(Float) lower it when a
     * smaller value arrives.
     */
    private var mMiniValue = 0f
    /**
     * Newest value first; index 0 is drawn at mRight and shown as the current value.
     */
    val dataList: MutableList<Float> = ArrayList()
    /**
     * calculatePath runs only while this is true and then clears it, so geometry is rebuilt once
     * per data or size change rather than every frame.
     */
    private var mReset = true
    /**
     * Replaced by the path from ControlPoint.measurePath once the points are collected.
     */
    private var mPath: Path = Path()
    /**
     * Curve closed down to the view bottom, filled with the fading shadow gradient.
     */
    private val mGradientPath = Path()
    /**
     * Stays as set unless the oldest point falls left of 0, in which case it becomes negative and
     * bounds scrolling.
     */
    private var mLeft = 0f
    /**
     * x of the newest point; calculatePath recomputes it so the measured current-value text fits
     * to its right.
     */
    private var mRight = 0f
    private var mTop = 0f
    private var mBottom = 0f
    private var mRectHeight = 0f
    /**
     * Horizontal step between points; the 30 dp default applies when there is a single point.
     */
    private var mSpacing: Float = DisplayUtils.dp2px(30f)
    private var mMaxValue = 0f
    /**
     * Running sum behind averageValue; reCalculateData subtracts each value it drops.
     */
    private var mTotalValue = 0f
    private val mLinePathColor = Color.parseColor("#FFFF0027")
    /**
     * The setter redraws so the unit label updates immediately.
     */
    var unit = "Wh/km"
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Pixel position of dataList[0]; the red dot is drawn here and the value text is centred on
     * its y.
     */
    private val mCurrentPoint = PointF()
    private var mCurrentValue = 0f

    /**
     * Equals mMaxValue when the range is zero, otherwise the total divided by the count.
     */
    var averageValue = 0f
        private set

    /**
     * 当前平均值所在线的位置
     */
    var averageLineY = 0f
        private set
    /**
     * Gradients are created in onSizeChanged from the view size and stay null until the first
     * layout.
     */
    private var averLineGradient: LinearGradient? = null
    private var gridLineGradient: LinearGradient? = null
    private val axisLineColors = intArrayOf(
        Color.parseColor("#DED5D5FD"),
        Color.parseColor("#B2D5D5FD"),
        Color.parseColor("#00D5D5FD")
    )
    /**
     * Offsets pair one-to-one with the three axisLineColors, so both arrays must keep the same
     * length.
     */
    private val axisLineColorsPositions = floatArrayOf(0f, 0.6f, 1f)
    /**
     * Passed with null positions, so the three colours spread evenly across the start, middle and
     * end of the width.
     */
    private val averLineColors = intArrayOf(
        Color.parseColor("#0000B083"),
        Color.parseColor("#FF00B083"),
        Color.parseColor("#0000B083")
    )
    private val gridLineColors = intArrayOf(
        Color.parseColor("#00D7D7FD"),
        Color.parseColor("#19D5D5FD"),
        Color.parseColor("#00D7D7FD")
    )
    /**
     * 当前值圆点半径大小
     */
    private val mCurrentValuePointRadius: Float = DisplayUtils.dp2px(3f)
    /**
     * Set in onSizeChanged and reserved on the right, top and bottom so the dot is not clipped.
     */
    private var currentValuePointDiam = 0f
    private var mUnitTextWidth = 0f
    /**
     * Indices where the maximum occurs, kept by setData, addData and reCalculateData.
     */
    private val mMaxValueIndex = ArrayList<Int>()
    private val mMiniValueIndex: MutableList<Int> = ArrayList()
    /**
     * Max minus min; zero makes calculatePath substitute a range of 30 and calculateGrid
     * substitute MIN_DIFF.
     */
    private var mValueDiff = 0f

    /**
     * 是否显示所有的历史数据在一个界面（默认）
     */
    private val showAllDataInOnePage = true
    /**
     * Filled by calculateGrid; drawGridLine draws nothing while it is null or empty.
     */
    private var yLines: ArrayList<Line>? = null

    /**
     * Reused by the text-centring helpers so drawing allocates no Rect.
     */
    private val textBounds = Rect()
    private val mGestureListener: GestureDetector.OnGestureListener = object : GestureDetector.OnGestureListener {
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onShowPress(e: MotionEvent) {}
        // A tap within 10 px above or below the average line goes to onAverageLineClick and is
        // consumed; any other tap goes to onClick and returns false.
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            if (e.y > averageLineY - 10 && e.y < averageLineY + 10) {
                if (mClickListener != null) {
                    mClickListener!!.onAverageLineClick(e.x, averageLineY)
                }
                return true
            }
            if (mClickListener != null) {
                mClickListener!!.onClick()
            }
            return false
        }

        // Clamps scrollX to the range [mLeft, 0]. For example, with mLeft -120 a scroll reaching
        // -150 snaps back to -120, and any positive scrollX snaps back to 0.
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // Zero means every point fits in the view, so the scroll is not consumed.
            if (mMaxScrollDistanceX > 0) {
                scrollBy(distanceX.toInt(), 0)
                if (scrollX.toFloat() > 0) {
                    scrollTo(0, 0)
                }
                if (scrollX.toFloat() + mMaxScrollDistanceX < 0) {
                    scrollTo(mLeft.toInt(), 0)
                }
                return true
            } else {
                return false
            }
        }

        override fun onLongPress(e: MotionEvent) {}
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            return false
        }
    }
    private val mGestureDetector = GestureDetector(context, mGestureListener)

    /**
     * Shared by several draw helpers; each calls reset first, because the previous helper leaves
     * its shader, style and width on it.
     */
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).also {
        it.style = Paint.Style.STROKE
    }
    private val mPathLineWidth = DisplayUtils.dp2px(2f)
    private val mLineWidth = DisplayUtils.dp2px(1f)

    private var mLineShadowGradient: LinearGradient? = null
    /**
     * Scales only the alpha channel; for an opaque colour, 255 × 0.3 = 76.5 rounds to 77.
     * mShadowEndColor is fully transparent, giving a vertical fade.
     */
    private val mShadowStartColor = adjustAlpha(mLinePathColor, 0.3f)

    private val mShadowEndColor = adjustAlpha(mLinePathColor, 0f)
    private var mLineGradient: LinearGradient? = null
    private var mCurrentValueTextColor = Color.parseColor("#FFFF4800")
    private var mUnitTextColor = Color.parseColor("#DED5D5FD")

    /**
     * Forces this view to render in a software layer.
     */
    init {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * 单位文字大小
     */
    private val mUnitTextSize: Float = DisplayUtils.sp2px(10f)

    /**
     * 当前值文字大小
     */
    private val mCurrentValueTextSize: Float = mUnitTextSize
    /**
     * Shared by the current-value text and the unit label; each helper resets it and sets its own
     * size and colour.
     */
    private val mTextPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).also {
        it.textSize = mCurrentValueTextSize
    }
    /**
     * The setter applies only a non-null typeface to the paint, but drawCurrentValue reassigns the
     * stored value after every paint reset.
     */
    var currentValueTypeface: Typeface? = null
        set(mCurrentValueTypeface) {
            if (mCurrentValueTypeface != null) {
                mTextPaint.typeface = mCurrentValueTypeface
            }
            invalidate()
            field = mCurrentValueTypeface
        }

    /**
     * paddingTop plus the dot diameter plus the unit text size, so the unit label fits above the
     * plot.
     */
    private var mTopPadding = 0f
    /**
     * Value drawn at mTop: mMaxValue, or mMaxValue + 30 when the range is zero.
     */
    private var mTopValue = 0f
    private var mBottomPadding = 0f
    /**
     * Width of five digits, used as the right margin in onSizeChanged until calculatePath measures
     * the real text.
     */
    private val mTextMaxWidth: Float = mTextPaint.measureText("00000")
    private val mYTextPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).also {
        it.textSize = mCurrentValueTextSize
        it.color = Color.parseColor("#19E0E0FE")
    }
    /**
     * Left x used for both the grid labels and the unit text.
     */
    private val mYTextRightSpace: Float = DisplayUtils.dp2px(3f)

    /**
     * 坐标轴线宽
     */
    private val axisLineWidth: Float = DisplayUtils.dp2px(1f)

    /**
     * 坐标轴线
     */
    private val mAxisPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * When true, mPath is rebuilt from the collected points instead of keeping straight segments.
     */
    private val bezier = true
    /**
     * How far the content extends past the left edge; zero disables scrolling in onScroll.
     */
    private var mMaxScrollDistanceX = 0f

    companion object {
        /**
         * Used only when showAllDataInOnePage is false, where spacing becomes width / 50 with
         * integer division.
         */
        private const val MAX_COUNT_ONE_PAGE = 50
        private const val MAX_YLINE_COUNT = 5 //网格线数量
        private const val MIN_DIFF = 30 //最小的区间差

        /**
         * Keeps the RGB channels and multiplies only alpha, rounding to the nearest integer;
         * factor 0.7 on alpha 200 gives 140.
         */
        fun adjustAlpha(color: Int, factor: Float): Int {
            val alpha = (Color.alpha(color) * factor).roundToInt()
            val red = Color.red(color)
            val green = Color.green(color)
            val blue = Color.blue(color)
            return Color.argb(alpha, red, green, blue)
        }
    }

    /**
     * Takes effect on the next addData call; existing data is not trimmed here.
     */
    fun setMaxCount(maxCount: Int) {
        mMaxCount = maxCount
    }

    /**
     * A null array keeps the current data and only marks a reset and redraws.
     */
    fun setDataList(data: FloatArray?) {
        mReset = true
        data?.let {
            val dataList = mutableListOf<Float>().apply {
                addAll(it.toTypedArray())
            }
            setData(dataList)
        }
        invalidate()
    }

    /**
     * Copies the values, recomputes max, total and average, and scrolls back to the origin. Null
     * or empty input clears the list, so onDraw returns early. For [2, 4, 9], the total is 15 and
     * the average is 5.
     */
    fun setData(data: List<Float>?) {
        mReset = true
        dataList.clear()
        mMaxValueIndex.clear()
        if (data != null && data.isNotEmpty()) {
            // Seeding the max with the first element lets all-negative series find their true
            // maximum.
            mMaxValue = data[0]
            val size = data.size
            var totalValue = 0f
            for (i in 0 until size) {
                val value = data[i]
                dataList.add(value)
                totalValue += value
                if (value > mMaxValue) {
                    mMaxValue = value
                    mMaxValueIndex.clear()
                    mMaxValueIndex.add(i)
                }
                if (value == mMaxValue) {
                    mMaxValueIndex.add(i)
                }
                if (value < mMiniValue && mMiniValue != Float.MIN_VALUE) {
                    mMiniValue = value
                }
            }
            mTotalValue = totalValue
            mValueDiff = mMaxValue - mMiniValue
            if (mValueDiff == 0f) {
                averageValue = mMaxValue
            } else {
                averageValue = totalValue / dataList.size
            }
        }
        this.scrollTo(0, 0)
        invalidate()
    }

    /**
     * Takes effect only at the next path calculation, which needs a data change or resize to set
     * mReset.
     */
    fun setMiniValue(miniValue: Float) {
        mMiniValue = miniValue
    }

    fun setMiniValueY(miniValue: Float) {
        mMiniValue = miniValue
    }

    /**
     * Applied with String.format to the current value; the formatted width also sets the right
     * margin.
     */
    private var format = "%.0f"

    fun setCurrentValueFormat(format: String) {
        this.format = format
    }

    /**
     * Each value is inserted at index 0, so the last list element becomes the newest: [a, b] added
     * to [x] gives [b, a, x]. Unlike addData(Float), this does not lower mMiniValue.
     */
    fun addData(data: List<Float>?) {
        if (data != null) {
            reCalculateData(data.size)
            for (value in data) {
                dataList.add(0, value)
                mTotalValue += value
                if (value > mMaxValue) {
                    mMaxValue = value
                    mMaxValueIndex.clear()
                }
                if (value == mMaxValue) {
                    mMaxValueIndex.add(0)
                }
            }
            mValueDiff = mMaxValue - mMiniValue
            if (mValueDiff == 0f) {
                averageValue = mMaxValue
            } else {
                averageValue = mTotalValue / dataList.size
            }
            mReset = true
            invalidate()
        }
    }

    /**
     * Trims first, then inserts at the front and updates the total, max, min and average;
     * averageValue1 holds the total.
     */
    fun addData(data: Float) {
        reCalculateData(1)
        dataList.add(0, data)
        mTotalValue += data
        val averageValue1 = mTotalValue
        if (data > mMaxValue) {
            mMaxValue = data
        }
        if (data < mMiniValue) {
            mMiniValue = data
        }
        mValueDiff = mMaxValue - mMiniValue
        if (mValueDiff == 0f) {
            averageValue = mMaxValue
        } else {
            averageValue = averageValue1 / dataList.size
        }
        mReset = true
        invalidate()
    }

    /**
     * Drops the oldest values from the tail so that size plus appendSize does not exceed
     * mMaxCount; with a cap of 5, 5 stored and 2 appended, 2 are removed. The max is rescanned
     * only when something was removed, and becomes NEGATIVE_INFINITY if the list empties.
     */
    private fun reCalculateData(appendSize: Int) {
        val currentSize = dataList.size
        if (mMaxCount > 0) {
            val needRemove = currentSize + appendSize - mMaxCount
            if (needRemove > 0) {
                for (i in 0 until needRemove) {
                    val index = dataList.size - 1
                    if (mMaxValueIndex.contains(index)) {
                        mMaxValueIndex.remove(index)
                    }
                    mTotalValue -= dataList.removeAt(dataList.size - 1)
                }
                mMaxValue = dataList.maxOrNull() ?: Float.NEGATIVE_INFINITY
            }
        }
    }

    fun setCurrentValueTextColor(@ColorInt color: Int) {
        mCurrentValueTextColor = color
        invalidate()
    }

    fun setUnitTextColor(@ColorInt unitTextColor: Int) {
        mUnitTextColor = unitTextColor
        invalidate()
    }

    interface ClickListener {
        fun onAverageLineClick(x: Float, y: Float)
        fun onClick()
    }

    /**
     * Lays out the plot band: with a 6 px dot, 10 px unit text, no padding and h = 300, mTop is
     * 16, mBottom is 294 and mRectHeight is 278.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mReset = true
        currentValuePointDiam = mCurrentValuePointRadius * 2
        mRight = w - paddingEnd - currentValuePointDiam - mTextMaxWidth
        mTopPadding = paddingTop + currentValuePointDiam + mUnitTextSize
        mBottomPadding = paddingBottom + currentValuePointDiam
        mTop = mTopPadding
        mBottom = h - mBottomPadding
        mRectHeight = mBottom - mTop

        // The shadow and line gradients span the full view height from top to bottom.
        mLineShadowGradient = LinearGradient(
            0f,
            0f, 0f, h.toFloat(), mShadowStartColor, mShadowEndColor, Shader.TileMode.REPEAT
        )
        mLineGradient = LinearGradient(
            0f,
            0f, 0f, h.toFloat(), adjustAlpha(mLinePathColor, 0.7f), adjustAlpha(mLinePathColor, 0.3f), Shader.TileMode.REPEAT
        )
        // The x-axis gradient runs left to right and the y-axis gradient bottom to top, so both
        // start at the bottom-left corner.
        axisXGradient = LinearGradient(0f, 0f, w.toFloat(), 0f, axisLineColors, axisLineColorsPositions, Shader.TileMode.REPEAT)
        axisYGradient = LinearGradient(0f, h.toFloat(), 0f, 0f, axisLineColors, axisLineColorsPositions, Shader.TileMode.REPEAT)
        averLineGradient = LinearGradient(0f, 0f, w.toFloat(), 0f, averLineColors, null, Shader.TileMode.REPEAT)
        gridLineGradient = LinearGradient(0f, 0f, w.toFloat(), 0f, gridLineColors, null, Shader.TileMode.REPEAT)
    }

    private var axisXGradient: LinearGradient? = null
    private var axisYGradient: LinearGradient? = null
    /**
     * calculatePath must run first because it sets mCurrentPoint, averageLineY and yLines; the
     * grid and average line go down before the curve so the curve paints over them.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (dataList.isEmpty()) {
            return
        }
        //初始计算mSpacing，mPath
        calculatePath()
        //画网格线
        drawGridLine(canvas)
        //画平均值所在线
        drawAverageLine(canvas)
        //画曲线
        drawLine(canvas)
        //画轴线
        drawAxis(canvas)
        //画当前值
        drawCurrentValue(canvas)
        //画单位值
        drawUnitText(canvas)
    }


    /**
     * 画平局值所在的线
     * */
    private fun drawAverageLine(canvas: Canvas) {
        reset(mPaint)
        mPaint.shader = averLineGradient
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = mLineWidth
        canvas.save()
        // Shifting by the scroll offset keeps this line fixed on screen while the curve scrolls.
        canvas.translate(scrollX.toFloat(), scrollY.toFloat())
        canvas.drawLine(mLeft, averageLineY, mRight, averageLineY, mPaint)
        canvas.restore()
    }

    /**
     * exactCenterY is measured from the baseline, so subtracting it puts the text's vertical
     * centre on cy; x stays the left edge.
     */
    fun drawTextCentredVertical(
        canvas: Canvas,
        paint: Paint,
        text: String,
        x: Float,
        cy: Float
    ) {
        paint.getTextBounds(text, 0, text.length, textBounds)
        canvas.drawText(text, x, cy - textBounds.exactCenterY(), paint)
    }

    /**
     * Centres the text's measured bounds on both axes, regardless of the paint's alignment.
     */
    fun drawTextCentred(
        canvas: Canvas,
        paint: Paint,
        text: String,
        cx: Float,
        cy: Float
    ) {
        paint.getTextBounds(text, 0, text.length, textBounds)
        canvas.drawText(
            text,
            cx - textBounds.exactCenterX(),
            cy - textBounds.exactCenterY(),
            paint
        )
    }

    /**
     * Strokes the curve first, then fills the closed shadow path with the fading gradient.
     */
    private fun drawLine(canvas: Canvas) {
        reset(mPaint)
        mPaint.style = Paint.Style.STROKE
        mPaint.shader = mLineGradient
        mPaint.strokeWidth = mPathLineWidth
        mPaint.strokeJoin = Paint.Join.ROUND
        canvas.drawPath(mPath, mPaint)
        mPaint.style = Paint.Style.FILL
        mPaint.shader = mLineShadowGradient
        canvas.drawPath(mGradientPath, mPaint)
    }

    /**
     * 画圆点(当前值)
     * 画当前值文字
     * @param canvas
     */
    private fun drawCurrentValue(canvas: Canvas) {
        if (dataList.isEmpty()) {
            return
        }
        reset(mPaint)
        mPaint.style = Paint.Style.FILL
        mPaint.color = Color.parseColor("#FFFB0D0A") //这是红色
        canvas.drawCircle(mCurrentPoint.x, mCurrentPoint.y, mCurrentValuePointRadius, mPaint)
        reset(mTextPaint)
        mTextPaint.typeface = currentValueTypeface
        mTextPaint.textAlign = Paint.Align.LEFT
        mTextPaint.color = mCurrentValueTextColor
        mTextPaint.textSize = mCurrentValueTextSize
        val text = String.format(format, mCurrentValue)
        val textXPadding = mTextPaint.measureText("$text--")
        // calculatePath reserved the width of text plus two dashes right of mRight; centring at
        // half that width keeps the shorter text inside the reserved strip.
        val left = mRight + textXPadding / 2
        drawTextCentred(canvas, mTextPaint, text, left, mCurrentPoint.y)
    }

    /**
     * Labels are drawn at the left, with each baseline on its grid line, using the scroll-fixed
     * canvas.
     */
    private fun drawGridLine(canvas: Canvas) {
        if (yLines == null || yLines!!.size == 0) {
            return
        }
        reset(mPaint)
        mPaint.shader = gridLineGradient
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = mLineWidth
        canvas.save()
        canvas.translate(scrollX.toFloat(), scrollY.toFloat())
        for (line in yLines!!) {
            canvas.drawLine(mLeft, line.position, mRight, line.position, mPaint)
            val text = String.format("%.0f", line.value)
            canvas.drawText(text, mYTextRightSpace, line.position, mYTextPaint)
        }
        canvas.restore()
    }

    private fun drawUnitText(canvas: Canvas) {
        reset(mTextPaint)
        mTextPaint.color = mUnitTextColor
        mTextPaint.textSize = mUnitTextSize
        canvas.save()
        canvas.translate(scrollX.toFloat(), scrollY.toFloat())
        // The baseline at one text size places the label within the top padding reserved in
        // onSizeChanged.
        val y = mUnitTextSize
        canvas.drawText(unit, mYTextRightSpace, y, mTextPaint)
        canvas.restore()
    }

    /**
     * Paint.reset clears the anti-alias flag, so it is set again here.
     */
    private fun reset(paint: Paint) {
        paint.reset()
        paint.isAntiAlias = true
    }

    private fun calculatePath() {
        if (dataList != null && !dataList.isEmpty() && mReset) {
            val size = dataList.size
            val first = dataList[0]
            mCurrentValue = first
            mTextPaint.textSize = mCurrentValueTextSize
            val text = String.format(format, mCurrentValue)
            val textXPadding = mTextPaint.measureText("$text--")
            // Uses the measured text instead of mTextMaxWidth so the right margin fits the actual
            // value.
            mRight = width - paddingEnd - (currentValuePointDiam) - textXPadding
            // Spacing spreads the points from x = 0 to mRight; with mRight 300 and 4 points the
            // step is 100, giving x = 300, 200, 100, 0.
            val availableWidth = mRight
            if (showAllDataInOnePage) {
                if (size > 1) {
                    //设置X轴点间距
                    mSpacing = availableWidth / (size - 1)
                }
            } else {
                if (dataList.size > MAX_COUNT_ONE_PAGE) {
                    //设置X轴点间距
                    mSpacing = (width / MAX_COUNT_ONE_PAGE).toFloat()
                }
            }
            mReset = false
            mPath.reset()
            var x = mRight
            mTopValue = mMaxValue
            var diffValue = mValueDiff
            val availableHeight = mRectHeight
            // A flat series gets a 30-unit range with the top raised by 30, so its line lands
            // exactly on mBottom.
            if (diffValue == 0f) {
                diffValue = 30f
                mTopValue += diffValue
            }
            val y1 = availableHeight / diffValue
            var drawPointList: MutableList<PointF>? = null
            for (i in 0 until size) {
                val value = dataList[i]
                val y = mTopPadding + (mTopValue - value) * y1
                Log.d("LineChart", "calculatePath: value = " + value + ", y = " + y)
                if (i == 0) {
                    mCurrentValue = value
                    mCurrentPoint.x = x
                    mCurrentPoint.y = y
                    mPath.moveTo(x, y)
                } else {
                    mPath.lineTo(x, y)
                }
                if (bezier) {
                    if (drawPointList == null) {
                        drawPointList = ArrayList(size)
                    }
                    drawPointList.add(PointF(x, y))
                }
                x -= mSpacing
            }
            //有一个极限点在左侧进入视野，开始可以滚动。
            x += mSpacing //X轴方向数据全部视图平均充满时，X轴起点。
            // After the loop, adding mSpacing back gives the oldest point's x; only a negative
            // value enables scrolling.
            if (x < 0) {
                mLeft = x - paddingStart
                mMaxScrollDistanceX = abs(mLeft)
            }
            // Uses the same mapping as the points, and notifies the listener on every
            // recalculation.
            averageLineY = mTopPadding + (mTopValue - averageValue) * y1
            if (mListener != null) {
                mListener!!.onAverageLineChanged(averageLineY)
            }
            // mCurrentPoint was taken from the first point before this replacement.
            if (bezier && drawPointList != null) {
                mPath = drawPointList.calculateBezierPath()
            }
            // The fill outline follows the curve, drops to the view bottom at the oldest x, runs
            // across to mRight and closes back to the newest point.
            mGradientPath.reset()
            mGradientPath.addPath(mPath)
            mGradientPath.lineTo(x, height.toFloat())
            mGradientPath.lineTo(mRight, height.toFloat())
            mGradientPath.close()
            calculateGrid(y1)
        }
    }

    /**
     * Delegates path construction from the collected points to ControlPoint.measurePath.
     */
    private fun List<PointF>.calculateBezierPath(): Path {
        return ControlPoint.measurePath(this)
    }

    /**
     * 计算坐标点(格式化Y轴数据)
     */
    private fun calculateGrid(unit: Float) {
        // A flat series uses MIN_DIFF so at least one grid step exists.
        val valueDiff = if (mValueDiff == 0f) MIN_DIFF.toFloat() else mValueDiff
        val interval = calculateInterval(1, valueDiff)
        // Truncates the count; a range of 37 with step 10 gives 3 lines, at min+10, min+20 and
        // min+30.
        val lineSize = (valueDiff / interval).toInt()
        yLines = ArrayList(lineSize)
        for (i in 0 until lineSize) {
            // The first line sits one interval above mMiniValue, so none is drawn on the bottom
            // edge.
            val value = mMiniValue + (i + 1) * interval
            val y = mTopPadding + (mTopValue - value) * unit
            yLines?.add(Line(value, y))
        }
    }

    /**
     * Ranges under 6 use step 1; otherwise the smallest multiple of 5 is chosen whose truncated
     * line count does not exceed MAX_YLINE_COUNT. For range 37, step 5 gives 7 lines and step 10
     * gives 3, so 10 is returned.
     */
    private fun calculateInterval(scale: Int, valueDiff: Float): Float {
        if (valueDiff < 6) {
            return 1f
        }
        val result = scale * 5f
        return if ((valueDiff / result).toInt() > MAX_YLINE_COUNT) calculateInterval(scale + 1, valueDiff) else result
    }

    private fun drawAxis(canvas: Canvas) {
        mAxisPaint.reset()
        mAxisPaint.style = Paint.Style.STROKE
        mAxisPaint.strokeWidth = axisLineWidth
        mAxisPaint.shader = axisXGradient
        // Insetting by half the stroke keeps the full line width inside the bottom and left edges.
        val size = axisLineWidth / 2
        canvas.save()
        canvas.translate(scrollX.toFloat(), scrollY.toFloat())
        canvas.drawLine(0f, height - size, width.toFloat(), height - size, mAxisPaint)
        mAxisPaint.shader = axisYGradient
        canvas.drawLine(size, height.toFloat(), size, 0f, mAxisPaint)
        canvas.restore()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With showAllDataInOnePage true, && short-circuits, so the detector never sees events and
        // every event goes to View's default handling.
        return if (!showAllDataInOnePage && mGestureDetector.onTouchEvent(event)) {
            true
        } else {
            super.onTouchEvent(event)
        }
    }

    val isEmpty: Boolean
        get() = dataList == null || dataList.isEmpty()

    /**
     * Pairs a grid value with its pixel y.
     */
    private class Line(val value: Float, val position: Float)

    private var mClickListener: ClickListener? = null
    private var mListener: Listener? = null

    /**
     * Receives averageLineY each time calculatePath recomputes it.
     */
    interface Listener {
        fun onAverageLineChanged(y: Float)
    }
    fun setClickListener(clickListener: ClickListener?) {
        mClickListener = clickListener
    }

    fun setListener(listener: Listener?) {
        mListener = listener
    }
}
