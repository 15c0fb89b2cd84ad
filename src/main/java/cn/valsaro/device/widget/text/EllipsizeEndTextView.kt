/*
 * Text view that cuts its full string to fit maxLines and ends it with an ellipsis character,
 * measuring with its own StaticLayout instead of the built-in ellipsize. setFullText stores the
 * string and sets a flag. The next onDraw turns off the standard ellipsize, runs resetText to
 * choose the shortened text, and assigns it before drawing. Values passed to setLineSpacing are
 * kept so the measuring layout wraps lines the way the view does.
 */
package cn.valsaro.device.widget.text

import android.content.Context
import android.graphics.Canvas
import android.text.Layout
import android.text.StaticLayout
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class EllipsizeEndTextView
@kotlin.jvm.JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {
    // True from setFullText until resetText has applied the cut text, so the measuring work runs
    // once per new string.
    private var mNeedEllipsize = false
    private var mFullText: String = ""
    private var mLineAddVertPad = 0f
    private var mLineSpacingMult = 1.0f
    fun setFullText(text: String) {
        mFullText = text
        mNeedEllipsize = true
        invalidate()
    }

    override fun setLineSpacing(add: Float, mult: Float) {
        mLineAddVertPad = add
        mLineSpacingMult = mult
        super.setLineSpacing(add, mult)
    }

    override fun onDraw(canvas: Canvas) {
        if (mNeedEllipsize) {
            super.setEllipsize(null)
            resetText()
        }
        super.onDraw(canvas)
    }

    private fun resetText() {
        val maxLines = this.maxLines
        var workingText = mFullText
        // maxLines is -1 when the view has no line limit, and the full text is then shown
        // unchanged.
        if (maxLines != -1) {
            val layout = createWorkingLayout(mFullText)
            if (layout.lineCount > maxLines) {
                workingText = mFullText.substring(0, layout.getLineEnd(maxLines - 1))
                // Drop trailing characters until the text plus ellipsis fits in maxLines
                while (createWorkingLayout("$workingText$ELLIPSIS").lineCount > maxLines) {
                    val lastSpace = workingText.length - 1
                    if (lastSpace <= 0) break
                    workingText = workingText.substring(0, lastSpace)
                }
                workingText = workingText + ELLIPSIS
            }
        }
        text = workingText
        mNeedEllipsize = false
    }

    // Wraps at the view's width minus its compound padding, so the result depends on the view
    // having been laid out.
    private fun createWorkingLayout(workingText: CharSequence): Layout {
        return StaticLayout(
            workingText,
            paint,
            width - compoundPaddingLeft - compoundPaddingRight,
            Layout.Alignment.ALIGN_NORMAL,
            mLineSpacingMult,
            mLineAddVertPad,
            false
        )
    }

    companion object {
        private const val ELLIPSIS = "…"
    }
}
