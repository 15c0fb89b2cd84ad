/*
 * A segment bar for SPS devices with no progress drawable and a fixed dot colour. When the user
 * releases the thumb, it sends the command stored in the config extra "setModeCmd". It then wraps
 * that command's index and data in a frame for the matching read command and passes it to
 * notifyResponse. One second later it sends "rEpsMode".
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context

import cn.valsaro.device.R
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.nbbluetooth.command.NbFrame

class SpsSegmentBarViewHolder(
    context: Context,
    config: InfoViewConfig,
    deviceServerId: Int,
    deviceTag: String
) : SegmentBarViewHolder(context, config, deviceServerId, deviceTag, showProgressDrawable = false, selectedDotColor = context.getColor(R.color.segment_bar_color)) {
    override fun onStopTrackingTouch() {
        super.onStopTrackingTouch()
        config.getCommonExtra()?.getExtraValue("setModeCmd")?.let { extraValue ->
            sendCommand(extraValue.command)
            // Each return below leaves onStopTrackingTouch itself, not only the let block. So a
            // missing device, command, index, data or targetId also skips the delayed "rEpsMode"
            // send, while the mode command has already gone out.
            val device = attachDevice ?: return
            // 模拟设备回包
            val command = device.getCommand(extraValue.command ?: return)
            if (command != null) {
                val index = command.index() ?: return
                val data = command.data ?: return
                val readCommandName = device.getReadCommand(index)
                if (readCommandName != null) {
                    NbFrame.obtain(readCommandName.length, readCommandName.targetId ?: return, readCommandName.cmd, index, data).apply {
                        this.command = readCommandName
                        device.notifyResponse(listOf(this))
                    }
                }
            }
            // 重新查一下固件
            view.postDelayed({ sendCommand("rEpsMode") }, 1000)
        }
    }
}
