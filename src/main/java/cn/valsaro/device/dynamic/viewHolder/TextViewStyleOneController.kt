/*
 * A text variant that shows the number large in a bold DIN typeface and the unit in a smaller
 * size, applied through a span. The constructor passes its tv to the parent, so tv and textView
 * are the same view. All parsing and update paths come from TextViewController, and only setText
 * is overridden.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.graphics.Typeface
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import cn.valsaro.commonres.widget.NbTextView
import cn.valsaro.device.R
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.tools.manager.FontManager
import cn.valsaro.tools.span.CustomSpan
import cn.valsaro.tools.util.DisplayUtils

/**
 * 数值大字号、单位小字号的文本类型
 */
internal open class TextViewStyleOneController(
    context: Context,
    config: CommonViewConfig,
    deviceId: Int,
    deviceTag: String,
    val tv: NbTextView = NbTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        setTextColor(ContextCompat.getColor(context, R.color.colorTextTitle))
    }
) : TextViewController(context, config, deviceId, deviceTag, tv) {

    // Loaded once for the lifetime of this view. The result can be null.
    private val typeface: Typeface? = FontManager.getTypeface(
        context,
        context.getString(R.string.font_din_bold)
    )

    // Builds a span with the value at 21sp in the bold typeface, then the unit at 15sp, followed
    // by a color call that uses the content color.
    override fun setText(text: CharSequence) {
        textView.text = CustomSpan(context)
            .size(text, DisplayUtils.sp2px(21f).toInt())
            .typeface(typeface ?: FontManager.getTypeface(context, context.getString(R.string.font_din_bold)))
            .size(getUnit(), DisplayUtils.sp2px(15f).toInt())
            .color(ContextCompat.getColor(context, R.color.colorTextContent))
            .let { it.spannable }
    }

}
