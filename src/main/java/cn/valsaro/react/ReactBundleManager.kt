package cn.valsaro.react

import android.content.Context
import android.os.SystemClock
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.react.bean.KeyIvBean
import cn.valsaro.react.http.RNApi2Source
import cn.valsaro.tools.util.AppUtils
import cn.valsaro.tools.util.unzipFile
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.liulishuo.filedownloader.FileDownloader
import com.valsaro.bundlemanager.RNBundleManager
import com.valsaro.logger.NBlog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * These are the errorCode values given to onFailed. prepareBundleCoroutine matches 0, 3 and 4 by
 * number, so those must stay in step.
 */
private const val ERROR_DECRYPT = 7
private const val ERROR_DECRYPT_FAILED = 1
private const val ERROR_DOWNLOAD_FAILED = 2
private const val ERROR_DOWNLOAD_URL = 6
private const val ERROR_NOT_NEW_ARCH = 10
private const val ERROR_NO_NETWORK = 4
const val ERROR_RUNTIME = 9
private const val ERROR_SERVER_FAILED = 3
private const val ERROR_UNZIP_FAILED = 8
private const val ERROR_VERSION_TOO_LOW = 5
private const val RN_MODULE_FORCE_VERSION_FILE = "rn_module_force_version.json"
private const val SUCCESS = 0

val RN_THIRD_MODULES: Set<String> = setOf("Shop", "SmartCamera", "lst")

private const val TAG = "ReactBundleManager"
private const val PLATFORM_MODULE = "platform"
private const val BUNDLE_DIR = "rn_bundle"
private const val VERSION_FILE = "version"

/**
 * Finds, fetches, unpacks and picks the JS bundles of the RN modules. A module's zip is unpacked
 * into bundleDirPath/<module>/, which holds <module>.android.bundle, its assets and a "version"
 * file with the bundle version. The platform bundle ships in the app's assets as platform.zip and
 * is unpacked on init. With the bundle SDK on (ReactApplication.rnBundleManagerEnable) the SDK
 * fetches and picks the bundles instead.
 */
object ReactBundleManager {

    /**
     * Answer of prepareBundle, on the main thread.
     */
    interface PrepareBundleResult {
        fun onSuccess()
        fun onFailed(code: Int, msg: String)
    }

    val context: Context
        get() = ReactApplication.application

    val scopeIo = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * The modules whose bundle is ready in this process.
     */
    @JvmField
    val moduleNameSet: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())

    /**
     * Stage times (elapsed realtime) of the last prepareBundle, all modules together.
     */
    @JvmField
    val methodTime: MutableMap<String, Long> = ConcurrentHashMap()

    /**
     * Stage times per module, merged into the load reports of the RN pages.
     */
    @JvmField
    val bundleMethodTime: MutableMap<String, MutableMap<String, Long>> = ConcurrentHashMap()

    /**
     * Whether a valid bundle was already on disk when prepareBundle started, per module.
     */
    @JvmField
    val bundleExist: MutableMap<String, Boolean> = ConcurrentHashMap()

    /**
     * Key and IV that the server gave with a module's package.
     */
    @JvmField
    val keyIvMap: MutableMap<String, KeyIvBean> = ConcurrentHashMap()

    val bundleDirPath: String
        get() = File(context.filesDir, BUNDLE_DIR).absolutePath + File.separator

    val platformBundlePath: String
        get() = getBundleFilePath(PLATFORM_MODULE)

    fun getModuleNameSet(): Set<String> = moduleNameSet

    fun getBundleMethodTime(): Map<String, Map<String, Long>> = bundleMethodTime

    fun getBundleExist(): Map<String, Boolean> = bundleExist

    fun isThirdModule(moduleName: String): Boolean = RN_THIRD_MODULES.contains(moduleName)

    fun getModuleFileName(moduleName: String): String = "$moduleName.zip"

    fun getBundleFilePath(moduleName: String): String =
        bundleDirPath + moduleName + File.separator + moduleName + ".android.bundle"

    /**
     * Unpacks the platform bundle from the assets when none is on disk. The shared platform
     * instance starts when a page first asks for it.
     */
    suspend fun init() {
        File(bundleDirPath).mkdirs()
        if (checkBundleExistsAndValid(PLATFORM_MODULE) != SUCCESS) {
            CopyAssetAndUnzipTask(PLATFORM_MODULE).run()
        }
    }

    /**
     * The version of the module's bundle on disk (the SDK's when it is on), 0 when there is none.
     */
    fun getCurrentBundleVersion(moduleName: String): Int {
        if (ReactApplication.rnBundleManagerEnable) {
            return RNBundleManager.getModuleVersion(moduleName)
        }
        val versionFile = File(bundleDirPath + moduleName, VERSION_FILE)
        if (!versionFile.exists()) return 0
        return versionFile.readText().trim().toIntOrNull() ?: 0
    }

    /**
     * The lowest bundle version a module may run with, from the app's assets; null when none is
     * set.
     */
    fun getModuleForceVersion(moduleName: String): Int? {
        val json = try {
            context.assets.open(RN_MODULE_FORCE_VERSION_FILE).bufferedReader().use { it.readText() }
        } catch (e: IOException) {
            return null
        }
        val versions = JSONObject(json)
        return if (versions.has(moduleName)) versions.optInt(moduleName) else null
    }

    /**
     * 0 when the module's bundle is on disk and not below its forced version, else an error code.
     */
    fun checkBundleExistsAndValid(moduleName: String): Int {
        trackMethodTime(moduleName, "checkSignStart")
        val bundle = File(getBundleFilePath(moduleName))
        val result = when {
            !bundle.exists() || bundle.length() == 0L -> ERROR_UNZIP_FAILED
            (getModuleForceVersion(moduleName) ?: 0) > getCurrentBundleVersion(moduleName) -> ERROR_VERSION_TOO_LOW
            else -> SUCCESS
        }
        trackMethodTime(moduleName, "checkSignEnd")
        return result
    }

    /**
     * Makes the module's bundle ready and answers on the main thread: the local test bundle when
     * the debug tool says so, the SDK when it is on, else the bundle on disk and the server's
     * newer one.
     */
    fun prepareBundle(moduleName: String, prepareResult: PrepareBundleResult) {
        if (ReactDebugConfig.isModuleDebug(moduleName)) {
            scopeIo.launch(Dispatchers.Main) { ShowLocalBundleToastTask(moduleName, prepareResult).run() }
            return
        }
        if (ReactApplication.rnBundleManagerEnable) {
            RNBundleManager.getBundle(moduleName, callback = PrepareBundleCallback(prepareResult))
            return
        }
        scopeIo.launch {
            val exist = checkBundleExistsAndValid(moduleName) == SUCCESS
            bundleExist[moduleName] = exist
            prepareBundleCoroutine(moduleName, exist, prepareResult)
        }
    }

    /**
     * Asks the server for the module's package newer than currentVersion and downloads and
     * unpacks it; the callback gets (fromCache, errorCode, errorMsg, hasUpdate).
     */
    fun getBundleFromNet(
        moduleName: String,
        currentVersion: Int,
        callback: (Boolean, Int, String?, Boolean) -> Unit
    ) {
        trackMethodTime(moduleName, "getBundleFromNet")
        RNApi2Source.getRNZip(moduleName, AppUtils.getVersionCode(context), currentVersion)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(BundleFromNetSubscriber(moduleName, callback))
    }

    /**
     * Downloads and unpacks the module's package named by the backup config; the callback gets
     * (success, code, msg) with code 0 on success.
     */
    suspend fun backupConfig(moduleName: String, callback: (Boolean, Int, String?) -> Unit) {
        val config = ReactApplication.getRnBackupConfig(moduleName)
        val url = config?.url
        if (url.isNullOrEmpty()) {
            callback(false, ERROR_DOWNLOAD_URL, null)
            return
        }
        keyIvMap[moduleName] = KeyIvBean(config.key ?: "", config.iv ?: "")
        val zipFilePath = bundleDirPath + getModuleFileName(moduleName)
        FileDownloader.getImpl()
            .create(url)
            .setPath(zipFilePath)
            .setListener(BackupConfigDownloadListener(moduleName, zipFilePath, callback))
            .start()
    }

    /**
     * Copies the module's zip from the app's assets and unpacks it.
     */
    suspend fun copyAssetAndUnzip(moduleName: String): Boolean = withContext(Dispatchers.IO) {
        val zipFile = File(bundleDirPath + getModuleFileName(moduleName))
        try {
            zipFile.parentFile?.mkdirs()
            context.assets.open(getModuleFileName(moduleName)).use { input ->
                zipFile.outputStream().use { input.copyTo(it) }
            }
        } catch (e: IOException) {
            NBlog.i(TAG, "copyAssetAndUnzip: $moduleName not in assets: ${e.message}")
            return@withContext false
        }
        CopyAssetAndUnzipResult(moduleName, zipFile.absolutePath)()
    }

    /**
     * Unpacks the module's zip over its folder and deletes the zip; true when the bundle is there
     * afterwards.
     */
    suspend fun unzipBundle(moduleName: String, zipFilePath: String): Boolean = withContext(Dispatchers.IO) {
        trackMethodTime(moduleName, "unzipBundle start")
        val target = File(bundleDirPath + moduleName)
        val temp = File(bundleDirPath + moduleName + ".tmp")
        temp.deleteRecursively()
        temp.mkdirs()
        val files = unzipFile(zipFilePath, temp.absolutePath, null)
        File(zipFilePath).delete()
        val ok = !files.isNullOrEmpty() && File(temp, "$moduleName.android.bundle").exists()
        if (ok) {
            target.deleteRecursively()
            temp.renameTo(target)
            trackMethodTime(moduleName, "unzipBundle success")
        } else {
            temp.deleteRecursively()
            trackMethodTime(moduleName, "unzipBundle error")
        }
        ok
    }

    /**
     * Points the module's image assets at its unpacked folder: sent to JS as "loadBundleRes" with
     * the module name and the folder.
     */
    fun loadBundleRes(context: ReactContext, moduleName: String) {
        if (!context.hasActiveReactInstance()) return
        val params = Arguments.createMap().apply {
            putString("moduleName", moduleName)
            putString("path", "file://" + bundleDirPath + moduleName + File.separator)
        }
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit("loadBundleRes", params)
    }

    fun trackMethodTime(moduleName: String, method: String) {
        val time = SystemClock.elapsedRealtime()
        methodTime[method] = time
        bundleMethodTime.getOrPut(moduleName) { ConcurrentHashMap() }[method] = time
    }

    fun trackRnUpdateEvent(
        moduleName: String,
        oldVersion: Int,
        newVersion: Int?,
        duration: Long,
        errorCode: Int?
    ) {
        AnalyticsClient.track("rn_update", mutableMapOf<String, Any?>(
            "module" to moduleName,
            "old_version" to oldVersion,
            "new_version" to newVersion,
            "duration" to duration,
            "is_success" to (errorCode == null),
            "error_code" to errorCode
        ))
    }

    fun trackBundleDownload(moduleName: String, success: Boolean, msg: String?, size: Int) {
        AnalyticsClient.track("rn_bundle_download", mutableMapOf<String, Any?>(
            "module" to moduleName,
            "is_success" to success,
            "msg" to msg,
            "size" to size
        ))
    }
}

/**
 * A valid bundle is on disk: the page opens with it at once.
 */
internal suspend fun prepareBundleExisting(
    moduleName: String,
    prepareResult: ReactBundleManager.PrepareBundleResult
) {
    MarkBundleReadyTask(moduleName, prepareResult).run()
}

/**
 * The server failed and no bundle is on disk: the backup config's package is tried.
 */
internal suspend fun prepareBundleRetry(
    moduleName: String,
    prepareResult: ReactBundleManager.PrepareBundleResult,
    msg: String
) {
    PrepareBundleBackupTask(moduleName, prepareResult, msg).run()
}
