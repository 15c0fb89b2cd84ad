/*
 * Fetches the debug device branch list through the configured HTTP client; when one arrives, it is
 * serialized with Gson, encrypted with the branch manager's key and IV, written to the branch
 * cache file, and then filled into the branch cache.
 */
package cn.valsaro.library.bluetooth.dynamic

import cn.valsaro.library.bluetooth.dynamic.utils.encrypt
import cn.valsaro.library.bluetooth.dynamic.utils.save
import java.io.File
import kotlinx.coroutines.CoroutineScope

internal class DynamicBranchUpdater(
    private val configManager: DynamicConfigManager,
    private val branchManager: DynamicConfigManager.DynamicBranchManager
) {
    suspend operator fun CoroutineScope.invoke(): Unit? {
        val config = configManager.config
        val httpClient = config.httpClient
        val debugDeviceBranchList = httpClient.requestDebugDeviceBranchList()
        if (debugDeviceBranchList != null) {
            // 将调试配置内容进行加密并保存
            encrypt(configManager.gson.toJson(debugDeviceBranchList).toByteArray(), branchManager.key, branchManager.iv)?.let {
                    // If encrypt returns null, no file is written, but the branches are still
                    // filled below.
                    File(branchManager.dynamicBranchCachePath).save(it)
                }
            // 填充调试分支
            branchManager.fillBranchCache(debugDeviceBranchList)
            return Unit
        }
        // Null tells the caller that no debug list came back, so the cache file and branches stay
        // unchanged.
        return null
    }
}
