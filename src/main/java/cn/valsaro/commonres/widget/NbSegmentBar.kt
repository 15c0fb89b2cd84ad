/*
 * A horizontal seek bar view that snaps progress to a fixed number of evenly spaced dots between
 * mMin and mMax. onMeasure and onSizeChanged go through updateDrawableBounds, which sets the
 * width, the height, the thumb width (equal to the height) and the active length that every
 * position calculation uses. Each onDraw first runs calculate to lay out dot spacing and the
 * highlight span, then draws track, highlight line, dots and thumb in that order, so later layers
 * sit on top. Touch snaps the finger x to the nearest dot and reports through the listener with
 * fromUser true, while the setters clamp, snap and report with fromUser false.
 */
package cn.valsaro.commonres.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import cn.valsaro.commonres.R
import cn.valsaro.tools.util.DisplayUtils
import kotlin.ranges.IntRange

open class NbSegmentBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    View(context, attrs, defStyleAttr) {

    protected var mWidth: Int = 0
    protected var mHeight: Int = 0
    /**
     * Width minus height, so the thumb centre travels from height/2 to width minus height/2.
     */
    protected var mActiveLength: Int = 0
    /**
     * Pixel spacing between dot centres, recomputed by calculate on each draw.
     */
    protected var mPreLen: Int = 0
    protected var mDotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mHightlightPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    protected var mThumbWidth: Int = 0
    /**
     * Last touched or set thumb position in pixels; updateProgress(Point) reads only its x.
     */
    protected var mThumbPoint = Point(0, 0)
    private var mIsTracking = false
    protected var mOnSeekBarChangeListener: OnNbSeekBarChangeListener? = null

    var mMin: Int = 0
        private set
    var mMax: Int = 100
        private set
    var segmentNum = 2
        set(value) {
            // Value distance between neighbouring dots, e.g. min 0, max 100 and value 5 give 25f.
            segmentInterval = (mMax - mMin) / (value - 1).toFloat()
            field = value
            // Re-snaps the current progress to the new dot grid; out-of-range progress is left
            // unchanged.
            updateProgress(mProgress)
        }
    private var segmentInterval = 100f
    // 高亮区间背景
    var highlightRange: IntRange? = null
    var highlightBgColor: Int = ContextCompat.getColor(context, R.color.seekbar_bg_highlight_color)
        set(value) {
            field = value
            mHightlightPaint.color = value
            invalidate()
        }
    // 分段点颜色
    var normalDotColor: Int = ContextCompat.getColor(context, R.color.seekbar_dot_color)
    var highlightDotColor: Int = ContextCompat.getColor(context, R.color.seekbar_dot_highlight_color)
    // 滑块颜色
    var highlightThumbColor: Int = ContextCompat.getColor(context, R.color.seekbar_thumb_highlight_color)
    // 高亮区间起点终点
    private var highlightStartX: Float? = null
    private var highlightEndX: Float? = null

    private var mProgressDrawable: Drawable? = null
    private var mThumbDrawable: Drawable? = null
    var mProgress: Int = 0
        private set

    // LayerDrawable 的背景层
    protected var mBackgroundD: Drawable? = null

    init {
        val arr =
            context.obtainStyledAttributes(attrs, R.styleable.NbSeekBar, defStyleAttr, 0)
        mProgressDrawable = arr.getDrawable(R.styleable.NbSeekBar_nbProgressDrawable)
        mThumbDrawable = arr.getDrawable(R.styleable.NbSeekBar_nbThumb)
        mProgress = arr.getInteger(R.styleable.NbSeekBar_nbProgress, 0)
        arr.recycle()

        // Only the background layer of a LayerDrawable is drawn; any other drawable leaves
        // mBackgroundD null and no track is painted.
        if (mProgressDrawable is LayerDrawable) {
            mBackgroundD =
                (mProgressDrawable as LayerDrawable).findDrawableByLayerId(android.R.id.background)
        }

        // Round caps make the highlight line reach half a stroke width past the outer highlighted
        // dot centres.
        mHightlightPaint.style = Paint.Style.STROKE
        mHightlightPaint.color = highlightBgColor
        mHightlightPaint.strokeCap = Paint.Cap.ROUND
    }

    private var dotColor = ContextCompat.getColor(context, R.color.segment_bar_dot_color)

    override fun onDraw(canvas: Canvas) {
        calculate()
        drawTrack(canvas)
        drawHighlightBg(canvas)
        drawSegment(canvas)
        drawThumb(canvas)
    }

    private fun drawThumb(canvas: Canvas) {
        mDotPaint.color = ContextCompat.getColor(context, R.color.segment_bar_color)
        mDotPaint.strokeWidth = (mHeight / 2).toFloat()
        // Left edge of the thumb, e.g. width 300, height 40, range 0 to 100 and progress 50 give
        // active length 260 and thumX 130, centre 150.
        val thumX = (mProgress - mMin).toFloat() * mActiveLength / (mMax - mMin)
        if (highlightStartX != null && highlightEndX != null){
            // The thumb centre is compared, since the highlight ends are also dot centres.
            val xxx = thumX.let{ it + mHeight / 2 }
            if (xxx >= highlightStartX!! && xxx<= highlightEndX!!){
                mDotPaint.color = highlightThumbColor
            }
        }
        canvas.drawCircle(
            thumX+ (mHeight / 2).toFloat(),
            (mHeight / 2).toFloat(),
            (mHeight / 2).toFloat(),
            mDotPaint
        )
        // The thumb drawable gets a square of mThumbWidth, which equals mHeight, starting at
        // thumX.
        mThumbDrawable?.setBounds(
            thumX.toInt(),
            0,
            thumX.toInt() + mThumbWidth,
            mHeight
        )
        mThumbDrawable?.draw(canvas)
    }


    private fun drawTrack(canvas: Canvas) {
        mBackgroundD?.draw(canvas)
    }

    private fun drawHighlightBg(canvas: Canvas) {
        if (highlightStartX != null && highlightEndX != null && highlightRange != null) {
            canvas.drawLine(
                highlightStartX!!,
                height / 2F,
                highlightEndX!!,
                height / 2F,
                mHightlightPaint
            )
        }
    }

    private fun calculate() {
        val topMarign = (mHeight / 2).toFloat()
        // E.g. width 300, height 40 and 5 segments give 260 / 4 = 65, so dot centres sit at 20,
        // 85, 150, 215 and 280.
        mPreLen = (mWidth - mHeight) / (segmentNum - 1)
        // The highlight ends are set to the smallest and largest dot x whose index is in
        // highlightRange. They are cleared first, so each draw starts from the current range.
        highlightStartX = null
        highlightEndX = null
        for (i in 0 until segmentNum) {
            val x = topMarign + i * mPreLen
            if (highlightRange != null && highlightRange!!.contains(i)
            ) {
                if (highlightStartX == null || highlightStartX!! > x) {
                    highlightStartX = x
                }
                if (highlightEndX == null || highlightEndX!! < x) {
                    highlightEndX = x
                }
            }
        }
    }


    private fun drawSegment(canvas: Canvas) {
        mDotPaint.style = Paint.Style.FILL
        mDotPaint.strokeCap = Paint.Cap.ROUND
        val topMarign = (mHeight / 2).toFloat()
        // 画点
        for (i in 0 until segmentNum) {
            val x = topMarign + i * mPreLen
            // 高亮点
            mDotPaint.color = if (highlightRange != null && highlightRange!!.contains(i)
            ) {
                highlightDotColor
            } else {
                normalDotColor
            }
            // Dot radius is a fixed 4dp whatever the view height.
            canvas.drawCircle(
                x,
                topMarign,
                DisplayUtils.dp2px(4f).toFloat(),
                mDotPaint
            )
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // Stops the parent from taking over the drag until ACTION_UP.
                this.parent.requestDisallowInterceptTouchEvent(true)
                // A gesture counts only if the view is enabled and the DOWN lands strictly inside
                // its bounds.
                mIsTracking = isEnabled && isValidPoint(event.x, event.y)
                if (mIsTracking) {
                    adjustThumbPoint(event)
                    mOnSeekBarChangeListener?.onStartTrackingTouch(this)
                    updateProgress(mThumbPoint)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (mIsTracking) {
                    adjustThumbPoint(event)
                    updateProgress(mThumbPoint)
                }
            }
            MotionEvent.ACTION_UP -> {
                this.parent.requestDisallowInterceptTouchEvent(false)
                if (mIsTracking) {
                    mIsTracking = false
                    adjustThumbPoint(event)
                    updateProgress(mThumbPoint)
                    mOnSeekBarChangeListener?.onStopTrackingTouch(this)
                }
            }
        }
        // Always consumes the event so that MOVE and UP keep arriving. MOVE and UP update progress
        // only when the DOWN was accepted.
        return true
    }

    private fun adjustThumbPoint(event: MotionEvent) {
        val x = event.x
        when {
            // Clamps x to the thumb-centre range from mThumbWidth/2 to mWidth minus mThumbWidth/2;
            // the y values set here are not used.
            x < mThumbWidth / 2 -> mThumbPoint.set(mThumbWidth / 2, mThumbWidth / 2)
            x > mWidth - mThumbWidth / 2 -> mThumbPoint.set(
                mWidth - mThumbWidth / 2,
                mThumbWidth / 2
            )
            else -> mThumbPoint.set(x.toInt(), mHeight / 2)
        }
    }

    private fun updateProgress(point: Point) {
        val len = mActiveLength / (segmentNum-1).toFloat()
        // Subtracting half the thumb gives the offset from the first dot centre, and adding 0.5
        // before truncation rounds to the nearest index, e.g. x 120 with len 65 gives 100 / 65 +
        // 0.5 = 2.04, index 2, progress 50 for range 0 to 100.
        val clickPosition = ((point.x - mThumbWidth / 2) / len + 0.5f).toInt()
        val currentProgress = (clickPosition * segmentInterval + mMin).toInt()
        // The listener fires only when the snapped value changes, so a drag within one segment
        // does not repeat callbacks.
        if (mProgress != currentProgress) {
            mProgress = currentProgress
            invalidate()
            mOnSeekBarChangeListener?.onProgressChanged(this, mProgress, true)
        }
    }

    private fun updateProgress(progress: Int) {
        val min = mMin
        val max = mMax
        // Out-of-range values return silently; setProgress clamps before calling.
        if (progress > max || progress < min) {
            return
        }
        val segmentIntervalVal = (max - min).toFloat() / (segmentNum-1).toFloat()
        segmentInterval = segmentIntervalVal
        // Rounds to the nearest dot, e.g. range 0 to 100 with 5 segments and progress 60: 60 / 25
        // + 0.5 = 2.9, index 2, progress 50.
        val setProgressIdx = ((progress - min) / segmentIntervalVal + 0.5f).toInt()
        mProgress = (segmentIntervalVal * setProgressIdx).toInt() + min
        val x = (((mProgress - mMin) * mActiveLength) / (mMax - mMin)).toFloat()
        // Drawing derives the thumb from mProgress, not from this point.
        mThumbPoint.set((x+mThumbWidth).toInt(), mHeight / 2)
        invalidate()
        // Unlike the touch path, this reports even when the snapped value did not change.
        mOnSeekBarChangeListener?.onProgressChanged(this, mProgress, false)

    }

    fun setProgress(progress: Int) {
        val val2progress = when {
            progress > mMax -> mMax
            progress < mMin -> mMin
            else -> progress
        }
        updateProgress(val2progress)
    }

    fun setMin(min: Int) {
        if (min != mMin) {
            // updateProgress recomputes segmentInterval, so the dot grid follows the new minimum.
            mMin = min
            setProgress(mProgress)
        }
    }

    fun setMax(max: Int) {
        // The maximum is never set below the current minimum.
        val maxToSet = max.coerceAtLeast(mMin)
        if (maxToSet == mMax) {
            return
        }

        mMax = maxToSet
        setProgress(mProgress)
    }

    fun setRange(min: Int, max: Int) {
        // The minimum is set first so the new maximum is coerced against it.
        setMin(min)
        setMax(max)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // Sizes are taken from the raw spec size, so positions are usable before onSizeChanged
        // runs.
        updateDrawableBounds(widthSize, heightSize)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        updateDrawableBounds(w, h)
        // The highlight line is the view height minus 4dp thick.
        mHightlightPaint.strokeWidth = h - DisplayUtils.dp2px(4f).toFloat()
    }

    private fun updateDrawableBounds(w: Int, h: Int) {
        mWidth = w
        mHeight = h
        mThumbWidth = mHeight
        mActiveLength = mWidth - mHeight

        mProgressDrawable?.setBounds(
            0,
            0,
            w,
            h
        )
    }


    private fun isValidPoint(x: Float, y: Float): Boolean {
        // Strict comparisons reject touches exactly on the edges.
        return x > 0 && x < mWidth && y > 0 && y < mHeight
    }

    open fun setOnSeekBarChangeListener(
        listener: OnNbSeekBarChangeListener
    ) {
        this.mOnSeekBarChangeListener = listener
    }

    interface OnNbSeekBarChangeListener {
        /**
         * fromUser is true for touch updates and false for setter updates.
         */
        fun onProgressChanged(
            seekBar: NbSegmentBar,
            progress: Int,
            fromUser: Boolean
        )

        /**
         * Called on an accepted DOWN, before the first progress update of the gesture.
         */
        fun onStartTrackingTouch(seekBar: NbSegmentBar)

        /**
         * Called on ACTION_UP, after the final progress update.
         */
        fun onStopTrackingTouch(seekBar: NbSegmentBar)
    }

}
