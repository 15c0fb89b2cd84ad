/*
 * Drives a device info card that shows a title, an image and the parsed firmware version as "V"
 * plus its string form. Tapping the card checks for a firmware version stored for this device tag.
 * If one is found, its preview opens with the tag and server id; otherwise showNewest is called.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.view.ViewGroup
import cn.valsaro.device.fwupdate.getFwIgnoreNotAlertThisTime
import cn.valsaro.device.fwupdate.showFirmwarePreview
import cn.valsaro.device.fwupdate.showNewest
import cn.valsaro.device.util.versionToString
import cn.valsaro.device.widget.InfoCardView
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig

class InfoCardViewController(parent: ViewGroup, config: CommonViewConfig, deviceServerId: Int, deviceTag: String, val cardView:InfoCardView = InfoCardView(parent.context)) : BtDynamicViewHolderImpl<CommonViewConfig>(parent.context, cardView, config, deviceServerId, deviceTag) {

    init {
        cardView.binding.tvCardTitle.text = title
        loadImage(cardView.binding.imageView)
        view.setOnClickListener {
            val firmwareVersion = getFwIgnoreNotAlertThisTime(deviceTag)
            if (firmwareVersion != null) showFirmwarePreview(firmwareVersion,deviceTag, deviceServerId)
            else showNewest()
        }
    }

    /**
     * The colour goes to the card's own background through setCardBackgroundColor, not to the
     * plain view background.
     */
    override fun setBackgroundColor(color:Int) {
        cardView.binding.root.setCardBackgroundColor(color)
    }

    /**
     * The base handler runs first, then the label is refreshed from the same version number.
     */
    override fun onParseVersion(version: Int) {
        super.onParseVersion(version)
        cardView.binding.tvCardInfo.text = "V${versionToString(version)}"
    }
}
