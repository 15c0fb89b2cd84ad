/*
 * Shows one parsed device value as a card row with title, value and unit, at least 96dp tall. The
 * layout is inflated against the optional parent only for its layout params. The title and unit
 * are filled once at construction, and each parse callback runs the base handling before replacing
 * the value text through setText.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutDvInfoItemBinding
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.tools.util.DisplayUtils

open class DvInfoViewItemViewHolder(
    context: Context, config: InfoViewConfig, attachDeviceServerId: Int, attachDeviceTag: String,
    parent: ViewGroup? = null
) : DynamicInfoViewItemViewHolder(
    context,
    config,
    attachDeviceServerId,
    attachDeviceTag,
    LayoutInflater.from(context).inflate(R.layout.layout_dv_info_item, parent, false).apply {
        minimumHeight = DisplayUtils.dp2px(96f).toInt()
    }) {
    val binding = LayoutDvInfoItemBinding.bind(view)

    init {
        binding.tvTitle.text = getString(config.title)
        binding.tvContent.text = ""
        binding.tvUnit.text = getUnit()
    }

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        super.onParseFloat(originValue, result, adaptUnitResult)
        setText(decimal(adaptUnitResult).toString())
    }

    override fun onParseString(result: String?) {
        super.onParseString(result)
        // A null string result, like a null time string, clears the value to empty text.
        setText(result ?: "")
    }

    override fun onParseTime(value: Float, timeStr: String?) {
        super.onParseTime(value, timeStr)
        setText(timeStr ?: "")
    }

    fun setText(text: CharSequence) {
        binding.tvContent.text = text
    }

    override fun setBackgroundColor(color: Int) {
        binding.cardView.setCardBackgroundColor(color)
    }
}
