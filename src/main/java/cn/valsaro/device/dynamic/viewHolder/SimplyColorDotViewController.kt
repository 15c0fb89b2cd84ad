/*
 * Marks an RGB dot controller's view with its own tag. It also lets device responses show or hide
 * the dot: when a frame's command matches the first visible condition, that condition's transform
 * decides visibility.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View
import cn.valsaro.library.bluetooth.dynamic.config.SimplyColorDotConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame

/**
 * 简单的点灯控制（灯的亮暗通过外部控制）
 */
class SimplyColorDotViewController(
    context: Context,
    config: SimplyColorDotConfig,
    attachDeviceServerId: Int,
    deviceTag: String,
) : RgbColorDotViewController(
    context,
    config,
    attachDeviceServerId,
    deviceTag
) {

    companion object {
        const val TAG = "SimplyColorDotViewController"
    }

    init {
        view.tag = TAG
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        // Each guard ends quietly, leaving visibility as it is. This happens when the frame has no
        // tag or data, no visible condition is set, the command differs, or the transform gives
        // null.
        frame.command?.tag?.let { tag ->
            val data = frame.data ?: return@let
            val condition = this.config.visibleCondition ?: return@let
            condition.values?.first()?.let { f ->
                if (tag != f.command) return@let
                val visible = f.transform?.parse(data) ?: return@let
                // Results that are not Boolean are ignored.
                if (visible is Boolean) {
                    view.visibility = if (visible) View.VISIBLE else View.GONE
                }
            }
        }
    }

}
