package cn.valsaro.device.motor.beacon.hidbr

/**
 * 设备信息数据类
 */
data class DeviceInfo(
    val osVersion: String = "",
    val model: String = "",
    val brand: String = "",
    val manufacturer: String = "",
    val device: String = "",
    val product: String = "",
    val sdkInt: String = "",
    val marketname: String = "",
    val odmMarketname: String = "",
    val vendorMarketname: String = "",
    val huaweiMarketingName: String = "",
    val oplusMarketName: String = "",
    val vivoMarketName: String = "",
    val vendorVivoMarketName: String = "",
    val oppoMarketEnname: String = "",
    val oplusMarketEnname: String = "",
) {
    // 有效机型读取，若未获取到则使用默认值
    val effectiveModel: String
        get() =
            marketname.ifEmpty { null }
                ?: odmMarketname.ifEmpty { null }
                ?: vendorMarketname.ifEmpty { null }
                ?: huaweiMarketingName.ifEmpty { null }
                ?: oplusMarketEnname.ifEmpty { null }
                ?: vivoMarketName.ifEmpty { null }
                ?: vendorVivoMarketName.ifEmpty { null }
                ?: oppoMarketEnname.ifEmpty { null }
                ?: oplusMarketName.ifEmpty { null }
                ?: model
}
