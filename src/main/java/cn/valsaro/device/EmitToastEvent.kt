/*
 * Reads msg and duration from the JSON arguments and emits them together as a ToastEvent.
 */
package cn.valsaro.device

import cn.valsaro.device.motor.event.ToastEvent
import cn.valsaro.device.util.EventFlow

import org.json.JSONObject

/**
 * 给定时长显示一条toast
 */
suspend fun emitToastEvent(args: JSONObject) {
    val msg: String? = args.optString("msg") // 内容
    // A missing or non-numeric duration becomes 0.
    val duration: Long = args.optLong("duration") // 时长
    if (msg != null) {
        EventFlow.emit(ToastEvent(msg, duration))
    }
}
