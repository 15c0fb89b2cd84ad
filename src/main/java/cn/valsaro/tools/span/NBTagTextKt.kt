/*
 * Applies nb-tag text to a TextView or returns it as a CharSequence. Each entry point returns
 * plain text when tags is empty, fills in a default link color for tags whose color is 0, then
 * parses the text through NBTagText.
 */
@file:JvmName("NBTagTextKt")

package cn.valsaro.tools.span

import android.content.Context
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import cn.valsaro.tools.R

/**
 * msg支持span
 */
fun TextView.setNbText(@StringRes resId: Int, tags: List<NBTag>) {
    if (tags.isEmpty()) {
        text = context.getString(resId)
        return
    }
    // 取默认颜色
    tags.forEach {
        // The color is written into the NBTag itself, so shared presets such as NBTag.tagAgreement
        // keep it for later calls.
        if (it.color == 0) {
            it.color = ContextCompat.getColor(context, R.color.def_link_color)
        }
    }
    val text = NBTagText(context.getString(resId), tags).toSpanned()
    setText(text)
    // Without LinkMovementMethod the ClickableSpans never receive taps; the transparent highlight
    // hides the tint on tapped text.
    movementMethod = LinkMovementMethod.getInstance()
    setHighlightColor(Color.TRANSPARENT)
}

/**
 * msg支持span
 */
fun TextView.setNbText(content: String, tags: List<NBTag>) {
    if (tags.isEmpty()) {
        text = content
        return
    }
    // 取默认颜色
    tags.forEach {
        if (it.color == 0) {
            it.color = ContextCompat.getColor(context, R.color.def_link_color)
        }
    }
    val text = NBTagText(content, tags).toSpanned()
    setText(text)
    movementMethod = LinkMovementMethod.getInstance()
    setHighlightColor(Color.TRANSPARENT)
}

fun tagText(context: Context, @StringRes resId: Int, tags: List<NBTag>): CharSequence {
    if (tags.isEmpty()) {
        return context.getString(resId)
    }
    // 取默认颜色
    tags.forEach {
        if (it.color == 0) {
            it.color = ContextCompat.getColor(context, R.color.def_link_color)
        }
    }
    return NBTagText(context.getString(resId), tags).toSpanned()
}
