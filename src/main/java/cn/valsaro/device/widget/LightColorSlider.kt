/*
 * Draws a pill-shaped gradient track across six resource colors, with a square thumb drawable, and
 * converts between thumb position and color in both directions. Measuring sets the thumb size to
 * the view height and rebuilds the gradient paint. Touches move progress, the thumb's left edge in
 * pixels, and report colors through colorEvent. setColor goes the other way: it looks a color up
 * in a lazily built table to find its step index and turns that index into a fraction of the
 * track. If the view has no width yet, the fraction is held in tmpPosition until the next draw.
 */
package cn.valsaro.device.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import cn.valsaro.device.R

import kotlin.math.abs

class LightColorSlider
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // Comes from the thumbImage attribute; without it the track is drawn with no thumb.
    private var mThumbDrawable: Drawable? = null

    // The previous touch point; ACTION_MOVE compares against it to decide whether the drag is
    // horizontal.
    private var mLastX = 0f
    private var mLastY = 0f

    private var viewWidth = 0
    private var viewHeight = 0

    // Equals the measured height, so the thumb is a height-by-height square and can travel over
    // viewWidth - diameter pixels.
    private var diameter = 0f

    private val mColors: IntArray
    private val mPositions: FloatArray

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var radius = 0f
    private val mRectF = RectF()

    // Left x of the thumb, kept between 0 and viewWidth - diameter by the touch checks.
    private var progress = 0
    private var colorsMap = HashMap<Int, Int>()
    // A pending track fraction from 0 to 1, where 0 means nothing is pending; starting at 1 places
    // the thumb at the right end on the first draw.
    private var tmpPosition = 0f

    var colorEvent: IColorChangeEvent? = null

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.LightColorSlider)
        mThumbDrawable = typedArray.getDrawable(R.styleable.LightColorSlider_thumbImage)
        typedArray.recycle()
        // The colors are listed from color_slider_6 down to color_slider_1, so color_slider_6 is
        // the left end of the track.
        mColors = intArrayOf(
            ContextCompat.getColor(context, R.color.color_slider_6),
            ContextCompat.getColor(context, R.color.color_slider_5),
            ContextCompat.getColor(context, R.color.color_slider_4),
            ContextCompat.getColor(context, R.color.color_slider_3),
            ContextCompat.getColor(context, R.color.color_slider_2),
            ContextCompat.getColor(context, R.color.color_slider_1)
        )

        mPositions = FloatArray(mColors.size)
        tmpPosition = 1f
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = measuredWidth
        viewHeight = measuredHeight
        diameter = viewHeight.toFloat()
        initSliderPaint()
    }

    private fun initSliderPaint() {
        for (i in mColors.indices) {
            // Spaces the stops evenly; with six colors they are 0, 0.2, 0.4, 0.6, 0.8 and 1.0.
            mPositions[i] = i * 1f / (mColors.size - 1)
        }
        // The gradient runs from the top-left corner to the bottom-right corner, and CLAMP keeps
        // the end colors beyond it.
        val shader: Shader = LinearGradient(
            0f,
            0f,
            viewWidth.toFloat(),
            viewHeight.toFloat(),
            mColors, mPositions, Shader.TileMode.CLAMP
        )
        mPaint.shader = shader
        mPaint.style = Paint.Style.FILL
        mRectF.left = 0f
        mRectF.top = 0f
        mRectF.right = viewWidth.toFloat()
        mRectF.bottom = viewHeight.toFloat()
        // Half the height as corner radius makes both ends fully round.
        radius = viewHeight / 2.toFloat()
    }

    // Maps each interpolated color value to its step index along the slider
    private fun initColorMaps() {
        // The table is built only once, which works because mColors is fixed after init.
        if (colorsMap.isNotEmpty()) return
        for (section in 0 until mColors.size - 1) {
            val color = mColors[section]
            val color1 = mColors[section + 1]
            val intervals = 255
            // intervalR divides the difference of the packed color ints by 255 using integer
            // division, so each step adds one int to the whole value. setColor therefore finds
            // only colors that land exactly on these steps. Each section holds 255 steps, so five
            // sections give indices 0 to 1274; step 10 of section 2, for example, maps to 520.
            val intervalR = (color1 - color) / intervals
            for (i in 0 until intervals) {
                val mixColor = color + (intervalR * i)
                colorsMap[mixColor] = (section * intervals) + i
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawSliderBackground(canvas)
        drawSlider(canvas)
    }

    private fun drawSliderBackground(canvas: Canvas) {
        canvas.drawRoundRect(mRectF, radius, radius, mPaint)
    }

    private fun drawSlider(canvas: Canvas) {
        if (tmpPosition != 0f) {
            // Applies the fraction once a size is known. For example, width 500, diameter 50 and
            // fraction 0.4 give progress 180.
            progress = ((viewWidth - diameter) * tmpPosition).toInt()
            tmpPosition = 0f
        }
        mThumbDrawable?.setBounds(progress, 0, (progress + diameter).toInt(), diameter.toInt())
        mThumbDrawable?.draw(canvas)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val x = ev.x
        val y = ev.y
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // At the start of a gesture the parent may still intercept; this changes only once
                // a move proves horizontal.
                parent.requestDisallowInterceptTouchEvent(false)
                val offsetLeft = (x - diameter / 2).toInt()
                val offsetRight = (x + diameter / 2).toInt()
                // The thumb follows the finger only when it would fit inside the track. With
                // diameter 40 and width 400, x = 10 gives offsetLeft -10 and is ignored, while x =
                // 200 gives progress 180.
                if (offsetLeft >= 0 && offsetRight <= viewWidth) {
                    progress = offsetLeft
                    postInvalidate()
                }
            }

            MotionEvent.ACTION_MOVE -> {
                val offsetLeft = (x - diameter / 2).toInt()
                val offsetRight = (x + diameter / 2).toInt()
                if (offsetLeft >= 0 && offsetRight <= viewWidth) {
                    progress = offsetLeft
                    postInvalidate()
                }
                val deltaX = x - mLastX
                val deltaY = y - mLastY
                if (abs(deltaX) > abs(deltaY)) {
                    // A mostly horizontal drag claims the remaining events from the parent.
                    parent.requestDisallowInterceptTouchEvent(true)
                }
                colorEvent?.onColorChange(getColor())
            }

            MotionEvent.ACTION_UP -> {
                // A release reports the final color both as a preview and as a commit.
                colorEvent?.onColorChange(getColor())
                colorEvent?.onColorCommit(getColor())
            }
        }
        mLastX = x
        mLastY = y
        // Consumes every event so the view keeps receiving the whole gesture.
        return true
    }

    // Turns progress into a fraction of the track, finds the first stop at or above it, and steps
    // back from that stop's color by the distance. With stops 0.2 apart, fraction 0.3 hits stop
    // 0.4 (index 2): section 0.2, diff 0.1, posHere 127, so the result is mColors[2] - intervalR *
    // 127. At fraction 0, section is 0 and the division gives NaN, which toInt makes 0, so
    // mColors[0] is returned. If no stop matches, as when the fraction is NaN before measurement,
    // the result is 0.
    fun getColor(): Int {
        val position = progress / (this.viewWidth - diameter)
        var returnColor = 0
        for ((index, pos) in mPositions.withIndex()) {
            if (position <= pos) {
                val mainPointPos = if (index == 0) 0 else (index - 1)
                val mainPointColor = mColors[mainPointPos]
                val mainPointColor1 = mColors[index]
                val intervals = 255
                val section = pos - mPositions[mainPointPos]
                val intervalR = (mainPointColor1 - mainPointColor) / intervals
                val diff = pos - position
                val posHere = (diff / (section / 255)).toInt()
                returnColor = mainPointColor1 - intervalR * posHere
                break
            }
        }
        return returnColor
    }

    fun setColor(color: Int) {
        initColorMaps()
        colorsMap[color]?.let {
            // Turns the step index into a fraction of all 1275 steps; index 520 gives about 0.408.
            tmpPosition = 1f * it / ((mColors.size - 1) * 255)
        }
        // A measured view moves the thumb immediately. Otherwise drawSlider applies tmpPosition
        // later. An unknown color leaves both progress and tmpPosition as they were.
        if (viewWidth != 0 && colorsMap.containsKey(color)) {
            progress = ((viewWidth - diameter) * tmpPosition).toInt()
            postInvalidate()
        }
        Log.e("TAG", "setColor: $color $tmpPosition")
    }

    // The empty default bodies let implementers override only the callback they need.
    interface IColorChangeEvent {
        fun onColorChange(color: Int) {}
        fun onColorCommit(color: Int) {}
    }

}
