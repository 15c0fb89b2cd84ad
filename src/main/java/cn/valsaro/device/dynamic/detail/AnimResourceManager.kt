/*
 * Resolves the background animation resource for a device, by one of two paths. The URL path
 * stores a zip URL and a scale flag in `sp` per device and type, downloads the zip, unpacks it
 * into a folder and wraps that folder. The other path works from an `AnimResourceBean` and keeps a
 * decrypted in-memory copy in `resourceCache`. For the DEFAULT type, `shouldUseNewWay` picks
 * exactly one path, and every entry point returns null when called for the other. Every other type
 * always takes the URL path. `animEnable` can turn off both paths.
 */
package cn.valsaro.device.dynamic.detail

import cn.valsaro.device.getDeviceTag
import android.content.Context
import android.net.Uri
import android.util.Base64
import android.util.Log
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.app.DownloadEvent
import cn.valsaro.commonlibs.keystore.NBKeyStore
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.dynamic.getDeviceTag
import cn.valsaro.device.dynamic.isEbike
import cn.valsaro.device.dynamic.isMotor
import cn.valsaro.device.dynamic.isScooter
import cn.valsaro.device.dynamic.viewHolder.getDeviceAnimationDir
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.library.bluetooth.dynamic.utils.ZipUtils
import cn.valsaro.tools.manager.ISharedPreferences
import cn.valsaro.tools.util.hexString
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.valsaro.logger.NBlog
import java.io.File
import java.util.zip.ZipFile
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

object AnimResourceManager {

    /**
     * Holds the per-device URL, scale flag, bean and iv entries, plus the per-resource
     * play-support flags. It can be reassigned from inside the module.
     */
    internal var sp: ISharedPreferences = DeviceManager.sp

    /**
     * Keyed by the zip's absolute path. It is written only by `loadAnimResourceFromZip` and is
     * never pruned here.
     */
    private var resourceCache: MutableMap<String, AnimResource> = mutableMapOf()

    private var debugBean: AnimResourceBean = AnimResourceBean()

    internal val keyStore: NBKeyStore
        get() = AppManager.keyStore

    /**
     * Read by `shouldUseNewWay` for each vehicle class. These only matter when the key store has a
     * public key.
     */
    var newWayMotor = true
    var newWayEbike = true
    var newWayScooter = true
    /**
     * When false, the directory loader and `loadAnimResourceNewWay` return null even if the files
     * are on disk.
     */
    var animEnable = true

    private fun animResourceKey(
        device: DeviceBean,
        type: AnimType = AnimType.DEFAULT
    ): String {
        // Builds the device tag, then "_anim", the type's string form and "_resource_url". Each
        // device and type therefore gets its own stored URL.
        return "${device.getDeviceTag()}_anim${type}_resource_url"
    }

    private fun animScaleEnableKey(
        device: DeviceBean,
        type: AnimType = AnimType.DEFAULT
    ): String {
        // Same shape as the URL key with a different suffix, so the scale flag is stored beside
        // its URL.
        return "${device.getDeviceTag()}_anim${type}_scale_enable"
    }

    suspend fun loadCacheAnimResource(
        context: Context,
        device: DeviceBean,
        downloadIfNotExit: Boolean = true,
        type: AnimType = AnimType.DEFAULT
    ): AnimResource? {
        // For DEFAULT under the new way, the cache lives elsewhere
        // (`loadAnimResourceCacheNewWay`). Non-default types never stop here.
        if (type == AnimType.DEFAULT && shouldUseNewWay(device)) { //新背景不需要本地缓存
            return null
        }
        val cacheUrl = sp.get(animResourceKey(device, type), "")
        NBlog.i(
            "DynamicDetailVM",
            "loadCacheAnimResource: key = ${animResourceKey(device, type)}, cacheUrl = ${cacheUrl}"
        )
        // A blank value means no URL was saved by `loadAnimResourceFormNet` for this device and
        // type.
        if (cacheUrl!!.isBlank()) return null
        val scaleEnable = sp.get(animScaleEnableKey(device, type), false)
        // Passing `downloadIfNotExit` = false lets a caller load only what is already unpacked on
        // disk.
        return loadAnimResource(context, cacheUrl, scaleEnable, downloadIfNotExit)
    }

    suspend fun loadAnimResourceFormNet(
        context: Context,
        device: DeviceBean,
        config: RequestConfig,
        type: AnimType = AnimType.DEFAULT
    ): AnimResource? {
        if (type == AnimType.DEFAULT && shouldUseNewWay(device)) { //新背景不需要本地缓存
            return null
        }
        // The BG type reads "bg_animation.url" and "bg_animation.is_change_size". All other types
        // read the same two fields under "background_resource".
        val fieldName = if (type == AnimType.BG) "bg_animation" else "background_resource"
        val remoteInfoUrl =
            config.successResponseValueOf("$fieldName.url") ?: return null
        val remoteInfoIsScale =
            config.successResponseValueOf("$fieldName.is_change_size")
        // A missing field gives "null".toBoolean(), which is false. Only a value whose text is
        // "true" in any letter case turns scaling on.
        val isScaleEnable = remoteInfoIsScale?.toString().toBoolean()
        val url = remoteInfoUrl.toString()
        // The URL is saved before downloading, so a later `loadCacheAnimResource` reuses it even
        // if this download fails.
        sp.put(animResourceKey(device, type), url)
        sp.put(animScaleEnableKey(device, type), isScaleEnable)
        return loadAnimResource(context, url, isScaleEnable)
    }

    /**
     * 如果[dir]路径下有动效资源，则直接加载本地资源
     * 如果没有则主动下载 [url] 资源重新加载
     * [downloadIfNotExit] 如果资源不存在，是否重新下载
     */
    suspend fun loadAnimResource(
        context: Context,
        url: String,
        scaleEnable: Boolean,
        downloadIfNotExit: Boolean = true,// 如果资源不存在，是否重新下载
        dir: File = getDeviceAnimationDir(context)
    ): AnimResource? {
        NBlog.i("DynamicDetailVM", "loadAnimResource: url = $url")
        if (url.isBlank()) return null

        // 获取 ZIP 名字和路径
        val zipName = url.substring(url.lastIndexOf('/') + 1, url.length)

        // The zip name is the text after the last '/'. For example, ".../files/res_1.zip" gives
        // dir/res_1.zip, which unpacks into dir/res_1.
        val zipFile = File(dir, zipName)

        val unzipDir = File(dir, zipName.removeSuffix(".zip"))

        NBlog.i("DynamicDetailVM", "loadAnimResource: savePath = $zipFile, ")

        // 如果 zip 存在则解压
        if (zipFile.exists()) {
            NBlog.i("DynamicDetailVM", "loadAnimResource: savePath.exists")
            // A zip left over from an earlier run is unpacked and deleted before the folder is
            // checked.
            unzipAnimResource(zipFile, dir, unzipDir)
        }

        // `list()` returns null when unzipDir is missing, so a missing or empty folder both mean a
        // download is needed.
        val needDownload = unzipDir.list().also {
            NBlog.i("DynamicDetailVM", "loadAnimResource: listFiles = ${it?.joinToString()}")
        }.isNullOrEmpty()


        NBlog.i("DynamicDetailVM", "loadAnimResource: needDownload = $needDownload, downloadIfNotExit = $downloadIfNotExit")
        // When downloading is off, a missing folder still reaches the directory loader. That
        // loader returns null because the folder does not exist.
        if (!needDownload || !downloadIfNotExit) {
            return loadAnimResource(unzipDir, scaleEnable)
        }
        // Creates the folder the downloader writes the zip into.
        if (!dir.exists()) dir.mkdirs()
        // 开始下载
        downloadResource(url, zipFile)

        //下载完成后，尝试解压：
        if (zipFile.exists()) {
            // The download's Boolean result is ignored. Whether the zip file exists is what
            // decides the unpack.
            unzipAnimResource(zipFile, dir, unzipDir)
        }

        // After a failed download the folder may still be missing, and the directory loader then
        // yields null.
        return loadAnimResource(unzipDir, scaleEnable)
    }

    /**
     * Handles two archive layouts. If the archive has an entry named like unzipDir, for example
     * "res_1", it is unpacked into dir so that entry becomes the folder. Otherwise it is unpacked
     * straight into unzipDir.
     */
    private fun unzipAnimResource(
        zipFile: File,
        dir: File,
        unzipDir: File
    ) {
        // If the zip cannot be opened, it returns early and the zip is kept on disk.
        val file = try {
            ZipFile(zipFile) // 注意：这会打开文件句柄
        } catch (e: Exception) {
            NBlog.i("DynamicDetailVM", "loadAnimResource: read zip error: $e")
            return
        }

        // `use` closes the handle before extraction reopens the file by path.
        val isOldResource = kotlin.runCatching {
            file.use {
                it.getEntry(unzipDir.name) != null
            }
        }.getOrDefault(true)

        NBlog.i("DynamicDetailVM", "loadAnimResource: isOldResource = $isOldResource")
        if (!isOldResource) { // 命中新包，解压到 unzipDir
            ZipUtils.unzipFile(zipFile.absolutePath, unzipDir.absolutePath)
            // If the folder cannot be listed after extraction, it returns here and the zip is not
            // deleted.
            val files = unzipDir.listFiles() ?: return
            val allDirectory = files.all { it.isDirectory }
            NBlog.i("DynamicDetailVM", "loadAnimResource: newAnimResource files = ${unzipDir.listFiles()}, allDirectory = $allDirectory")
            // When every top-level item is a folder, each one's children move up one level. For
            // example, unzipDir/inner/bg.png becomes unzipDir/bg.png, and the emptied inner folder
            // stays in place.
            if (allDirectory) {
                files.forEach {
                    val parent = File(it.parent)
                    it.listFiles()?.forEach { file ->
                        file.renameTo(File(parent, file.name))
                    }
                }
            }
        } else {// 老包 解压到 dir
            ZipUtils.unzipFile(zipFile.absolutePath, dir.absolutePath)
        }

        // Deleting the zip after unpacking means later calls depend only on the unpacked folder.
        zipFile.delete()
    }


    /**
     * 从服务端下载动效资源
     */
    internal suspend fun downloadResource(url: String, savePath: File): Boolean {
        Log.d("AnimaResourceManager", "downloadResource")

        NBlog.i("AnimaResourceManager", "downloadResource: FileDownloader url = $url")

        // Suspends until the listener resumes it: true on `completed`, false on `paused`, `error`
        // or `warn`.
        return suspendCancellableCoroutine { continuation ->
            val task = FileDownloader.getImpl().create(url)
            // Cancelling the coroutine pauses the task. The `paused` callback then finds the
            // continuation inactive and does nothing.
            continuation.invokeOnCancellation { task.pause() }
            // Forces a fresh download, so any file already at savePath is fetched again.
            task.setForceReDownload(true)
                .setPath(savePath.absolutePath)
                .setListener(object : FileDownloadListener() {
                    override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                    }

                    override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                    }

                    override fun completed(task: BaseDownloadTask?) {
                        // The `isActive` guard keeps each callback from resuming the continuation
                        // a second time.
                        if (continuation.isActive) continuation.resume(true)
                    }

                    override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                        if (continuation.isActive) continuation.resume(false)
                    }

                    override fun error(task: BaseDownloadTask?, e: Throwable?) {
                        if (continuation.isActive) continuation.resume(false)
                    }

                    override fun warn(task: BaseDownloadTask?) {
                        if (continuation.isActive) continuation.resume(false)
                    }
                })
                .start()

            // An event is tracked after every start, whatever the outcome.
            DownloadEvent(url, "AnimResourceManager -> downloadResource").track()
        }
    }

    /**
     * Wraps the folder without checking its contents. It returns null only when animations are off
     * or the folder does not exist.
     */
    private fun loadAnimResource(dir: File, scaleEnable: Boolean): AnimResource? {
        if (!animEnable) return null
        NBlog.i("DynamicDetailVM", "loadAnimResource: dir.exists() = ${dir.exists()}")
        if (dir.exists()) {
            return AnimResource(scaleEnable, dir)
        }
        return null
    }

    fun getBackgroundImage(context: Context, animResource: AnimResource): File? {
        return getFile(context, "bg.png", "bg_dark.png", animResource)
    }

    fun getBackgroundImageData(animResource: AnimResource): ByteArray? {
        // Only `loadAnimResourceFromZip` stores a byte array under this key in `extra`.
        return animResource.extra?.get("bg_image_data") as? ByteArray
    }

    fun getVideo(context: Context, animResource: AnimResource): File? {
        return getFile(context, "anim.mp4", "anim_dark.mp4", animResource)
    }

    suspend fun getVideoData(animResource: AnimResource): ByteArray? {
        return animResource.extra?.get("video_data") as? ByteArray
    }

    /**
     * The dark-mode name is chosen by the current theme. If that file is missing, the method
     * returns null and does not fall back to the light file.
     */
    private fun getFile(context: Context, file: String, fileNight: String, animResource: AnimResource): File? {
        val isNightMode = context.isDarkMode()
        val videoFile = File(animResource.dir, if (isNightMode) fileNight else file)
        return if (videoFile.exists()) {
            videoFile
        } else {
            null
        }
    }

    suspend fun getZipFileData(
        zipFile: File,
        targetFileName: List<String>,
        decryptKey: String,
        decryptIv: String
    ): Map<String, ByteArray?>? {
        // Decryption and unzipping run on the IO dispatcher, so callers may suspend from the main
        // thread.
        return withContext(Dispatchers.IO) {
            decryptAndUnzipToMemory(zipFile, decryptKey, decryptIv, targetFileName)
        }
    }

    suspend fun getZipFileData(
        resource: AnimResource,
        targetDirName: String
    ): Map<String, ByteArray?>? {
        return withContext(Dispatchers.IO) {
            extractAnimFiles(resource, targetDirName)
        }
    }

    fun savePhoneNotSupportState(animResource: AnimResource) {
        // The key uses the hash of the resource's file. A not-supported mark therefore stays tied
        // to that path across launches.
        sp.put("${animResource.dir.hashCode()}_support_play", false)
    }

    fun isPhoneSupport(animResource: AnimResource): Boolean {
        // Returns true unless `savePhoneNotSupportState` was called for the same path.
        return sp.get("${animResource.dir.hashCode()}_support_play", true)
    }

    internal fun getNewDeviceAnimationDir(context: Context): File {
        // Kept apart from the folder that the URL path unpacks into.
        return File(context.filesDir, "device_animation_new")
    }

    suspend fun loadAnimResourceCacheNewWay(
        context: Context,
        device: DeviceBean,
        type: AnimType = AnimType.DEFAULT
    ): AnimResource? {
        NBlog.i("AnimResourceManager", "loadAnimResourceCacheNewWay: device = $device, type = $type")
        // This is the reverse of the URL path's gate. DEFAULT proceeds here only under the new
        // way, and other types always do.
        if (type == AnimType.DEFAULT && !shouldUseNewWay(device)) {
            NBlog.i(
                "AnimResourceManager",
                "loadAnimResourceCacheNewWay: return null because shouldUseNewWay = false and type = DEFAULT"
            )
            return null
        }
        return withContext(Dispatchers.IO) {
            loadAnimResourceCacheNewWay(device, type, context)
        }
    }

    suspend fun loadAnimResourceNewWay(
        context: Context,
        device: DeviceBean,
        type: AnimType = AnimType.DEFAULT
    ): AnimResource? {
        if (type == AnimType.DEFAULT && !shouldUseNewWay(device)) {
            return null
        }
        // Null also comes back when the device has no wnumber.
        val resourceBean = requestAnimResource(device)
        if (resourceBean == null) {
            NBlog.i("AnimResourceManager", "loadAnimResourceNewWay: requestAnimResource return null")
            return null
        }
        // Downloading is always allowed on this network-driven path.
        return loadAnimResourceNewWay(context, device, type, resourceBean, true)
    }

    internal fun animResourceBeanKey(
        device: DeviceBean,
        type: AnimType = AnimType.DEFAULT
    ): String {
        // Key under which the bean for this device and type is stored. `removeAnimResourceKeys`
        // clears it.
        return "${device.getDeviceTag()}_anim${type}_resource"
    }

    internal fun animResourceIvKey(
        device: DeviceBean,
        type: AnimType = AnimType.DEFAULT
    ): String {
        // Key for the stored iv, alongside the bean key.
        return "${device.getDeviceTag()}_anim${type}_iv"
    }

    internal fun trackError(error: String, vehicleType: Int, extra: Map<String, Any>? = null) {
        AnalyticsClient.track(
            "bg_anim_error",
            mutableMapOf<String, Any>("error" to error, "vehicle_type" to vehicleType).apply {
                // `extra` is added after the base fields, so it can overwrite "error" or
                // "vehicle_type".
                if (extra != null) putAll(extra)
            }
        )
    }

    internal suspend fun loadAnimResourceNewWay(
        context: Context,
        device: DeviceBean,
        type: AnimType,
        resourceBean: AnimResourceBean,
        downloadIfNotExit: Boolean
    ): AnimResource? {
        NBlog.i("AnimResourceManager", "loadAnimResourceNewWay: resourceBean = $resourceBean")
        if (!animEnable) {
            NBlog.i("AnimResourceManager", "loadAnimResourceNewWay: animEnable = $animEnable")
            return null
        }
        // The block runs on IO because it may download or read files.
        return withContext(Dispatchers.IO) {
            loadAnimResourceNewWayBlock(context, resourceBean, device, downloadIfNotExit, type)
        }
    }

    /**
     * 去掉 url 中的 nbchecksignv1 参数
     */
    fun removeNbCheckSignV1Param(url: String): String {
        // Example: "h/a.zip?x=1&nbchecksignv1=s" gives "h/a.zip?x=1". If that was the only
        // parameter, the result keeps a trailing '?'. A parameter without '=' is compared as a
        // whole.
        val index = url.indexOf('?')
        if (index == -1) return url
        val baseUrl = url.substring(0, index)
        val query = url.substring(index + 1)
        // A URL ending in '?' is returned unchanged.
        if (query.isEmpty()) return url
        val params = query.split("&").filter {
            (it.split("=", limit = 2).firstOrNull() ?: it) != "nbchecksignv1"
        }
        return if (params.isEmpty()) "$baseUrl?" else "$baseUrl?" + params.joinToString("&")
    }

    /**
     * 从 url 中取出文件名和 nbchecksignv1 参数（转为十六进制）
     */
    internal fun extractValues(url: String): Pair<String?, String?> {
        // Example: path "/a/b/res.zip" gives the file name "res.zip". The sign value is
        // Base64-decoded and then turned into hex.
        if (url.isBlank()) return null to null
        return runCatching {
            val uri = Uri.parse(url)
            val fileName = uri.path?.split("/")?.lastOrNull { it.isNotEmpty() }
            val sign = uri.query?.split("&")?.firstNotNullOfOrNull { param ->
                val (key, value) = param.split("=", limit = 2) + listOf("")
                if (key == "nbchecksignv1") value else null
            }
            fileName to sign?.let { base64Decode(it).hexString() }
        }.getOrElse { e ->
            NBlog.i("AnimResourceManager", "extractValues: url:$url,error = ${e.message}")
            // Any parse or decode failure yields a pair of nulls, not an exception.
            null to null
        }
    }

    internal suspend fun loadAnimResourceFromZip(
        context: Context,
        zipFile: File,
        scaleEnable: Boolean,
        decryptKey: String,
        decryptIv: String
    ): AnimResource? {
        // A missing zip returns null before the cache is consulted.
        if (!zipFile.exists()) return null
        val path = zipFile.absolutePath
        val isDarkMode = context.isDarkMode()
        val cacheResource = resourceCache[path]
        // A cached entry is reused only for the same theme. After a theme change it is decrypted
        // again and the entry replaced.
        if (cacheResource != null && cacheResource.isDarkMode == isDarkMode) {
            return cacheResource
        }
        val targetFiles = if (isDarkMode) {
            listOf("bg_dark.png", "anim_dark.mp4")
        } else {
            listOf("bg.png", "anim.mp4")
        }
        // When decryption yields no map, nothing is cached and null is returned.
        val data = getZipFileData(zipFile, targetFiles, decryptKey, decryptIv)
        var resource: AnimResource? = null
        if (data != null) {
            val extra = mutableMapOf<String, Any?>(
                "video_data" to data[if (isDarkMode) "anim_dark.mp4" else "anim.mp4"],
                "bg_image_data" to data[if (isDarkMode) "bg_dark.png" else "bg.png"]
            )
            // Here the resource's file is the zip itself, not an unpacked folder. The media bytes
            // live in `extra`, and entries absent from the map become null values there.
            resource = AnimResource(scaleEnable, zipFile)
            resource.isDarkMode = isDarkMode
            resource.extra = extra
            resource.newWay = true
            resource.key = decryptKey
            resource.iv = decryptIv
            resourceCache[path] = resource
        }
        return resource
    }

    private suspend fun requestAnimResource(device: DeviceBean): AnimResourceBean? {
        NBlog.i("AnimResourceManager", "requestAnimResource: device = $device")
        // Without a wnumber no request is made.
        val wnumber = device.wnumber ?: return null
        return withContext(Dispatchers.IO) {
            requestAnimResourceBlock(wnumber, device)
        }
    }

    internal fun base64Encode(data: ByteArray): String {
        // NO_WRAP keeps the output on one line, with no inserted line breaks.
        return Base64.encodeToString(data, Base64.NO_WRAP)
    }

    internal fun base64Decode(data: String? = null): ByteArray {
        return Base64.decode(data, Base64.NO_WRAP)
    }

    /**
     * 有公钥时，按车型开关决定是否使用新方式加载背景动效
     */
    private suspend fun shouldUseNewWay(device: DeviceBean): Boolean {
        // Without a public key on the key store, every device uses the URL path.
        getPublicKey() ?: return false
        // Checked in order motor, ebike, scooter. The first match decides, and any other vehicle
        // gets false.
        return when {
            device.isMotor -> newWayMotor
            device.isEbike -> newWayEbike
            device.isScooter -> newWayScooter
            else -> false
        }
    }

    internal suspend fun getPublicKey(): String? {
        return keyStore.getPublicKeyBase64()
    }

    fun removeAnimResourceKeys(device: DeviceBean, type: AnimType = AnimType.DEFAULT) {
        val urlKey = animResourceKey(device, type)
        val scaleKey = animScaleEnableKey(device, type)
        // Each key is removed only if it holds a non-empty value, or true for the scale flag. A
        // stored false scale flag is left in place.
        if (sp.get(urlKey, "").isNotEmpty()) {
            sp.remove(urlKey)
            NBlog.i(
                "AnimResourceManager",
                "removeAnimResourceKeys: deviceTag=${device.getDeviceTag()} type=$type removeKey=$urlKey"
            )
        }
        if (sp.get(scaleKey, false)) {
            sp.remove(scaleKey)
            NBlog.i(
                "AnimResourceManager",
                "removeAnimResourceKeys: deviceTag=${device.getDeviceTag()} type=$type removeKey=$scaleKey"
            )
        }
        val beanKey = animResourceBeanKey(device, type)
        val ivKey = animResourceIvKey(device, type)
        if (sp.get(beanKey, "").isNotEmpty()) {
            sp.remove(beanKey)
            NBlog.i(
                "AnimResourceManager",
                "removeAnimResourceKeys: deviceTag=${device.getDeviceTag()} type=$type removeKey=$beanKey"
            )
        }
        if (sp.get(ivKey, "").isNotEmpty()) {
            sp.remove(ivKey)
            NBlog.i(
                "AnimResourceManager",
                "removeAnimResourceKeys: deviceTag=${device.getDeviceTag()} type=$type removeKey=$ivKey"
            )
        }
    }

}
