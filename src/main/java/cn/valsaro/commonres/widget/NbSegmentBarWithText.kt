/*
 * A horizontal seek bar whose progress snaps to evenly spaced stops between mMin and mMax, with a
 * dot and a text label drawn at each stop. The constructor reads colours and the progress
 * drawable, thumb, start progress and bar height from styled attributes. onMeasure and
 * onSizeChanged set the width and active length that every drawing and touch calculation depends
 * on. Touch events clamp an x position into mThumbPoint, which updateProgress(Point) rounds to a
 * stop index; setProgress, setMin, setMax and the segmentNum setter go through updateProgress(Int)
 * instead. Both paths redraw and report to the listener with fromUser true or false.
 */
package cn.valsaro.commonres.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

import androidx.core.content.ContextCompat

import cn.valsaro.commonres.R
import cn.valsaro.tools.util.DisplayUtils

import kotlin.math.abs
import kotlin.math.max

open class NbSegmentBarWithText : View {
    private var startX = 0f
    private var startY = 0f
    /**
     * False until a move passes the touch slop on either axis; until then ACTION_MOVE does not
     * change progress.
     */
    private var moveDirectionCertain = false
    private var mDotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var highlightBgColor = 0
    private var normalDotColor = 0
    private var highlightDotColor = 0
    private var highlightThumbColor = 0

    /**
     * Pixel x of the leftmost and rightmost dot whose index is in highlightRange; calculate only
     * ever widens this span, it never resets it.
     */
    private var highlightStartX: Float? = null
    private var highlightEndX: Float? = null
    private var highlightRange: IntRange? = null
    /**
     * Pixel spacing between dot centres, found in calculate by integer division, e.g. width 300,
     * mHeight 30, 3 segments gives 270 / 2 = 135.
     */
    private var mPreLen = 0
    /**
     * Read from nbHeight; it is also the thumb's diameter and width, and the y of the dot row is
     * half of it.
     */
    private var mHeight = 0  // Drawable的高度
    private var mWidth = 0  // 控件宽度
    /**
     * Distance the thumb's left edge can travel: view width minus thumb width.
     */
    private var mActiveLength = 0
    var mMin = 0  // 最小值，用户设置
        private set
    var mMax = 100  // 最大值，用户设置
        private set
    /**
     * Changing the count recomputes the progress step and re-snaps the current progress, e.g.
     * range 0..100 with 3 segments gives a step of 50.
     */
    var segmentNum = 3 // segment个数，用户设置
        set(value) {
            field = value
            segmentInterval = ((mMax - mMin).toFloat() / (value - 1))
            updateProgress(mProgress)
        }
    /**
     * Progress units between two neighbouring stops, not pixels.
     */
    private var segmentInterval = 100f  // segment间隔
    var mProgress = 0 // 当前进度
        private set

    /**
     * Used only for the touch slop that decides whether a drag is horizontal.
     */
    private val vc: ViewConfiguration

    /**
     * Colour for dots lying left of the progress position; dots at or past it use normalDotColor.
     */
    var normalDotColor2 = 0
    var showProgressDrawable = false

    private var mProgressDrawable: Drawable? = null
    private var mThumbDrawable: Drawable? = null
    private var mOnSeekBarChangeListener: OnNbSeekBarChangeListener? = null
    private var mViewHeight = 0
    /**
     * The android.R.id.progress layer of the progress drawable, drawn with a level in
     * drawProgress.
     */
    protected var mProgressD: Drawable? = null
    private var mBackgroundD : Drawable? = null

    /**
     * One label per stop; drawSegment reads index 0 until segmentNum, so it needs at least
     * segmentNum entries.
     */
    var textArray = listOf<String>()
    private var dotColor = 0

    /**
     * Thumb centre derived from touches or from progress; only its x is used to compute a new
     * progress.
     */
    private var mThumbPoint = Point(0, 0)
    private var mThumbWidth = 0

    private var mHighlightPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        highlightBgColor = ContextCompat.getColor(context, R.color.seekbar_bg_highlight_color)
        normalDotColor = ContextCompat.getColor(context, R.color.seekbar_dot_color)
        highlightDotColor = ContextCompat.getColor(context, R.color.seekbar_dot_highlight_color)
        highlightThumbColor = ContextCompat.getColor(context, R.color.seekbar_thumb_highlight_color)
        vc = ViewConfiguration.get(context)

        normalDotColor2 = ContextCompat.getColor(context, R.color.seekbar_dot_color2)
        showProgressDrawable = true

        val array = context.obtainStyledAttributes(attrs, R.styleable.NbSeekBar, defStyleAttr, 0)
        mProgressDrawable = array.getDrawable(R.styleable.NbSeekBar_nbProgressDrawable)
        mThumbDrawable = array.getDrawable(R.styleable.NbSeekBar_nbThumb)
        mProgress = array.getInteger(R.styleable.NbSeekBar_nbProgress, 0)
        // mViewHeight is still 0 here, so without nbHeight the bar height, thumb size and dot row
        // all become 0.
        mHeight = array.getDimension(R.styleable.NbSeekBar_nbHeight, mViewHeight.toFloat()).toInt()

        array.recycle()
        // Only a LayerDrawable yields separate track and progress layers; otherwise drawTrack and
        // drawProgress draw nothing.
        if (mProgressDrawable is LayerDrawable) {
            mProgressD = (mProgressDrawable as LayerDrawable).findDrawableByLayerId(android.R.id.progress)
            mBackgroundD = (mProgressDrawable as LayerDrawable).findDrawableByLayerId(android.R.id.background)
        }
        mHighlightPaint.apply {
            style = Paint.Style.STROKE
            color = highlightBgColor
            strokeCap = Paint.Cap.ROUND
        }

        dotColor = ContextCompat.getColor(context,R.color.segment_bar_dot_color)

        mThumbWidth = mHeight

        // The highlight stroke is 4dp thinner than the thumb, so the band sits inside the bar's
        // height.
        mHighlightPaint.strokeWidth = mThumbWidth - DisplayUtils.dp2px(4F)

        mTextPaint.apply {
            color = ContextCompat.getColor(context,R.color.color_primary_60)
            textSize = DisplayUtils.sp2px(12f)
        }


    }

    /**
     * calculate must run first because it sets mPreLen and the highlight span used by later steps;
     * each step paints over the previous, leaving the thumb on top.
     */
    override fun onDraw(canvas: Canvas?) {
        if(canvas == null) return
        calculate()
        drawTrack(canvas)
        drawProgress(canvas)
        drawHighlightBg(canvas)
        drawSegment(canvas)
        drawThumb(canvas)
    }

    private fun drawSegment(canvas: Canvas) {
        mDotPaint.style = Paint.Style.FILL
        mDotPaint.strokeCap = Paint.Cap.ROUND
        val left = (mHeight / 2).toFloat()
        for (i in 0 until segmentNum) {
            val cx = left + i * mPreLen
            // Progress position measured from the left end without a half-thumb offset, e.g. width
            // 300, mHeight 30, range 0..100, progress 50: active length 270, so x is 135 and only
            // the dot at 15 is left of it.
            val mProgressX = ((mProgress - mMin).toFloat() * mActiveLength) / (mMax - mMin)
            mDotPaint.color = if (cx < mProgressX) {
                normalDotColor2
            } else {
                normalDotColor
            }

            //绘制segment小点
            canvas.drawCircle(cx,  left , DisplayUtils.dp2px(4F),mDotPaint)

        }

        // Labels sit 11dp below the bar; the first is left-aligned and the last right-aligned so
        // they stay inside the view, the rest are centred on their dot.
        for (i in 0 until segmentNum) {
            val cx = left + i * mPreLen
            val cy = mHeight + DisplayUtils.dp2px(5F) + DisplayUtils.dp2px(6F)

            val text = textArray[i]
            if (i == 0) {
                drawLeftText(canvas, text, cx - DisplayUtils.dp2px(4F), cy)
            } else if (i == segmentNum - 1) {
                drawRightText(canvas, text, cx + DisplayUtils.dp2px(4F), cy)
            } else {
                drawCenterText(canvas, text, cx, cy)
            }
        }
    }

    private fun drawCenterText(canvas: Canvas, text: String, cx: Float, cy: Float) {
        // Middle labels that are empty or the literal text "null" are skipped; end labels are
        // drawn regardless.
        if(text.isEmpty() || text == "null") return
        val textBound = Rect()
        mTextPaint.getTextBounds(text, 0, text.length, textBound)
        // The baseline is pushed down by half the text's bound height so the label is roughly
        // centred on cy.
        canvas.drawText(text, cx - mTextPaint.measureText(text) / 2, cy + textBound.height() / 2, mTextPaint)

    }

    /**
     * The caller passes the dot centre minus 4dp, the dot's radius, so the text starts at the
     * dot's left edge; drawRightText mirrors this on the right.
     */
    private fun drawLeftText(canvas: Canvas, text: String, cx: Float, cy: Float) {
        val textBound = Rect()
        mTextPaint.getTextBounds(text, 0, text.length, textBound)
        canvas.drawText(text, cx, cy + textBound.height() / 2, mTextPaint)

    }

    private fun drawRightText(canvas: Canvas, text: String, cx: Float, cy: Float) {
        val textBound = Rect()
        mTextPaint.getTextBounds(text, 0, text.length, textBound)
        canvas.drawText(text, cx - mTextPaint.measureText(text) , cy + textBound.height() / 2, mTextPaint)

    }

    private fun drawTrack(canvas: Canvas) {
        mBackgroundD?.draw(canvas)
    }

    private fun drawProgress(canvas: Canvas) {
        if ( !showProgressDrawable) return
        // Level on a 0..10000 scale: fill reaches the thumb's left edge plus the thumb width minus
        // 4px, e.g. (135 + 30 - 4) / 300 * 10000 = 5366; the first term uses integer division.
        val k = (((mProgress - mMin) * mActiveLength / (mMax - mMin).coerceAtLeast(1) + mThumbWidth - 4f) / mWidth * 10000)
        mProgressD?.level = k.toInt()
        // Inset by 2dp on every side so the fill sits inside the track.
        mProgressD?.setBounds( DisplayUtils.dp2px(2F).toInt(),
                DisplayUtils.dp2px(2F).toInt(),
                mWidth - DisplayUtils.dp2px(2F).toInt(),
                mHeight - DisplayUtils.dp2px(2F).toInt()
        )
        mProgressD?.draw(canvas)
    }

    private fun calculate() {
        val left = (mHeight / 2).toFloat()
        val right = mWidth - mHeight
        // mWidth - mHeight is the distance from the first dot centre to the last; coerceAtLeast(1)
        // keeps a single segment from dividing by zero.
        mPreLen = (right / (segmentNum - 1).coerceAtLeast(1))
        for (i in 0 until segmentNum) {
            val cx = left + i * mPreLen
            if (highlightRange?.contains(i) == true) {
                if (highlightStartX == null || highlightStartX!! > cx) {
                    highlightStartX = cx
                }
                if (highlightEndX == null || highlightEndX!! < cx) {
                    highlightEndX = cx
                }
            }
        }
    }

    /**
     * The dot paint still has the FILL style set in drawSegment, which runs earlier in onDraw, so
     * the thumb is a solid disc.
     */
    private fun drawThumb(canvas: Canvas) {
        // draw thumb
        mDotPaint.color = ContextCompat.getColor(context,R.color.segment_bar_color)
        mDotPaint.strokeWidth = (mHeight / 2).toFloat()
        // Thumb left edge in pixels; with the numbers above it is 135, centring the thumb at 150
        // on the middle dot.
        val left = ((mProgress - mMin).toFloat() * mActiveLength) / (mMax - mMin)
        val startX = highlightStartX
        val endX = highlightEndX
        // The thumb takes the highlight colour only when its centre falls inside the highlighted
        // span.
        if (startX != null && endX != null && (left + mHeight / 2) in startX..endX) {
            mDotPaint.color = highlightThumbColor
        }
        canvas.drawCircle(left + mHeight / 2 , (mHeight / 2).toFloat(), (mHeight / 2).toFloat(), mDotPaint)

        // 绘制滑块
        mThumbDrawable?.setBounds(left.toInt(), 0 , mThumbWidth + left.toInt(),mHeight)
        mThumbDrawable?.draw(canvas)
    }

    private fun drawHighlightBg(canvas: Canvas) {

        // Nothing is drawn until calculate has found at least one highlighted dot.
        if (highlightStartX == null || highlightEndX == null || highlightRange == null) {
            return
        }

        val startX = highlightStartX!!
        val endX = highlightEndX!!

        // Drawn at half the view's full height, not half the bar height.
        canvas.drawLine(startX, height / 2f, endX, height / 2f, mHighlightPaint)
    }

    /**
     * Claims every event while enabled, except a move judged vertical.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (!isEnabled) return false
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                moveDirectionCertain = false
                startX = event.x
                startY = event.y
                // Stops the parent from intercepting until the gesture's direction is known.
                parent.requestDisallowInterceptTouchEvent(true)
                // The start callback fires only for touches inside the bar area, not the label
                // area below it.
                if (isEnabled && isValidPoint(event.x, event.y)) {
                    mOnSeekBarChangeListener?.onStartTrackingTouch(this)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val mTouchSlop = vc.getScaledTouchSlop()
                val dx = event.x - startX
                val dy = event.y - startY
                // 判断初始化两个坐标变化 是否可以判断移动方向
                if (moveDirectionCertain == false) {
                    if (abs(dx) > mTouchSlop || abs(dy) > mTouchSlop) {
                        moveDirectionCertain = true
                        // 横向位移小于纵向位移 则不拦截事件
                        if (abs(dx) < abs(dy)) {
                            parent.requestDisallowInterceptTouchEvent(false)
                            return false
                        }
                    }
                }
                if (moveDirectionCertain) {
                    adjustThumbPoint(event)
                    updateProgress(mThumbPoint)
                }
            }
            // Runs even when the drag never passed the slop, so a tap snaps to the nearest stop;
            // onStopTrackingTouch fires whether or not onStartTrackingTouch did.
            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
                adjustThumbPoint(event)
                updateProgress(mThumbPoint)
                mOnSeekBarChangeListener?.onStopTrackingTouch(this)
            }
        }
        return true
    }

    /**
     * Clamps x to [half thumb, width minus half thumb] so the thumb never leaves the view.
     */
    private fun adjustThumbPoint(event: MotionEvent) {
        val x = event.x
        val thumbHalfWidth = mThumbWidth / 2
        if (x < thumbHalfWidth) {
            mThumbPoint.set(thumbHalfWidth, thumbHalfWidth)
        } else if (x > mWidth - thumbHalfWidth) {
            mThumbPoint.set(mWidth - thumbHalfWidth, thumbHalfWidth)
        } else {
            mThumbPoint.set(x.toInt(), mHeight / 2)
        }
    }

    // 移动滑块后 更新当前进度值
    private fun updateProgress(point: Point) {
        // Rounds to the nearest stop: width 300, thumb 30, 3 segments gives 135px per stop; x 200
        // gives (200 - 15) / 135 + 0.5 = 1.87, index 1, progress 50.
        val perWidth = mActiveLength.toFloat() / (segmentNum - 1)
        val index = ((point.x - mThumbWidth / 2) / perWidth + 0.5f).toInt()
        val newProgress = (segmentInterval * index + mMin).toInt()
        // Redraws and notifies only when the value actually changes.
        if (mProgress != newProgress) {
            mProgress = newProgress
            invalidate()
            mOnSeekBarChangeListener?.onProgressChanged(this,mProgress, true)
        }
    }

    // 代码设置当前进度值
    private fun updateProgress(progress: Int) {
        // Ignores values outside mMin..mMax; otherwise snaps to the nearest stop and always
        // notifies, even when the value is unchanged.
        val theMin = mMin
        val theMax = mMax
        if (progress in theMin..theMax) {
            val perWidth = ((theMax - theMin).toFloat() / (segmentNum - 1))
            segmentInterval = perWidth
            // Adding 0.5 before toInt rounds: with step 50, progress 70 gives 1.9, so 50; progress
            // 80 gives 2.1, so 100.
            val index = (progress - theMin) / perWidth + 0.5f
            mProgress = (perWidth * index.toInt()).toInt() + theMin
            // Divides by mMax - mMin, taken as at least 1, so an empty range puts the thumb at the start.
            val x = ((mProgress - theMin) * mActiveLength / (theMax - theMin).coerceAtLeast(1)).toFloat()
            mThumbPoint.set((x + mThumbWidth).toInt(), mHeight / 2)
            invalidate()
            mOnSeekBarChangeListener?.onProgressChanged(this,mProgress, false)
        }
    }

    //设置进度
    fun setProgress(progress: Int) {
        // Clamping first means an out-of-range value lands on the nearest end instead of being
        // ignored by updateProgress.
        val calcProgress = when {
            progress > mMax -> mMax
            progress < mMin -> mMin
            else -> progress
        }
        updateProgress(calcProgress)
    }

    // 设置最小值
    fun setMin(min: Int) {
        if (min != mMin) {
            mMin = min
            // Progress is raised to the new minimum so it stays in range before re-snapping.
            mProgress = max(mProgress, min)
            updateProgress(mProgress)
        }
    }

    // 设置最大值
    fun setMax(max: Int) {
        // The maximum is never allowed below the current minimum.
        val calcMax = max(max, mMin)
        if (calcMax != mMax) {
            mMax = calcMax
            updateProgress(mProgress)
        }
    }

    // 设置范围
    fun setRange(min: Int, max: Int) {
        // The minimum is set first so setMax clamps against the new minimum, e.g. moving 0..100 to
        // 200..300 still ends with progress re-snapped in range.
        setMin(min)
        setMax(max)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Uses the spec sizes, not the measured dimensions, so the width follows the parent's
        // constraint even under wrap_content.
        updateDrawableBounds(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        updateDrawableBounds(w, h)
    }

    private fun updateDrawableBounds(w: Int, h: Int) {
        mWidth = w
        mViewHeight = h
        // The progress drawable spans the full width but only the bar height, not the view height.
        mActiveLength = w - mThumbWidth
        mProgressDrawable?.setBounds(0, 0, w, mHeight)
    }

    /**
     * Bounded by the bar height, so touches on the labels fail this check.
     */
    private fun isValidPoint(x: Float, y: Float) = x > 0f && x < mWidth && y > 0f && y < mHeight

    open fun setOnSeekBarChangeListener(listener: OnNbSeekBarChangeListener) {
        mOnSeekBarChangeListener = listener
    }

    // 监听接口
    interface OnNbSeekBarChangeListener {
        /**
         * fromUser is true for touch changes and false for changes made from code.
         */
        fun onProgressChanged(seekBar: NbSegmentBarWithText, progress: Int, fromUser: Boolean)


        fun onStartTrackingTouch(seekBar: NbSegmentBarWithText)


        fun onStopTrackingTouch(seekBar: NbSegmentBarWithText)
    }
}
