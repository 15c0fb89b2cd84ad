/*
 * Reports a tire pressure parser's state as four analytics show events, front before rear,
 * pressure before temperature.
 */
package cn.valsaro.device.util

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.device.motor.thirdparts.TirePressureStateParser

/**
 * 爱车打点类
 */
object TirePressureTrackUtil {
    /**
     * 爱车胎压打点
     * @param parser 胎压解析器
     */
    fun trackTirePressureShow(parser: TirePressureStateParser) {
        // Pressure counts as abnormal if either low or high is set; temperature checks only high.
        listOf(
            if (!parser.frontPressureLow && !parser.frontPressureHigh) "前胎压正常" else "前胎压异常",
            if (parser.frontTemperatureHigh) "前胎温异常" else "前胎温正常",
            if (!parser.rearPressureLow && !parser.rearPressureHigh) "后胎压正常" else "后胎压异常",
            if (parser.rearTemperatureHigh) "后胎温异常" else "后胎温正常"
        ).forEach {
            // Each label is sent as its own button-show event.
            AnalyticsClient.trackButtonShow("dev", btnName = it)
        }
    }
}
