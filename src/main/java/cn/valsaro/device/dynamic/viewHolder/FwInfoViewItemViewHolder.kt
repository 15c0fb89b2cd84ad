/*
 * Displays a firmware entry with icon and title from config and a version rendered as "v" plus
 * versionToString. Versions arrive either from parsed data, masked by the config's transform mask,
 * or from server data parsed as an integer. Both paths share setVersion, which ignores
 * non-positive values. Visibility changes are also reported to visibleListener.
 */
package cn.valsaro.device.dynamic.viewHolder

import cn.valsaro.library.bluetooth.dynamic.utils.toBool
import android.content.Context
import android.view.LayoutInflater
import android.view.View

import androidx.core.content.ContextCompat

import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutFwInfoItemBinding
import cn.valsaro.device.util.versionToString
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig

import com.valsaro.lib.imageloder.ImageLoader

import kotlinx.coroutines.launch

class FwInfoViewItemViewHolder(
    context: Context,
    config: InfoViewConfig,
    attachDeviceServerId: Int,
    attachDeviceTag: String
) : DynamicInfoViewItemViewHolder(
    context,
    config,
    attachDeviceServerId,
    attachDeviceTag,
    LayoutInflater.from(context).inflate(R.layout.layout_fw_info_item, null)
) {

    internal val binding = LayoutFwInfoItemBinding.bind(view)

    init {
        // The icon URI is resolved inside the launched coroutine, not at construction.
        coroutineScope().launch {
            ImageLoader.with(context)
                .load(this@FwInfoViewItemViewHolder.getIconUri(config.icon))
                .into(binding.ivIcon)
        }
        binding.tvFwTitle.text = getString(config.title)
    }

    override fun onParseVersion(version: Int) {
        super.onParseVersion(version)
        // Example: version 0x0102 with mask 0xFF yields 0x02. A null value, transform or mask
        // keeps the full version.
        val mask = config.value?.transform?.mask
        setVersion(mask?.let { version.and(it) } ?: version)
    }


    override fun onServeValue(data: Any, adaptCurrentUnit: Number?) {
        super.onServeValue(data, adaptCurrentUnit)
        // Data that is not an integer throws, and the exception is swallowed, leaving the previous
        // version text.
        try {
            setVersion(data.toString().toInt())
        } catch (e: Exception) {

        }
    }

    private fun setVersion(v: Int) {
        // Zero or negative versions leave the text unchanged.
        if (v > 0)
            binding.tvFwVersion.text = "v" + versionToString(v)
    }

    override fun setBackgroundColorRes(resId: Int) {
        binding.cardView.setCardBackgroundColor(ContextCompat.getColor(context, resId))
    }

    override fun updateVisible(value: Any?) {
        // A null value skips this. The comparison uses visibility from before super.updateVisible
        // runs, and the listener is posted so it fires only on a real change.
        value?.toBool()?.takeIf { it != (view.visibility == View.VISIBLE) }?.let {
            view.post { visibleListener(it) }
        }
        super.updateVisible(value)
    }
}
