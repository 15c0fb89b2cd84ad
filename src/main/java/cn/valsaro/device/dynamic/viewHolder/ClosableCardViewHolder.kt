/*
 * Shows a dynamic info card with a close button. Once the user closes the card it stays hidden,
 * and that choice is stored per device tag and card id through CloseDynamicCardHelper.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View
import cn.valsaro.device.analyse.trackCustomEventName
import cn.valsaro.device.dynamic.config.trackCardClick
import cn.valsaro.device.helper.CloseDynamicCardHelper
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.tools.util.collapse
import com.bytedance.applog.tracker.Tracker

/**
 * 可以关闭的动态卡片，使用组件化的基础数据信息卡片样式展示基础信息
 */
class ClosableCardViewHolder(
    context: Context,
    config: InfoViewConfig,
    deviceServerId: Int,
    deviceTag: String,
) : DynamicCommonCardViewHolder(context, config, deviceServerId, deviceTag) {

    private val closeId = config.id
    private var closeByUser = false  // 是否被用户关闭

    init {
        // 没有关闭标记时不做关闭处理
        if (!closeId.isNullOrEmpty()) {
            closeByUser = CloseDynamicCardHelper.isCommonCardClose(deviceTag, closeId)
            if (closeByUser) {
                cardView.visibility = View.GONE
            }
            // 组件化卡片样式，有关闭按钮
            cardView.getIvClose().visibility = View.VISIBLE
            // Closing tracks two click events, collapses the card, stores the flag and marks the
            // card closed for later visibility updates.
            cardView.getIvClose().setOnClickListener {
                Tracker.onClick(it)
                trackCustomEventName(
                    "veh_dynamic_card_click",
                    "关闭${cardView.title}",
                    getDeviceBean()
                )
                trackCardClick(
                    mapOf(
                        "cd_nm" to DynamicConfigManager.getInstance()
                            .getString(deviceId, config.title, "zh"),
                        "btn_nm" to "关闭"
                    )
                )
                // 以下是折叠动画
                cardView.collapse()
                CloseDynamicCardHelper.setCommonCardClose(deviceTag, closeId)
                closeByUser = true
            }
        }
    }

    override fun updateVisible(value: Any?) {
        // Once the card is closed, every later update is forced to false so incoming data cannot
        // show it again.
        if (closeByUser) {
            super.updateVisible(false)
        } else {
            super.updateVisible(value)
        }
    }
}
