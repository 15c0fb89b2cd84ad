/*
 * Extends the detail image controller to switch its background video based on a device value.
 * Frames matching the configured command are parsed into a flag that selects either the game mode
 * background or the default one.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.view.ViewGroup
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame

private const val GAME_MODE = "game_mode"

class BalanceGameDetailImageController(
    parent: ViewGroup, config: CommonViewConfig,
    deviceServerId: Int, deviceTag: String
) : DetailImageController(parent, config, deviceServerId, deviceTag) {

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        handleCustomVideoNode(device, frame)
    }

    private var conditionVideoVisible = false
    /**
     * Runs only when the config value, frame tag and frame data are all present and the tag equals
     * the configured command. Parse results that are not Boolean count as false, and playBg runs
     * only when the flag changes: flags true, true, false give playBg(game_mode) once, then
     * playBg(null).
     */
    private fun handleCustomVideoNode(device: NbBluetoothDevice, frame: NbFrame) {
        val valueConfig = config.value ?: return
        val tag = frame.command?.tag ?: return
        val value = frame.data ?: return
        if (valueConfig.command == tag) {
            val visible = valueConfig.transform?.parse(value) as? Boolean ?: false
            if (visible != conditionVideoVisible) {
                conditionVideoVisible = visible
                playBg(if (visible) GAME_MODE else null, true)
            }
        }
    }
}
