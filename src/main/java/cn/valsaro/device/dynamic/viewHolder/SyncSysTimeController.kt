/*
 * Writes the phone's local date and time to the device once each connection succeeds, packed into
 * the 32-bit layout described above. Each field is turned into a zero-padded binary string and the
 * strings are joined. The result is cut into four bytes, reversed, and appended after three fixed
 * header bytes. Years outside the supported range show the configured alert instead.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View
import cn.valsaro.device.appWidget.showToast
import cn.valsaro.device.util.getDynamicString
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import com.apkfuns.logutils.LogUtils
import java.util.Calendar

// device time:
// 0b   xxxxxx | xxxx  | xxxxx  | xxxxx | xxxxxx | xxxxxx
// 32b  31~26  | 25~22 | 21~17  | 16~12 | 11~6   | 5~0
// year-2000   | month | dayNum | hour  | min    | sec

/**
 * sync system time
 */
class SyncSysTimeController(
    context: Context,
    config: InfoViewConfig,
    deviceId: Int,
    deviceTag: String
) : BtDynamicViewHolderImpl<CommonViewConfig>(context, View(context), config, deviceId, deviceTag) {

    private val minYear = 2024
    /**
     * The year is stored as year minus 2000 in 6 bits, so 2063 (63) is the largest value that
     * fits.
     */
    private val maxYear = 2063

    init {
        view.visibility = View.GONE
    }

    override fun onDeviceConnectedSuccess(device: DynamicDevice) {
        super.onDeviceConnectedSuccess(device)
        // Exceptions are only logged, so a failed sync never breaks the connection callback.
        try {
            syncTime()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    private fun syncTime() {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        if (year in minYear..maxYear) {
            val month = calendar.get(Calendar.MONTH) + 1
            val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            val minute = calendar.get(Calendar.MINUTE)
            val second = calendar.get(Calendar.SECOND)
            LogUtils.d("sync system time: $year.$month.$dayOfMonth $hour:$minute:$second")

            // Pads on the left to count digits but never truncates, so an oversized value yields a
            // longer string.
            fun Int.toPaddedBinary(count: Int): String {
                val binaryStr = this.toString(2)
                return if (binaryStr.length < count) {
                    StringBuilder().apply {
                        for (i in 0 until count - binaryStr.length) {
                            append("0")
                        }
                        append(binaryStr)
                    }.toString()
                } else {
                    binaryStr
                }
            }

            val binaryStr =
                ((year - 2000).toPaddedBinary(6) + month.toPaddedBinary(4) + dayOfMonth.toPaddedBinary(
                    5
                ) + hour.toPaddedBinary(5) + minute.toPaddedBinary(6) + second.toPaddedBinary(6))
            LogUtils.d("sync system time: $binaryStr")
            val lenStr = binaryStr.length

            // Every field fits its width once the year check passes, so any other length stops the
            // send silently.
            if (lenStr != 32) {
                return
            }

            val bytes = mutableListOf(0x03.toByte(), 0x82.toByte(), 0x04.toByte())
            val byteList = mutableListOf<Byte>()
            for (i in 0 until lenStr step 8) {
                // Example: 2024-05-17 13:45:30 packs to 01100001 01100010 11011011 01011110, which
                // gives 0x61 0x62 0xDB 0x5E. toByte keeps the low 8 bits, so values above 127 keep
                // their bit pattern.
                byteList.add(binaryStr.substring(i, i + 8).toInt(2).toByte())
            }
            // The bytes go out lowest first, so the example is sent as 0x5E 0xDB 0x62 0x61.
            byteList.reverse()
            bytes.addAll(byteList)
            config.on?.command?.let { sendCommand(it, bytes.toByteArray()) }
        } else {
            config.on?.alert?.title?.getDynamicString()?.let {
                context.showToast(it)
            }
            LogUtils.e("sync system time error, year $year not right!")
        }
    }

}
