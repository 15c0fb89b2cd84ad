/*
 * Turns each boolean parse result into a one-byte hex value under key 0, true as 2 and false as 1,
 * and passes it to the result callback. Assigning a callback also fires it with a starting value
 * built from the short 1.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.util.Log

import cn.valsaro.library.nbbluetooth.hexString
import cn.valsaro.library.nbbluetooth.toByteArray

class IotBatCountViewController(
    context: Context,
    config: IotUploadDataConfig,
    deviceId: Int,
    deviceTag: String
) : IotUploadDataViewController(context, config, deviceId, deviceTag) {
    override fun onParseBoolean(value: Int, result: Boolean) {
        super.onParseBoolean(value, result)
        val boolean = if (result) {
            2
        } else {
            1
        }
        Log.d("IotBatCountView", "onParseBoolean: $boolean")
        resultCallback?.invoke(
            this,
            mapOf(
                0 to byteArrayOf(boolean.toByte()).hexString("")
            )
        )
    }

    override var resultCallback: ((IotUploadDataViewController, Map<Int, String>) -> Unit)?
        get() = super.resultCallback
        set(value) {
            super.resultCallback = value
            // Each assignment of a non-null callback invokes it right away, before any frame has
            // been parsed.
            value?.invoke(
                this,
                mapOf(
                    0 to 1.toShort().toByteArray().hexString("")
                )
            )
        }
}
