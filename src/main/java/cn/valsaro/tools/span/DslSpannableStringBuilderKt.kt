/*
 * Builds styled, clickable text for a TextView through the DSL. buildTagString records one tag
 * occurrence's settings for the next addText.
 */
package cn.valsaro.tools.span

import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.widget.TextView

fun TextView.buildSpannableString(init: DslSpannableStringBuilder.() -> Unit) {
    val dslSpannableStringBuilder = DslSpannableStringBuilderImpl()
    dslSpannableStringBuilder.init()

    // ClickableSpan clicks are delivered only with LinkMovementMethod. A transparent highlight
    // hides the pressed-link background.
    movementMethod = LinkMovementMethod.getInstance()
    highlightColor = Color.TRANSPARENT
    text = dslSpannableStringBuilder.build()
}

fun DslSpannableStringBuilderImpl.buildTagString(
    tag: String,
    method: (DslSpanBuilder.() -> Unit)? = null,
) {
    val tagLowCase = tag.lowercase()
    val impl = DslSpanBuilderImpl(tagLowCase).apply {
        method?.invoke(this)
    }

    // Only the first registration for a name becomes the fallback used by name lookups.
    if (!spanBuilderImpl.containsKey(tagLowCase)) {
        spanBuilderImpl[tagLowCase] = impl
    }

    // An occurrence with no settings of its own reuses the first ones registered for that name.
    if (impl.isInit) {
        tagArray.put(index, impl)
    } else {
        tagArray.put(index, spanBuilderImpl[tagLowCase])
    }

    // index keeps counting across addText calls, in step with lastArraySize.
    index++
}
