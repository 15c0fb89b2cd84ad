/*
 * Toggles a brake power cut switch over Bluetooth and sends a second command with it. Each switch
 * write also writes an extra command whose data is the current flag with the configured mask bits
 * flipped. Replies to the torque mode and speed limit reads are cached. Once both are known for
 * the first time, they are written back with their set commands.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.library.nbbluetooth.toByteArray
import kotlin.experimental.and
import kotlin.experimental.inv
import kotlin.experimental.or

class BrakePowerCutViewHolder(
    context: Context,
    config: SwitcherViewConfig,
    deviceServerId: Int,
    deviceTag: String
) : DynamicSwitchSettingViewHolder<SwitcherViewConfig>(
    context,
    config,
    deviceServerId,
    deviceTag
) {
    /**
     * Last values read for torque mode and speed limit; both must be non-null before the one-time
     * write-back.
     */
    private var oldSPInfo: Short? = null
    private var oldSpeedInfo: Short? = null

    private var isFirstConnect = true

    override fun writeByBt(on: Boolean, command: String, useFlag: Boolean) {
        super.writeByBt(on, command, useFlag)
        writeExtraCommand()
    }

    private fun writeExtraCommand() {
        // Without a current flag nothing extra is written.
        val flag = mFlag ?: return
        val mask = config.value?.transform?.mask?.toShort()
        // Sets the mask bits if none are set, else clears them. For example, flag 0x01 with mask
        // 0x04 gives 0x05, and flag 0x05 with mask 0x04 gives 0x01. No mask leaves data null.
        val data = if (mask == null) null else if ((mask and flag) == 0.toShort()) {
            flag or mask
        } else {
            flag and mask.inv()
        }
        // The command name comes from value.command in config.extra. If it is missing or blank
        // nothing is written, even when data was computed.
        val extraCommand =
            config.extra?.getAsJsonObject("value")?.getAsJsonPrimitive("command")?.asString
                ?.trim()
        if (extraCommand.isNullOrBlank()) {
            return
        }
        write(extraCommand, data?.toByteArray())
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        when (frame.command?.tag) {
            R_MODE_TORQUE -> {
                oldSPInfo = frame.getShort()
            }
            R_LIMIT_MODE_SPEED -> {
                oldSpeedInfo = frame.getShort()
            }
        }
        // Checked after every reply, not only the two reads above.
        setInitBluetoothInfo()
    }

    private fun setInitBluetoothInfo() {
        if (isFirstConnect) {
            // isFirstConnect is cleared only when both values are present, so the two replies can
            // arrive in either order. After that, later reads update the cache but are never
            // written back.
            if (oldSpeedInfo != null && oldSPInfo != null) {
                isFirstConnect = false
                write(SET_MODE_TORQUE, oldSPInfo?.toByteArray())
                write(SET_LIMIT_MODE_SPEED, oldSpeedInfo?.toByteArray())
            }
        }
    }

    companion object {
        private const val SET_MODE_TORQUE = "setModeTorque"
        private const val R_MODE_TORQUE = "rModeTorque"
        private const val SET_LIMIT_MODE_SPEED = "setLimitModeSpeed"
        private const val R_LIMIT_MODE_SPEED = "rLimitModeSpeed"
    }
}
