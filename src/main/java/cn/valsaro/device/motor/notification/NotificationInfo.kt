package cn.valsaro.device.motor.notification

/**
 * 转发给车辆的通知内容
 */
data class NotificationInfo(
    var title: String? = null,
    var content: String? = null,
    var app: String? = null,
    var time: String? = null,
)
