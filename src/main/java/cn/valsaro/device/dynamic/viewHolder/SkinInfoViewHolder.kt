/*
 * Shows an on/off switcher row with an icon, a title, a "switch" button and an "in use" label.
 * Both button texts come from the JSON string under "extra_str" in the config's extra. The
 * superclass reports state through onSwitch, which shows exactly one of the two labels. Tapping
 * the button asks for the switch to turn on.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import cn.valsaro.device.databinding.LayoutSkinInfoBinding
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.library.bluetooth.dynamic.viewHolder.DynamicSwitcherViewHolder
import org.json.JSONObject

class SkinInfoViewHolder(
    context: Context, config: SwitcherViewConfig,
    deviceId: Int,
    deviceTag: String,
) : DynamicSwitcherViewHolder<SwitcherViewConfig>(
    context,
    LayoutSkinInfoBinding.inflate(LayoutInflater.from(context)).root, config, deviceId, deviceTag
) {

    /**
     * Binds to the holder's view, so the view fields point at the layout inflated in the
     * constructor arguments.
     */
    val binding = LayoutSkinInfoBinding.bind(view)

    init {
        config.icon?.let { iconUrl ->
            loadImage(iconUrl, binding.imgIcon)
        }
        // runCatching turns a missing or malformed "extra_str" JSON into null before it reaches
        // getString. optString gives an empty string for a missing key.
        binding.tvSwitch.text = getString(runCatching { config.extra?.get("extra_str")?.asString?.let { JSONObject(it).optString("switch_str") } }.getOrNull())
        binding.tvUseing.text = getString(runCatching { config.extra?.get("extra_str")?.asString?.let { JSONObject(it).optString("using_str") } }.getOrNull())
        binding.tvTitle.text = title
        binding.tvSwitch.setOnClickListener {
            sendSwitchCommand(true, true)
        }
    }

    /**
     * On shows the "in use" label in place of the button. Off shows the button again, so the
     * button can only be tapped while the switch is off.
     */
    override fun onSwitch(on: Boolean) {
        if (on) {
            binding.tvSwitch.visibility = View.GONE
            binding.tvUseing.visibility = View.VISIBLE
        } else {
            binding.tvSwitch.visibility = View.VISIBLE
            binding.tvUseing.visibility = View.GONE
        }
    }

}
