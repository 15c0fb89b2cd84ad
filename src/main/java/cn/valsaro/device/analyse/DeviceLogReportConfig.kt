/*
 * PageConfig for log reporting that adds a split count read from report_split_count, defaulting to
 * 0.
 */
package cn.valsaro.device.analyse

import cn.valsaro.library.bluetooth.dynamic.config.PageConfig
import com.google.gson.annotations.SerializedName

data class DeviceLogReportConfig(
    //远程配置名称-日志上报分片数量
    @SerializedName("report_split_count")
    var splitCount: Int = 0
) : PageConfig()
