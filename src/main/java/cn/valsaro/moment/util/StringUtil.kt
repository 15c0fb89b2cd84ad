/*
 * Helpers for mention text and for matching an id against the signed-in account. toSpannable pairs
 * each PATTERN_NOTICE match with a clickable span by position.
 */
package cn.valsaro.moment.util

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ClickableSpan

import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager

/**
 * Matches @ followed by any run of CJK characters, letters, digits, underscores or hyphens, so a
 * bare @ also matches.
 */
const val PATTERN_NOTICE = "@[\\u4e00-\\u9fa5a-zA-Z0-9_-]*"

@Deprecated("Not used, replaced with NBSpannableString")
fun String.toSpannable(clickableSpans: List<ClickableSpan>): SpannableString? {
    if (clickableSpans.isEmpty()) return null
    val results = Regex(PATTERN_NOTICE).findAll(this).toList()
    // Counts must agree because spans are paired with matches in order.
    if (results.size != clickableSpans.size) return null
    val spannable = SpannableString(this)
    results.forEachIndexed { i, matchResult ->
        val clickableSpan = clickableSpans[i]
        val start = matchResult.range.first
        // IntRange.last is inclusive while setSpan takes an exclusive end, so a match at 0..5
        // gives end 6.
        val end = matchResult.range.last + 1
        spannable.setSpan(clickableSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
    }
    return spannable
}

fun String.isSelf(): Boolean {
    return ProviderManager.getProvider<AccountProvider>("/account/provider/account").getUID() == this
}
