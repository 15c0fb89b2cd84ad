/*
 * Shows the device's charging state on a head card by forwarding each parsed boolean to
 * setIsCharging. The card is either passed in or built from the context, and the raw int value is
 * ignored.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context

import cn.valsaro.device.widget.detail.CubeDetailHeadCardView
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig

internal class CubeHeadChargingViewHolder(context: Context, config: CommonViewConfig, deviceId: Int, deviceTag: String, val cardView: CubeDetailHeadCardView = CubeDetailHeadCardView(context)) :
    BtDynamicViewHolderImpl<CommonViewConfig>(context, cardView, config, deviceId, deviceTag) {

    override fun onParseBoolean(value: Int, result: Boolean) {
        cardView.setIsCharging(result)
    }

}
