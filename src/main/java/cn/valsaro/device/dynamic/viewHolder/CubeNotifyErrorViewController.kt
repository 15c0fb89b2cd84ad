/*
 * Hidden view holder that reports device error codes to the server. onResponse keeps only frames
 * whose command tag matches config.commandName and that carry data, and it needs a device bean.
 * parseErrorCode then reads one short every 6 bytes. A non-empty result is turned into a JSON
 * array and uploaded through DeviceCodeManager on an IO coroutine.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View
import android.widget.TextView
import cn.valsaro.device.code.DeviceCodeManager
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.viewHolder.BtDynamicViewHolder
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.library.nbbluetooth.getShortAt
import cn.valsaro.tools.util.EmptyUtils
import com.google.gson.JsonArray
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CubeNotifyErrorViewController(
    context: Context,
    config: InfoViewConfig,
    deviceId: Int,
    deviceTag: String
) : BtDynamicViewHolder<InfoViewConfig>(context, TextView(context), config, deviceId, deviceTag) {

    init {
        // The holder is never shown; it exists only to receive frames.
        view.visibility = View.GONE
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        val cmdName = frame.command?.tag ?: return
        val data = frame.data ?: return
        // Frames for other commands are dropped, as are frames with no tag or data. A missing
        // device bean also stops the method.
        if (cmdName != config.commandName) return
        val deviceBean = this.getDeviceBean() ?: return
        val list: List<Int> = parseErrorCode(data)
        if (!EmptyUtils.isNullOrEmpty(list)) {
            // The upload runs in GlobalScope on the IO dispatcher, so it is not tied to this
            // holder's lifetime.
            GlobalScope.launch(Dispatchers.IO) {
                val params = HashMap<String, String>()
                val jsonArray = JsonArray()
                for (i in list) {
                    jsonArray.add(i)
                }
                // The whole array is sent as one string under this key, e.g. codes 3 and 17 give
                // "[3,17]".
                params["error_codes[]"] = jsonArray.toString()
                DeviceCodeManager.uploadErrorCodeMessage(deviceBean, params)
            }
        }
    }

    // 每 6 字节一组，取组首的 short 作为错误码，忽略 0
    private fun parseErrorCode(data: ByteArray): List<Int> {
        val list = ArrayList<Int>()
        // A 12-byte payload is read at offsets 0 and 6.
        for (i in data.indices step 6) {
            val shortValue = data.getShortAt(i)
            if (0.toShort() != shortValue) {
                // toInt keeps the sign, so a negative short becomes a negative code.
                list.add(shortValue.toInt())
            }
        }
        return list
    }

}
