/*
 * Gathers hex-encoded response data for the commands listed in includeCommands, keyed by each
 * command's position. It passes the whole map to resultCallback once every position holds a value.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.widget.TextView

import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.library.nbbluetooth.hexString

open class IotUploadDataViewController(
    context: Context,
    config: IotUploadDataConfig,
    deviceId: Int,
    deviceTag: String
) : BtDynamicViewHolderImpl<CommonViewConfig>(
    context, TextView(context), config, deviceId, deviceTag
) {
    private val result = mutableMapOf<Int, String>()

    val includeCommands = config.includeCommands

    open var resultCallback: ((IotUploadDataViewController, Map<Int, String>) -> Unit)? = null
    var commandFilter: ((frame: NbFrame) -> Boolean)? = null

    override val visibilityBeforeCheckCondition: Boolean
        get() = false
    override val defaultVisible: Boolean
        get() = true

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        if (isVisible == true) {
            val command = frame.command ?: return
            val data = frame.data ?: return
            val commandTag = command.tag
            val queue = command.commandQueue ?: return
            val index = includeCommands?.indexOf(commandTag)
            // A frame is stored only when commandFilter is set and returns true, and the frame's
            // tag is listed. With no filter or no includeCommands, nothing is ever stored.
            if (commandFilter?.invoke(frame) == true && index != null && index >= 0) {
                result[index] = data.hexString("")
                if (result.size >= (includeCommands?.size ?: 0)) {
                    resultCallback?.invoke(this, result)
                    // For a looping queue, the entry just received is dropped so the callback
                    // fires again only after that command answers anew. With commands [A, B], B's
                    // reply triggers the call and is then removed, while A's value stays.
                    if (queue.loopInterval > 0L) {
                        result.remove(index)
                    }
                }
            }
        }
    }
}
