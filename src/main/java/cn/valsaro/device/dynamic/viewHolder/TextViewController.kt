/*
 * Shows one config value as text with the unit appended. The value comes from one of two paths:
 * the base class's parsed float through onParseFloat, or, when useSecondValue is true, the
 * secondValue command parsed from each Bluetooth frame in onResponse. Subclasses change only the
 * formatting by overriding setText.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import cn.valsaro.commonres.widget.NbTextView
import cn.valsaro.device.R
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.ValueCommandConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame

/**
 * 普通文本类型
 */
internal open class TextViewController(
    context: Context,
    config: CommonViewConfig,
    deviceId: Int,
    deviceTag: String,
    val textView: NbTextView = NbTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        setTextColor(ContextCompat.getColor(context, R.color.colorTextTitle))
    }
) : BtDynamicViewHolderImpl<CommonViewConfig>(
    context, textView, config, deviceId, deviceTag
) {
    // When true, onParseFloat stops writing text and onResponse writes the secondValue result
    // instead.
    var useSecondValue: Boolean = false
    var secondValue: ValueCommandConfig? = null

    init {
        // A null, empty or blank title shows "--", followed by the unit.
        setText(getTitle().takeIf { !it.isNullOrBlank() } ?: "--")
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)

        if (useSecondValue) {
            // Copied to a local so the same reference goes to both parse and decimal.
            val secondValue = secondValue
            // The parsed value is converted through its string form. For example, "12.5" becomes
            // 12.5f, which is unit-adapted and then rounded, while a non-numeric value is skipped.
            parse(secondValue, frame)?.let { value ->
                value.toString().toFloatOrNull()?.let { floatValue ->
                    setText(decimal(secondValue, adaptCurrentUnit(floatValue)).toString())
                }
            }
        }
    }

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        super.onParseFloat(originValue, result, adaptUnitResult)
        // A disabled view keeps its last text.
        if (!textView.isEnabled) return

        if (!useSecondValue) {
            setText(decimal(adaptUnitResult).toString())
        }
    }

    /**
     * 设置文本
     */
    open fun setText(text: CharSequence) {
        // For example, the text "36.5" with the unit "kg" shows "36.5kg".
        textView.text = "$text${getUnit()}"
    }
}
