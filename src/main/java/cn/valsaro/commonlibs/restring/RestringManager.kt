/*
 * Loads encrypted per-language string tables into Restring, so views inflated through ViewPump and
 * Reword show replaced texts, and keeps those tables current from a remote service. init must run
 * first. It sets up the working directories and preferences and registers the interceptors and
 * transformers. Then, on an IO coroutine, it unpacks the bundled archive when the app version has
 * changed and loads the unpacked files. The first time the app becomes visible, updateString asks
 * RestringServiceApi for the latest text version and, if it differs from the local manifest,
 * downloads and unpacks the new archive. A shared Mutex keeps directory swaps apart from reads of
 * the live directory.
 */
package cn.valsaro.commonlibs.restring

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.os.Build
import android.util.Log
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.app.DownloadEvent
import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.restringservice.RestringServiceApi
import cn.valsaro.commonlibs.util.UrlManager
import cn.valsaro.tools.util.AppUtils
import cn.valsaro.tools.util.EncryptionUtils
import cn.valsaro.tools.util.FileUtils
import cn.valsaro.tools.util.RomUtils
import cn.valsaro.tools.util.copyAssetFile
import cn.valsaro.tools.util.getTAG
import cn.valsaro.tools.util.unzipFile
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import com.valsaro.logger.NBlog
import dev.b3nedikt.restring.Restring
import dev.b3nedikt.reword.Reword
import dev.b3nedikt.reword.RewordInterceptor
import dev.b3nedikt.reword.transformer.ViewTransformer
import dev.b3nedikt.viewpump.ViewPump
import java.io.File
import java.util.Locale
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object RestringManager {

    private const val T = "RestringManager"

    /**
     * Key passed to EncryptionUtils.aesDecrypt for every .nb file and the manifest.
     */
    private const val DEFAULT_KEY = "REPLACE_WITH_KEY"

    /**
     * IV paired with DEFAULT_KEY in every aesDecrypt call.
     */
    private const val DEFAULT_IV = "REPLACE_WITH_IV_"

    /**
     * Preference flag set to true once a downloaded archive has replaced the live directory.
     */
    private const val KYE_DOWNLOAD_SUCCESS = "download_success"

    /**
     * Stores the app version code whose bundled archive was last unpacked, so the asset copy runs
     * once per app version.
     */
    private const val KEY_BUILD_IN_COPY_VERSION = "build_in_copy_version"

    private lateinit var dir: File


    /**
     * Target of both the asset copy and the remote download; it is overwritten each time.
     */
    private lateinit var zipSavePath: File

    /**
     * Staging directory the archive is unpacked into before it is renamed over unzipFile.
     */
    private lateinit var unzipFileTemp: File

    /**
     * Live directory read by loadStringResource and getVersionCode.
     */
    private lateinit var unzipFile: File

    private lateinit var sp: SharedPreferences

    /**
     * Holds the map from file name without .nb (language code) to key/value strings, posted from a
     * background thread.
     */
    private val data: MutableLiveData<Map<String, Map<String, String>>?> = MutableLiveData()

    val stringRepository: LiveData<Map<String, Map<String, String>>?> = data

    /**
     * Cached result of the last load in init.
     */
    private var stringResource: Map<String, Map<String, String>>? = null

    /**
     * Kept so the visibility listener can cancel an update when the app goes to the background.
     */
    private var downloadJob: Job? = null

    /**
     * Not reentrant, so no code path may try to take it while already holding it.
     */
    private val mutex = Mutex()

    fun updateLocale(locale: Locale) {
        Restring.setLocale(locale)
    }

    fun wrapResources(context: Context, resource: Resources): Resources? {
        return Restring.wrapResources(context, resource)
    }

    /**
     * Wraps Restring's resources together with the originals in SafeRestringResources.
     */
    fun safeRestringResources(context: Context, resource: Resources): Resources {
        return SafeRestringResources(Restring.wrapResources(context, resource), resource)
    }

    /**
     * 初始化
     */
    fun init(context: Context, vararg transform: ViewTransformer<*>) {
        // If filesDir is null, init returns before any setup, and later use of the lateinit fields
        // throws UninitializedPropertyAccessException.
        dir = context.filesDir  ?: return

        zipSavePath = File(dir, "common_strings.zip")
        unzipFileTemp = File(dir, "common_strings_temp")
        unzipFile = File(dir, "common_strings")

        if (!unzipFile.exists()) {
            unzipFile.mkdirs()
        }

        if (!unzipFileTemp.exists()) {
            unzipFileTemp.mkdirs()
        }
        sp = context.getSharedPreferences("restring", Context.MODE_PRIVATE)

        // Restring must be initialised before the empty maps are put and before ViewPump uses
        // RewordInterceptor.
        Restring.init(context)
        fixRestringConcurrentModificationException()
        // On the ROM matched by RomUtils at API level VANILLA_ICE_CREAM, FontForInputInterceptor
        // runs ahead of RewordInterceptor.
        if (RomUtils.isXiaomi() && Build.VERSION.SDK_INT == Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewPump.init(FontForInputInterceptor, RewordInterceptor)
        } else {
            ViewPump.init(RewordInterceptor)
        }
        Reword.addViewTransformer(SettingItemTransform, SubSettingItemTransform, SubTextViewTransform, EmptyViewTransform, CustomEmptyViewTransform, AttentionLayoutTransform)

        transform.forEach {
            Reword.addViewTransformer(it)
        }

        Log.d(T, "Reword addViewTransformer end")

        // Captured by the listener below; it stays true after an update finishes, so only one
        // completed update runs per init.
        var triggerDownload = false
        AppManager.addListener(object : AppManager.LifecycleListener {
            override fun onAppVisibleChanged(appIsVisible: Boolean) {
                if (appIsVisible) {
                    if (!triggerDownload) { //防止重复下载
                        triggerDownload = true
                        downloadJob = CoroutineScope(Dispatchers.IO).launch {
                            updateString(context)
                        }
                    }
                } else {
                    // If the app is hidden while the job is still running, the flag is cleared so
                    // the next visible event starts a new update.
                    if (downloadJob?.isActive == true) triggerDownload = false
                    downloadJob?.cancel()
                    // Pauses the FileDownloader download as well, because cancelling the job alone
                    // does not stop it.
                    FileDownloader.getImpl().apply {
                        pauseAll()
                        stopForeground(true)
                    }
                }
            }

            override fun onActivityDestroyed(activity: Activity) {}

            override fun onAppExit() {}
        })

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val copiedAppVersion = sp.getLong(KEY_BUILD_IN_COPY_VERSION, 0L)
                val currentAppVersion = AppUtils.getVersionCode(context)
                NBlog.i(T, "copiedAppVersion = $copiedAppVersion, currentAppVersion = $currentAppVersion")

                mutex.withLock {
                    // On a fresh install the stored default 0 differs from any real version code,
                    // so the bundled archive is unpacked.
                    if (currentAppVersion != copiedAppVersion) {
                        copyAssetFile(context, "common_strings.zip", zipSavePath.absolutePath)
                        val filesList = unzipFile(zipSavePath.absolutePath, unzipFileTemp.absolutePath, "strings")
                        // The version is recorded and the directories swapped only when unzipping
                        // produced files, so a failed copy is retried on the next init.
                        if (!filesList.isNullOrEmpty()) {
                            sp.edit {
                                putLong(KEY_BUILD_IN_COPY_VERSION, currentAppVersion)
                            }
                            NBlog.i(T, "unzipFile exist = ${unzipFile.exists()}")
                            // The old live directory is deleted first so that renameTo can move
                            // the staging directory into its place.
                            FileUtils.deleteDir(unzipFile)
                            val reRename = unzipFileTemp.renameTo(unzipFile)
                            NBlog.i(T, "renameTo = $reRename")
                        }
                    }
                }
            } catch (e: Throwable) {
                NBlog.i(T, "copy build-in strings error = $e")
            }

            try {
                // Runs after the copy block has released the mutex, because loadStringResource
                // takes the same lock.
                stringResource = loadStringResource(context)
                data.postValue(stringResource)
                // Builds a map from language code to Locale, using the default locale when a
                // language has none; file names are looked up against these codes.
                val supports = LanguageManager.getInstance().supportLanguages.map {
                    LanguageManager.getInstance().getLanguage(it.locale ?: Locale.getDefault()) to (it.locale ?: Locale.getDefault())
                }.toMap()
                stringResource?.forEach {
                    val locale = supports[it.key]
                    if (locale != null) {
                        Restring.putStrings(locale, it.value)
                        // Also registers the simplified Chinese table under the generic Chinese
                        // locale, so a plain zh locale finds strings too.
                        if (locale == Locale.SIMPLIFIED_CHINESE) {
                            Restring.putStrings(Locale.CHINESE, it.value)
                        }
                    }
                }
            } catch (e: Throwable) {
                NBlog.i(T, "load string resource error = $e")
            }
        }
    }

    /**
     * Gives every language locale in LanguageManager an empty map in Restring before any real
     * tables are added.
     */
    private fun fixRestringConcurrentModificationException() {
        LanguageManager.Language.values().forEach {
            if (it.locale != null)
                Restring.putStrings(it.locale, mutableMapOf())
        }
    }

    fun addTransformer(viewTransformer: ViewTransformer<*>) {
        Reword.addViewTransformer(viewTransformer)
    }

    /**
     * Compares the server's text version with the versionCode in the local manifest, which counts
     * as 0 when the manifest is missing or unreadable, and downloads only when they differ.
     */
    suspend fun updateString(context: Context) {
        val localBigVersion = getBigVersion(context)
        var versionCode = 0

        try {
            versionCode = getVersionCode()?.toInt() ?: 0
        } catch (e: Exception) {
            Log.i(T, "getVersionCode error = $e")
        }

        val result = withContext(Dispatchers.IO) {
            try {
                RestringServiceApi.getText(localBigVersion, versionCode)
            } catch (e: Exception) {
                NBlog.i(T, "RestringServiceApi.getText error = $e")
                null
            }
        }

        if (result == null) {
            NBlog.i(T, "RestringServiceApi.getText result is null")
            return
        }

        // Any response code other than "1" ends the update silently.
        if (result.code != "1") {
            return
        }

        val data = result.data
        val remoteVersion = data.textVersion
        val textUrl = data.textUrl

        // Example: local manifest 5 and remote 5 means no download; remote 6 triggers one.
        if (remoteVersion == versionCode) {
            return
        }

        if (textUrl.isNotEmpty()) {

            // The map returned here is not used, so Restring and stringRepository keep the tables
            // from init's load.
            loadStringResource(context, true, textUrl, remoteVersion)
        }
    }

    /**
     * 加载字符资源
     */
    private suspend fun loadStringResource(context: Context, download: Boolean = false, textUrl: String = "", textVersion: Int = 0): Map<String, Map<String, String>>? {
        return withContext(Dispatchers.Default) {
            /**
             * 下载字符资源并解压替换
             */
            suspend fun download(url: String, coroutineScope: CoroutineScope) {
                NBlog.i(T, "url = $url")
                // The mutex is released before the read below takes it again; nesting the two
                // would deadlock.
                mutex.withLock {
                    downloadStringResource(url, zipSavePath.absolutePath, unzipFileTemp.absolutePath)
                    NBlog.i(T, "download finish")
                    // Success is judged by whether the staging directory has entries;
                    // downloadStringResource's Boolean result is not read.
                    val fileList = unzipFileTemp.list()
                    if (!fileList.isNullOrEmpty()) {
                        FileUtils.deleteDir(unzipFile)
                        unzipFileTemp.renameTo(unzipFile)
                        sp.edit {
                            putBoolean(KYE_DOWNLOAD_SUCCESS, true)
                        }
                        // Launched on the withContext scope, so the read of the new manifest
                        // version finishes before loadStringResource returns.
                        coroutineScope.launch {
                            NBlog.i(T, "new version code = ${getVersionCode()}")
                        }
                    }
                }
            }

            if (download) {
                download(textUrl, this)
            }

            // No files means null is returned, and init then publishes null.
            val files = unzipFile.listFiles()
            if (files.isNullOrEmpty()) return@withContext null

            val map = hashMapOf<String, Map<String, String>>()
            mutex.withLock {
                for (file in files) {
                    val fileName = file.name
                    // Manifest files carry only version data and are skipped; so is any file not
                    // ending in .nb.
                    if (fileName.startsWith("manifest")) continue
                    if (!fileName.endsWith(".nb")) continue
                    val bytes = FileUtils.readFile(file.absolutePath)
                    if (bytes != null) {
                        try {
                            val content = String(bytes)
                            val decrypt = EncryptionUtils.aesDecrypt(content, DEFAULT_KEY, DEFAULT_IV)
                            // Parsed as a raw HashMap class, so the values are whatever Gson
                            // produces for the JSON.
                            val readMap = Gson().fromJson(decrypt, HashMap<String, String>()::class.java)
                            // link.nb does not become a string table; its map replaces
                            // UrlManager.commonUrlMap.
                            if (fileName == "link.nb") {
                                (readMap as? HashMap<String, String>)?.let { UrlManager.commonUrlMap = it }
                            } else {
                                // Example: en.nb is stored under key en, which init looks up among
                                // the LanguageManager language codes.
                                map[fileName.removeSuffix(".nb")] = readMap
                            }
                        } catch (e: Exception) {
                            // A file that fails to decrypt or parse is skipped, and the remaining
                            // files still load.
                            e.printStackTrace()
                        }
                    }
                }
            }

            map
        }
    }

    /**
     * 获取下载地址
     */
    private fun getDownloadUrl(context: Context): String {
        // The bigVersion is part of the archive name, so every build in one major version shares
        // an archive.
        val bigVersion = getBigVersion(context)
        val url = if (NBAppConfig.isDomestic()) { //国内
            "https://oss-domestic.example/app/language/string_release_$bigVersion.zip"
        } else { //国外
            "https://oss-overseas.example/app/language/string_overseas_release_$bigVersion.zip"
        }

        // The millisecond timestamp query makes each request URL unique.
        return "$url?timestamp=${System.currentTimeMillis()}"
    }

    /**
     * 获取APP大版本号，取整
     */
    private fun getBigVersion(context: Context): Int {
        // Integer division drops the lower four digits, e.g. 1234567 / 10000 = 123, giving
        // 1230000.
        return (AppUtils.getVersionCode(context) / 10000).toInt() * 10000
    }

    /**
     * 下载字符文件
     */
    suspend fun downloadStringResource(url: String, savePath: String, unzipPath: String): Boolean {

        // Suspends until FileDownloader reports completion (true) or an error (false).
        return suspendCancellableCoroutine { cont ->

            NBlog.i(getTAG(this@RestringManager), "downloadStringResource: FileDownloader url = $url")

            // Forces a fresh download to savePath even if a file exists there; with sync
            // callbacks, the listener runs on the downloader's own thread.
            FileDownloader.getImpl().create(url).setForceReDownload(true).setPath(savePath).setSyncCallback(true).setListener(object : FileDownloadSampleListener() {
                override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {}

                // Unzips on the callback thread before resuming, so callers see the staging
                // directory already filled.
                override fun completed(task: BaseDownloadTask) {
                    unzipFile(savePath, unzipPath, "strings")
                    cont.resume(true)
                }

                override fun error(task: BaseDownloadTask?, e: Throwable?) {
                    super.error(task, e)
                    NBlog.i(T, "downloadStringResource: error = $e")
                    cont.resume(false)
                }
            }).start()
            // Tracks the download start right after start() is called, whatever its outcome.
            DownloadEvent(url, "RestringManager -> downloadStringResource").track()
            cont.invokeOnCancellation {
            }
        }

    }

    /**
     * Reads versionCode from the decrypted manifest.nb in the live directory; it returns null when
     * there are no files, no manifest, or a decrypt or parse failure.
     */
    suspend fun getVersionCode(): String? {
        var string: String? = null
        withContext(Dispatchers.Default) {
            val files = unzipFile.listFiles()
            if (files.isNullOrEmpty()) return@withContext null
            val file = files.firstOrNull { it.name == "manifest.nb" } ?: return@withContext null
            val bytes = FileUtils.readFile(file.absolutePath)
            if (bytes != null) {
                val content = String(bytes)
                val decrypt = EncryptionUtils.aesDecrypt(content, DEFAULT_KEY, DEFAULT_IV)
                try {
                    // Parse errors are swallowed, leaving string null.
                    string = decrypt?.let { Gson().fromJson(it, JsonObject::class.java).get("versionCode").asString }
                } catch (e: Exception) {
                }
            }
        }
        return string
    }
}
