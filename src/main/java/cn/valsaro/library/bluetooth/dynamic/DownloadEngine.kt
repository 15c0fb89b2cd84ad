/*
 * Declares a file download from a URL to a local path, which reports progress, success or failure
 * to a listener.
 */
package cn.valsaro.library.bluetooth.dynamic

/**
 * 负责具体下载文件
 */
interface DownloadEngine {
    fun download(url: String, path : String,listener: DownloadListener)
    interface DownloadListener {
        fun onDownloadProgress(
            percent: Int,
            soFarBytes: Int,
            totalBytes: Int,
        )

        fun onDownloadSuccess()

        fun onDownloadError(throwable: Throwable)
    }
}
