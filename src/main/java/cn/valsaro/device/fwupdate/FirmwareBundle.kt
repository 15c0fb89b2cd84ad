/*
 * Holds a set of firmware parts read from server JSON, with Gson mapping the keys, and derives
 * views of it: the parts that can be updated, the Bluetooth parts, counts, ID strings and display
 * text. Most views read validFirmwares, which applies the optional filter or a default rule on
 * otaWay and otaStatus. Setting filter therefore changes counts, IDs, descriptions, equality and
 * hash code. The waiting and processing flags are worked out lazily by doInit on first read, and
 * each Firmware entry can turn its hex bin content into bytes.
 */
package cn.valsaro.device.fwupdate

import android.content.Context

import cn.valsaro.library.bluetooth.dynamic.update.FwUpdateStrategyConfig
import cn.valsaro.tools.util.getStringByName

import com.google.gson.annotations.SerializedName

import java.io.File

/**
 * 零件包信息
 */
data class FirmwareBundle(
    @SerializedName("parts_version")
    var mFirmwares: List<Firmware>?,
    @SerializedName("show_kart_tip") val showSuitTip: Boolean? = false,
    @SerializedName("special_version_status") val transition: Boolean = false,
    @SerializedName("forced_status") val force: Boolean = false,
    @SerializedName("forced_content") val forcedContent: String? = null,
    @SerializedName("blue_ota_support") val btUpdate: Int? = null,
    @SerializedName("is_test") val isTest: Boolean? = null,
) {
    //是否有网络零件包
    private var hasNet = false
    /**
     * When set, this predicate's result fully replaces the default otaWay/otaStatus rule in
     * validFirmwares.
     */
    var filter: ((Firmware) -> Boolean)? = null

    var btBundle: cn.valsaro.library.nbbluetooth.firmware.FirmwareBundle? = null

    val validFirmwares: List<Firmware>
        get() = mFirmwares
            ?.filter {
                // By default a NET part is kept unless its status is OTA_PROCESSING, and any other
                // way, including null, is kept unless it is WIFI. For example, NET while
                // processing is dropped, while BT and a null way are both kept.
                filter?.invoke(it) ?: if (it.otaWay == Firmware.NET) {
                    it.otaStatus != Firmware.OTA_PROCESSING
                } else {
                    it.otaWay != Firmware.WIFI
                }
            }
            ?: listOf()

    //蓝牙零件包
    val btFirmware: List<Firmware>
        get() = mFirmwares?.filter { it.otaWay == null || it.otaWay == Firmware.BT }
            ?: listOf()

    //零件包个数
    val count: Int
        get() = this.mFirmwares?.size ?: 0

    //更新零件包个数，剔除wifi_dvr零件
    val newCount: Int
        get() = validFirmwares.count { it.config?.updateChannel != "wifi_dvr" }

    //更新零件包个数，包含wifi_dvr零件
    val newCountCamera: Int
        get() = validFirmwares.size

    //版本描述信息
    val _desc: String
        get() = validFirmwares.joinToString { it.partName ?: "" }

    //判断是否处于升级中
    private var _otaProcessing: Boolean? = null

    //是否在预约中
    private var _otaWaiting: Boolean? = null

    //判断是否处于升级中
    val otaProcessing: Boolean
        get() {
            // A null field means not yet determined. doInit sets it to true only when a matching
            // part exists, so if none matches it stays null and doInit runs again on the next
            // read.
            if (_otaProcessing == null) {
                doInit()
            }
            return _otaProcessing ?: false
        }

    //是否在预约中
    val otaWaiting: Boolean
        get() {
            if (_otaWaiting == null) {
                doInit()
            }
            return _otaWaiting ?: false
        }

    fun hasRemoteFirmware(): Boolean {
        if (!hasNet) {
            // Only a true result is cached; false is recomputed on each call. Only this method
            // sets hasNet.
            hasNet = mFirmwares?.any { it.otaWay == Firmware.NET && it.otaStatus != Firmware.OTA_PROCESSING } ?: false
        }
        return hasNet
    }

    /**
     * The flags are looked at only when there are no Bluetooth parts (otaWay null or BT) and at
     * least one NET part; otherwise both are set to false. For example, [NET waiting, NET
     * processing] makes both true, and adding a BT part makes both false.
     */
    private fun doInit() {
        var net = false
        mFirmwares?.forEach {
            if (it.otaWay == Firmware.NET) {
                net = true
            }
        }
        if (btFirmware.isNullOrEmpty() && net) { // 无蓝牙零件包且有网络零件包
            mFirmwares?.forEach {
                if (it.otaStatus == Firmware.OTA_WAITING) {
                    _otaWaiting = true
                }
                if (it.otaStatus != Firmware.OTA_WAITING && it.otaStatus == Firmware.OTA_PROCESSING) {
                    _otaProcessing = true
                }
            }
        } else { // 有蓝牙零件包或无网络零件包
            _otaWaiting = false
            _otaProcessing = false
        }
    }

    /**
     * Only NET parts with a task code are joined by commas, giving an empty string when there are
     * none or the list is null.
     */
    val taskCodes: String
        get() = this.mFirmwares?.filter { it.otaWay == Firmware.NET && it.task_code != null }?.joinToString(",") { it.task_code ?: "" }
            ?: ""

    //可更新零件的 type_version 标识
    val ID: String
        get() = validFirmwares.joinToString(",") {
            "${it.type}_${it.version}"
        }

    /**
     * Matches the same "type_version" form that ID builds, so type "A" with version 3 gives "A_3".
     * An empty id never matches.
     */
    fun isContain(id: String): Boolean {
        if (id.isEmpty()) return false
        this.validFirmwares.forEach {
            if ("${it.type}_${it.version}" == id) {
                return true
            }
        }
        return false
    }

    /**
     * 获取非wifi_dvr零件包
     */
    val noWifiDvrArray: List<Firmware>
        get() = this.mFirmwares?.filter {
            // Unlike newCount, this drops both the "wifi_dvr" and "wifi" channels and reads
            // mFirmwares directly, so neither filter nor the otaStatus rules apply. Parts without
            // a config are kept.
            it.config?.updateChannel != "wifi_dvr" && it.config?.updateChannel != "wifi"
        } ?: listOf()

    val noWifiDvrID: String
        get() = noWifiDvrArray.joinToString(",") {
            "${it.type}_${it.version}"
        }

    /**
     * Each name comes from partName, else a string resource named after the type, else the raw
     * type, else empty. The names are joined with the Chinese enumeration comma.
     */
    fun getDesc(context: Context): String {
        return validFirmwares.joinToString("、") {
            if (it.partName.isNullOrBlank()) {
                context.getStringByName("fw_board_name_${it.type}") ?: it.type ?: ""
            } else {
                it.partName ?: ""
            }
        }
    }

    /**
     * Only the value 1 means support; null or any other number returns false.
     */
    fun isSupportBluetoothUpdate(): Boolean {
        return btUpdate == 1
    }

    /**
     * Two bundles are equal when their valid parts give the same set of type+version strings,
     * whatever the order, duplicates or other fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as FirmwareBundle
        return signature(validFirmwares) == signature(other.validFirmwares)
    }

    /**
     * Type and version are joined with no separator, and a null becomes "null". For example, parts
     * (B,2),(A,1),(A,1) give "A1, B2".
     */
    private fun signature(list: List<Firmware>): String = list.map {
        it.type + it.version
    }.toSortedSet().joinToString { it }

    /**
     * Uses the same signature as equals, so equal bundles hash alike.
     */
    override fun hashCode(): Int {
        return signature(validFirmwares).hashCode()
    }

    class Firmware(
        @SerializedName("part_type")
        var type: String? = null,
        @SerializedName("part_name")
        var partName: String? = null,
        @SerializedName("part_tags")
        var partTags: List<String>? = null,
        @SerializedName("firmware_type")
        var firmwareType: String? = null,
        @SerializedName("last_version")
        var version: Int? = null,
        @SerializedName("version_content")
        var versionContent: String? = null,
        @SerializedName("file_size")
        var size: Long? = null,
        @SerializedName("pn")
        var pn: String? = null,
        @SerializedName("down_url")
        var url: String? = null,
        @SerializedName("bin_content")
        var binContent: String? = null,//bin文件  16进制字符串
        @SerializedName("blue_down_url")
        var binDownloadUrl: String? = null,//纯bin文件的下载链接，给蓝牙升级使用
        @SerializedName("verify_code")
        var verifyCode: String? = null,
        @SerializedName("ota_way")
        var otaWay: Int? = null,
        @SerializedName("ota_status")
        var otaStatus: String? = null,
        @SerializedName("task_code")
        var task_code: String? = null,
        @SerializedName("dark_url")
        var dark_url: String? = null,
        @SerializedName("light_url")
        var light_url: String? = null,
        @SerializedName("source")
        var source: Int? = null,
        @SerializedName("force_alert")
        var forceAlert: Boolean = false,
    ) {

        /**
         * Gson skips transient fields, so this stays null after parsing until it is assigned.
         */
        @Transient
        var binContentFile: File? = null

        @Transient
        var config: FwUpdateStrategyConfig.ModulesConfig? = null

        /**
         * Reads binContent as two hex digits per byte, so "0aff" gives the bytes 0x0a and 0xff. An
         * odd trailing digit is dropped, a non-hex pair throws NumberFormatException, and null or
         * empty content returns null.
         */
        fun binData(): ByteArray? {
            val content = binContent ?: return null
            if (content.isEmpty()) return null
            val length = content.length / 2
            val result = ByteArray(length)
            for (i in 0 until length) {
                val str = content.substring(2 * i, 2 * i + 2)
                result[i] = (str.toInt(16) and 0xff).toByte()
            }
            return result
        }

        /**
         * Only type and partName are printed; URLs and content are left out.
         */
        override fun toString(): String {
            return "Firmware(type=$type, partName=$partName)"
        }


        /**
         * NET, BT and WIFI are the otaWay values that the filters above compare against.
         */
        companion object {
            const val NET = 1
            const val BT = 2
            const val WIFI = 3
            //更新等待中（服务器取值 1）
            const val OTA_WAITING = "1"

            //更新中（服务器取值 2）
            const val OTA_PROCESSING = "2"
        }
    }
}
