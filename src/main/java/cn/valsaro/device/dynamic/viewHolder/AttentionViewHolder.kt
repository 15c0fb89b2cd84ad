/*
 * Builds an attention layout from a common view config, filling its title, tip text and icon only
 * when each is set.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import cn.valsaro.commonres.widget.AttentionLayout
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig

class AttentionViewHolder(
    context: Context,
    config: CommonViewConfig,
    attachDeviceServerId: Int,
    deviceTag: String,
    attentionView: AttentionLayout = AttentionLayout(context)
) : DynamicViewHolderImpl<CommonViewConfig>(context, attentionView, config, attachDeviceServerId, deviceTag) {

    init {
        title?.let {
            attentionView.title = it
        }
        config.tips?.let {
            // A tip that getString cannot resolve shows as empty text.
            attentionView.info = getString(it) ?: ""
        }
        config.icon?.let {
            loadImage(it, attentionView.imgIcon)
        }
    }
}
