/*
 * Pairs an alert definition with a server request; both are required.
 */
package cn.valsaro.library.bluetooth.dynamic.config

data class LegalAlertConfig(
    val alert: AlertConfig,
    val server: RequestConfig
)
