/*
 * Runs the bundle preparation for one module. It resets the stage timings and reads the version on
 * disk. When a valid bundle is already there, it goes to prepareBundleExisting on the main thread
 * before any network call. Then, if the network is up, it asks the server for a newer package.
 * When a bundle has already answered, the server's result only feeds analytics. Otherwise a server
 * success is re-checked on disk before onSuccess, a server failure (3) falls back to the backup
 * package, and other errors reach onFailed.
 */
package cn.valsaro.react

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.lib.network.utils.NetworkUtil
import com.valsaro.logger.NBlog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun prepareBundleCoroutine(
    moduleName: String,
    exist: Boolean,
    prepareResult: ReactBundleManager.PrepareBundleResult
) {
    // methodTime is shared by all modules, so clearing it here leaves only this run's stages in
    // it; the per-module map is cleared so old stages are not merged into this module's page
    // report.
    ReactBundleManager.methodTime.clear()
    ReactBundleManager.bundleMethodTime[moduleName]?.clear()
    // Read before the download, which can replace the version on disk; it is the baseline both for
    // the server request and for the update event.
    val currentVersion = ReactBundleManager.getCurrentBundleVersion(moduleName)
    NBlog.i(
        "ReactBundleManager",
        "prepareBundle: moduleName = $moduleName, currentVersion = $currentVersion, exist&valid = $exist"
    )
    NBlog.i(
        "ReactBundleManager",
        "prepareBundle: isNetworkAvailable = ${NetworkUtil.isNetworkAvailable(ReactBundleManager.context)}"
    )

    if (exist) {
        // This finishes before the network request starts, so a page with a valid bundle opens
        // without waiting for the server.
        withContext(Dispatchers.Main) { prepareBundleExisting(moduleName, prepareResult) }
    }

    if (NetworkUtil.isNetworkAvailable(ReactBundleManager.context)) {
        val startTime = System.currentTimeMillis()
        ReactBundleManager.getBundleFromNet(moduleName, currentVersion) { fromCache, errorCode, errorMsg, hasUpdate ->
            // 0: success
            if (!fromCache && errorCode == 0) {
                // Re-read after a fresh download so the event shows old and new, e.g. 12 then 15.
                val newVersion = ReactBundleManager.getCurrentBundleVersion(moduleName)
                ReactBundleManager.trackRnUpdateEvent(moduleName, currentVersion, newVersion, System.currentTimeMillis() - startTime, null)
            }

            // The caller already got its answer from the existing bundle, so no second onSuccess
            // or onFailed is sent.
            if (exist) {
                // 3: server failed
                if (errorCode == 3) {
                    AnalyticsClient?.track(
                        "err", mapOf(
                            "err_typ" to "rn config interface error hit cache",
                            "mdl_nm" to moduleName
                        )
                    )
                }
                return@getBundleFromNet
            }

            // Error 3 with no bundle on disk tries the backup config's package instead of failing;
            // any other error fails at once, with the server's message when one is given.
            if (errorCode != 0) {
                if (errorCode != 3) {
                    val msg = errorMsg ?: ReactBundleManager.context.getString(R.string.load_failed_and_retry)
                    prepareResult.onFailed(errorCode, msg)
                    ReactBundleManager.trackRnUpdateEvent(moduleName, currentVersion, null, System.currentTimeMillis() - startTime, errorCode)
                } else {
                    val msg = ReactBundleManager.context.getString(R.string.load_failed_and_retry)
                    // The callback runs on the main thread and prepareBundleRetry suspends, so it
                    // is launched on the IO scope.
                    ReactBundleManager.scopeIo.launch { prepareBundleRetry(moduleName, prepareResult, msg) }
                }
                return@getBundleFromNet
            }

            ReactBundleManager.scopeIo.launch {
                // A server success is checked again on disk, e.g. a package below the forced
                // version gives 5 and goes to onFailed.
                val valid = ReactBundleManager.checkBundleExistsAndValid(moduleName)
                withContext(Dispatchers.Main) {
                    if (valid == 0) {
                        NBlog.i("ReactBundleManager", "prepareBundle: exist & valid bundle")
                        ReactBundleManager.moduleNameSet.add(moduleName)
                        prepareResult.onSuccess()
                    } else {
                        val msg = ReactBundleManager.context.getString(R.string.load_failed_and_retry)
                        prepareResult.onFailed(valid, msg)
                        ReactBundleManager.trackRnUpdateEvent(moduleName, currentVersion, null, System.currentTimeMillis() - startTime, valid)
                    }
                }
            }
        }
    } else if (!exist) {
        // No bundle and no network leaves nothing to load, so it fails with code 4; with a bundle
        // on disk the earlier answer stands.
        withContext(Dispatchers.Main) {
            // 4: no network
            prepareResult.onFailed(4, ReactBundleManager.context.getString(R.string.load_failed_and_retry))
        }
    }
}
