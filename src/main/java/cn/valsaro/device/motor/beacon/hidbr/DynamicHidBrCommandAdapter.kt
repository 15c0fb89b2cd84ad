/*
 * Sends the command for an Index, preferring a named command when the device is a DynamicDevice
 * and otherwise writing the frame directly. The command key is tried first as the lowercased id,
 * then in camelCase: for example, an id READ_INFO becomes read_info and then readInfo.
 */
package cn.valsaro.device.motor.beacon.hidbr

import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.Index
import cn.valsaro.library.nbbluetooth.command.NbFrame
import java.util.Locale

class DynamicHidBrCommandAdapter(private val device: NbBluetoothDevice) : HidBrCommandAdapter {

    override fun getDevice(): NbBluetoothDevice = device

    override fun sendCommand(
        index: Index,
        data: ByteArray,
        timeoutMillis: Int?,
        callback: ((NbFrame?) -> Unit)?,
    ) {
        if (device is DynamicDevice) {
            val idSnake = index.id().lowercase()
            val idCamel = idSnake.toCamelCase()
            val commandKey = when {
                device.hasCommand(idSnake) -> idSnake
                device.hasCommand(idCamel) -> idCamel
                else -> null
            }
            if (commandKey != null) {
                // This path passes no timeout, so timeoutMillis only affects the fallback write.
                device.sendCommand(commandKey, data, callback = callback)
                return
            }
        }

        // Fall back to a plain write when no dynamic command matches.
        device.writeResponse(index, data, CMD_HID_BR, timeoutMillis ?: 2000, callback)
    }

    /**
     * Empty parts from repeated or edge underscores stay empty, so a__b becomes ab.
     */
    private fun String.toCamelCase(): String =
        split("_").mapIndexed { i, part ->
            if (i != 0 && part.isNotEmpty()) {
                part.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ENGLISH) else it.toString() }
            } else {
                part
            }
        }.joinToString("")
}
