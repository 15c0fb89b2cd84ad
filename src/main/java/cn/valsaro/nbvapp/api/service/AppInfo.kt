package cn.valsaro.nbvapp.api.service

/**
 * All fields are non-null, and dark_mode is a String while is_overseas, isMetric and
 * concurrentRoot are Booleans.
 */
data class AppInfo(
    val language: String, //系统选择语言
    val sys_language: String, //系统选择语言
    val client_ver: String, //客户端版本
    val env: String, //app环境
    val device_id: String, //deviceId
    val dark_mode: String, //是否为暗黑模式
    val is_overseas: Boolean, //是否海外服务
    val app_Environment: String, //app环境
    val isMetric: Boolean,
    val concurrentRoot: Boolean, //是否支持Concurrent Root
    val os: String, //系统信息
    val os_version: String, //系统版本信息
)
