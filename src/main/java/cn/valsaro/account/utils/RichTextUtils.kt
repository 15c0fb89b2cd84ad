/*
 * Appends a string resource to a span builder as one colored, clickable segment with no underline.
 */
package cn.valsaro.account.utils

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import cn.valsaro.tools.span.DslSpannableStringBuilder
import cn.valsaro.tools.span.buildTagString

fun addRichText(context: Context, @StringRes resId: Int, @ColorRes colorId: Int, builder: DslSpannableStringBuilder, onClick: () -> Unit) {
    builder.addText(context.getString(resId)) {

        // The text is styled as a tag named "nb", and the color resource is resolved against the
        // given context.
        buildTagString("nb") {
            setColor(ContextCompat.getColor(context, colorId))

            // The parameter of the same name shadows the span's onClick, hence the explicit receiver.
            this.onClick {
                onClick.invoke()
            }

            setUnderLine(false)
        }
    }
}
