/*
 * Draws a horizontal slider whose thumb is a square as tall as the view, and maps touches or calls
 * onto an integer value between mMin and mMax. Size changes go through updateDrawableBounds, which
 * sets the thumb width and the travel length (width minus height) that every draw and touch
 * conversion divides by. On touch, onTouchEvent clamps the finger into mThumbPoint and
 * updateProgress turns its x into a value, snapping to segments. setProgress, setMin and setMax
 * instead clamp the value and go through the integer updateProgress. onDraw then paints the track,
 * the fill (layer drawable, centre-zero turn-slider or gradient) and the thumb, and the listener
 * is told of each change.
 */
package cn.valsaro.commonres.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Point
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import cn.valsaro.commonres.R

import kotlin.math.max

open class NbSeekBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * When true, drawProgress fills between the position of the value 0 and the thumb instead of
     * from the left edge, so a range spanning negative and positive values gets a centre-out fill.
     */
    var isTurnSliderMode: Boolean = false
    /**
     * Pixel travel of the thumb's left edge, set in updateDrawableBounds as view width minus thumb
     * width; a 500x50 view gives 450.
     */
    protected var mActiveLength: Int = 0
    var mMin: Int = 0
        private set

    protected var mThumbWidth = 0

    protected var mOnSeekBarChangeListener: OnNbSeekBarChangeListener? = null

    //拖动时的滑块坐标，超出拖动条范围的点会被修正
    protected var mThumbPoint: Point
    protected var mHeight: Int = 0
    protected var mWidth: Int = 0

    var mMax: Int = 100
        private set

    /**
     * Counts snap positions including both ends; values above 1 derive segmentInterval, e.g. range
     * 0..100 with 5 gives (100 - 0) / 4 = 25. The interval is computed only in this setter, so set
     * the range before this property.
     */
    var segmentNum: Int = -1
        set(value) {
            if (value > 1) {
                segmentInterval = (mMax - mMin) / (value - 1)
            }
            field = value
        }

    /**
     * 两个相邻档位的数值差异
     */
    var segmentInterval: Int = -1


    /**
     * Holds the drawable from the nbProgressDrawable attribute; when it is a LayerDrawable, its
     * progress and background layers are copied into mProgressD and mBackgroundD, which are what
     * onDraw paints.
     */
    private var mProgressDrawable: Drawable? = null
    private var mThumbDrawable: Drawable? = null

    /**
     * The value of this seek bar ranged in [min, max].
     */
    var mProgress: Int = 0
        private set


    /**
     * Holds the drawing style from nbSeekType; TYPE_COLORFUL switches the fill to the gradient
     * paint, and any other value uses mProgressD.
     */
    protected var mSeekType: Int
    protected var mProgressD: Drawable? = null
    protected var mBackgroundD: Drawable? = null

    /**
     * Gradient paint and fill rectangle for the colorful style; initColorfulPaint sets everything
     * except mRectF.right, which drawColorfulProgress sets on each draw.
     */
    private val mPaint: Paint
    private val mRectF: RectF

    init {
        val a =
            context.obtainStyledAttributes(attrs, R.styleable.NbSeekBar, defStyleAttr, 0)
        mProgressDrawable = a.getDrawable(R.styleable.NbSeekBar_nbProgressDrawable)
        mThumbDrawable = a.getDrawable(R.styleable.NbSeekBar_nbThumb)
        mProgress = a.getInteger(R.styleable.NbSeekBar_nbProgress, 0)
        mSeekType = a.getInteger(R.styleable.NbSeekBar_nbSeekType, 0)
        a.recycle()
        // Without a LayerDrawable, neither mProgressD nor mBackgroundD is set, so no track or
        // layer fill is drawn.
        if (mProgressDrawable is LayerDrawable) {
            mProgressD =
                (mProgressDrawable as LayerDrawable?)!!.findDrawableByLayerId(android.R.id.progress)
            mBackgroundD =
                (mProgressDrawable as LayerDrawable?)!!.findDrawableByLayerId(android.R.id.background)
        }
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mRectF = RectF()

        mThumbPoint = Point(0, 0)
    }

    /**
     * Draws the track, then the fill, then the thumb, so the thumb stays on top.
     */
    override fun onDraw(canvas: Canvas) {
        drawTrack(canvas)
        if (mSeekType == TYPE_COLORFUL) {
            drawColorfulProgress(canvas)
        } else {
            drawProgress(canvas)
        }
        drawThumb(canvas)
    }

    private fun drawTrack(canvas: Canvas) {
        mBackgroundD?.draw(canvas)
    }

    /**
     * The fill reaches the thumb's right edge: thumb width plus the thumb's offset, as a share of
     * the full width scaled to the 0..10000 drawable level. For width 500, height 50, range 0..100
     * and progress 40: 50 + 40 * 450 / 100 = 230, level 4600.
     */
    private fun drawProgress(canvas: Canvas) {
        val progressTemp = mProgress
        val curDestWidth =
            mThumbWidth + (progressTemp - mMin) * mActiveLength / (mMax - mMin)
        val level = curDestWidth.toFloat() / mWidth * 10000
        mProgressD?.level = level.toInt()
        // In turn-slider mode, drawTurnSliderProgress replaces the level set above and also moves
        // the drawable's bounds.
        if (isTurnSliderMode) {
            drawTurnSliderProgress(canvas)
        } else {
            mProgressD?.draw(canvas)
        }
    }

    /**
     * 画假旋钮模式的进度条
     */
    private fun drawTurnSliderProgress(canvas: Canvas) {
        Log.d("turn-slider",
              "mProgress: ${mProgress}, mActiveLength: ${mActiveLength}, mMax: ${mMax}, mMin: ${mMin}, mThumbWidth: ${mThumbWidth}")

        // Pixel offsets of the value 0 and of the thumb's left edge along the travel; for range
        // -50..50 on a 500x50 view, zero sits at 225.
        val zeroPointPos = (0 - mMin).toFloat() / (mMax - mMin) * mActiveLength
        val thumbPos = (mProgress - mMin).toFloat() / (mMax - mMin) * mActiveLength

        // Thumb left of zero: the drawable is drawn rotated 180 degrees about the centre so the
        // fill grows leftwards. Because width - newPos equals zeroPointPos + mThumbWidth, the
        // bounds [newPos, width] land on [0, zeroPointPos + mThumbWidth] after rotation.
        if (thumbPos < zeroPointPos) {
            val diff = mMax
            val newPos = diff.toFloat()/(mMax-mMin)*mActiveLength


            mProgressD?.setBounds(newPos.toInt(), 0, mWidth, mHeight)
            // Filled share of the mirrored bounds; progress -25 gives thumbPos 112.5 and (225 -
            // 112.5 + 50) / 275 * 10000 ≈ 5909.
            val level=((zeroPointPos - thumbPos + mThumbWidth)/(mWidth - newPos)) * 10000
            Log.d("turn-slider",
                  "level: ${level}, zeroPointPos: ${zeroPointPos}, thumbPos: ${thumbPos}")
            mProgressD?.level = adjustLevel(level)
            canvas.save()
            //旋转180度绘制
            canvas.rotate(180f, mWidth / 2f, mHeight / 2f)
            mProgressD?.draw(canvas)
            canvas.restore()
        } else {
            // Thumb at or right of zero: the bounds start at the zero point and the fill runs to
            // the thumb's right edge; progress 25 gives (337.5 - 225 + 50) / 275 * 10000 ≈ 5909.
            mProgressD?.setBounds(zeroPointPos.toInt(), 0, mWidth, mHeight)
            val level = (thumbPos - zeroPointPos + mThumbWidth) / (mWidth - zeroPointPos) * 10000
            Log.d("turn-slider",
                  "level: ${level}, zeroPointPos: ${zeroPointPos}, thumbPos: ${thumbPos}, thumbWidth: ${mThumbWidth} ")
            mProgressD?.level = adjustLevel(level)
            mProgressD?.draw(canvas)
        }
    }

    /**
     * Draws a rounded gradient bar from the left edge to the thumb's right edge, relying on
     * initColorfulPaint having set the shader and the rectangle's other sides.
     */
    private fun drawColorfulProgress(canvas: Canvas) {
        // Fill is skipped while mProgress is at mMin.
        if (mProgress > mMin) {
            val curDestWidth =
                (mProgress - mMin) * mActiveLength / (mMax - mMin)
            mRectF.right = curDestWidth.toFloat() + mThumbWidth
            canvas.drawRoundRect(
                mRectF, 60f, 60f, mPaint
            )
        }
    }

    /**
     * The thumb is a square of the view's height whose left edge moves from 0 to mActiveLength;
     * the mMax == mMin check avoids dividing by zero.
     */
    private fun drawThumb(canvas: Canvas) {
        val thumbLeft =
            if (mMax == mMin) 0 else (mProgress - mMin) * mActiveLength / (mMax - mMin)
        mThumbDrawable?.setBounds(thumbLeft, 0, thumbLeft + mThumbWidth, mHeight)
        mThumbDrawable?.draw(canvas)
    }

    /**
     * Consumes every event, even when disabled. DOWN stops ancestors from intercepting the drag
     * and is ignored if it starts outside the view; UP and CANCEL let ancestors intercept again.
     * UP recomputes progress from its own point before onStopTrackingTouch, while CANCEL keeps the
     * last value.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (!isEnabled) return true
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                parent.requestDisallowInterceptTouchEvent(true)

                if (!(isEnabled && isValidPoint(event.x, event.y))) {
                    return true
                }
                adjustThumbPoint(event)
                mOnSeekBarChangeListener?.onStartTrackingTouch(this)
                updateProgress(mThumbPoint)
            }
            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
                adjustThumbPoint(event)
                updateProgress(mThumbPoint)
                //触摸结束回调
                mOnSeekBarChangeListener?.onStopTrackingTouch(this)
            }
            MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(false)
                mOnSeekBarChangeListener?.onStopTrackingTouch(this)
            }
            MotionEvent.ACTION_MOVE -> {
                //拖动
                adjustThumbPoint(event)
                updateProgress(mThumbPoint)
            }
        }
        return true
    }

    /**
     * 调整无效坐标
     */
    private fun adjustThumbPoint(event: MotionEvent) {
        val x = event.x
        when {
            x < mThumbWidth / 2 -> {
                mThumbPoint.set(mThumbWidth / 2, mThumbWidth / 2)
            }
            x > mWidth - mThumbWidth / 2 -> {
                mThumbPoint.set(mWidth - mThumbWidth / 2, mThumbWidth / 2)
            }
            else -> {
                mThumbPoint.set(x.toInt(), mHeight / 2)
            }
        }
    }

    /**
     * 计算Progress
     */
    private fun updateProgress(point: Point) {
        val x = point.x - mThumbWidth / 2
        val cur = x * (mMax - mMin) / mActiveLength + mMin
        if (mProgress != cur) {
            mProgress = if (segmentInterval > 0) {
                //如有刻度，向下取整到刻度
                segmentInterval * ((cur - mMin) / segmentInterval) + mMin
            } else {
                if (cur > mMax) {
                    mMax
                } else if (cur < mMin) {
                    mMin
                } else {
                    cur
                }
            }

            invalidate()
            mOnSeekBarChangeListener?.onProgressChanged(this, mProgress, true)
        }
    }

    /**
     * Drops out-of-range values, floors the value to a segment and stores it. Then, only when mMax
     * > mMin, it moves mThumbPoint, redraws and tells the listener with fromUser = false, even if
     * the value did not change.
     */
    private fun updateProgress(progress: Int) {
        var seekProgress = progress

        if (seekProgress > mMax || seekProgress < mMin) {
            return
        }

        if (segmentInterval > 0) {
            seekProgress =
                segmentInterval * ((seekProgress - mMin) / segmentInterval) + mMin
        }
        mProgress = seekProgress
        if (mMax <= mMin) return
        val changeTotalLength =
            (seekProgress - mMin) * mActiveLength / (mMax - mMin)
        val destLeft = changeTotalLength + mThumbWidth
        mThumbPoint.set(destLeft, mHeight / 2)
        invalidate()
        mOnSeekBarChangeListener?.onProgressChanged(this, mProgress, false)
    }

    /**
     * Sets the progress value, which will be clamped within this view's
     * [mMin] and [mMax].
     */
    fun setProgress(progress: Int) {
        //clamp
        var progressTemp = progress
        if (progressTemp <= mMax) {
            if (progressTemp < mMin) {
                progressTemp = mMin
            }
        } else {
            progressTemp = mMax
        }
        updateProgress(progressTemp)

    }

    /**
     * Re-clamps the current progress into the new range through setProgress, which also notifies
     * the listener.
     */
    fun setMin(min: Int) {
        if (min != mMin) {
            mMin = min
            setProgress(mProgress)
        }
    }

    /**
     * Forces max to at least mMin + 1, keeping the divisions by mMax - mMin nonzero; setMax(0)
     * with mMin 0 stores 1.
     */
    fun setMax(max: Int) {
        val maxTemp = max(max, mMin + 1)
        if (maxTemp != mMax) {
            mMax = maxTemp
            setProgress(mProgress)
        }
    }

    /**
     * Only the colorful type rebuilds the gradient and redraws; updateDrawableBounds calls this
     * after each size change so the gradient follows the new size.
     */
    fun setType(type: Int) {
        this.mSeekType = type
        if (type == TYPE_COLORFUL) {
            initColorfulPaint()
            invalidate()
        }
    }

    /**
     * Applies min first so that setMax's min + 1 floor uses the new minimum.
     */
    fun setRange(min: Int, max: Int) {
        setMin(min)
        setMax(max)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
        val w = MeasureSpec.getSize(widthMeasureSpec)
        val h = MeasureSpec.getSize(heightMeasureSpec)
        updateDrawableBounds(w, h)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        updateDrawableBounds(w, h)
    }

    /**
     * The thumb is a square of the view's height, so the travel is width minus height; both
     * drawable bounds cover the whole view.
     */
    private fun updateDrawableBounds(w: Int, h: Int) {
        mWidth = w
        mHeight = h
        //设置圆头
        mThumbWidth = h
        mActiveLength = w - h

        mProgressDrawable?.setBounds(0, 0, w, h)
        mProgressD?.setBounds(0, 0, w, h)
        setType(mSeekType)
    }

    /**
     * The gradient runs diagonally from the top-left to the bottom-right corner through three
     * colour resources placed at 0, half and full.
     */
    private fun initColorfulPaint() {
        val linearGradient = LinearGradient(
            0f, 0f, mWidth.toFloat(), mHeight.toFloat(),
            intArrayOf(
                ContextCompat.getColor(context, R.color.seek_bar_color1),
                ContextCompat.getColor(context, R.color.seek_bar_color2),
                ContextCompat.getColor(context, R.color.seek_bar_color3)
            ), floatArrayOf(0f, 0.5f, 1f), Shader.TileMode.CLAMP
        )
        mPaint.shader = linearGradient
        mPaint.style = Paint.Style.FILL
        mRectF.left = 0f
        mRectF.top = 0f
        mRectF.bottom = mHeight.toFloat()
    }


    /**
     * 判断坐标是否有效
     */
    private fun isValidPoint(x: Float, y: Float): Boolean {
        return x > 0 && x < mWidth && y > 0 && y < mHeight
    }

    open fun setOnSeekBarChangeListener(listener: OnNbSeekBarChangeListener) {
        this.mOnSeekBarChangeListener = listener
    }

    /**
     * A callback that notifies clients when the progress level has been
     * changed. This includes changes that were initiated by the user through a
     * touch gesture as well as changes that were initiated programmatically.
     */
    interface OnNbSeekBarChangeListener {
        /**
         * Notification that the progress level has changed. Clients can use the
         * fromUser parameter to distinguish user-initiated changes from those
         * that occurred programmatically.
         *
         * @param seekBar  The SeekBar whose progress has changed
         * @param progress The current progress level. This will be in the range
         * min...max where min and max were set by [NbSeekBar.setMin] and
         * [NbSeekBar.setMax], respectively. (The default values for
         * min and max are 0 and 100.)
         * @param fromUser True if the progress change was initiated by the user.
         */
        fun onProgressChanged(seekBar: NbSeekBar, progress: Int, fromUser: Boolean)

        /**
         * Notification that the user has started a touch gesture.
         *
         * @param seekBar The SeekBar in which the touch gesture began
         */
        fun onStartTrackingTouch(seekBar: NbSeekBar)

        /**
         * Notification that the user has finished a touch gesture.
         *
         * @param seekBar The SeekBar in which the touch gesture began
         */
        fun onStopTrackingTouch(seekBar: NbSeekBar)
    }

    override fun toString(): String {
        return "NbSeekBar(mProgress=$mProgress, mSeekType=$mSeekType, mMax=$mMax, mMin=$mMin, segmentNum=$segmentNum, isTurnSliderMode=$isTurnSliderMode, segmentInterval=$segmentInterval)"
    }

    /**
     * Clamps a computed level to the 0..10000 drawable level range, then truncates it to Int.
     */
    private fun adjustLevel(level: Float): Int = when {
        level < 0 -> 0
        level > 10000 -> 10000
        else -> level.toInt()
    }

    companion object {
        /**
         * This mSeekType value selects the gradient fill.
         */
        val TYPE_COLORFUL = 2
    }
}
