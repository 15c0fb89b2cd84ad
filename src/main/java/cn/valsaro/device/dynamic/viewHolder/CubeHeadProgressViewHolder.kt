/*
 * Shows the battery state of charge on a head card from each parsed float reading, using a card
 * that is passed in or built from the context.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context

import cn.valsaro.device.widget.detail.CubeDetailHeadCardView
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig

internal class CubeHeadProgressViewHolder(context: Context, config: CommonViewConfig, deviceId: Int, deviceTag: String, val cardView: CubeDetailHeadCardView = CubeDetailHeadCardView(context)) :
    BtDynamicViewHolderImpl<CommonViewConfig>(context, cardView, config, deviceId, deviceTag) {

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        // Uses result rather than the unit-adapted value, and toInt drops the fraction, so 87.6
        // becomes 87.
        cardView.setBatterySoc(decimal(result).toInt())
    }

}
