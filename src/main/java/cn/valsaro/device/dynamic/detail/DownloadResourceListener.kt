/*
 * Turns a download task's outcome into the result of a suspended coroutine. Completion resumes the
 * continuation with true. An error logs the stack trace and resumes it with false, so the waiting
 * caller gets a Boolean rather than an exception.
 */
package cn.valsaro.device.dynamic.detail

import android.util.Log

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.valsaro.logger.NBlog

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

/**
 * 下载资源完成的监听
 *
 * @property continuation 继续运行的相关信息的封装类
 */
class DownloadResourceListener(
    private val continuation: CancellableContinuation<Boolean>
) :
    FileDownloadSampleListener() {
    override fun completed(task: BaseDownloadTask?) {
        continuation.resume(true)
    }

    override fun error(task: BaseDownloadTask?, e: Throwable?) {
        NBlog.i(
            "AnimaResourceManager",
            "downloadResource: error = " + Log.getStackTraceString(e)
        )
        continuation.resume(false)
    }
}
