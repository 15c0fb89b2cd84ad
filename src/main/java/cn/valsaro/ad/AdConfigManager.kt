/*
 * Keeps a per-account cache of ad configuration and ad images under the app's external files
 * directory in "ad/<uid>", and chooses which cached ad to show next. updateAd starts one
 * background job that fetches the config, clears the account directory when the server timestamp
 * changes, saves the new JSON, then downloads each missing image for the current screen type.
 * getDisplayableAd and getAdDebugInfo read the same state: the saved config, a display record of
 * shown ad ids and the last show time, and which image files exist. Every file path is built from
 * mDir, which initDir sets from the logged-in uid, so initDir must succeed before any file helper
 * returns a file.
 */
package cn.valsaro.ad

import android.content.Context
import android.util.Log

import cn.valsaro.ad.data.AdScreenType
import cn.valsaro.ad.data.bean.AdConfig
import cn.valsaro.ad.data.bean.AdDisplayConfig
import cn.valsaro.ad.api.AdApiSource
import cn.valsaro.commonlibs.app.DownloadEvent
import cn.valsaro.commonlibs.nbnet.NbResponseCode
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.valsaro.network.track.UrlConnectionInstrument

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.internal.closeQuietly

object AdConfigManager {

    /**
     * One Gson instance both parses and writes the two config files; pretty printing only changes
     * how the saved files are laid out.
     */
    private val mFormatGson = GsonBuilder().setPrettyPrinting().create()

    /**
     * Lets only one update job run at a time: updateAd sets it with compareAndSet, and it is
     * cleared when the job ends, when the directory setup fails, or in cancelUpdateTask.
     */
    private val mUpdating = AtomicBoolean(false)
    private var mUpdateJob: Job? = null

    /**
     * Current account's ad directory; it stays null until initDir succeeds, and while it is null
     * the config file getters return null.
     */
    private var mDir: File? = null

    /**
     * Casts the provider found at the account route; an empty uid is what initDir treats as no
     * logged-in user.
     */
    private fun getUserUid(): String = (ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID()

    fun isUpdating(): Boolean = mUpdating.get()

    /**
     * Stops any running update and deletes the ad tree of every account, so the new user starts
     * with no cached ads.
     */
    fun onLogin(context: Context) {
        cancelUpdateTask()
        deleteAllAd(context)
    }

    /**
     * Cancelling a coroutine is cooperative, but the flag is cleared at once, so a new updateAd
     * can start while the old job may still be finishing blocking I/O.
     */
    fun cancelUpdateTask() {
        mUpdateJob?.cancel()
        mUpdating.set(false)
    }

    /**
     * Builds a multi-line text report of the cached ads for the current account; it returns a
     * fixed message when no uid is available or the config is missing or empty.
     */
    suspend fun getAdDebugInfo(context: Context): String {
        return withContext(Dispatchers.IO) {
            if (!initDir(context)) {
                return@withContext "未登录"
            }
            val adConfig = getAdConfig() ?: return@withContext "无广告"
            if (adConfig.adList.isEmpty()) {
                return@withContext "无广告"
            }
            val displayConfig = getAdDisplayConfig()
            val sb = StringBuilder()
            val sdf = SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.CHINESE)
            val nowTime = System.currentTimeMillis()
            // The screen type is resolved on the main thread, as in the other callers, so image
            // file names match the ones the download step used.
            val type = withContext(Dispatchers.Main) {
                AdScreenType.getTargetScreenType(context)
            }
            val strType = when(type) {
                AdScreenType.LARGE -> "超大屏幕"
                AdScreenType.SHORT -> "短屏幕"
                AdScreenType.FOLD -> "折叠屏"
                else -> "主流屏幕"
            }
            sb.append("屏幕类型:").append(strType)
            sb.append("\n更新时间:").append(sdf.format(Date(adConfig.timestamp)))
            // When there is no display record, the appended value is the text "null".
            sb.append("\n最后展示时间:").append(displayConfig?.let { sdf.format(Date(it.lastTimestamp)) })
            adConfig.adList.forEachIndexed { index, adInfo ->
                sb.append("\n").append("----- 广告").append(index+1).append(" -----")
                sb.append("\n").append("id:").append(adInfo.id)
                sb.append("\n").append("序号:").append(adInfo.orderNum)
                sb.append("\n").append("开始时间:").append(sdf.format(Date(adInfo.startTime)))
                sb.append("\n").append("结束时间:").append(sdf.format(Date(adInfo.endTime)))
                // The validity window includes both ends, the same check that getDisplayableAd
                // uses.
                sb.append("\n").append("在有效期内:").append(adInfo.startTime <= nowTime && adInfo.endTime >= nowTime)
                val imgFile = File(mDir, adInfo.getImgFileNameByScreenType(type))
                sb.append("\n").append("是否下载完成:").append(imgFile.exists())
                sb.append("\n").append("是否展示过:").append(displayConfig?.ads?.contains(adInfo.id) ?: false)
            }
            return@withContext sb.toString()
        }
    }

    /**
     * Collects the ads whose time window contains now and whose image for this screen type is on
     * disk, keeping config order. It returns the first one not yet in the display record and
     * records it. When all have been shown, it waits ten minutes after the last show, then starts
     * a new round with the first ad.
     */
    suspend fun getDisplayableAd(context: Context): cn.valsaro.commonlibs.route.AdItem? {
        return withContext(Dispatchers.IO) {
            if (!initDir(context)) {
                return@withContext null
            }
            val adConfig = getAdConfig() ?: return@withContext null
            if (adConfig.adList.isEmpty()) {
                return@withContext null
            }
            val adList = ArrayList<cn.valsaro.commonlibs.route.AdItem>()
            val nowTime = System.currentTimeMillis()
            val type = withContext(Dispatchers.Main) {
                AdScreenType.getTargetScreenType(context)
            }
            adConfig.adList.forEach { item ->
                if (item.startTime <= nowTime && item.endTime >= nowTime) {
                    val imgFile = File(mDir, item.getImgFileNameByScreenType(type))
                    if (imgFile.exists()) {
                        adList.add(cn.valsaro.commonlibs.route.AdItem(item.id, item.orderNum, item.redirectUrl, imgFile.absolutePath))
                    }
                }
            }
            log("getDisplayableAd: available items: ${adList.size}")
            if (adList.isEmpty()) {
                return@withContext null
            }
            // A missing or unreadable display file is treated as a fresh record with no shown ids.
            var displayConfig = getAdDisplayConfig()
            if (displayConfig == null) {
                displayConfig = AdDisplayConfig()
            }
            val unDisplayAdList = ArrayList<cn.valsaro.commonlibs.route.AdItem>().apply {
                adList.forEach {
                    if (!displayConfig.ads.contains(it.id)) {
                        add(it)
                    }
                }
            }
            if (unDisplayAdList.isNotEmpty()) {
                val adItem = unDisplayAdList[0]
                displayConfig.lastTimestamp = nowTime
                displayConfig.ads.add(adItem.id)
                saveAdDisplayConfig(displayConfig)
                return@withContext adItem
            }
            // Every available ad has been shown; start a new round only after 10 minutes
            if (nowTime - displayConfig.lastTimestamp < 10 * 60 * 1000) {
                // Example: last shown at 12:00:00 and now 12:09:59 gives 599000 < 600000, so null;
                // at 12:10:00 the difference is exactly 600000 and a new round starts.
                return@withContext null
            }
            val adItem = adList[0]
            displayConfig.lastTimestamp = nowTime
            // Clearing the ids starts the new round and also drops ids of ads that are no longer
            // available.
            displayConfig.ads.clear()
            displayConfig.ads.add(adItem.id)
            saveAdDisplayConfig(displayConfig)
            return@withContext adItem
        }
    }

    /**
     * Deletes the parent "ad" directory, including every account's subdirectory, asynchronously;
     * the call returns before the deletion finishes.
     */
    fun deleteAllAd(context: Context) {
        GlobalScope.launch(Dispatchers.IO) {
            val topDir = File(context.getExternalFilesDir(null), "ad")
            topDir.deleteRecursively()
        }
    }

    /**
     * Sets mDir as a side effect and returns false when the uid is empty or the directory could
     * not be created.
     */
    private fun initDir(context: Context): Boolean {
        val uid = getUserUid()
        if (uid.isEmpty()) {
            return false
        }
        val dir = File(context.getExternalFilesDir(null), "ad/${uid}")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        mDir = dir
        return dir.exists()
    }



    /**
     * Returns at once and ignores calls made while an update runs. The config is refreshed before
     * the downloads so that images follow the new ad list and land in the freshly cleared
     * directory.
     */
    fun updateAd(context: Context) {
        if (!mUpdating.compareAndSet(false, true)) {
            log("updateAd: updating, ignore")
            return
        }
        mUpdateJob = GlobalScope.launch(Dispatchers.IO) {
            log("updateAd: update ad start")
            if (!initDir(context)) {
                log("updateAd: init ad dir failed")
                // The flag must be reset on this early exit, or every later updateAd call would be
                // ignored.
                mUpdating.set(false)
                return@launch
            }
            updateAdConfig()
            downloadAdImages(context)
            mUpdating.set(false)
            log("updateAd: update ad end")
        }
    }

    /**
     * Only a successful response is used. With no previous config or a different timestamp,
     * everything in the account directory (images, display record, old config) is deleted before
     * the new data is saved, so show history also resets; the same timestamp leaves files
     * untouched. Exceptions are logged and swallowed.
     */
    private suspend fun updateAdConfig() {
        withContext(Dispatchers.IO) {
            try {
                val response = AdApiSource.getAdConfig()
                if (response.code != NbResponseCode.SUCCESS) {
                    return@withContext
                }
                val oldConfig = getAdConfig()
                val oldTimestamp = oldConfig?.timestamp
                // The parsed bean is used only to read the timestamp; the raw JSON object from the
                // response is what gets saved.
                val newConfig = mFormatGson.fromJson(response.data, AdConfig::class.java)
                val newTimestamp = newConfig.timestamp
                if (oldTimestamp == null || oldTimestamp != newTimestamp) {
                    log("updateAdConfig: new ad config, timestamp: ${newConfig.timestamp}")
                    mDir?.listFiles()?.forEach { subFile ->
                        if (subFile.isFile) {
                            subFile.delete()
                        } else if (subFile.isDirectory) {
                            subFile.deleteRecursively()
                        }
                    }
                    saveAdConfig(response.data)
                }
            } catch (e: Exception) {
                log("updateAdConfig: update ad config failed", e)
            }
        }
    }

    /**
     * Skips images already on disk, so repeated updates fetch only missing ones, and skips ads
     * with an empty URL; failed downloads are only logged and are tried again on the next update.
     */
    private suspend fun downloadAdImages(context: Context) {
        withContext(Dispatchers.IO) {
            val adConfig = getAdConfig() ?: return@withContext
            val screenType = withContext(Dispatchers.Main) {
                AdScreenType.getTargetScreenType(context)
            }
            adConfig.adList.forEach { item ->
                val url = item.getUrlByScreenType(screenType)
                val fileName = item.getImgFileNameByScreenType(screenType)
                val imgFile = File(mDir, fileName)
                if (imgFile.exists()) {
                    return@forEach
                }
                if (url.isNotEmpty()) {
                    val result = downloadImageFile(url, imgFile)
                    log("downloadAdImages: screenType: ${screenType.desc}, file: ${imgFile.name}, result: $result")
                }
            }
        }
    }

    /**
     * Streams the body into a sibling ".tem" file, then deletes the target and renames, so a
     * half-written image never appears under the final name that getDisplayableAd checks. A
     * non-200 response or any exception yields false.
     */
    private suspend fun downloadImageFile(url: String, imageFile: File): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                DownloadEvent(url, "AdConfigManager -> downloadImageFile").track()
                val conn = UrlConnectionInstrument.openConnection(URL(url)) as HttpURLConnection
                conn.requestMethod = "GET"
                conn.connect()
                if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                    conn.disconnect()
                    return@withContext false
                }
                val input = conn.inputStream
                val tmpFile = File(imageFile.absolutePath + ".tem")
                try {
                    FileOutputStream(tmpFile).use { output ->
                        input.copyTo(output, 4 * 1024)
                    }
                } finally {
                    input.closeQuietly()
                    conn.disconnect()
                }
                imageFile.delete()
                tmpFile.renameTo(imageFile)
                true
            } catch (e: Exception) {
                false
            }

        }
    }

    private fun log(msg: String) {
        Log.d("AdConfigManager", msg)
    }

    private fun log(msg: String, tr: Throwable) {
        Log.e("AdConfigManager", msg, tr)
    }

    /**
     * Both file getters return null until initDir has set mDir.
     */
    private fun getAdConfigFile(): File? = mDir?.let { File(it, "ad.config") }

    private fun getAdDisplayConfigFile(): File? = mDir?.let { File(it, "ad_play.config") }

    /**
     * A missing directory gives Gson null, and an unreadable file gives an empty string, both of
     * which parse to null; malformed JSON also ends in null through the catch.
     */
    private fun getAdConfig(): AdConfig? {
        return try {
            mFormatGson.fromJson(getAdConfigFile()?.let { readContent(it) }, AdConfig::class.java)
        } catch (e: Exception) {
            null
        }
    }

    private fun getAdDisplayConfig(): AdDisplayConfig? {
        return try {
            mFormatGson.fromJson(getAdDisplayConfigFile()?.let { readContent(it) }, AdDisplayConfig::class.java)
        } catch (e: Exception) {
            null
        }
    }

    private fun saveAdConfig(data: JsonObject) {
        val json = mFormatGson.toJson(data)
        getAdConfigFile()?.let {
            saveContent(it, json)
        }
    }

    private fun saveAdDisplayConfig(data: AdDisplayConfig) {
        val json = mFormatGson.toJson(data)
        getAdDisplayConfigFile()?.let {
            saveContent(it, json)
        }
    }

    /**
     * Any read error becomes an empty string, which the config getters then turn into null.
     */
    private fun readContent(file: File): String {
        return try {
            val input = file.inputStream()
            val str = input.readBytes().toString(Charsets.UTF_8)
            input.closeQuietly()
            str
        } catch (e: Exception) {
            ""
        }

    }

    /**
     * Write errors are silently dropped; toByteArray encodes UTF-8, matching the decoding in
     * readContent.
     */
    private fun saveContent(file: File, content: String) {
        try {
            file.outputStream().use { output ->
                output.write(content.toByteArray())
            }
        } catch (e: Exception) {

        }
    }

}
