/*
 * Acts as the entry point that picks and configures storage clients. init keeps the application
 * context and HTTP client and, when the manifest meta-data names a platform, builds the default
 * client through getClient. getClient lazily creates one client per platform by reflection and
 * caches it. On every call it reapplies the HTTP client and upload-info URL, so URL changes take
 * effect on the next call.
 */
package cn.valsaro.library.cloudstorage

import android.content.Context
import android.content.pm.PackageManager
import java.util.EnumMap

object NBCloudStorage {
    enum class Platform(val clientClass: String) {
        Aws("cn.valsaro.library.cloudstorage.aws.AwsClient"),
        Qiniu("cn.valsaro.library.cloudstorage.qiniu.QiniuClient")
    }

    private const val MF_PLATFORM_NAME = "com.valsaro.android.STORAGE_PLATFORM_NAME"
    private const val VALSARO_NAMESPACE = "com.valsaro.android"
    private lateinit var context: Context
    private var defStorageClient: CloudStorageClient? = null
    lateinit var httpClient: HttpClient
        private set
    lateinit var requestUploadInfoUrl: String
    /**
     * Per-platform URLs in clientUrlMap take precedence over requestUploadInfoUrl, and
     * platformClientMap is only touched inside the synchronized block of getClient.
     */
    private val platformClientMap = EnumMap<Platform, CloudStorageClient>(Platform::class.java)
    private val clientUrlMap = EnumMap<Platform, String>(Platform::class.java)

    fun init(context: Context, httpClient: HttpClient) {
        NBCloudStorage.context = context.applicationContext
        NBCloudStorage.httpClient = httpClient

        val pm = context.packageManager
        val packageName = context.packageName
        try {
            val appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            val appPlatform = appInfo.metaData?.getString(MF_PLATFORM_NAME)
            if (appPlatform != null) {
                // The meta-data value must equal a Platform constant name exactly, and the
                // upload-info URL must be set before init, because getClient reads it here.
                val platform = Platform.valueOf(appPlatform)
                defStorageClient = getClient(platform)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    fun setRequestUploadInfoUrl(platform: Platform? = null, url: String) {
        if (platform == null) {
            requestUploadInfoUrl = url
        } else {
            clientUrlMap[platform] = url
        }
    }

    @JvmOverloads
    fun getClient(platform: Platform? = null): CloudStorageClient? {
        synchronized(this) {
            // The default client stays null unless init found a platform in the meta-data.
            if (platform == null) {
                return defStorageClient
            } else {
                var storageClient: CloudStorageClient? = platformClientMap[platform]
                if (storageClient == null) {
                    // Platform clients are created reflectively so only the bundled implementation is needed
                    val clientClass = Class.forName(platform.clientClass)
                    val constructor = clientClass.getDeclaredConstructor()
                    constructor.isAccessible = true
                    storageClient = constructor.newInstance() as CloudStorageClient
                    storageClient.init(context)
                    platformClientMap[platform] = storageClient
                }
                var url = clientUrlMap[platform]
                if (url == null) {
                    // Without a per-platform URL the shared requestUploadInfoUrl is used, and if
                    // that lateinit property was never set, reading it throws.
                    url = requestUploadInfoUrl
                }
                storageClient.requestUploadInfoUrl = url!!
                storageClient.httpClient = httpClient
                return storageClient
            }
        }
    }
}
