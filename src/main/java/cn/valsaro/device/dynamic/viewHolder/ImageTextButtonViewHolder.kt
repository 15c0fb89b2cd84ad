/*
 * Inflates a title-over-image button and fills its title and image once, at construction.
 * Everything else comes from DynamicViewHolderImpl.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutImageTextButtonBinding
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig

open class ImageTextButtonViewHolder(
    parent: ViewGroup,
    config: CommonViewConfig,
    attachDeviceServerId: Int,
    deviceTag: String,
    val rootView:View = LayoutInflater.from(parent.context).inflate(R.layout.layout_image_text_button, parent, false)
) : DynamicViewHolderImpl<CommonViewConfig>(parent.context, rootView, config, attachDeviceServerId, deviceTag) {
    private val binding = LayoutImageTextButtonBinding.bind(rootView)
    init {
        binding.tvTitle.text = title
        loadImage(binding.ivImg)
    }
}
