/*
 * Turns download listener callbacks into the result of a suspended coroutine: success resumes it
 * with true, an error resumes it by throwing, and progress is ignored.
 */
package cn.valsaro.library.bluetooth.dynamic

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

class DownloadCallback(
    private val url: String,
    private val continuation: CancellableContinuation<Boolean>,
) : DownloadEngine.DownloadListener {
    override fun onDownloadProgress(percent: Int, soFarBytes: Int, totalBytes: Int) {
    }

    /**
     * A continuation may be resumed only once, so each download must end in exactly one success or
     * error call.
     */
    override fun onDownloadSuccess() {
        continuation.resume(true)
    }

    override fun onDownloadError(e: Throwable) {
        continuation.resumeWithException(
            e ?: Throwable("Download url = $url error")
        )
    }
}
