/*
 * Inflates the full-screen dashboard data card and writes each parsed value into its content text,
 * with title and unit fixed at construction.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutDashDataScreenfulBinding
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig

class DashDataScreenfulHolder(
    context: Context, config: InfoViewConfig,
    attachDeviceServerId: Int, attachDeviceTag: String,
    parent: ViewGroup? = null
) : DynamicInfoViewItemViewHolder(
    context, config, attachDeviceServerId, attachDeviceTag,
    LayoutInflater.from(context).inflate(R.layout.layout_dash_data_screenful, parent, false)
) {
    val binding = LayoutDashDataScreenfulBinding.bind(view)

    init {
        binding.tvTitle.text = getString(config.title)
        // Content starts blank until the first parse callback arrives.
        binding.tvContent.text = ""
        binding.tvUnit.text = getUnit()
    }

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        super.onParseFloat(originValue, result, adaptUnitResult)
        // The unit-adapted value is shown so the number matches the unit label set in init.
        setText(decimal(adaptUnitResult).toString())
    }

    override fun onParseString(result: String?) {
        super.onParseString(result)
        // A null string or time text clears the content rather than leaving the previous value.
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
        // The colour goes to the card, not the root view.
        binding.cardView.setCardBackgroundColor(color)
    }
}
