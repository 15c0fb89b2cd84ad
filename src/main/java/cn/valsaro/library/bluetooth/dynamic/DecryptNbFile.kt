/*
 * Builds the full path of an encrypted config file and returns its decrypted text, using a key and
 * IV looked up by the device config's folder name.
 */
package cn.valsaro.library.bluetooth.dynamic

import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.utils.decrypt
import cn.valsaro.library.bluetooth.dynamic.utils.readFile

internal suspend fun DynamicConfigManager.DeviceConfigManager.decryptNbFile(
    configManager: DynamicConfigManager,
    path: String,
    deviceConfig: DynamicDeviceConfig
): String {
    return try {
        // CONFIG_SUFFIX is added only if missing, then configDir is prefixed unless the original
        // path already starts with it; e.g. path "a" becomes configDir + "a" + CONFIG_SUFFIX.
        val finalConfigPath = if (path.endsWith(configManager.CONFIG_SUFFIX)) {
            path
        } else {
            "$path${configManager.CONFIG_SUFFIX}"
        }.let {
            if (path.startsWith(configManager.configDir)) it else configManager.configDir + it
        }
        println("finalConfigPath=$finalConfigPath")

        val configFolderName = deviceConfig.configFolderName
        val key = getDecryptKey(configFolderName)
        val iv = getDecryptIv(configFolderName)
        // Each !! turns a missing file, key, IV or decrypt result into a NullPointerException,
        // which the catch below rethrows.
        decrypt(readFile(finalConfigPath)!!.toString(Charsets.UTF_8), key!!, iv!!)!!
    } catch (e: Exception) {
        // On failure the stack trace is printed and the error is passed on to the caller
        e.printStackTrace()
        throw e
    }
}
