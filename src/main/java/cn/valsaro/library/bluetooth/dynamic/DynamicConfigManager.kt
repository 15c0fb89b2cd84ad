package cn.valsaro.library.bluetooth.dynamic

import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Base64
import cn.valsaro.commonlibs.nbnet.NbH5UrlHelper
import cn.valsaro.commonlibs.route.NBRouterManager
import cn.valsaro.library.bluetooth.dynamic.bean.ConfigBean
import cn.valsaro.library.bluetooth.dynamic.bean.DynamicBranchBean
import cn.valsaro.library.bluetooth.dynamic.bean.Manifest
import cn.valsaro.library.bluetooth.dynamic.bean.REMOTE_TYPE_FILE
import cn.valsaro.library.bluetooth.dynamic.config.AlertConfig
import cn.valsaro.library.bluetooth.dynamic.config.DeviceCommandListConfig
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.JumpConfig
import cn.valsaro.library.bluetooth.dynamic.config.PageConfig
import cn.valsaro.library.bluetooth.dynamic.config.ScanDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.ServersConfig
import cn.valsaro.library.bluetooth.dynamic.config.UnitConfig
import cn.valsaro.library.bluetooth.dynamic.config.VerifyConfig
import cn.valsaro.library.bluetooth.dynamic.utils.ZipUtils
import cn.valsaro.library.bluetooth.dynamic.utils.decrypt
import cn.valsaro.library.bluetooth.dynamic.utils.deleteAll
import cn.valsaro.library.bluetooth.dynamic.utils.readFile
import cn.valsaro.library.bluetooth.dynamic.viewHolder.DynamicViewHolder
import cn.valsaro.library.nbbluetooth.DeviceModel
import com.google.gson.Gson
import java.io.File
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

internal const val KEY_CONFIG_KEY = "device_search_key"
internal const val KEY_CONFIG_IV = "device_search_iv"

/**
 * 动态化配置管理: 扫描配置(支持的车型列表)、每台车的配置包(下载、解压、解密、缓存)、字符串与图片资源、
 * 调试分支。由设备模块在 [init] 前设置 [config] 与各回调。
 */
class DynamicConfigManager private constructor() {

    /**
     * 模块注入的能力, 由 [ConfigInterface] 一次性给出(见 [setConfigInterface])。
     */
    class Config {
        lateinit var httpClient: HttpClient
        lateinit var downloadEngine: DownloadEngine
        lateinit var viewConverter: DynamicViewInflater
        lateinit var signVerificationClient: SignVerificationClient
        lateinit var bluetoothDeviceFinder: BluetoothDeviceFinder
        lateinit var dynamicBranchConfig: IDynamicBranchConfig
        var backupClient: DynamicConfigBackupClient? = null
        var alert: ((code: Int?, desc: String?) -> Unit)? = null
        var useTestHost: Boolean = false
        var serverClock: () -> Long = { System.currentTimeMillis() }
        var defaultDecryptKey: String = ""
        var defaultDecryptIv: String = ""

        fun setConfigInterface(configInterface: ConfigInterface) {
            httpClient = configInterface
            downloadEngine = configInterface
            viewConverter = configInterface
            signVerificationClient = configInterface
            bluetoothDeviceFinder = configInterface
            dynamicBranchConfig = configInterface
        }
    }

    val config: Config = Config()
        @JvmName("config") get

    fun getConfig(): Config = config

    lateinit var context: Context
        private set
    internal lateinit var sp: SharedPreferences
    val gson = Gson()

    val CONFIG_SUFFIX = ".nb"
    val SIGN_SUFFIX = ".sign"
    val configDir: String
        get() = context.filesDir.absolutePath + "/dynamic_config/"

    /** 已解析配置的缓存, 配置包更新后清空 */
    internal val mConfigCache = ConcurrentHashMap<String, Any>()
    internal val mConfigUpdateListeners = CopyOnWriteArrayList<ConfigUpdateListener>()

    /** 只用内置(assets)的扫描配置 */
    var useBuildInConfig = false
    /** 从调试服务器逐个文件加载配置 */
    var mLoadFromLocalServer = false
    /** 扫描配置直接请求内容接口 */
    var loadSearchConfigContent = false
    var remoteDebugCacheEnable = false
    var unitMetric = true
    var safetyAlertImagePath: String? = null

    var countryCode: String = Locale.getDefault().language
        @JvmName("countryCode") get

    fun getCountryCode(): String = countryCode

    var logger: ((level: Int, tag: String, message: String) -> Unit)? = null
    var assetConverter: ((path: String) -> String)? = null
    var analyticsClient: DynamicAnalyticsClient? = null
    var alertConfigController: (Context?, DynamicDeviceConfig, AlertConfig, DialogInterface.OnClickListener?) -> Boolean =
        { _, _, _, _ -> false }
    var unitConverter: (Number, UnitConfig) -> Any = { value, _ -> value }
    /** 页面跳转, 未设置时按 [JumpConfig.page] 走路由或网页 */
    var navigator: ((DynamicViewHolder<*>, JumpConfig) -> Any?)? = null

    val viewInflater: DynamicViewInflater get() = config.viewConverter
    val bluetoothDeviceFinder: BluetoothDeviceFinder get() = config.bluetoothDeviceFinder

    private val scanConfigManager = ScanConfigManager()
    private val deviceConfigManager = DeviceConfigManager()
    private val branchManager = DynamicBranchManager()

    /** 扫描配置里支持的车型 */
    val dynamicModels: List<DeviceModel>?
        get() = scanConfigManager.getScanConfig()?.supports_devices?.map { DynamicDevice.DynamicDeviceModel(it) }

    val defaultDynamicBranchName: String
        get() = runCatching { config.dynamicBranchConfig.getDynamicBranchDefaultName() }.getOrDefault("")

    suspend fun init(context: Context) {
        this.context = context.applicationContext ?: context
        sp = this.context.getSharedPreferences("dynamic_config", Context.MODE_PRIVATE)
        File(configDir).mkdirs()
        with(ScanConfigInitializer(scanConfigManager)) { coroutineScope { invoke() } }
        branchManager.initDynamicBranchSuspend()
    }

    fun addConfigUpdateListener(listener: ConfigUpdateListener) {
        mConfigUpdateListeners.addIfAbsent(listener)
    }

    fun removeConfigUpdateListener(listener: ConfigUpdateListener) {
        mConfigUpdateListeners.remove(listener)
    }

    internal fun log(level: Int, message: String) {
        logger?.invoke(level, "DynamicConfig", message)
    }

    internal fun trackError(message: String) {
        log(LOG_LEVEL_REPORT, message)
    }

    fun isTrackingEnabled(): Boolean = analyticsClient != null

    fun getServerTime(): Long = config.serverClock()

    // ---------------- 扫描配置 ----------------

    fun getScanConfig(): ScanDeviceConfig? = scanConfigManager.getScanConfig()

    suspend fun updateScanConfig() {
        if (config.dynamicBranchConfig.isSupportDynamicBranch()) {
            runCatching { branchManager.updateDynamicBranchSuspend() }
        }
        scanConfigManager.requestScanConfig(this)
    }

    fun getDeviceConfigWithServerId(serverId: Int): DynamicDeviceConfig? =
        getScanConfig()?.supports_devices?.firstOrNull { it.serverId == serverId }

    fun getDeviceConfigWithServerId(serverId: String?): DynamicDeviceConfig? =
        serverId?.toIntOrNull()?.let { getDeviceConfigWithServerId(it) }

    // ---------------- 车型配置包 ----------------

    fun getDeviceConfigFolder(config: DynamicDeviceConfig): String = configDir + config.configFolderName

    fun isDeviceConfigExist(config: DynamicDeviceConfig?): Boolean =
        config != null && File(getDeviceConfigFolder(config), "code").isDirectory

    suspend fun getDeviceConfigVersion(serverId: Int): Int? =
        getDeviceConfigWithServerId(serverId)?.let { deviceConfigManager.getDeviceConfigVersion(it.configFolderName) }

    /**
     * 请求服务端配置包信息, 有新包时下载并解压(优先增量包), 结果经 listener 返回:
     * 101 无此车型, 104 请求失败, 105 无可用配置包, 106 下载失败, 107 解压失败。
     */
    suspend fun updateDeviceConfig(serverId: Int, sn: String? = null, listener: DeviceConfigListener? = null) {
        val ddc = getDeviceConfigWithServerId(serverId)
        if (ddc == null) {
            listener?.onLoadFailed(null, 101, null)
            return
        }
        val version = if (isDeviceConfigExist(ddc)) deviceConfigManager.getDeviceConfigVersion(ddc.configFolderName) ?: 0 else 0
        val configBean = try {
            config.httpClient.requestDeviceConfig(version.toString(), sn ?: "", serverId)
        } catch (e: Exception) {
            listener?.onLoadFailed(ddc, 104, e)
            return
        }
        val fullUrl = configBean?.fullPackageUrl()
        val relativeUrl = configBean?.relativePackageUrl()
        if (configBean == null || (fullUrl == null && relativeUrl == null)) {
            // 服务端没有更新的包, 本地已有即可用
            if (isDeviceConfigExist(ddc)) {
                ddc.newVersion = version
                listener?.onLoadSuccess(ddc)
            } else {
                listener?.onLoadFailed(ddc, 105, null)
            }
            return
        }
        val configPath = getDeviceConfigFolder(ddc)
        val configPathTemp = "$configPath.temp"
        val zipPath = context.cacheDir.absolutePath + "/${ddc.configFolderName}.zip"
        if (relativeUrl != null && isDeviceConfigExist(ddc)) {
            deviceConfigManager.downloadRelativeZip(ddc, zipPath, relativeUrl, fullUrl, configPathTemp, configPath, configBean, listener)
        } else {
            deviceConfigManager.downloadFullZip(ddc, zipPath, fullUrl!!, configPathTemp, configPath, configBean, listener)
        }
    }

    /** 当前设备的车型配置(设备模块进入设备页时设置) */
    var currentDeviceConfig: DynamicDeviceConfig? = null
        private set

    fun setConfig(config: DynamicDeviceConfig?) {
        currentDeviceConfig = config
    }

    /** 从服务端刷新扫描配置与当前设备的配置包 */
    suspend fun refreshConfig() {
        runCatching { updateScanConfig() }
        currentDeviceConfig?.let { updateDeviceConfig(it.serverId) }
    }

    /** 设为当前设备的配置并按 sn 从服务端刷新它的配置包 */
    suspend fun refreshDeviceConfig(config: DynamicDeviceConfig?, sn: String?) {
        setConfig(config)
        config?.let { updateDeviceConfig(it.serverId, sn) }
    }

    /** 删除车型 [serverId] 的本地配置包, 下次进入时重新下载 */
    suspend fun deleteDeviceConfig(serverId: Int) {
        deviceConfigManager.deleteDeviceConfig(serverId)
    }

    /**
     * 读取并解析车型配置包中 code 目录下的配置 [name], 结果按车型/名称/sn 缓存
     */
    suspend fun <T> loadDeviceConfigWithName(config: DynamicDeviceConfig, name: String, sn: String?, clazz: Class<T>): T? {
        val cacheKey = "${config.serverId}/$name/${sn.orEmpty()}"
        @Suppress("UNCHECKED_CAST")
        (mConfigCache[cacheKey] as? T)?.let { return it }
        val path = deviceConfigManager.getCodeConfigAbsolutePath(config, name, sn) ?: return null
        val result = deviceConfigManager.loadDeviceConfig(config, path, name, clazz)
        result?.let { mConfigCache[cacheKey] = it }
        return result
    }

    suspend fun getVerifyPageConfig(config: DynamicDeviceConfig): VerifyConfig? =
        loadDeviceConfigWithName(config, CONFIG_CONNECT, null, VerifyConfig::class.java)

    suspend fun getCommandListConfig(config: DynamicDeviceConfig): DeviceCommandListConfig? =
        loadDeviceConfigWithName(config, "device_commands", null, DeviceCommandListConfig::class.java)

    suspend fun getServersConfig(config: DynamicDeviceConfig): ServersConfig? =
        loadDeviceConfigWithName(config, CONFIG_SERVERS, null, ServersConfig::class.java)

    suspend fun getFamily2PageConfig(config: DynamicDeviceConfig): PageConfig? =
        loadDeviceConfigWithName(config, CONFIG_FAMILY2, null, PageConfig::class.java)

    /** 配置包中 [folder] 目录下的文件路径 */
    fun getAbsolutePath(config: DynamicDeviceConfig?, folder: String, fileName: String): String? =
        config?.let { "${getDeviceConfigFolder(it)}/$folder/$fileName" }

    /**
     * 读取一个加密配置文件, [checkSign] 时先用同名签名文件校验内容
     */
    suspend fun <T> loadConfig(filePath: String, signPath: String, clazz: Class<T>, checkSign: Boolean, key: String, iv: String): T? {
        val content = readFile(filePath)?.toString(Charsets.UTF_8)?.let { decrypt(it, key, iv) } ?: return null
        if (checkSign && !config.signVerificationClient.checkSign(content, signPath)) {
            return null
        }
        return gson.fromJson(content, clazz)
    }

    /** 读取配置包中 [folder] 目录下的一个资源文件(如 link), 内容为解密后的文本 */
    suspend fun loadResource(config: DynamicDeviceConfig, folder: String): String? {
        val path = getAbsolutePath(config, folder, folder + CONFIG_SUFFIX) ?: return null
        return runCatching { deviceConfigManager.decryptNbFile(this, path, config) }.getOrNull()
    }

    suspend fun getDecryptKey(configFolderName: String): String? = deviceConfigManager.getDecryptKey(configFolderName)

    suspend fun getDecryptIv(configFolderName: String): String? = deviceConfigManager.getDecryptIv(configFolderName)

    fun getBranchId(branchName: String?, vehicleType: Any?): String? = branchManager.getBranchId(branchName, vehicleType?.toString())

    // ---------------- 资源 ----------------

    suspend fun preloadStringResource(config: DynamicDeviceConfig) {
        deviceConfigManager.loadStringResourceIfNotExist(config, countryCode)
    }

    /**
     * 配置中的文本以 key 给出, 按当前语言(或 [countryCode])查找; 没有对应文本时原样返回 key
     */
    fun getString(config: DynamicDeviceConfig?, key: String?, countryCode: String? = null): String {
        if (key.isNullOrEmpty()) return ""
        config ?: return key
        val code = countryCode ?: this.countryCode
        val table = deviceConfigManager.vehicleStringResourcesMap[config.brandName]?.get(code)
            ?: runBlocking(Dispatchers.IO) { deviceConfigManager.loadStringResource(config, "$code$CONFIG_SUFFIX") }
        return table?.get(key) ?: key
    }

    fun getString(serverId: Int, key: String?, countryCode: String? = null): String =
        getString(getDeviceConfigWithServerId(serverId), key, countryCode)

    suspend fun getAssetPath(config: DynamicDeviceConfig?, name: String?): String? {
        if (config == null || name.isNullOrEmpty()) return null
        return deviceConfigManager.getAssetPath(config, name)
    }

    suspend fun getAssetPath(serverId: Int, name: String?): String? = getAssetPath(getDeviceConfigWithServerId(serverId), name)

    suspend fun getAssetPath(serverId: String?, name: String?): String? = getAssetPath(getDeviceConfigWithServerId(serverId), name)

    suspend fun getDrawable(context: Context, config: DynamicDeviceConfig?, name: String?): Drawable? {
        val path = getAssetPath(config, name) ?: return null
        return withContext(Dispatchers.IO) { Drawable.createFromPath(path) }
    }

    /**
     * 从调试服务器取一个文件的内容
     */
    suspend fun loadContentFromRemoteServer(path: String, fileType: Int = REMOTE_TYPE_FILE, vehicleType: Int = 0): String? =
        config.httpClient.requestConfigFile(path, fileType, vehicleType)?.getContent(fileType)

    internal suspend fun download(url: String?, path: String) {
        if (url.isNullOrBlank()) throw IllegalArgumentException("empty url")
        File(path).parentFile?.mkdirs()
        suspendCancellableCoroutine<Boolean> { config.downloadEngine.download(url, path, DownloadCallback(url, it)) }
    }

    fun navigate(viewHolder: DynamicViewHolder<*>, jumpConfig: JumpConfig?): Any? {
        jumpConfig ?: return false
        navigator?.let { return it(viewHolder, jumpConfig) }
        val page = jumpConfig.page
        if (page.isNullOrBlank()) return false
        if (!page.startsWith("valsaro://")) {
            NbH5UrlHelper.toWeb(page, false, true)
            return true
        }
        val bundle = Bundle().apply {
            putInt("device_server_id", viewHolder.deviceId)
            putString("device_tag", viewHolder.deviceTag)
            putString("route_string", page)
            jumpConfig.params?.let { putString("params_string", it) }
        }
        return NBRouterManager.parse(page)?.navigate(viewHolder.context, bundle) ?: false
    }

    // ---------------- 监听 ----------------

    interface ConfigUpdateListener {
        fun onSearchConfigUpdate()
        fun onSearchConfigNoUpdate()
        fun onSearchConfigLoadError(code: Int, error: Throwable?)

        object Error {
            /** 需要上报告警的错误码: 服务端、下载、解密、验签失败; 101(无配置)除外 */
            fun needWarning(code: Int): Boolean = code != 101
        }
    }

    interface DeviceConfigListener {
        fun onDownloadProgress(percent: Int, soFarBytes: Int, totalBytes: Int)
        fun onLoadSuccess(config: DynamicDeviceConfig)
        fun onLoadFailed(config: DynamicDeviceConfig?, code: Int, error: Throwable?)

        object Error {
            /** 105(无可用包)与 101(无此车型)不告警 */
            fun needWarning(code: Int): Boolean = code != 101 && code != 105
        }
    }

    open class SimpleDeviceConfigListener : DeviceConfigListener {
        override fun onDownloadProgress(percent: Int, soFarBytes: Int, totalBytes: Int) {}
        override fun onLoadSuccess(config: DynamicDeviceConfig) {}
        override fun onLoadFailed(config: DynamicDeviceConfig?, code: Int, error: Throwable?) {}
    }

    // ---------------- 扫描配置管理 ----------------

    inner class ScanConfigManager {
        internal var scanDeviceConfig: ScanDeviceConfig? = null
        internal val deviceSearchConfigPath get() = "$configDir$SEARCH_FILE_NAME$CONFIG_SUFFIX"
        internal val deviceSearchConfigPathTemp get() = "$deviceSearchConfigPath.temp"
        internal val deviceSearchConfigSignPath get() = "$configDir$SEARCH_FILE_NAME$SIGN_SUFFIX"
        internal val deviceSearchConfigSignPathTemp get() = "$deviceSearchConfigSignPath.temp"
        internal val deviceSearchConfigCachePath get() = "$configDir${SEARCH_FILE_NAME}_cache.json"

        fun getScanConfig(): ScanDeviceConfig? = scanDeviceConfig

        /** 先读上次保存的配置, 再读下载的加密配置 */
        internal suspend fun initScanConfig() {
            scanDeviceConfig = runCatching {
                File(deviceSearchConfigCachePath).takeIf { it.exists() }?.readText()
                    ?.let { gson.fromJson(it, ScanDeviceConfig::class.java) }
            }.getOrNull() ?: runCatching {
                val key = sp.getString(KEY_CONFIG_KEY, null) ?: config.defaultDecryptKey
                val iv = sp.getString(KEY_CONFIG_IV, null) ?: config.defaultDecryptIv
                readFile(deviceSearchConfigPath)?.toString(Charsets.UTF_8)?.let { decrypt(it, key, iv) }
                    ?.let { gson.fromJson(it, ScanDeviceConfig::class.java) }
            }.getOrNull()
        }

        internal suspend fun getBackupScanConfig(): ScanDeviceConfig? =
            runCatching { config.backupClient?.getBackupScanConfig() }.getOrNull()
    }

    // ---------------- 车型配置包管理 ----------------

    inner class DeviceConfigManager {
        /** brandName -> (语言 -> 文本表) */
        internal val vehicleStringResourcesMap = ConcurrentHashMap<String, ConcurrentHashMap<String, Map<String, String>>>()

        internal suspend fun unzipFile(zipPath: String, destPath: String, vararg ignoreDir: String): Boolean =
            withContext(Dispatchers.IO) { runCatching { unzipFileSuspend(zipPath, destPath, *ignoreDir) }.getOrDefault(false) }

        internal fun downloadFullZip(
            ddc: DynamicDeviceConfig, zipPath: String, fullUrl: String, configPathTemp: String,
            configPath: String, configBean: ConfigBean?, listener: DeviceConfigListener?
        ) {
            File(zipPath).delete()
            config.downloadEngine.download(
                fullUrl, zipPath,
                DownloadFullZipListener(listener, ddc, this, zipPath, configPathTemp, configPath, configBean ?: ConfigBean(null, fullUrl, "", null, null, null))
            )
        }

        internal fun downloadRelativeZip(
            ddc: DynamicDeviceConfig, zipPath: String, relativeUrl: String, fullUrl: String?, configPathTemp: String,
            configPath: String, configBean: ConfigBean, listener: DeviceConfigListener?
        ) {
            File(zipPath).delete()
            config.downloadEngine.download(
                relativeUrl, zipPath,
                DownloadRelativeZipListener(listener, fullUrl, this, ddc, zipPath, configPathTemp, configPath, configBean)
            )
        }

        internal suspend fun unzipFullFile(
            ddc: DynamicDeviceConfig, zipPath: String, configPathTemp: String, configPath: String,
            configBean: ConfigBean?, listener: DeviceConfigListener?
        ) = unzipFullFileSuspend(zipPath, configPathTemp, configPath, this, ddc, configBean, this@DynamicConfigManager, listener)

        internal suspend fun unzipRelativeFile(
            ddc: DynamicDeviceConfig, zipPath: String, fullUrl: String?, configPathTemp: String, configPath: String,
            configBean: ConfigBean?, listener: DeviceConfigListener?
        ) = unzipRelativeFileSuspend(configPathTemp, configPath, zipPath, this, fullUrl, ddc, configBean, listener, this@DynamicConfigManager)

        /** 删除增量包 removed.json 里列出的文件(路径相对于包根目录 [srcDirStr]) */
        internal fun deleteRemovedFiles(configDir: File, removed: List<String>, srcDirStr: String, ddc: DynamicDeviceConfig) {
            removed.forEach { path ->
                val relative = path.removePrefix("$srcDirStr/").removePrefix("${ddc.brandName}/")
                File(configDir, relative).deleteRecursively()
            }
        }

        /** 把增量包解压目录合并进配置目录; 包根目录为 [srcDirStr] 或车型名时取其内容 */
        internal fun mergeDirectory(tempDir: File, configDir: File, srcDirStr: String, ddc: DynamicDeviceConfig): Boolean =
            runCatching {
                val src = listOf(File(tempDir, srcDirStr), File(tempDir, ddc.brandName)).firstOrNull { it.isDirectory } ?: tempDir
                src.walkTopDown().filter { it.isFile && it.name != "removed.json" }.forEach { file ->
                    val target = File(configDir, file.relativeTo(src).path.removePrefix("encrypt/").removePrefix("encrypt"))
                    target.parentFile?.mkdirs()
                    file.copyTo(target, overwrite = true)
                }
                true
            }.getOrDefault(false)

        internal suspend fun deleteDeviceConfig(serverId: Int) {
            getDeviceConfigWithServerId(serverId)?.let { deleteDeviceConfig(it) }
        }

        internal fun deleteDeviceConfig(ddc: DynamicDeviceConfig) {
            File(getDeviceConfigFolder(ddc)).deleteAll()
            vehicleStringResourcesMap.remove(ddc.brandName)
            mConfigCache.clear()
            setDecryptKeyNew(ddc.configFolderName, null)
            setDecryptIvNew(ddc.configFolderName, null)
        }

        internal suspend fun getDeviceConfigVersion(configFolderName: String?): Int? = withContext(Dispatchers.IO) {
            runCatching {
                gson.fromJson(File(configDir + configFolderName, "manifest.json").readText(), Manifest::class.java)?.versionCode
            }.getOrNull()
        }

        /** 配置包的密钥经 RSA 加密保存, 读取时解密; 没有时用默认密钥 */
        internal fun setDecryptKeyNew(configFolderName: String, key: String?) {
            sp.edit().putString("key_$configFolderName", key).apply()
        }

        internal fun setDecryptIvNew(configFolderName: String, iv: String?) {
            sp.edit().putString("iv_$configFolderName", iv).apply()
        }

        internal suspend fun getDecryptKeyNew(configFolderName: String?): String? =
            sp.getString("key_$configFolderName", null)?.let { rsaDecrypt(it) }

        internal suspend fun getDecryptIvNew(configFolderName: String?): String? =
            sp.getString("iv_$configFolderName", null)?.let { rsaDecrypt(it) }

        internal suspend fun getDecryptKey(configFolderName: String?): String? =
            getDecryptKeyNew(configFolderName) ?: config.defaultDecryptKey.takeIf { it.isNotEmpty() }

        internal suspend fun getDecryptIv(configFolderName: String?): String? =
            getDecryptIvNew(configFolderName) ?: config.defaultDecryptIv.takeIf { it.isNotEmpty() }

        internal suspend fun rsaDecrypt(encrypted: String?): String? {
            encrypted ?: return null
            val data = runCatching { Base64.decode(encrypted, Base64.NO_WRAP) }.getOrNull() ?: return null
            return config.signVerificationClient.rsaDecrypt(data)?.toString(Charsets.UTF_8)
        }

        /** sn 的子型号后缀: 车型配置的 snPrefixCountModel 位以后的两位, 有对应配置文件时才用 */
        internal suspend fun getSubModelSnSuffix(config: DynamicDeviceConfig?, sn: String?): String? {
            if (config == null || sn.isNullOrEmpty()) return null
            val count = getVerifyPageConfig(config)?.snPrefixCountModel ?: return null
            return sn.takeIf { it.length >= count && count > 0 }?.substring(0, count)
        }

        internal suspend fun appendSubModelSnSuffix(config: DynamicDeviceConfig?, name: String?, sn: String?): String? {
            val suffix = getSubModelSnSuffix(config, sn) ?: return name
            val candidate = "${name}_$suffix"
            return if (config != null && File(getDeviceConfigFolder(config), "code/$candidate$CONFIG_SUFFIX").exists()) candidate else name
        }

        internal suspend fun getCodeConfigAbsolutePath(config: DynamicDeviceConfig?, name: String?, sn: String?): String? {
            config ?: return null
            val fileName = if (name == CONFIG_CONNECT) name else appendSubModelSnSuffix(config, name, sn)
            return "${getDeviceConfigFolder(config)}/code/$fileName$CONFIG_SUFFIX"
        }

        /** 先经签名校验读取配置, 失败时用备份配置 */
        internal suspend fun <T> loadDeviceConfig(config: DynamicDeviceConfig?, path: String?, name: String?, clazz: Class<T>?): T? {
            if (config == null || path == null || clazz == null) return null
            val content = if (mLoadFromLocalServer) {
                loadContentFromRemoteServer("code/$name$CONFIG_SUFFIX", REMOTE_TYPE_FILE, config.serverId)
            } else {
                try {
                    if (!File(path).exists()) null else this@DynamicConfigManager.config.signVerificationClient.loadDeviceConfigSafe(
                        config, path, getDecryptKey(config.configFolderName), getDecryptIv(config.configFolderName)
                    )
                } catch (e: Exception) {
                    log(LOG_LEVEL_I, "load $path failed: ${e.message}")
                    getBackupConfig(config)?.let { return loadCodeConfig(it, config, name, clazz) }
                    null
                }
            } ?: return null
            return runCatching { gson.fromJson(content, clazz) }.getOrNull()
        }

        internal suspend fun getBackupConfig(config: DynamicDeviceConfig?): ConfigBean? {
            config ?: return null
            val backup = this@DynamicConfigManager.config.backupClient ?: return null
            return runCatching { backup.getBackupDeviceConfig(config) }.getOrNull()
        }

        /** 备份配置给出的单个配置文件内容(content 为文件地址) */
        internal suspend fun <T> loadCodeConfig(bean: ConfigBean?, config: DynamicDeviceConfig?, name: String?, clazz: Class<T>?): T? {
            if (bean == null || config == null || clazz == null) return null
            val url = bean.content ?: return null
            val path = context.cacheDir.absolutePath + "/backup_${config.configFolderName}_$name$CONFIG_SUFFIX"
            return runCatching {
                download(url, path)
                val key = bean.key ?: getDecryptKey(config.configFolderName) ?: return null
                val iv = bean.iv ?: getDecryptIv(config.configFolderName) ?: return null
                readFile(path)?.toString(Charsets.UTF_8)?.let { decrypt(it, key, iv) }?.let { gson.fromJson(it, clazz) }
            }.getOrNull()
        }

        internal suspend fun loadStringResource(config: DynamicDeviceConfig?, fileName: String?): Map<String, String>? {
            if (config == null || fileName == null) return null
            val content = if (mLoadFromLocalServer) {
                runCatching { loadContentFromRemoteServer("string/$fileName", 2, config.serverId) }.getOrNull()
            } else {
                val path = "${getDeviceConfigFolder(config)}/string/$fileName"
                if (!File(path).exists()) null else runCatching { decryptNbFile(this@DynamicConfigManager, path, config) }.getOrNull()
            } ?: return null
            val map: Map<String, String> = runCatching {
                @Suppress("UNCHECKED_CAST")
                gson.fromJson(content, Map::class.java) as Map<String, String>
            }.getOrNull() ?: return null
            vehicleStringResourcesMap.getOrPut(config.brandName) { ConcurrentHashMap() }[fileName.removeSuffix(CONFIG_SUFFIX)] = map
            return map
        }

        internal suspend fun loadStringResourceIfNotExist(config: DynamicDeviceConfig?, countryCode: String?): Map<String, String>? {
            if (config == null || countryCode == null) return null
            return vehicleStringResourcesMap[config.brandName]?.get(countryCode)
                ?: loadStringResource(config, "$countryCode$CONFIG_SUFFIX")
        }

        /** 图片资源: 先找转换后(如夜间模式)的文件, 再找原文件 */
        internal suspend fun getAssetPath(config: DynamicDeviceConfig?, name: String?): String? {
            if (config == null || name.isNullOrEmpty()) return null
            val folder = getDeviceConfigFolder(config)
            val converted = assetConverter?.invoke(name) ?: name
            return listOf(converted, name).map { File(folder, "image/$it") }.firstOrNull { it.exists() }?.absolutePath
        }

        internal suspend fun checkImageMd5(path: String?): Boolean = path != null && File(path).exists()
    }

    // ---------------- 调试分支 ----------------

    inner class DynamicBranchManager {
        internal val key: String get() = config.defaultDecryptKey
        internal val iv: String get() = config.defaultDecryptIv
        internal val dynamicBranchCachePath: String get() = configDir + "dynamic_branch$CONFIG_SUFFIX"
        private val branchCache = ConcurrentHashMap<String, DynamicBranchBean>()

        internal fun fillBranchCache(list: List<DynamicBranchBean>?) {
            branchCache.clear()
            list?.filter { it.isValid() }?.forEach { branchCache[it.vehicleType!!] = it }
        }

        internal suspend fun initDynamicBranch() {
            if (!runCatching { config.dynamicBranchConfig.isSupportDynamicBranch() }.getOrDefault(false)) return
            val list = runCatching {
                readFile(dynamicBranchCachePath)?.toString(Charsets.UTF_8)?.let { decrypt(it, key, iv) }
                    ?.let { gson.fromJson<ArrayList<DynamicBranchBean>>(it, DynamicBranchListType().type) }
            }.getOrNull()
            fillBranchCache(list)
        }

        internal suspend fun updateDynamicBranch() {
            coroutineScope { with(DynamicBranchUpdater(this@DynamicConfigManager, this@DynamicBranchManager)) { invoke() } }
        }

        fun getBranchId(branchName: String?, vehicleType: String?): String? {
            vehicleType ?: return null
            val bean = branchCache[vehicleType] ?: return null
            return if (branchName.isNullOrEmpty() || bean.branchName == branchName) bean.branchId else null
        }
    }

    companion object {
        private val sInstance: DynamicConfigManager by lazy { DynamicConfigManager() }

        @JvmStatic
        fun getInstance(): DynamicConfigManager = sInstance

        val instance: DynamicConfigManager
            @JvmName("instance") get() = sInstance
    }
}
