package cn.valsaro.library.cloudstorage

import android.content.Context

/**
 * What every platform client shares: the application context, the HTTP client and URL that
 * NBCloudStorage hands in for the upload-info request, and a cache of upload infos per data type.
 */
abstract class AbstractCloudStorageClient : CloudStorageClient {

    protected lateinit var context: Context

    override lateinit var httpClient: HttpClient

    override lateinit var requestUploadInfoUrl: String

    protected open val uploadInfoCacheClient: UploadInfoCacheClient = DefUploadInfoCacheClient()

    override fun init(context: Context) {
        this.context = context.applicationContext ?: context
    }
}
