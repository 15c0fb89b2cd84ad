/*
 * A card that shows the config's title, tips and icon. When no tips are configured, the
 * description shows each value served instead. It raises the fast-click threshold to 1200.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View
import cn.valsaro.device.widget.detail.CommonCardView
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig

/**
 * 通用动态卡片，包含点击响应
 */
open class DynamicCommonCardViewHolder constructor(
    context: Context,
    config: InfoViewConfig,
    deviceServerId: Int,
    deviceTag: String,
    val cardView: CommonCardView = CommonCardView(context)
) : BtDynamicViewHolderImpl<InfoViewConfig>(context, cardView, config, deviceServerId, deviceTag) {

    init {
        getString(config.title)?.also { cardView.title = it }
        getString(config.tips)?.also { cardView.desc = it }
        loadImage(config, cardView.getIconView())
    }

    override fun onServeValue(data: Any, adaptCurrentUnit: Number?) {
        super.onServeValue(data, adaptCurrentUnit)
        if (config.tips == null) {
            // post defers the text change to the view's message queue rather than setting it
            // during this call.
            cardView.post {
                cardView.desc = data.toString()
            }
        }
    }

    override fun getBackgroundTargetView(): View = cardView.getRoot()

    override fun fastClickThrshold(): Int {
        return 1200
    }


}
