/*
 * Holds one device's configuration, which Gson fills from the JSON keys named in the annotations,
 * and derives its brand, folder and lowercase model names. Version and host are looked up lazily
 * through DynamicConfigManager. getVersion asks the manager for this serverId and caches only a
 * non-null answer. getHost resolves hostKey through getHostConfigByHostKey, picks the test or
 * product host, then fills in the current region.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import cn.valsaro.commonlibs.nbnet.NbHttpClient
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Locale

data class DynamicDeviceConfig(
    @SerializedName("name")
    private val _name: String?,
    @SerializedName("hardware_id")
    val hardwareId: Int,
    @SerializedName("server_id")
    val serverId: Int,
    @SerializedName("ble_protocol")
    val protocol: Int?,
    @SerializedName("encrypt")
    val encrypt: Int?,
    @SerializedName("comm_module")
    val commModules: String?,
    @SerializedName("icon")
    val icon: String?,
    @SerializedName("modules")
    val modules: List<BoardConfig>,
    @SerializedName("administrator")
    val administrator: String?,
    @SerializedName("model")
    val model: String?,
    @SerializedName("host_key")
    val hostKey: String?,
    @SerializedName("names_filter")
    val namesFilter: List<String>?,

    @SerializedName("support_connect")
    var supportConnect: Boolean?,
    @SerializedName("direct_connect")
    var directConnect: Boolean?,
    @SerializedName("support_search")
    var supportSearch: Boolean?,
    @SerializedName("mtu")
    var mtuSupport: Boolean?,

    @SerializedName("vehicle_category_zh")
    var vehicleCategoryZh: String?,
    @SerializedName("vehicle_category_en")
    var vehicleCategoryEn: String?,
) : Serializable {
    var newVersion: Int? = null
        internal set
    var configZipSize: Long? = null
    /**
     * Cache for getVersion; null means it has not been fetched yet or the manager returned null.
     */
    private var _version: Int? = null


    val brandName: String
        get() {
            // Falls back to the numeric id, so a config with no name and serverId 12 gets the
            // brand name "12".
            return _name ?: serverId.toString()
        }
    val configFolderName: String
        get() {
            return brandName
        }
    val modelIgnoreCase: String?
        get() {

            // A fixed Locale.ENGLISH makes the result the same on every device, so "ABI" becomes
            // "abi" even under a Turkish default locale.
            return model?.lowercase(Locale.ENGLISH)
        }

    suspend fun getVersion(): Int? {
        // A null answer is not cached, so the next call asks the manager again.
        if (_version == null) {
            _version = DynamicConfigManager.instance.getDeviceConfigVersion(serverId)
        }
        return _version
    }

    override fun toString(): String {
        // Overrides the data-class toString and shows only these three fields.
        return "(protocol=$protocol, modules=$modules, administrator=$administrator)"
    }

    suspend fun getHostConfig(): ServerHostConfig? {
        return getHostConfigByHostKey(hostKey)
    }

    suspend fun getHost(): String? {
        val config = getHostConfig()
        // Returns null if there is no host config for hostKey or the chosen field is null.
        val host = if (DynamicConfigManager.instance.config.useTestHost)
            config?.testHost else config?.host
        // Replaces every "{region}" placeholder with the locale of the client's current server
        // region.
        return host?.replace("{region}", NbHttpClient.instance.currentServerRegion.locale)
    }

}
