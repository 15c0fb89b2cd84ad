/*
 * Implements the dynamic config library's ConfigInterface for the device module, connecting it to
 * the app's key store, REST sources, file downloader, view inflater and Bluetooth client. Config
 * files pass integrity checks that rely on a check file kept per vehicle type, and are then
 * AES-decrypted. The client for that check file is cached until resetFileMD5 clears it. Config
 * metadata requests use either an older endpoint or a key-based one. The generic post, postBody
 * and get calls route to one of four API sources by platform name, and top-level helpers map
 * devices to tags and report dynamic errors to the backend.
 */
package cn.valsaro.device.dynamic

import cn.valsaro.commonlibs.nbnet.NBCommonApiSource
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.commonlibs.rx.NoActionOnSubscriber
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import android.content.Context
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.app.DownloadEvent
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.keystore.NBKeyStore
import cn.valsaro.commonlibs.nbnet.convert
import cn.valsaro.commonlibs.safety.CheckFileClient
import cn.valsaro.commonlibs.safety.CheckFileException
import cn.valsaro.device.DeviceApplication
import cn.valsaro.device.debugConfigVehicleType
import cn.valsaro.device.isTagEqual
import cn.valsaro.device.network.DeviceApiSource
import cn.valsaro.device.network.DeviceDebugApiSource
import cn.valsaro.device.network.DeviceIotApiSource
import cn.valsaro.device.network.DeviceJava1ApiSource
import cn.valsaro.device.network.DeviceJavaApiSource
import cn.valsaro.lib.network.cache.CacheControlStrategy
import cn.valsaro.lib.network.utils.NetworkUtil
import cn.valsaro.library.bluetooth.dynamic.ConfigInterface
import cn.valsaro.library.bluetooth.dynamic.DownloadEngine
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.DynamicViewInflater
import cn.valsaro.library.bluetooth.dynamic.bean.ConfigBean
import cn.valsaro.library.bluetooth.dynamic.bean.ConfigFile
import cn.valsaro.library.bluetooth.dynamic.bean.DynamicBranchBean
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.library.bluetooth.dynamic.config.ScanDeviceConfig
import cn.valsaro.tools.util.readAssetFile
import cn.valsaro.tools.util.rsaCheckSign
import cn.valsaro.tools.util.aesDecryptSuspend
import cn.valsaro.tools.util.FileUtils
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import com.valsaro.logger.NBlog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call

private const val TAG = "ConfigInterfaceImpl"

/**
 * A device record's tag is its wnumber; a null wnumber gives an empty string, so callers never
 * receive null.
 */
fun getDeviceTag(device: DeviceBean): String {
    return device.wnumber ?: ""
}

/**
 * Looks only at the single device NbBluetoothClient reports as connected and returns it when its
 * sn equals deviceTag exactly; otherwise it returns null, including when nothing is connected.
 */
fun getBtDeviceWithTag(deviceTag: String): NbBluetoothDevice? {
    NbBluetoothClient.getConnectedDevice()?.let {
        if (it.sn == deviceTag) {
            return it
        }
    }
    return null
}

/**
 * Reports a dynamic-config error to the backend under the fixed name "DynamicConfig", with the
 * vehicle type turned into a string. The request runs on the IO scheduler and its result is
 * ignored; if errorWaring returns null, nothing is subscribed.
 */
fun warningDynamicError(vehicleType: Int, sn: String, code: Int, info: String?) {
    NBCommonApiSource.errorWaring(vehicleType.toString(), sn, "DynamicConfig", code, info)
        ?.compose(NBSchedulers.IOToMainThreadSchedulers())
        ?.subscribe(NoActionOnSubscriber.newInstance())
}

/**
 * Caches the key store, the check-file clients and the bundled public key as instance fields, so
 * these caches belong to one instance and are not shared between instances.
 */
class ConfigInterfaceImpl(val context: Context) : ConfigInterface {

    private var keyStore: NBKeyStore? = null

    /**
     * Takes AppManager.keyStore on first use and keeps it; while that is still null, the lookup is
     * repeated on every call.
     */
    private fun getKeyStore(): NBKeyStore? {
        if (keyStore == null) {
            keyStore = AppManager.keyStore
        }
        return keyStore
    }

    //是否开启热更新的分支接口请求
    override fun isSupportDynamicBranch(): Boolean {
        return NBAppConfig.isSupportDynamicBranch()
    }

    override fun getDynamicBranchDefaultName(): String {
        return NBAppConfig.getDefaultDynamicBranchName() ?: ""
    }

    /**
     * Reads the signature text from signFilePath and verifies content against it with the bundled
     * public key. A signature file that cannot be read yields false instead of an exception.
     */
    override fun checkSign(content: String, signFilePath: String): Boolean {
        val rsaSignature = FileUtils.readFile(signFilePath) ?: return false
        return rsaCheckSign(content, rsaSignature, rsaPublicKey)
    }

    /**
     * Check-file clients keyed by config.serverId, so a check file is loaded once per vehicle type
     * until resetFileMD5 removes its entry.
     */
    private val checkFileClientMap = HashMap<Int, CheckFileClient>()
    /**
     * A cached client is returned even when key or iv are null. Otherwise the check file is loaded
     * from the device config folder plus /code/check.nb (folder /x/cfg gives
     * /x/cfg/code/check.nb), using the bundled public key together with key and iv, and the result
     * is cached under the vehicle type.
     */
    private suspend fun getCheckFileClient(
        config: DynamicDeviceConfig,
        decryptKey: String?,
        decryptIv: String?
    ): CheckFileClient? {
        val vehicleType = config.serverId

        checkFileClientMap[vehicleType]?.let {
            return it
        }

        // Without a key and iv the check file cannot be read: no client, i.e. a failed check.
        if (decryptKey == null || decryptIv == null) return null
        val version = config.getVersion()

        NBlog.i(
            "ConfigInterfaceImpl",
            "getCheckFileClient: vehicleType = $vehicleType, version = $version"
        )

        val checkFilePath = "${
            DynamicConfigManager.getInstance().getDeviceConfigFolder(config)
        }/code/check.nb"

        val client =
            CheckFileClient.load(checkFilePath, rsaPublicKey, decryptKey, decryptIv)
        checkFileClientMap[vehicleType] = client
        return client
    }

    /**
     * The order matters: the file's signature is checked through the check-file client before the
     * file is read, then the UTF-8 text is AES-decrypted with key and iv. Each failed step throws
     * IllegalAccessException naming the path, so callers never get partial content.
     */
    override suspend fun loadDeviceConfigSafe(
        config: DynamicDeviceConfig,
        relativeFilePath: String,
        decryptKey: String?,
        decryptIv: String?
    ): String {
        val client =
            getCheckFileClient(config, decryptKey, decryptIv)

        if (client?.checkSign(relativeFilePath) != true) {
            //todo 缺少event统计
            throw IllegalAccessException("check file sign error $relativeFilePath")
        }

        val json = FileUtils.readFileSuspend(relativeFilePath)?.toString(Charsets.UTF_8)
            ?: throw IllegalAccessException("read file error $relativeFilePath")

        // orEmpty only satisfies the non-null parameters. With a null key or iv,
        // getCheckFileClient fails unless a client was already cached for this vehicle type.
        return aesDecryptSuspend(json, decryptKey.orEmpty(), decryptIv.orEmpty())
            ?: throw IllegalAccessException("decrypt file error $relativeFilePath")
    }

    /**
     * Runs on the IO dispatcher. A missing client and a false check both throw
     * IllegalAccessException, so this method either returns true or throws; it never returns
     * false.
     */
    override suspend fun checkFileSign(
        config: DynamicDeviceConfig,
        relativeFilePath: String,
        decryptKey: String?,
        decryptIv: String?
    ): Boolean {
        return withContext(Dispatchers.IO) {
            val client = getCheckFileClient(config, decryptKey, decryptIv)

            // takeIf turns a false result into null, so a failed check and a missing client both
            // reach the throw.
            client?.checkSign(relativeFilePath)?.takeIf { it } ?: kotlin.run {
                //todo 缺少event统计
                throw IllegalAccessException("check file sign error $relativeFilePath")
            }
        }
    }

    /**
     * Checks the file at absoluteFilePath against the entry for relativeFilePath in the check file
     * on the IO dispatcher. Any exception from loading or checking is handled in getOrElse.
     */
    override suspend fun checkFileMD5(
        config: DynamicDeviceConfig,
        relativeFilePath: String,
        absoluteFilePath: String,
        decryptKey: String,
        decryptIv: String): Boolean {
        return withContext(Dispatchers.IO) {
            runCatching {
                val client = getCheckFileClient(config, decryptKey, decryptIv)
                client?.checkMD5(relativeFilePath, absoluteFilePath)
                true
            }.getOrElse {
                if (it is CheckFileException) {
                    // 300: the check file does not exist
                    if (it.code == 300) {
                        if (decryptIv == "<OLD_PACKAGE_IV>") {
                            NBlog.i(
                                "ConfigInterfaceImpl",
                                "checkFileMD5: old dynamic package, ignore checkFileNotExist"
                            )
                            return@getOrElse true
                        }
                    }
                }
                // Only CheckFileException carries extra fields. They are merged into the analytics
                // map after the fixed keys, so an extra key with the same name overrides the fixed
                // value.
                val extra = if (it is CheckFileException) {
                    it.extra
                } else {
                    null
                }
                AnalyticsClient.track(
                    "dynamic_safety_event",
                    mutableMapOf<String, Any?>(
                        "vehicle_type" to config.serverId,
                        "file_name" to relativeFilePath,
                        "error" to "md5_check_failed",
                        "msg" to (it.message ?: "unknown")
                    ).apply {
                        extra?.let { putAll(it) }
                    })
                NBlog.i("ConfigInterfaceImpl", "checkFileMD5: error = ${Log.getStackTraceString(it)}")
                // Rethrown after tracking and logging, so the caller still receives the original
                // exception.
                throw it
            }
        }
    }

    /**
     * Removing the cached client makes the next check for this serverId load check.nb again.
     */
    override fun resetFileMD5(config: DynamicDeviceConfig) {
        checkFileClientMap.remove(config.serverId)
    }

    /**
     * Returns the key store's public key as Base64, or null when no key store is available.
     */
    override suspend fun getRsaPublicKey(): String? {
        return getKeyStore()?.getPublicKeyBase64()
    }

    override suspend fun rsaDecrypt(encryptedData: ByteArray): ByteArray? {
        return getKeyStore()?.rsaDecryptData(encryptedData)
    }

    /**
     * Always downloads to path again, even if a file already exists there. Progress is reported as
     * a percentage plus the raw byte counts. The DownloadEvent is tracked right after start, not
     * when the download completes.
     */
    override fun download(url: String, path: String, listener: DownloadEngine.DownloadListener) {
        NBlog.i("ConfigInterfaceImpl", "download: FileDownloader url = $url")
        FileDownloader.getImpl().create(url)
            .setForceReDownload(true)
            .setPath(path)
            .setListener(object : FileDownloadSampleListener() {
                override fun progress(
                    task: BaseDownloadTask?,
                    soFarBytes: Int,
                    totalBytes: Int
                ) {
                    // Long arithmetic avoids Int overflow, since 30,000,000 bytes times 100
                    // exceeds Int.MAX_VALUE. For example, 512 of 2048 bytes gives 25, and an
                    // unknown total (0 or less) reports 0.
                    listener.onDownloadProgress(
                        if (totalBytes > 0) (soFarBytes.toLong() * 100 / totalBytes).toInt() else 0,
                        soFarBytes,
                        totalBytes
                    )
                }

                override fun completed(task: BaseDownloadTask) {
                    Log.d("ConfigInterfaceImpl", "completed: ")
                    listener.onDownloadSuccess()
                }

                override fun error(task: BaseDownloadTask, e: Throwable) {
                    super.error(task, e)
                    NBlog.i("ConfigInterfaceImpl", "download: error url = $url，error = ${Log.getStackTraceString(e)}")
                    listener.onDownloadError(e)
                }
            }).start()

        DownloadEvent(url, "ConfigInterfaceImpl -> download").track()
    }

    /**
     * One inflater serves inflate and both key getters, so the keys returned always match the
     * views it builds.
     */
    private val inflater: DynamicViewInflater = DynamicViewInflaterImpl()
    override fun inflate(
        parent: ViewGroup,
        viewType: String,
        viewConfigJson: String,
        deviceServerId: Int,
        deviceTag: String
    ): View? {
        return inflater.inflate(parent, viewType, viewConfigJson, deviceServerId, deviceTag)
    }

    override fun getDeviceWithTag(deviceTag: String): NbBluetoothDevice? {
        return getBtDeviceWithTag(deviceTag)
    }

    override fun isDeviceTagEqual(device: NbBluetoothDevice, deviceTag: String): Boolean {
        return device.isTagEqual(deviceTag)
    }

    /**
     * A connected device's tag is its sn, or empty when sn is null; this matches
     * getBtDeviceWithTag, which compares on sn.
     */
    override fun getDeviceTag(device: NbBluetoothDevice): String {
        return device.sn ?: ""
    }

    override fun getViewTypeKey(): String {
        return inflater.getViewTypeKey()
    }

    override fun getSubViewsKey(): String {
        return inflater.getSubViewsKey()
    }

    override suspend fun requestDeviceConfig(
        version: String?,
        sn: String?,
        vehicleType: Int
    ): ConfigBean? {
        // A debug vehicle type, when one is set, replaces the given type on both request paths.
        val usedVt = debugConfigVehicleType() ?: vehicleType

        return if (DeviceApplication.newWayGetConfig) {
            // This key comes from the app key store, not from the bundled asset key held in the
            // rsaPublicKey field. Without it, the failure is tracked and the older request is used
            // instead.
            val rsaPublicKey = getRsaPublicKey()
            if (rsaPublicKey == null) {
                AnalyticsClient.track(
                    "dynamic_config_error",
                    mapOf("error" to "get_rsa_public_key_failed")
                )
                getVehicleConfig(version, usedVt)
            } else {
                // A null or non-numeric version becomes 0; for example, "12a" sends 0, and the
                // other requests treat versions the same way.
                val versionInt = version?.toIntOrNull() ?: 0
                DeviceApiSource.getVehicleConfigNew(context, versionInt, usedVt, rsaPublicKey)
                    ?.apply {
                        // Only responses from this key-based request get isEncryptKeyAndIv set;
                        // the older path returns its result unchanged.
                        isEncryptKeyAndIv = true
                        runCatching {
                        }.onFailure {
                            Log.d(
                                "ConfigInterfaceImpl",
                                "requestDeviceConfig: error ${Log.getStackTraceString(it)}"
                            )
                        }
                    }
            }
        } else {
            getVehicleConfig(version, usedVt)
        }
    }

    private fun getVehicleConfig(version: String?, vehicleType: Int): ConfigBean? {
        val versionInt = version?.toIntOrNull() ?: 0
        return DeviceApiSource.getVehicleConfig(context, versionInt, vehicleType)
    }

    private suspend fun String?.decrypt(): String? {
        return this?.let {
            val keyStore = getKeyStore() ?: return null
            val decode = Base64.decode(it, Base64.NO_WRAP)
            return keyStore.rsaDecryptData(decode)?.decodeToString()
        }
    }

    private fun base64Encode(data: ByteArray): String {
        return Base64.encodeToString(data, Base64.NO_WRAP)
    }


    override suspend fun requestDebugDeviceConfig(vehicleType: Int): ConfigBean? {
        return DeviceApiSource.getDeviceDebugConfigSync(vehicleType)
    }

    override suspend fun requestSearchConfig(version: String?): ConfigBean? {
        val versionInt = version?.toIntOrNull() ?: 0
        return DeviceApiSource.getSearchConfig(context, versionInt)
    }

    override suspend fun requestSearchConfigContent(version: Int): ScanDeviceConfig? {
        return DeviceApiSource.getSearchConfigContentSync(version)
    }

    override suspend fun requestSearchConfigContentCache(version: Int): ScanDeviceConfig? {
        return DeviceApiSource.getSearchConfigContentSyncCache(version)
    }

    override suspend fun requestConfigFile(
        fileName: String,
        fileType: Int,
        vehicleType: Int
    ): ConfigFile? {
        return DeviceApiSource.getConfigFileContentSync(vehicleType, fileName, fileType)
    }

    override suspend fun requestDebugDeviceBranchList(): List<DynamicBranchBean>? {
        return DeviceDebugApiSource.getDynamicPackageBranchListSync()
    }

    /**
     * Chooses the API source from requestConfig.platform, ignoring case. java_v1 uses
     * DeviceJavaApiSource, java_v2 uses DeviceJava1ApiSource, iot uses DeviceIotApiSource, and
     * null or any other value uses DeviceApiSource. A full network URL goes to post and anything
     * else goes to postPath. execute blocks the calling thread, an empty body becomes "", and any
     * exception is passed through convert before being rethrown.
     */
    override suspend fun post(
        deviceConfig: DynamicDeviceConfig,
        requestConfig: RequestConfig,
        path: String,
        fields: Map<String, String>?,
        useCache: Boolean?): String {
        val cacheControl = cacheControl(useCache)
        try {
            val timeout = requestConfig.timeout
            val call = when (requestConfig.platform?.lowercase()) {
                "java_v1" -> {
                    if (URLUtil.isNetworkUrl(path)) {
                        DeviceJavaApiSource.post(path, fields, cacheControl, timeout)
                    } else {
                        DeviceJavaApiSource.postPath(path, fields, cacheControl, timeout)
                    }
                }
                "java_v2" -> {
                    if (URLUtil.isNetworkUrl(path)) {
                        DeviceJava1ApiSource.post(path, fields, cacheControl, timeout)
                    } else {
                        DeviceJava1ApiSource.postPath(path, fields, cacheControl, timeout)
                    }
                }
                "iot" -> {
                    if (URLUtil.isNetworkUrl(path)) {
                        DeviceIotApiSource.post(path, fields, cacheControl, timeout)
                    } else {
                        DeviceIotApiSource.postPath(path, fields, cacheControl, timeout)
                    }
                }
                else -> {
                    if (URLUtil.isNetworkUrl(path)) {
                        DeviceApiSource.post(path, fields, cacheControl, timeout)
                    } else {
                        DeviceApiSource.postPath(path, fields, cacheControl, timeout)
                    }
                }
            }

            val res = call.execute()
            return res.body() ?: ""
        } catch (e: Exception) {
            throw convert(e, context)
        }
    }

    /**
     * When a network is available, this always forces the network. When offline, useCache true
     * forces the cache, while false or null sends "no-store".
     */
    private fun cacheControl(useCache: Boolean?): String {
        val cacheControl = if (NetworkUtil.isNetworkAvailable(context)) {   //网络连接状态
            CacheControlStrategy.forceNetwork()  //强制使用网络数据
        } else {//无网络
            if (useCache == true) {
                CacheControlStrategy.forceCache(true)
            } else {
                "no-store"
            }
        }
        return cacheControl
    }

    /**
     * Uses the same routing, URL-versus-path choice, cache header and error handling as post, but
     * sends one body with the given content type instead of form fields.
     */
    override suspend fun postBody(
        config: DynamicDeviceConfig,
        requestConfig: RequestConfig,
        requestBody: Any?,
        path: String,
        contentType: String?,
        useCache: Boolean?): String {
        val cacheControl = cacheControl(useCache)
        // Retrofit takes no null body: a missing one is sent as an empty JSON object.
        val body: Any = requestBody ?: emptyMap<String, Any>()

        try {
            val timeout = requestConfig.timeout
            val call = when (requestConfig.platform?.lowercase()) {
                "java_v1" -> {
                    if (URLUtil.isNetworkUrl(path)) {
                        DeviceJavaApiSource.postBody(path, body, contentType, cacheControl, timeout)
                    } else {
                        DeviceJavaApiSource.postBodyPath(
                            path,
                            body,
                            contentType,
                            cacheControl,
                            timeout
                        )
                    }
                }
                "java_v2" -> {
                    if (URLUtil.isNetworkUrl(path)) {
                        DeviceJava1ApiSource.postBody(path, body, contentType, cacheControl, timeout)
                    } else {
                        DeviceJava1ApiSource.postBodyPath(
                            path,
                            body,
                            contentType,
                            cacheControl,
                            timeout
                        )
                    }
                }
                "iot" -> {
                    if (URLUtil.isNetworkUrl(path)) {
                        DeviceIotApiSource.postBody(path, body, contentType, cacheControl, timeout)
                    } else {
                        DeviceIotApiSource.postBodyPath(
                            path,
                            body,
                            contentType,
                            cacheControl,
                            timeout
                        )
                    }
                }
                else -> {
                    if (URLUtil.isNetworkUrl(path)) {
                        DeviceApiSource.postBody(path, body, contentType, cacheControl, timeout)
                    } else {
                        DeviceApiSource.postBodyPath(path, body, contentType, cacheControl, timeout)
                    }
                }
            }

            val res = call.execute()
            return res.body() ?: ""
        } catch (e: Exception) {
            throw convert(e, context)
        }
    }

    /**
     * Routes by platform like post but passes path straight to get, with no URL check, cache
     * header or timeout. The stack trace is printed before the converted exception is thrown.
     */
    override suspend fun get(
        deviceConfig: DynamicDeviceConfig,
        requestConfig: RequestConfig,
        path: String,
        params: Map<String, String>?): String {
        return try {
            val call: Call<String> = when (requestConfig.platform?.lowercase()) {
                "java_v1" -> {
                    DeviceJavaApiSource.get(path, params)
                }
                "java_v2" -> {
                    DeviceJava1ApiSource.get(path, params)
                }
                "iot" -> {
                    DeviceIotApiSource.get(path, params)
                }
                else -> {
                    DeviceApiSource.get(path, params)
                }
            }
            val result = call.execute()
            result.body() ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            throw convert(e, context)
        }
    }

    /**
     * Returns the same key for every config; the config argument is not read.
     */
    override fun getDataKey(config: DynamicDeviceConfig): String {
        return "data"
    }


    /**
     * Read once from the bundled asset on first use. checkSign and the check-file loading use it.
     */
    private val rsaPublicKey: String by lazy {
        readAssetFile(context, "config_rsa_public_key.pem")
    }

}
