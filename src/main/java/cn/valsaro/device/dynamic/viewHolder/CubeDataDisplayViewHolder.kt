/*
 * Shows one parsed float reading on a card with title, icon, value and unit, using "--" as the
 * value before any reading and after a disconnect. The base class supplies the title, unit, icon
 * loading and the parse and connection callbacks that this holder overrides to update the card.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context

import cn.valsaro.device.widget.CubeDataDisplayView
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig

open class CubeDataDisplayViewHolder(context: Context, config: CommonViewConfig, deviceServerId: Int, deviceTag: String) : BtDynamicViewHolderImpl<CommonViewConfig>(context, CubeDataDisplayView(context), config, deviceServerId, deviceTag) {

    val dataDisplayView = view as CubeDataDisplayView

    init {
        dataDisplayView.setTitle(this.title)
        loadImage(dataDisplayView.getIconView())
        // Placeholder that stays until the first onParseFloat call replaces it.
        dataDisplayView.setValue("--", getUnit())
    }

    override fun setBackgroundColor(color: Int) {
        dataDisplayView.mBinding.root.setCardBackgroundColor(color)
    }

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        super.onParseFloat(originValue, result, adaptUnitResult)
        dataDisplayView.setValue(decimal(adaptUnitResult).toString(), getUnit())
    }

    override fun onBtConnectStateChanged(connect: Boolean) {
        // Only a disconnect resets the value, so after a reconnect "--" stays until the next
        // parse.
        if (!connect) {
            dataDisplayView.setValue("--", getUnit())
        }
    }

}
