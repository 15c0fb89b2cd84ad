package cn.valsaro.tools.util

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.annotation.ColorInt

/**
 * text with each link's text (first of the pair) made clickable in linkColor, without underline; a
 * click gives that pair (its second is the link's target or key). Null for empty text.
 * Only the first occurrence of each link text is made clickable.
 */
fun createClickSpan(
    context: Context,
    text: String?,
    @ColorInt linkColor: Int,
    vararg links: Pair<String, String>,
    click: (Pair<String, String>) -> Unit
): CharSequence? {
    if (text.isNullOrEmpty()) return null
    val span = SpannableString(text)
    for (link in links) {
        val start = if (link.first.isEmpty()) -1 else text.indexOf(link.first)
        if (start < 0) continue
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                click(link)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = linkColor
                ds.isUnderlineText = false
            }
        }, start, start + link.first.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return span
}

@JvmName("createClickSpanOf")
fun createClickSpan(
    context: Context,
    text: String?,
    @ColorInt linkColor: Int,
    links: Array<Pair<String, String>>,
    click: (Pair<String, String>) -> Unit
): CharSequence? = createClickSpan(context, text, linkColor, *links, click = click)
