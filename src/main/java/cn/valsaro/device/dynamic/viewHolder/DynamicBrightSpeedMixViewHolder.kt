/*
 * Drives a segment bar whose option value carries a level either as the value itself (up to 255)
 * or in the byte above it. The level is turned into a four-byte hex command. When Bluetooth is
 * down and the config allows two channels, the command goes through the cloud; otherwise it goes
 * over Bluetooth and is followed by a query. The same level is reported to analytics on events and
 * when the view becomes visible.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.text.TextUtils
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.event.pageId
import cn.valsaro.device.dynamic.config.EventConfig
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.ListOption
import cn.valsaro.tools.util.StringUtils

class DynamicBrightSpeedMixViewHolder(context: Context,
                                       convertJson: InfoViewConfig,
                                       deviceId: Int,
                                       deviceTag: String) : SegmentBarViewHolder(context, convertJson, deviceId, deviceTag) {

    companion object {
        const val TAG = "DynamicBrightSpeedMixViewHolder"
    }

    init {
        setDisableTouchIntercept(binding.seekBar)
    }

    /**
     * Example: 1280 (0x500) gives level 5 and "00ff0005"; 40 gives level 0x28 and "ff002800". A
     * null value gives "ff000000".
     */
    override fun sendOnCommand(option: ListOption) {
        val value = option.value?.toInt() ?: 0
        var strValue = ""
        if (value > 255) {
            mCurrentLevel = value shr 8
            strValue = "00ff00" + String.format("%02x", mCurrentLevel)
        } else {
            mCurrentLevel = value
            strValue = "ff00" + String.format("%02x", mCurrentLevel) + "00"
        }
        config.on?.command?.let {
            // The cloud path sends no follow-up query.
            if (!isBleConnected && config.doubleChannel) {
                sendCloudCommand(it, StringUtils.hexToByteArray(strValue))
            } else {
                sendCommand(it, StringUtils.hexToByteArray(strValue))
                query(200L)
            }
        }
    }

    /**
     * Reports the last level under whichever key the event config names, checking "vel_val" before
     * "lun_val". A blank page id, or neither key, falls back to the base extras.
     */
    override fun getEventExtra(event: EventConfig, options: List<ListOption>, index: Int): Map<String, String>? {
        val pageId = view.pageId
        if (TextUtils.isEmpty(pageId)) {
            return super.getEventExtra(event, options, index)
        }
        return if (event.paramsConfigMap?.containsKey("vel_val") == true) {
            mapOf("pg_id" to pageId!!, "vel_val" to mCurrentLevel.toString())
        } else if (event.paramsConfigMap?.containsKey("lun_val") == true) {
            mapOf("pg_id" to pageId!!, "lun_val" to mCurrentLevel.toString())
        } else {
            super.getEventExtra(event, options, index)
        }
    }

    /**
     * Starts at 1 until a command is sent or the view is shown.
     */
    private var mCurrentLevel = 1

    override fun onViewOnScreenVisibilityChanged(visible: Boolean) {
        super.onViewOnScreenVisibilityChanged(visible)
        if (visible) {
            // A null current value skips tracking. Values above 255 are tracked as "lun_val" and
            // smaller ones as "vel_val".
            val value = currentValue?.toInt() ?: return
            if (value > 255) {
                mCurrentLevel = value shr 8
                view.pageId?.let {
                    AnalyticsClient.trackShow(it, extra = mapOf("lun_val" to mCurrentLevel.toString()))
                }
            } else {
                mCurrentLevel = value
                view.pageId?.let {
                    AnalyticsClient.trackShow(it, extra = mapOf("vel_val" to mCurrentLevel.toString()))
                }
            }
        }

    }
}
