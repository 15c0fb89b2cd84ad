/*
 * Renders a switcher config as a clickable card whose title follows the selected option and whose
 * subtitle shows the config tips. When there is no jump target, a debounced tap calls
 * sendSwitchCommand(true, false), but only if the config has an on value.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.LayoutInflater
import androidx.core.view.isVisible
import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.device.databinding.LayoutDataJumpBinding
import cn.valsaro.library.bluetooth.dynamic.config.ListOption
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig

class DataJumpViewHolder(
    context: Context,
    config: SwitcherViewConfig,
    deviceServerId: Int,
    deviceTag: String,
    val binding: LayoutDataJumpBinding = LayoutDataJumpBinding.inflate(LayoutInflater.from(context)),
) : DynamicSwitcherViewHolderImpl<SwitcherViewConfig>(
    context,
    binding.root,
    config,
    deviceServerId,
    deviceTag
) {

    init {
        setTitle(title)
        setSubTitle(getString(config.tips))
        // When jump is set, no click listener is attached here.
        if (config.jump == null) {
            binding.root.setDebounceClickListener {
                if (config.on != null) {
                    sendSwitchCommand(true, false)
                }
            }
        }
    }

    private fun setTitle(text: CharSequence?) {
        binding.tvTitle.text = text
    }

    private fun setSubTitle(text: CharSequence?) {
        binding.tvSubTitle.run {
            // Null or empty text hides the subtitle, so the card shows no blank line.
            if (text.isNullOrEmpty()) {
                isVisible = false
            } else {
                isVisible = true
                setText(text)
            }
        }
    }

    override fun setBackgroundColor(color: Int) {
        binding.root.setCardBackgroundColor(color)
    }

    override fun onOptionSelected(option: ListOption) {
        setTitle(getString(option.text))
    }

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        config.options?.let { options ->
            options.find { it.value == adaptUnitResult } ?: run {
                setTitle("")
            }
        }
        super.onParseFloat(originValue, result, adaptUnitResult)
    }

    override fun onSwitch(on: Boolean) {

    }

}
