package cn.valsaro.commonres.widget.input

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.InputFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import cn.valsaro.commonres.R

/**
 * 密码/验证码输入框（方格样式）：maxLength 个方格，已输入的字符居中画在各自方格里，
 * 光标总在末尾。
 */
open class VerificationCodeEditTextEnhance @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null
) : AppCompatEditText(context, attributeSet) {

    var maxLength = 6
        set(value) {
            field = value
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(value))
            invalidate()
        }

    private val mBoxPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = resources.getDimension(R.dimen.code_input_bottom_line_height)
    }
    private val mBoxGap = resources.getDimension(R.dimen.code_bottom_line_gap)
    private val mRect = RectF()
    /** Colour of the box the next character goes into (the cursor position); null: no cursor mark. */
    private var mCursorColor: Int? = null

    /** Number of boxes, the same as maxLength. */
    fun setFigures(figures: Int) {
        maxLength = figures
    }

    fun setCursorColor(color: Int) {
        mCursorColor = color
        invalidate()
    }

    init {
        filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        isCursorVisible = false
        paint.color = ContextCompat.getColor(context, R.color.color_primary)
        paint.textAlign = Paint.Align.CENTER
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        val end = text?.length ?: 0
        if (selStart != end || selEnd != end) {
            setSelection(end)
            return
        }
        super.onSelectionChanged(selStart, selEnd)
    }

    /** Only the boxes and the typed characters are drawn, not the default text. */
    override fun onDraw(canvas: Canvas) {
        val length = text?.length ?: 0
        val boxWidth = (width - mBoxGap * (maxLength - 1)) / maxLength
        val half = mBoxPaint.strokeWidth / 2
        for (i in 0 until maxLength) {
            mBoxPaint.color = mCursorColor?.takeIf { i == length && isFocused } ?: ContextCompat.getColor(
                context, if (i < length) R.color.color_input_bottom_bright else R.color.color_input_bottom
            )
            val left = i * (boxWidth + mBoxGap)
            mRect.set(left + half, half, left + boxWidth - half, height - half)
            canvas.drawRect(mRect, mBoxPaint)
        }
        val text = text ?: return
        val baseline = (height - paint.descent() - paint.ascent()) / 2
        for (i in 0 until length) {
            canvas.drawText(text[i].toString(), i * (boxWidth + mBoxGap) + boxWidth / 2, baseline, paint)
        }
    }
}
