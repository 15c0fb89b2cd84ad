/*
 * Provides a settings switch that toggles the remote-control card only through
 * HardkeyRemoteControlVisibilityStore, keyed by the same device tag that
 * HardkeyRemoteControlViewHolder reads. Each attach resets the switch from the store and logs a
 * show event. Each toggle writes the store, sets the switch to match and logs a click event,
 * instead of running the base write-and-query.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.device.motor.manager.HardkeyRemoteControlVisibilityStore
import cn.valsaro.library.bluetooth.dynamic.config.OperationStrategy
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig

/**
 * 硬按键遥控器按钮组件对应的设置小项（开关）ViewHolder
 * 控制遥控器按钮组件的显示/隐藏
 *
 * @param T 配置类型，必须是 SwitcherViewConfig 或其子类
 * @param hardkeyDeviceTag 动态卡片所属设备的 tag
 */
internal class HardkeySwitchViewHolder<T : SwitcherViewConfig>(
    context: Context,
    config: T,
    deviceServerId: Int,
    private val hardkeyDeviceTag: String
) : DynamicSwitchSettingViewSubHolder<T>(context, config, deviceServerId, hardkeyDeviceTag) {

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)

        // 每次重新进入页面，以本地存储的显示/隐藏状态为准
        val visible = HardkeyRemoteControlVisibilityStore.isVisible(hardkeyDeviceTag)
        settingItem.switchView.setCheckedImmediatelyNoEvent(visible)

        // The show event reports the state just restored from the store.
        AnalyticsClient.track(
            "show", mapOf(
                "pg_id" to "dev_mre_dis_ps",
                "obj_id" to "开关",
                "btn_nm" to "首页仪表遥控组件",
                "sw_sts" to if (visible) "开" else "关"
            )
        )
    }

    /**
     * The base implementation is not called, so a toggle never sends a device command.
     */
    override suspend fun writeAndQuery(
        on: Boolean,
        strategy: OperationStrategy,
        showNetworkPageLoading: Boolean
    ) {
        // 只更新本地存储的显示状态
        HardkeyRemoteControlVisibilityStore.setVisible(hardkeyDeviceTag, on)
        // Sets the switch to the value just stored, so the switch and the store agree.
        settingItem.switchView.setCheckedImmediatelyNoEvent(on)

        AnalyticsClient.track(
            "click", mapOf(
                "pg_id" to "dev_mre_dis_ps",
                "obj_id" to "开关",
                "btn_nm" to "首页仪表遥控组件",
                "sw_sts" to if (on) "开" else "关"
            )
        )
    }
}
