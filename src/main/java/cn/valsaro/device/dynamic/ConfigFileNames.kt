/*
 * Holds the base names of the dynamic configuration files the device module reads, one constant
 * per screen or feature: detail page, dashboard, gear, connect, part replacement, hint message and
 * log report.
 */
package cn.valsaro.device.dynamic

object ConfigFileNames {
    /**
     * 详情页配置
     */
    const val DETAIL_PAGE_FILE_NAME = "device_ui_detail"

    /**
     * 仪表/骑行界面配置
     */
    const val DASHBOARD = "device_ui_dashboard"

    /**
     * 换挡界面配置文件
     */
    const val GEAR_DEFAULT = "device_gear_default"

    /**
     * 配网界面配置文件
     */
    const val CONNECT_FILE = "device_ui_connect"

    /**
     * 配件更换界面配置文件
     */
    const val SELF_PART_REPLACE = "device_ui_self_part_replace"

    const val DEVICE_CODE = "device_hint_msg"

    /**
     * 日志上报配置文件
     */
    const val LOG_REPORT = "device_log_report"
}
