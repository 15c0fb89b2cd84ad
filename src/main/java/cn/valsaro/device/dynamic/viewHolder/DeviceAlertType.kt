/*
 * Alert categories, each holding a string key in desc; OTHER holds "unknown".
 */
package cn.valsaro.device.dynamic.viewHolder

enum class DeviceAlertType(val desc: String) {
    ERROR("error_data"),
    WARNING("warning_data"),
    NEWERROR("errorSubSeriesDetails"),
    NEWWARNING("warningSubSeriesDetails"),
    MAINTAIN("maintainSubSeriesDetails"),
    OTHER("unknown")
}
