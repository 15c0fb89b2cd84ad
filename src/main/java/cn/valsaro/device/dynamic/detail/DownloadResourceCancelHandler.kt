/*
 * Cancellation callback for a download task: when invoked, it pauses the task and clears its
 * listener so that listener gets no further download callbacks.
 */
package cn.valsaro.device.dynamic.detail

import android.util.Log

import com.liulishuo.filedownloader.BaseDownloadTask

/**
 * 下载资源的取消处理
 *
 * @property task 下载任务
 */
class DownloadResourceCancelHandler(
    private val task: BaseDownloadTask
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        Log.d("AnimaResourceManager", "downloadResource: invokeOnCancellation")
        task.pause()
        task.setListener(null)
    }
}
