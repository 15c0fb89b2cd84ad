/*
 * Reuses CustomRatingBar's layout, hit boxes and touch handling, but draws numbered circles
 * instead of star bitmaps and highlights only the chosen one. Its init runs after the parent's, so
 * it rereads the same attributes with its own defaults of 7 items and 24dp width, replacing the
 * parent's values. The parent's bitmaps are still created but never drawn here. Labels count up
 * from startNum, so startNum 0 with number 11 shows 0 to 10.
 */
package cn.valsaro.commonres.widget.questionnaire

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import cn.valsaro.commonres.R
import cn.valsaro.tools.util.DisplayUtils

class NPSBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomRatingBar(context, attrs, defStyleAttr), View.OnTouchListener {

    /**
     * 必须要用的属性
     */
    private var mTextPaint: TextPaint
    /**
     * Value shown on the first circle; each later circle adds its index.
     */
    var startNum = 0

    init {
        mTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = DisplayUtils.sp2px(14f)
        }
        setOnTouchListener(this)

        val array = context.obtainStyledAttributes(attrs, R.styleable.CustomRatingBar)
        mode = array.getInteger(R.styleable.CustomRatingBar_bar_mode, FIXED)
        number = array.getInteger(R.styleable.CustomRatingBar_bar_numStars, 7)
        starWidth = array.getDimension(R.styleable.CustomRatingBar_bar_starWidth, DisplayUtils.dp2px(24f))
        starPadding = array.getDimension(R.styleable.CustomRatingBar_bar_starPadding, DisplayUtils.dp2px(10f))
        array.recycle()
    }

    /**
     * 绘制圆环+文本
     */
    override fun onDraw(canvas: Canvas) {
        val padding = when (mode) {
            FIXED -> (width - number * starWidth) / (number - 1) + starWidth
            SCROLL -> starWidth + starPadding
            else -> 0f
        }

        pointList.clear()
        (0 until number).forEach {
            val x = if (it == 0) 0 else it * padding
            val y = (height - starWidth) / 2
            pointList.add("$x,$y,${x.toFloat() + padding},${y + padding}")

            // Unlike the parent, only the exact selected index is highlighted, not every item
            // before it.
            if (it != selectIndex) {
                mPaint.color = ContextCompat.getColor(context, R.color.npsbar_circle)
                mPaint.style = Paint.Style.STROKE
                mPaint.strokeWidth = DisplayUtils.dp2px(1f)
                mTextPaint.color = ContextCompat.getColor(context, R.color.npsbar_text)
            } else {
                mPaint.style = Paint.Style.FILL
                mPaint.color = Color.parseColor("#FFBE48")
                mTextPaint.color = Color.WHITE
            }
            // The radius is reduced by half the 1dp stroke so the outline stays inside the
            // starWidth cell.
            canvas.drawCircle(x.toFloat() + starWidth / 2, y + starWidth / 2, starWidth / 2 - DisplayUtils.dp2px(0.5f), mPaint)
            // height/2 puts the text centre at the circle centre, since y + starWidth/2 equals
            // height/2.
            drawCenterText(canvas, "${startNum + it}", x.toFloat() + starWidth / 2, height / 2f)
        }
    }

    /**
     * 绘制中心文本
     */
    private fun drawCenterText(canvas: Canvas, text: String, cx: Float, cy: Float) {
        val rect = Rect()
        // The bounds give the glyph height for vertical centring, while measureText gives the
        // advance width for horizontal centring.
        mTextPaint.getTextBounds(text, 0, text.length, rect)
        canvas.drawText(
            text,
            cx - mTextPaint.measureText(text) / 2,
            cy + rect.height() / 2,
            mTextPaint
        )
    }
}
