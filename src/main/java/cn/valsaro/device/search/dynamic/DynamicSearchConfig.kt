/*
 * Finds and loads a device's encrypted search configuration files from the capability folder
 * through one shared instance. Each lookup first resolves the device config from a server id. It
 * then builds the .nb config path and the .sign signature path and fetches the brand's decryption
 * key and IV. All of these are handed to DynamicConfigManager.loadConfig. A missing device config
 * leaves the key null, so the lookup returns null.
 */
package cn.valsaro.device.search.dynamic

import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.config.CapabilityConfig
import cn.valsaro.library.bluetooth.dynamic.config.FeatureConfig

import java.io.File

class DynamicSearchConfig private constructor() {
    private val CONFIG_SUFFIX = ".nb"
    private val SIGN_SUFFIX = ".sign"
    private val folder = "capability"
    private val searchList = "feature_search_list"
    private val capabilityConfig = "vehicle_capability_config"
    companion object {
        private val instance: DynamicSearchConfig =
            DynamicSearchConfig()


        fun getInstance() = instance
    }

    /**
     * Reports only whether the feature search list file exists. Nothing is decrypted or verified
     * here.
     */
    suspend fun isSearchConfigExist(vehicleName: Int) : Boolean {
        val deviceConfig = DynamicConfigManager.getInstance().getDeviceConfigWithServerId(vehicleName)
        val configPath = DynamicConfigManager.getInstance().getAbsolutePath(deviceConfig, folder, searchList + CONFIG_SUFFIX) ?: ""
        return File(configPath).exists()
    }


    suspend fun getDeviceSearchFeature(vehicleName: Int) : FeatureConfig? {
        val deviceConfig = DynamicConfigManager.getInstance().getDeviceConfigWithServerId(vehicleName)
        val filePath =
            DynamicConfigManager.getInstance().getAbsolutePath(deviceConfig, folder, searchList + CONFIG_SUFFIX) ?: ""
        val signature = DynamicConfigManager.getInstance().getAbsolutePath(deviceConfig, folder, searchList + SIGN_SUFFIX) ?: ""
        val key = deviceConfig?.let{ DynamicConfigManager.getInstance().getDecryptKey(it.brandName) }
        val iv = deviceConfig?.let{ DynamicConfigManager.getInstance().getDecryptIv(it.brandName) }
        // Returns null when the device config, key or IV is missing, or when the config file is
        // absent, before loadConfig is tried.
        return if(key == null || iv == null || !File(filePath).exists()) {
            null
        } else {
            DynamicConfigManager.getInstance().loadConfig(filePath, signature, FeatureConfig::class.java, true, key, iv)
        }
    }

    suspend fun getDeviceSearchCapability(vehicleName: Int) : CapabilityConfig? {
        val deviceConfig = DynamicConfigManager.getInstance().getDeviceConfigWithServerId(vehicleName)
        val filePath =
            DynamicConfigManager.getInstance().getAbsolutePath(deviceConfig, folder, capabilityConfig + CONFIG_SUFFIX) ?: ""
        val signature = DynamicConfigManager.getInstance().getAbsolutePath(deviceConfig, folder, capabilityConfig + SIGN_SUFFIX) ?: ""
        val key = deviceConfig?.let{ DynamicConfigManager.getInstance().getDecryptKey(it.brandName) }
        val iv = deviceConfig?.let{ DynamicConfigManager.getInstance().getDecryptIv(it.brandName) }
        // Unlike the feature lookup, this one does not check that the file exists, so loadConfig
        // gets the path even when the file is missing.
        return if(key == null || iv == null) {
            null
        } else {
            DynamicConfigManager.getInstance().loadConfig(filePath, signature, CapabilityConfig::class.java, true, key, iv)
        }
    }
}
