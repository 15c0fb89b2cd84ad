/*
 * Starts one put on the upload manager for each local path, all with the same token and key
 * prefix, and keeps a progress entry per file in fileList. The per-file percentages are averaged
 * into one 0–100 value for the callback. Successful completions are counted atomically, and
 * success is reported when that count equals fileList's size. The first failure sets
 * uploadCanceled, which stops further onError calls from completion handlers and is returned to
 * the SDK through each put's cancellation signal. The File constructor wraps one file and sets
 * singleFile, so success reports the key instead of the list.
 */
package cn.valsaro.library.cloudstorage.qiniu

import cn.valsaro.library.cloudstorage.CloudStorageClient
import cn.valsaro.library.cloudstorage.DefaultFileNameGenerator
import com.qiniu.android.storage.UpCancellationSignal
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UpProgressHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class QiniuUploadTask(val uploadManager: UploadManager, val uploadInfo: QiniuUploadInfo, val type: String, val files: List<String>, val names: List<String>?, val callback: CloudStorageClient.IUploadCb?, val singleFile: Boolean = false) {

    /**
     * A null name becomes a null names list, so generateName falls back to a generated name.
     */
    constructor(uploadManager: UploadManager, uploadInfo: QiniuUploadInfo, type: String, file: File, name: String?, callback: CloudStorageClient.IUploadCb?): this(uploadManager, uploadInfo, type, listOf(file.absolutePath), name?.let{listOf(it)}, callback, true)

    /**
     * Shared by every file's handlers; once set to true it is never reset.
     */
    internal val uploadCanceled = AtomicBoolean(false)
    /**
     * Holds one entry per path in input order, each added just before its put is issued.
     */
    internal val fileList = ArrayList<CloudStorageClient.UploadFile>(files.size)
    internal val completedCount = AtomicInteger()


    fun upload() {
        val token = uploadInfo.token
        files.forEachIndexed { i, pathname ->
            try {
                val file = File(pathname)
                val uploadItem = CloudStorageClient.UploadFile(pathname)
                fileList.add(uploadItem)
                // names may be shorter than files; getOrNull gives null for the missing indexes,
                // which leads to a generated name.
                val name = generateName(names?.getOrNull(i), pathname, type)
                // For example, prefix "img/" and name "a.jpg" give the object key "img/a.jpg".
                val key = uploadInfo.keyPrefix + name

                uploadManager.put(file, key, token, UpCompletionHandler { key, info, response ->
                    if (info.isOK) {
                        uploadItem.percent = 1.0
                        uploadItem.url = key
                        // incrementAndGet returns a distinct value to each completion, so only one
                        // handler can see the count equal the list size.
                        val count = completedCount.incrementAndGet()
                        if (count == fileList.size) {
                            callback?.onProgress(100)
                            if (singleFile) {
                                callback?.onSuccess(key, uploadInfo.attachId.orEmpty())
                            } else {
                                callback?.onSuccess(fileList, uploadInfo.attachId.orEmpty())
                            }
                        }
                    } else {
                        // compareAndSet lets only the first failing file call onError, and it also
                        // flips the signal the other puts poll.
                        if (uploadCanceled.compareAndSet(false, true)) {
                            callback?.onError(info.error)
                        }
                    }
                }, UploadOptions(null, null, false, UpProgressHandler { key, percent ->
                    println(">> percent = " + percent)
                    uploadItem.percent = percent
                    // Averages the fractions over all files: two files at 1.0 and 0.5 give 1.5 ×
                    // 100 / 2 = 75.
                    callback?.onProgress(fileList.sumByDouble { it.percent }.times(100).div(files.size).toInt())
                }, object : UpCancellationSignal {
                    override fun isCancelled(): Boolean {
                        return uploadCanceled.get()
                    }
                }));

            } catch (e : Exception) {
                // A failure while setting up a put also flips the shared flag, so puts already
                // started see themselves as cancelled.
                uploadCanceled.set(true)
                callback?.onError(e.message.orEmpty())
            }
        }

    }



    private fun generateName(name: String?, path: String, dataType: String): String {
        // An explicit name is reduced to its last path segment; a null or empty result falls back
        // to a generated name.
        val name = name?.let{DefaultFileNameGenerator.getNameFromPath(name)} ?: ""
        return if (name.length > 0) {
            name
        } else {
            DefaultFileNameGenerator.generateName(dataType, path)
        }
    }

    /**
     * Keeps the text after the last "/" and then after the last "\": "a/b\c.png" becomes "b\c.png"
     * and then "c.png".
     */
    private fun getNameFromPath(name: String): String {
        return try {
            var name = name
            if (name.contains("/")) {
                name = name.substring(name.lastIndexOf("/") + 1)
            }
            if (name.contains("\\")) {
                name = name.substring(name.lastIndexOf("\\") + 1)
            }
            name
        } catch (e: Exception) {
            ""
        }

    }
}
