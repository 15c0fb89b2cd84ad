/*
 * Prepares a module from its backup. It runs backupConfig, and when that reports code 0 it checks
 * on the IO dispatcher that the bundle exists and is valid. A check result of 0 adds the module to
 * moduleNameSet and reports success. Every other outcome reports failure with the caller's msg,
 * and results are delivered on the main dispatcher.
 */
package cn.valsaro.react

import com.valsaro.logger.NBlog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class PrepareBundleBackupTask(private val moduleName: String, private val prepareResult: ReactBundleManager.PrepareBundleResult, private val msg: String) {
    suspend fun run() {
        ReactBundleManager.backupConfig(moduleName) { success, code, errorMsg ->
            ReactBundleManager.scopeIo.launch {
                withContext(Dispatchers.Main) {
                    // Only code is tested here; success and errorMsg are ignored, and the caller's
                    // msg is reported in place of errorMsg.
                    if (code != 0) {
                        prepareResult.onFailed(code, msg)
                        return@withContext
                    }
                    val checkAndCopyBundleResult = withContext(Dispatchers.IO) {
                        ReactBundleManager.checkBundleExistsAndValid(moduleName)
                    }
                    if (checkAndCopyBundleResult == 0) {
                        NBlog.i("ReactBundleManager", "prepareBundle: exist & valid bundle")
                        ReactBundleManager.moduleNameSet.add(moduleName)
                        prepareResult.onSuccess()
                    } else {
                        prepareResult.onFailed(checkAndCopyBundleResult, msg)
                    }
                }
            }
        }
    }
}
