/*
 * Lets a dynamic view holder receive a log listener and override its request config.
 */
package cn.valsaro.device.analyse

import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig

interface ILogReporter {

    fun setLogReportListener(listener: ILogReportListener?)

    fun getReportRequestConfig(): RequestConfig?

    fun getLoopCommandName(): String?
}
