package com.valsaro.blelibrary

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * IAP 升级选项
 * 用于配置 OTA 升级中涉及的各种参数。
 *
 * @property chunkSize 分包大小。
 * @property timeoutMs 传输超时时间，单位：毫秒 (ms)。
 * @property deviceType 设备类型。
 * @property firmwareVersion 固件版本。
 * @property translateMode 传输模式。
 * @property beginTimeout 开始OTA超时。
 * @property crcTimeout 最后CRC检验超时。
 * @property bigPackageTimeout 大包超时。
 * @property smallPackInterval 小包之间的发包间隔。
 * @property translateChannel 数据传输通道。
 * @property resourceCode 资源包的识别码。
 * @property resourceVersion 资源版本号。
 * @property resourceType 资源类型。
 * @property needReboot 升级完成后是否需要重启。
 * @property support5ab5 设备是否支持 5AB5 数据帧头。
 */
data class IapOption(
    @SerializedName("chunk_size") val chunkSize: Int? = null,
    @SerializedName("timeout_ms") val timeoutMs: Int? = null,
    @SerializedName("device_type") val deviceType: String? = null,
    @SerializedName("firmware_version") val firmwareVersion: String? = null,
    @SerializedName("translate_mode") val translateMode: Int? = null,
    @SerializedName("begin_timeout") val beginTimeout: Int? = null,
    @SerializedName("crc_timeout") val crcTimeout: Int? = null,
    @SerializedName("big_package_timeout") val bigPackageTimeout: Int? = null,
    @SerializedName("small_pack_interval") val smallPackInterval: Long? = null,
    @SerializedName("translate_channel") val translateChannel: String? = null,

    @SerializedName("resource_code") val resourceCode: Long? = null,
    @SerializedName("resource_version") val resourceVersion: Int? = null,
    @SerializedName("resource_type") val resourceType: Int? = null,

    @SerializedName("need_reboot") val needReboot: Boolean = false,
    @SerializedName("support_5ab5") val support5ab5: Boolean = false
) {

    /**
     * These helpers use a plain Gson rather than GsonProvider, so the custom Byte, UByte and
     * UShort adapters do not apply here. fromJson does no range masking; only buildSafe masks, so
     * values from JSON or the constructor keep their full width. Keys missing from the JSON stay
     * null or false, because every constructor parameter has a default.
     */
    companion object {
        /**
         * 静态 Gson 实例。
         */
        private val gson = Gson()

        /**
         * 从 JSON 解析 IapOption
         */
        fun fromJson(json: String): IapOption = gson.fromJson(json, IapOption::class.java)

        /**
         * 辅助函数：将 resourceCode 约束到无符号 32 位范围
         */
        fun Long?.clampToU32(): Long? = this?.and(0xFFFFFFFFL)

        /**
         * 辅助函数：将 resourceVersion 约束到无符号 16 位范围
         */
        fun Int?.clampToU16(): Int? = this?.and(0xFFFF)

        /**
         * 辅助函数：将 resourceType 约束到无符号 8 位范围
         */
        fun Int?.clampToU8(): Int? = this?.and(0xFF)

        /**
         * 构造时自动将 resourceCode, resourceVersion, resourceType 进行合法范围约束。
         */
        fun buildSafe(
            chunkSize: Int? = null,
            timeoutMs: Int? = null,
            deviceType: String? = null,
            firmwareVersion: String? = null,
            translateMode: Int? = null,
            beginTimeout: Int? = null,
            crcTimeout: Int? = null,
            bigPackageTimeout: Int? = null,
            smallPackInterval: Long? = null,
            translateChannel: String? = null,
            resourceCode: Long? = null,
            resourceVersion: Int? = null,
            resourceType: Int? = null,
            needReboot: Boolean = false,
            support5ab5: Boolean = false
        ): IapOption {
            // The clamp helpers mask rather than saturate, keeping only the low bits. For example,
            // resourceCode -1 becomes 4294967295 (0xFFFFFFFF), resourceVersion 70000 (0x11170)
            // becomes 4464 (0x1170), and resourceType 300 becomes 44. Null stays null.
            return IapOption(
                chunkSize = chunkSize,
                timeoutMs = timeoutMs,
                deviceType = deviceType,
                firmwareVersion = firmwareVersion,
                translateMode = translateMode,
                beginTimeout = beginTimeout,
                crcTimeout = crcTimeout,
                bigPackageTimeout = bigPackageTimeout,
                smallPackInterval = smallPackInterval,
                translateChannel = translateChannel,
                resourceCode = resourceCode.clampToU32(),
                resourceVersion = resourceVersion.clampToU16(),
                resourceType = resourceType.clampToU8(),
                needReboot = needReboot,
                support5ab5 = support5ab5
            )
        }

    }

    /**
     * 序列化为 JSON 字符串
     */
    fun toJson(): String = Gson().toJson(this)

}
