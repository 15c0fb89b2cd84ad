/*
 * Shows a count of seconds as a compact duration, with the numbers in a bold typeface and smaller
 * tinted unit labels. onParseFloat cuts the value to whole seconds and picks the largest non-zero
 * unit pair. It then builds the spans through createText. Until the first value arrives, the row
 * reads "-- h".
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import cn.valsaro.device.R
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.tools.manager.FontManager
import cn.valsaro.tools.span.CustomSpan
import cn.valsaro.tools.util.DisplayUtils
import java.util.concurrent.TimeUnit

class TimeInfoViewHolder(
        context: Context,
        config: InfoViewConfig,
        attachDeviceServerId: Int,
        attachDeviceTag: String,
        parent: ViewGroup
) : DvInfoViewItemViewHolder(context, config, attachDeviceServerId, attachDeviceTag, parent) {

    /**
     * Bold DIN typeface, applied only to the number parts of each span.
     */
    private val typeFace = FontManager.getTypeface(context, context.getString(R.string.font_din_bold))


    init {
        setText(createText("--", "h"))
    }

    override fun onParseFloat(originValue: Float, result: Float, adaptCurrentUnit: Float) {
        super.onParseFloat(originValue, result, adaptCurrentUnit)
        // Truncates toward zero, so 3725.9 becomes 3725 seconds.
        val currentValue = result.toInt()
        // Worked example for 3725: toMinutes gives 62, so hour = 1, min = 2 and sec = 5.
        val duration = TimeUnit.SECONDS.toMinutes(currentValue.toLong())
        val hour = duration / 60L
        val min = duration % 60L
        val sec = currentValue % 60

        // 3725 gives "1 h 2 min" and seconds are dropped, 3600 gives "1 h 0 min", and 45 gives "45
        // s" because min is 0.
        val spanned: CharSequence = if (hour > 0) {
            createText(hour.toString(), "h", min.toString(), "min")
        } else if (min > 0) {
            createText(min.toString(), "min", sec.toString(), "s")
        } else {
            createText(sec.toString(), "s")
        }

        setText(spanned)
    }

    /**
     * Each number uses typeFace, and each unit gets the 14sp size call followed by the
     * color_primary_30 colour call. A second pair is preceded by a single space.
     */
    fun createText(
            text1: String,
            unit1: String,
            text2: String? = null,
            unit2: String? = null
    ): CharSequence {
        return CustomSpan(context)
                .typeface(text1, typeFace)
                .size(unit1, DisplayUtils.sp2px(14F).toInt())
                .color(ContextCompat.getColor(context, R.color.color_primary_30))
                .apply {
                    // text2 and unit2 are checked separately, so a unit2 without text2 is appended
                    // straight after the first unit.
                    if (text2 != null) {
                        append(" ").typeface(text2, typeFace)
                    }
                    if (unit2 != null) {
                        size(unit2, DisplayUtils.sp2px(14F).toInt())
                            .color(ContextCompat.getColor(context, R.color.color_primary_30))
                    }
                }
                .spannable
    }

}
