/*
 * Defines the contract a storage backend implements: it gets a context, an HTTP client and the URL
 * used to request upload info, then uploads one file or a list of file paths, reporting progress,
 * results and errors through IUploadCb.
 */
package cn.valsaro.library.cloudstorage

import android.content.Context
import java.io.File

interface CloudStorageClient {

    fun init(context: Context)

    var httpClient: HttpClient

    var requestUploadInfoUrl: String

    suspend fun uploadFile(type: String, scene: String, file: File, name: String? = null, jsonStr: String? = null, callback: IUploadCb)

    suspend fun uploadFile(
        type: String, scene: String, files: List<String>, names: List<String>? = null, jsonStr: String? = null, callback: IUploadCb)

    interface IUploadCb {
        fun onSuccess(url: String, strAttachId: String)
        fun onSuccess(files: List<UploadFile>, strAttachId: String)
        fun onError(message: String)
        fun onInfoError(message: String)
        fun onProgress(progress: Int)
    }

    /**
     * Holds per-file state for a list upload; only srcUrl comes from the constructor, while url,
     * percent and id start at null, 0.0 and 0.
     */
    open class UploadFile(srcUrl: String) {
        var url: String? = null
        var percent: Double = 0.0
        open var id = 0
        var srcUrl: String = srcUrl
    }

    companion object {
        const val DATA_TYPE_FILE = "file"
        const val DATA_TYPE_IMAGE = "img"
        const val DATA_TYPE_VIDEO = "video"
    }
}
