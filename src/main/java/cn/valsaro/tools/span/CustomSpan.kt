package cn.valsaro.tools.span

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.TextAppearanceSpan
import android.text.style.TypefaceSpan
import androidx.annotation.DrawableRes

/**
 * Builds a styled string step by step. Each styling call with text appends that text and spans only
 * the newly appended piece; without text it spans the piece appended last.
 */
class CustomSpan(private val mContext: Context?) {

    private val mSpannableString = SpannableStringBuilder("")
    private var mStart = 0
    private var mEnd = 0

    val spannable: Spannable
        get() = mSpannableString

    fun size(text: CharSequence?, size: Int): CustomSpan = setSpan(text, AbsoluteSizeSpan(size))

    fun size(size: Int): CustomSpan = size(null, size)

    fun color(text: CharSequence?, color: Int): CustomSpan = setSpan(text, ForegroundColorSpan(color))

    fun color(color: Int): CustomSpan = color(null, color)

    fun style(text: CharSequence?, style: Int): CustomSpan = setSpan(text, TextAppearanceSpan(mContext, style))

    fun style(style: Int): CustomSpan = style(null, style)

    /**
     * A null typeface appends the text unstyled.
     */
    fun typeface(text: CharSequence?, typeface: Typeface?): CustomSpan {
        append(text)
        return if (typeface != null) setSpan(null, TypefaceSpan(typeface)) else this
    }

    fun typeface(typeface: Typeface?): CustomSpan = typeface(null, typeface)

    fun paddingBottom(padding: Int): CustomSpan =
        setSpan("\n \n", TextAppearanceSpan(null, 0, padding, null, null))

    fun paddingRight(padding: Int): CustomSpan =
        setSpan(" ", TextAppearanceSpan(null, 0, padding, null, null))

    /**
     * Appends the drawable as an image, aligned to the text baseline.
     */
    fun image(@DrawableRes resId: Int): CustomSpan =
        setSpan(" ", ImageSpan(mContext, resId, ImageSpan.ALIGN_BASELINE))

    fun append(text: CharSequence?): CustomSpan {
        if (!TextUtils.isEmpty(text)) {
            mStart = mSpannableString.length
            mEnd = mStart + text!!.length
            mSpannableString.append(text)
        }
        return this
    }

    fun reset() {
        mStart = 0
        mEnd = 0
        mSpannableString.clear()
    }

    private fun setSpan(text: CharSequence?, span: Any): CustomSpan {
        append(text)
        mSpannableString.setSpan(span, mStart, mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }
}
