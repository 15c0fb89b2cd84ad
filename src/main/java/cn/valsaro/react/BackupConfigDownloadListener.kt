/*
 * Handles the end of a module's zip download. On success it unzips the bundle on the IO scope and
 * reports the result on the main thread; on failure it reports a download error. Every path
 * records an "err" analytics event with the module name. Every path then calls the callback with
 * false first and null third, so only the integer tells the outcomes apart: 0 after a good unzip,
 * 8 after a failed unzip and 2 after a failed download.
 */
package cn.valsaro.react

import cn.valsaro.commonlibs.AnalyticsClient
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BackupConfigDownloadListener(
    private val moduleName: String,
    private val zipFilePath: String,
    private val callback: (Boolean, Int, String?) -> Unit
) : FileDownloadSampleListener() {

    override fun completed(task: BaseDownloadTask) {
        ReactBundleManager.scopeIo.launch {
            // Suspends on scopeIo until the unzip returns, so the Main block below always sees the
            // finished result.
            val unzipResult = ReactBundleManager.unzipBundle(moduleName, zipFilePath)
            withContext(Dispatchers.Main) {
                // A successful unzip still logs an "err" event, with a different err_typ from the
                // unzip-failure branch.
                if (unzipResult) {
                    AnalyticsClient.track(
                        "err",
                        mapOf(
                            "err_typ" to "rn config interface error miss cache hit default",
                            "mdl_nm" to moduleName
                        )
                    )
                    callback.invoke(
                        false,
                        0,
                        null
                    )
                } else {
                    // unzip error
                    AnalyticsClient.track(
                        "err",
                        mapOf(
                            "err_typ" to "rn config miss default",
                            "mdl_nm" to moduleName
                        )
                    )
                    callback.invoke(
                        false,
                        8,
                        null
                    )
                }
            }
        }
    }

    override fun error(task: BaseDownloadTask, e: Throwable) {
        // Tracked at once on the thread that delivers the error, before the callback is posted to
        // the main thread.
        AnalyticsClient.track(
            "err", mapOf(
                "err_typ" to "rn config miss default",
                "mdl_nm" to moduleName
            )
        )
        ReactBundleManager.scopeIo.launch {
            withContext(Dispatchers.Main) {
                // download error
                callback.invoke(
                    false,
                    2,
                    null
                )
            }
        }
    }
}
