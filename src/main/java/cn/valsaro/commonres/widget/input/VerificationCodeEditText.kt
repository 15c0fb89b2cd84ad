/*
 * Draws a code entry as maxLength separate underlines on an EditText, lighting one underline per
 * typed character. onDraw does not call super, so it paints each character itself above its slot.
 * A TextWatcher keeps mInputLength in step with the text and calls OnInputFinishListener when the
 * length reaches maxLength, while a LengthFilter stops the text from growing past it. onMeasure
 * adds mPaddingBottom to the height and stores the size, and onDraw lays out the slots from the
 * stored mWidth and mHeight.
 */
package cn.valsaro.commonres.widget.input

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import cn.valsaro.commonres.R

/**
 * 验证码输入组件
 */
class VerificationCodeEditText @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet
) : AppCompatEditText(context, attributeSet) {

    private var bottomLinePaint: Paint

    private val mLineGap: Float

    private val mPaddingBottom: Float

    private var mWidth = 0F

    private var mHeight = 0F

    private var mInputLength = 0

    /**
     * @return the max length of input
     */
    var maxLength = 6
    set(value) {
        // Replaces every filter with a single LengthFilter, so longer input is refused, and
        // requests a new layout so the slots are drawn again for the new count.
        field = value
        filters = arrayOf<InputFilter>(InputFilter.LengthFilter(value))
        requestLayout()
    }

    private var onInputFinishListener: OnInputFinishListener? = null

    init {
        bottomLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        bottomLinePaint.color = ContextCompat.getColor(context, R.color.color_input_bottom)
        bottomLinePaint.strokeWidth = resources.getDimension(R.dimen.code_input_bottom_line_height)
        mLineGap = resources.getDimension(R.dimen.code_bottom_line_gap)
        mPaddingBottom = resources.getDimension(R.dimen.code_input_padding_bottom)
        // The setter does not run for the initial value 6, so the matching filter is set here.
        filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        // paint is the TextView's own text paint, which onDraw uses to draw the characters.
        paint.color = ContextCompat.getColor(context, R.color.color_primary)
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (null == s) return
                mInputLength = s.length
                // Fires on every edit that leaves exactly maxLength characters, so deleting and
                // retyping the last character calls the listener again.
                if (mInputLength == maxLength && onInputFinishListener != null) {
                    onInputFinishListener?.onInputFinish(s.toString())
                }
            }
        })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mWidth = measuredWidth.toFloat()
        // The extra height gives the underlines room below the text area.
        mHeight = measuredHeight.toFloat() + mPaddingBottom
        setMeasuredDimension(mWidth.toInt(), mHeight.toInt())
    }

    override fun onDraw(canvas: Canvas) {
        // Example: width 300, gap 10 and maxLength 6 give slots of (300 - 50) / 6 ≈ 41.7; slot i
        // starts at i * 51.7, so the last slot ends at 300.
        val mSingleCodeWidth = (mWidth - mLineGap * (maxLength - 1)) / maxLength
        for (i in 0 until maxLength) {
            bottomLinePaint.color =
                ContextCompat.getColor(context, if (i < mInputLength) R.color.color_input_bottom_bright else R.color.color_input_bottom)
            // Each line sits one stroke width above the bottom of the measured height.
            val y = mHeight - bottomLinePaint.strokeWidth
            val fl = i * (mSingleCodeWidth + mLineGap)
            canvas.drawLine(
                fl,
                y,
                fl + mSingleCodeWidth,
                mHeight - bottomLinePaint.strokeWidth,
                bottomLinePaint
            )
        }
        val text = text ?: return
        for (i in 0 until mInputLength) {
            // Character i starts at i * slot width + (i + 1) * gap, and its baseline sits textSize
            // below the top of the view.
            canvas.drawText(text[i].toString(), i * mSingleCodeWidth + (i + 1) * mLineGap, textSize, paint)
        }
    }

    fun setOnInputFinishListener(listener: OnInputFinishListener) {
        this.onInputFinishListener = listener
    }

    interface OnInputFinishListener {

        fun onInputFinish(verificationCode: String)
    }
}
