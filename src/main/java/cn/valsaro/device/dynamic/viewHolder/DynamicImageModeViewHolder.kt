/*
 * Inflates layout_image_mode without a parent and loads the configured image into its R.id.image
 * view only when config.icon is set. Because no parent is given, the layout's root layout params
 * from XML are not applied.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView

import cn.valsaro.device.R
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig

/**
 * 图片模式
 */
class DynamicImageModeViewHolder(
    context: Context,
    config: CommonViewConfig,
    attachDeviceServerId: Int,
    deviceTag: String,
) : BtDynamicViewHolderImpl<CommonViewConfig>(
    context, LayoutInflater.from(context).inflate(R.layout.layout_image_mode, null), config, attachDeviceServerId, deviceTag,
) {
    private val imageView: ImageView = view.findViewById(R.id.image)

    init {
        config.icon?.let { loadImage(imageView) }
    }
}
