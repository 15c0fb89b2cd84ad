/*
 * Shows one reading as plain text. The TextView is created with wrap-content size and the title
 * color. Its text starts as the config title, or "--" if that is blank. Each parsed float replaces
 * it with the decimal-formatted unit-adapted value, and a disconnect resets it to "--".
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.valsaro.commonres.widget.NbTextView
import cn.valsaro.device.R
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig

class DynamicTextViewController(
    context: Context, config: CommonViewConfig, deviceId: Int, deviceTag: String,
    val textView: TextView = NbTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setTextColor(ContextCompat.getColor(context, R.color.colorTextTitle))
    }
) : BtDynamicViewHolderImpl<CommonViewConfig>(context, textView, config, deviceId, deviceTag) {
    init {
        val titleText = title
        // A title of only spaces counts as blank and also shows "--".
        textView.text = if (titleText.isNullOrBlank()) "--" else titleText
    }

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        super.onParseFloat(originValue, result, adaptUnitResult)
        // Shows adaptUnitResult rather than result or originValue, after the base class has
        // handled the value.
        textView.text = decimal(adaptUnitResult).toString()
    }

    override fun onBtConnectStateChanged(connect: Boolean) {
        // Reconnecting restores nothing; "--" stays until the next onParseFloat.
        if (!connect) {
            textView.text = "--"
        }
    }
}
