/*
 * ConstraintLayout that clips its drawing to a rounded rectangle with a radius for each corner, or
 * to a centred circle when given a negative radius. The radii come from XML attributes or from
 * setRound. The clip Path is built on the first draw and cached. setRound or a size change clears
 * it, so the next draw rebuilds it for the current bounds. Both draw and dispatchDraw clip, so the
 * background and the children are both cut.
 */
package cn.valsaro.commonlibs.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import cn.valsaro.commonlibs.R
import cn.valsaro.tools.util.DisplayUtils

import kotlin.math.min

class RoundConstraintLayout : ConstraintLayout {

    /**
     * Corner radii as x,y pairs, clockwise from the top-left, which is the order Path.addRoundRect
     * takes. Null means no rounded-rectangle clip.
     */
    private var rect: FloatArray? = null
    /**
     * A negative value selects circle clipping.
     */
    private var mRadius = 0f
    private var path: Path? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Without attrs, nothing is clipped until setRound is called. With attrs, each corner
        // defaults to corners, which in turn defaults to 4dp. Example: corners=8dp with
        // leftTopCorner=0 leaves only the top-left corner square.
        if (attrs != null) {
            val typedArray =
                context.obtainStyledAttributes(
                    attrs,
                    R.styleable.RoundConstraintLayout,
                    defStyleAttr,
                    0
                )
            val allRound =
                typedArray.getDimensionPixelSize(
                    R.styleable.RoundConstraintLayout_corners,
                    DisplayUtils.dp2px(4f).toInt()
                )
            val leftTop =
                typedArray.getDimensionPixelSize(
                    R.styleable.RoundConstraintLayout_leftTopCorner,
                    allRound
                )
            val leftBottom =
                typedArray.getDimensionPixelSize(
                    R.styleable.RoundConstraintLayout_leftBottomCorner,
                    allRound
                )
            val rightTop =
                typedArray.getDimensionPixelSize(
                    R.styleable.RoundConstraintLayout_rightTopCorner,
                    allRound
                )
            val rightBottom =
                typedArray.getDimensionPixelSize(
                    R.styleable.RoundConstraintLayout_rightBottomCorner,
                    allRound
                )
            typedArray.recycle()
            setRound(leftTop.toFloat(), rightTop.toFloat(), rightBottom.toFloat(), leftBottom.toFloat())
        }
    }

    fun setRound(radius: Float) {
        mRadius = radius
        // A negative radius drops the rect, so only the circle branch clips.
        if (radius < 0) {
            rect = null
            path = null
            invalidate()
            return
        }
        setRound(radius, radius, radius, radius)
    }

    fun setRound(leftTop: Float, rightTop: Float, rightBottom: Float, leftBottom: Float) {
        rect = floatArrayOf(
            leftTop,
            leftTop,
            rightTop,
            rightTop,
            rightBottom,
            rightBottom,
            leftBottom,
            leftBottom
        )
        // Dropping the cached path makes the next draw rebuild it with the new radii.
        path = null
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The cached path was built for the old bounds, so it has to be rebuilt.
        path = null
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (rect != null) {
            if (path == null) {
                val width = width
                val height = height
                path = Path()
                val rectf = RectF(0f, 0f, width.toFloat(), height.toFloat())
                path?.addRoundRect(rectf, rect!!, Path.Direction.CW)
            }
            canvas.clipPath(path!!)
        }
        if (mRadius < 0) {
            if (path == null) {
                // The circle fits the shorter side. A 200x100 view gets centre (100, 50) and
                // radius 50.
                val width = width / 2f
                val height = height / 2f
                val radius = min(width, height)

                path = Path()
                path?.addCircle(width, height, radius, Path.Direction.CW)
            }
            canvas.clipPath(path!!)
        }
        super.dispatchDraw(canvas)
    }

    override fun draw(canvas: Canvas) {
        // This is the same clip as in dispatchDraw, applied here so the view's own background is
        // cut too. Whichever of the two runs first builds the shared cached path.
        if (rect != null) {
            if (path == null) {
                val width = width
                val height = height
                path = Path()
                val rectf = RectF(0f, 0f, width.toFloat(), height.toFloat())
                path?.addRoundRect(rectf, rect!!, Path.Direction.CW)
            }
            canvas.clipPath(path!!)
        }
        if (mRadius < 0) {
            if (path == null) {
                val width = width / 2f
                val height = height / 2f
                val radius = min(width, height)

                path = Path()
                path?.addCircle(width, height, radius, Path.Direction.CW)
            }
            canvas.clipPath(path!!)
        }
        super.draw(canvas)
    }
}
