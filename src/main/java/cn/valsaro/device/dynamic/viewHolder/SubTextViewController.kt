/*
 * Shows parsed device values in a SubTextView. String, time and version results replace the text
 * as they are, without the unit. Float results and the initial placeholder go through setText,
 * which builds a span from the value and getUnit() at sizes chosen by type.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.ViewGroup
import cn.valsaro.commonres.widget.SubTextView
import cn.valsaro.device.util.versionToString
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.tools.span.CustomSpan
import cn.valsaro.tools.util.DisplayUtils

class SubTextViewController(
    context: Context,
    config: CommonViewConfig,
    deviceId: Int,
    deviceTag: String,
    val type: SubTextType? = null,
    val subTextView: SubTextView = SubTextView(context).apply {
        setIncludeFontPadding(false)
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
) : BtDynamicViewHolderImpl<CommonViewConfig>(
    context,
    subTextView,
    config,
    deviceId,
    deviceTag
) {

    init {
        // Placeholder with the unit, shown until the first value arrives.
        setText("--")
    }

    override fun onParseString(result: String?) {
        super.onParseString(result)
        // Raw text with no unit span, so it replaces any earlier unit formatting.
        subTextView.setText(result)
    }

    override fun onParseTime(value: Float, timeStr: String?) {
        super.onParseTime(value, timeStr)
        subTextView.setText(timeStr)
    }

    override fun onParseVersion(version: Int) {
        super.onParseVersion(version)
        subTextView.text = versionToString(version)
    }

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        super.onParseFloat(originValue, result, adaptUnitResult)
        // Uses the unit-adapted value, formatted with Float.toString: 3.5f gives "3.5", and 3f
        // gives "3.0".
        setText(adaptUnitResult.toString())
    }

    private fun setText(text: CharSequence) {
        // TwoLine puts the unit at 12sp, a newline, then the value at 120sp. Any other type,
        // including null, puts the value at 32sp followed by the unit at 12sp on the same line.
        val spannable = if (type == SubTextType.TwoLine) {
            CustomSpan(context)
                .size("${getUnit()}\n", DisplayUtils.sp2px(12f).toInt())
                .size(text, DisplayUtils.sp2px(120f).toInt())
                .spannable
        } else {
            CustomSpan(context)
                .size(text, DisplayUtils.sp2px(32f).toInt())
                .size(getUnit(), DisplayUtils.sp2px(12f).toInt())
                .spannable
        }
        subTextView.setText(spannable)
    }
}
