/*
 * Emits a SosSwitchEvent whose flag comes from the "open" key, false when absent.
 */
package cn.valsaro.device

import cn.valsaro.device.util.EventFlow
import cn.valsaro.device.util.SosSwitchEvent

import org.json.JSONObject

/**
 * 设置SOS模式
 */
suspend fun emitSosSwitchEvent(args: JSONObject) {
    EventFlow.emit(SosSwitchEvent(args.optBoolean("open")))
}
