/*
 * Declares shared names for the configuration, error-tracking messages, log levels and an alert
 * code.
 */
package cn.valsaro.library.bluetooth.dynamic

internal const val SEARCH_FILE_NAME = "device_search"
internal const val CONFIG_FAMILY2 = "device_family_account_features"
internal const val CONFIG_CONNECT = "device_ui_connect"
internal const val CONFIG_SERVERS = "device_servers"

private const val ERROR_TYPE1 = "search interface error miss cache hit default"
private const val ERROR_TYPE2 = "search interface error hit cache"

/**
 * Log levels count up from 0.
 */
const val LOG_LEVEL_D = 0
const val LOG_LEVEL_I = 1
const val LOG_LEVEL_REPORT = 2

const val ALERT_ERROR_REQUEST = 1
