/*
 * Binds a RangeView to a device config: it fills the title and connector text, parses the allowed
 * start and end ranges, and listens for clicks. Each device response goes first to the base class.
 * Then parseStartEndValue matches the response's command tag against the start or end command and
 * pushes the integer into mValueStart or mValueEnd and into the view. Subclasses can change the
 * display or the parsing through the open hooks.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.util.Range

import cn.valsaro.device.util.getDynamicString
import cn.valsaro.library.bluetooth.dynamic.config.RangeViewConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame

import com.apkfuns.logutils.LogUtils

open class RangeViewHolder(
    context: Context,
    config: RangeViewConfig,
    attachDeviceServerId: Int,
    deviceTag: String,
    val rangeView: RangeView = RangeView(context)
) : BtDynamicViewHolderImpl<RangeViewConfig>(context, rangeView, config, attachDeviceServerId, deviceTag),
    IRangeListener {

    /**
     * Stays -1 until a frame carrying a readable integer for the matching command arrives.
     */
    var mValueStart = -1
    var mValueEnd = -1
    var mStartValueRange: Range<Int>? = null
    var mEndValueRange: Range<Int>? = null

    init {
        rangeView.title = config.title?.getDynamicString() ?: ""
        rangeView.toText = config.to?.getDynamicString() ?: ""
        mStartValueRange = parseRange(config.start.valueRange)
        mEndValueRange = parseRange(config.end.valueRange)
        rangeView.rangeListener = this
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        LogUtils.i("range on ble response, $frame")
        parseStartEndValue(frame)
    }

    open fun parseStartEndValue(frame: NbFrame) {
        when (frame.command?.tag) {
            config.start.value.command -> {
                // A null from getInt leaves the stored value and the shown text unchanged.
                frame.getInt()?.let {
                    mValueStart = it
                    onStartValueChanged(mValueStart)
                }
            }

            config.end.value.command -> {
                frame.getInt()?.let {
                    mValueEnd = it
                    onEndValueChanged(mValueEnd)
                }
            }
        }
    }

    open fun onStartValueChanged(newValue: Int) {
        rangeView.startText = newValue.toString()
    }

    open fun onEndValueChanged(newValue: Int) {
        rangeView.endText = newValue.toString()
    }

    override fun onStartClick() {

    }

    override fun onEndClick() {

    }

    /**
     * Example: "3..10" gives Range(3, 10), and "1..2..3" uses only the first two parts. Text
     * without ".." gives null, and a non-number or a start above the end is logged and also gives
     * null.
     */
    private fun parseRange(rangeStr: String): Range<Int>? {
        var range: Range<Int>? = null
        if (!rangeStr.contains("..")) return range
        try {
            val split = rangeStr.split("..")
            val start = split[0].toInt()
            val end = split[1].toInt()
            range = Range(start, end)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
        return range
    }

}
