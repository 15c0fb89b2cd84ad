/*
 * Collects Android build fields and vendor market-name system properties into a DeviceInfo,
 * wrapped in a Result. getAndroidDeviceInfo reads the public Build constants directly. It looks up
 * each market-name key through getSystemPropertySafely, which reaches android.os.SystemProperties
 * by reflection and turns any failure into an empty string.
 */
package cn.valsaro.device.motor.beacon.hidbr

import android.os.Build

/**
 * 获取设备信息
 */
object DeviceInfoFetcher {
    fun getAndroidDeviceInfo(): Result<DeviceInfo> =
        try {
            val osVersion = "Android ${Build.VERSION.RELEASE}"
            val model = Build.MODEL
            val brand = Build.BRAND
            val manufacturer = Build.MANUFACTURER
            val device = Build.DEVICE
            val product = Build.PRODUCT
            val sdkInt = Build.VERSION.SDK_INT.toString()

            // A key missing on this device yields an empty string, so DeviceInfo.effectiveModel
            // skips it and moves to the next name, ending at Build.MODEL.
            val marketname = getSystemPropertySafely("ro.product.marketname")
            val odmMarketname = getSystemPropertySafely("ro.product.odm.marketname")
            val vendorMarketname = getSystemPropertySafely("ro.product.vendor.marketname")
            val huaweiMarketingName = getSystemPropertySafely("ro.config.marketing_name")
            val oplusMarketName = getSystemPropertySafely("ro.vendor.oplus.market.name")
            val vivoMarketName = getSystemPropertySafely("ro.vivo.market.name")
            val vendorVivoMarketName = getSystemPropertySafely("ro.vendor.vivo.market.name")
            val oppoMarketEnname = getSystemPropertySafely("ro.oppo.market.enname")
            val oplusMarketEnname = getSystemPropertySafely("ro.vendor.oplus.market.enname")

            // Arguments are positional, so their order must follow DeviceInfo's constructor;
            // reordering either side silently swaps same-typed strings.
            val deviceInfo =
                DeviceInfo(
                    osVersion,
                    model,
                    brand,
                    manufacturer,
                    device,
                    product,
                    sdkInt,
                    marketname,
                    odmMarketname,
                    vendorMarketname,
                    huaweiMarketingName,
                    oplusMarketName,
                    vivoMarketName,
                    vendorVivoMarketName,
                    oppoMarketEnname,
                    oplusMarketEnname,
                )
            Result.success(deviceInfo)
        } catch (e: Exception) {
            // Any exception from the reads comes back as a failure rather than being thrown, so
            // callers must check the Result.
            Result.failure(e)
        }

    private fun getSystemPropertySafely(key: String): String =
        try {
            val systemProperties = Class.forName("android.os.SystemProperties")
            val get = systemProperties.getMethod("get", String::class.java)
            // The get method is static, so invoke takes null as its receiver; a result that is
            // null or not a String becomes an empty string.
            get.invoke(null, key) as? String ?: ""
        } catch (e: Exception) {
            ""
        }
}
