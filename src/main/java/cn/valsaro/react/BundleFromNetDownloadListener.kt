/*
 * Handles the end of a module's bundle zip download from the network. It logs the outcome and
 * records timing and download stats, then on success unzips on the IO scope and reports on the
 * main thread. The callback always gets false first, null third and true fourth. Its code is 0
 * after a good unzip, 8 after a failed unzip and 2 after a failed download.
 */
package cn.valsaro.react

import android.util.Log
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.valsaro.logger.NBlog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BundleFromNetDownloadListener(
    private val moduleName: String,
    private val zipFilePath: String,
    private val callback: (Boolean, Int, String?, Boolean) -> Unit
) : FileDownloadSampleListener() {

    override fun completed(task: BaseDownloadTask) {
        NBlog.i("ReactBundleManager", "getBundleFromNet: completed")
        ReactBundleManager.trackMethodTime(moduleName, "RNZip Download completed")
        // Records a successful download together with the task's small-file byte count received so
        // far.
        ReactBundleManager.trackBundleDownload(
            moduleName, true, null,
            task.smallFileSoFarBytes
        )
        // Stats are recorded before the unzip starts, so they do not depend on whether unzipping
        // succeeds.
        ReactBundleManager.scopeIo.launch {
            val unzipResult = ReactBundleManager.unzipBundle(moduleName, zipFilePath)
            withContext(Dispatchers.Main) {
                if (unzipResult) {
                    callback.invoke(
                        false,
                        0,
                        null,
                        true
                    )
                } else {
                    // unzip error
                    callback.invoke(
                        false,
                        8,
                        null,
                        true
                    )
                }
            }
        }
    }

    override fun error(task: BaseDownloadTask, e: Throwable) {
        NBlog.i(
            "ReactBundleManager",
            "error: ${Log.getStackTraceString(e)}"
        )
        ReactBundleManager.trackMethodTime(moduleName, "RNZip Download error")
        // Records a failed download with the exception message, which may be null.
        ReactBundleManager.trackBundleDownload(
            moduleName, false, e.message,
            task.smallFileSoFarBytes
        )
        // download error
        callback.invoke(false, 2, null, true)
    }
}
