package cn.valsaro.support.log

import cn.valsaro.library.cloudstorage.CloudStorageClient
import cn.valsaro.library.cloudstorage.NBCloudStorage
import com.valsaro.logger.NBlog
import java.io.File
import java.util.Calendar
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 上传 xlog 日志文件到云存储
 */
object NBLogUploader {
    private const val TAG = "NBLogUploader"
    private const val SCENE_LOG = "log"

    /**
     * 上传全部日志文件
     */
    suspend fun uploadLog(): Boolean = upload(NBlog.getUploadFiles())

    /**
     * 只上传今天写过的日志文件
     */
    suspend fun uploadTodayLog(): Boolean {
        val today = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        return upload(NBlog.getUploadFiles().filter { it.lastModified() >= today })
    }

    private suspend fun upload(files: List<File>): Boolean = withContext(Dispatchers.IO) {
        if (files.isEmpty()) return@withContext false
        val client = NBCloudStorage.getClient() ?: return@withContext false
        val result = CompletableDeferred<Boolean>()
        client.uploadFile(
            CloudStorageClient.DATA_TYPE_FILE,
            SCENE_LOG,
            files.map { it.path },
            files.map { it.name },
            null,
            object : CloudStorageClient.IUploadCb {
                override fun onSuccess(url: String, strAttachId: String) {
                    result.complete(true)
                }

                override fun onSuccess(files: List<CloudStorageClient.UploadFile>, strAttachId: String) {
                    result.complete(true)
                }

                override fun onError(message: String) {
                    NBlog.e(TAG, "upload log failed: $message")
                    result.complete(false)
                }

                override fun onInfoError(message: String) {
                    NBlog.e(TAG, "upload log info failed: $message")
                    result.complete(false)
                }

                override fun onProgress(progress: Int) {}
            })
        result.await()
    }
}
