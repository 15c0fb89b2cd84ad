/*
 * Draws a horizontal bar split into section equal segments separated by gap, filling segments up
 * to mCurIndex in the selected color and the rest in the default color, with both outer ends
 * rounded by radius. updateDimens computes eachWidth and is called from onMeasure, onSizeChanged
 * and the section setter. onDraw and getSectionIndex both read eachWidth and gap, so drawing and
 * hit testing agree. Dragging moves the highlight live, and lifting the finger commits the index
 * and notifies the listener only when it differs from the last committed one.
 */
package cn.valsaro.commonres.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.core.view.ViewConfigurationCompat
import cn.valsaro.commonres.R
import kotlin.math.abs

/**
 * 等分分段的条形进度条
 */
class Handlebar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * One paint is shared by every segment, and its color is switched per segment in onDraw.
     */
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    var listener: SelectChangeListener? = null

    /**上次选中的索引*/
    private var mPreIndex = -1
    /**
     * Writes outside 0..section are silently ignored, and accepted writes trigger a repaint.
     */
    var mCurIndex = 0
        set(value) {
            if (value >= 0 && value <= section) {
                field = value
                invalidate()
            }
        }
    /**
     * Recomputes eachWidth with the current size, so a change at runtime redraws with new widths.
     */
    var section = 0
        set(value) {
            field = value
            updateDimens(mWidth, mHeight)
            invalidate()
        }

    private val mRectF = RectF()

    /** 控件的宽度, 高度 */
    protected var mWidth = 0
    protected var mHeight = 0

    private var gap = 0f

    private var selectedColor: Int = 0
    private var defaultColor: Int = 0

    private var radius = 0f

    init {

        // section is read before gap, so the setter's updateDimens first runs with gap 0 and width
        // 0, and eachWidth is only meaningful after measuring.
        val array = context.obtainStyledAttributes(attrs, R.styleable.HandleBar, defStyleAttr, 0)
        section = array.getInt(R.styleable.HandleBar_section, 3)
        gap = array.getDimension(R.styleable.HandleBar_padding_gap, 0f)
        selectedColor = array.getColor(R.styleable.HandleBar_color_selected, 0)
        defaultColor = array.getColor(R.styleable.HandleBar_color_default, 0)
        radius = array.getDimension(R.styleable.HandleBar_corner_radius, 0f)
        array.recycle()

        mPaint.style = Paint.Style.FILL
        mPaint.color = defaultColor

    }

    override fun onDraw(canvas: Canvas) {

        // Fewer than two segments draws nothing, because the first and last branches below need
        // distinct end segments.
        if (section < 2) return

        for (i in 0 until section) {
            // Segments 0 through mCurIndex inclusive get the selected color, so index 0 still
            // fills the first segment.
            updatePaintColor(i <= mCurIndex)

            if (i == 0) {
                // The square body starts at radius, and clipping it out before drawing the
                // 2*radius round rect leaves only the rounded left cap from that draw.
                mRectF.set(radius, 0f, eachWidth, mHeight.toFloat())
                canvas.drawRect(mRectF, mPaint)

                canvas.save()
                canvas.clipOutRect(mRectF)
                canvas.drawRoundRect(0f, 0f, radius * 2, mHeight.toFloat(), radius, radius, mPaint)
                canvas.restore()
            } else if (i == section - 1) {
                // Mirrors the first segment: the body ends at mWidth - radius and the cap fills
                // the right edge.
                mRectF.set(mWidth - eachWidth, 0f, mWidth - radius, mHeight.toFloat())
                canvas.drawRect(mRectF, mPaint)

                canvas.save()
                canvas.clipOutRect(mRectF)
                canvas.drawRoundRect(mWidth - radius * 2, 0f, mWidth.toFloat(), mHeight.toFloat(), radius, radius, mPaint)
                canvas.restore()

            } else {
                // Example: width 320, three sections and gap 10 give eachWidth 100, so this middle
                // segment spans 110 to 210.
                canvas.drawRect(
                    i * (eachWidth + gap),
                    0f,
                    i * (eachWidth + gap) + eachWidth,
                    mHeight.toFloat(),
                    mPaint
                )
            }
        }
    }

    private fun updatePaintColor(select: Boolean) {
        mPaint.color = if (select) selectedColor else defaultColor
    }

    private var downX = 0f
    override fun onTouchEvent(event: MotionEvent?): Boolean {

        if (event == null) return false

        // Requesting on every event, including DOWN, keeps a scrolling parent from taking the
        // gesture.
        parent.requestDisallowInterceptTouchEvent(true)

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
            }
            MotionEvent.ACTION_MOVE -> {

                val factor: Float = ViewConfigurationCompat.getScaledHorizontalScrollFactor(
                    ViewConfiguration.get(context), context
                )
                if (abs(event.x - downX) > factor) {
                    parent.requestDisallowInterceptTouchEvent(true)
                }

                if (mCurIndex != getSectionIndex(event)) {
                    mCurIndex = getSectionIndex(event)
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP -> {

                // mPreIndex starts at -1, so the first release always notifies, even for index 0.
                mCurIndex = getSectionIndex(event)

                if (mCurIndex != mPreIndex) {
                    listener?.onSelectChanged(mCurIndex)
                }

                mPreIndex = mCurIndex

                invalidate()
            }
        }

        // Consuming every event keeps MOVE and UP arriving here.
        return true
    }

    private fun getSectionIndex(event: MotionEvent): Int {
        // coerceAtLeast keeps this fallback at 0 when section is 0.
        var index = if (event.x > 0) (section - 1).coerceAtLeast(0) else 0
        for (i in 0 until section) {
            // Each range includes the gap after the segment, and a shared boundary goes to the
            // lower index. An x left of every range yields 0, and one right of them the last index.
            if (event.x in i * (eachWidth + gap)..((i + 1) * (eachWidth + gap))) {
                index = i
                break
            }
        }

        return index
    }

    private var eachWidth = 0f
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Spec sizes may differ from the final size, and onSizeChanged reapplies the real one.
        val viewW = MeasureSpec.getSize(widthMeasureSpec)
        val viewH = MeasureSpec.getSize(heightMeasureSpec)

        updateDimens(viewW, viewH)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        updateDimens(w, h)
    }

    private fun updateDimens(w: Int, h: Int) {
        mWidth = w
        mHeight = h

        // With the numbers above, (320 - 2 * 10) / 3 gives 100.
        eachWidth = ((mWidth - (section - 1) * gap) / section)
    }

    interface SelectChangeListener {
        fun onSelectChanged(position: Int)
    }
}
