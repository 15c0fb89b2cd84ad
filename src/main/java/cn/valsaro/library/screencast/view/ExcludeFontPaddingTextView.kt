/*
 * Removes the extra space above and below text: construction turns off font padding, and every
 * setText call copies the text into a SpannableStringBuilder carrying a LineHeightSpan over its
 * whole length. When a line is laid out, the span measures glyph bounds with the view's paint and
 * pulls the line's ascent and descent toward them, aiming at the larger of the text size and the
 * glyph height.
 */
package cn.valsaro.library.screencast.view

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.LineHeightSpan
import android.util.AttributeSet
import android.widget.TextView

/**
 * 文字调整上下边距
 */
class ExcludeFontPaddingTextView : TextView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        this.includeFontPadding = false
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(getCustomText(text), type)
    }

    /**
     * Null input returns null, so the superclass still receives null; otherwise the span covers 0
     * to text.length, so every line is adjusted.
     */
    private fun getCustomText(text: CharSequence?): SpannableStringBuilder? {
        if (text == null) {
            return null
        }
        val builder = SpannableStringBuilder(text)
        builder.setSpan(object : LineHeightSpan {
            override fun chooseHeight(text: CharSequence, start: Int, end: Int, spanstartv: Int,
                                      lineHeight: Int, fm: Paint.FontMetricsInt) {
                val rect = Rect()
                // Bounds are measured over the whole text passed in, not only the characters from
                // start to end.
                paint.getTextBounds(text.toString(), 0, text.length, rect)
                val originHeight = fm.descent - fm.ascent
                val dstHeight = Math.max(textSize.toInt(), rect.bottom - rect.top)
                val topPadding = Math.abs(fm.ascent - rect.top)
                val bottomPadding = fm.descent - rect.bottom
                val paddingDelta = Math.min(topPadding, bottomPadding)
                val heightDelta = (originHeight - dstHeight) / 2

                // Example: ascent -38, descent 10, bounds top -30 and bottom 2, textSize 40 give
                // originHeight 48, dstHeight 40, both paddings 8 and heightDelta 4; since 4 < 8,
                // ascent becomes -34 and descent 6. Otherwise the line is pinned to the glyph edge
                // with less padding and set to dstHeight.
                if (heightDelta < paddingDelta) {
                    fm.ascent += heightDelta
                    fm.descent -= heightDelta
                } else {
                    if (topPadding < bottomPadding) {
                        fm.ascent = rect.top
                        fm.descent = fm.ascent + dstHeight
                    } else {
                        fm.descent = rect.bottom
                        fm.ascent = fm.descent - dstHeight
                    }
                }
            }
        }, 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }
}
