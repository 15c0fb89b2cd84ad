package cn.valsaro.health

/**
 * Result of checkStatus, telling whether Health Connect can be used on this device.
 */
enum class HealthConnectStatus {

    //已安装
    INSTALLED,

    //未安装
    UN_INSTALLED,

    //不支持
    UN_SUPPORT

}
