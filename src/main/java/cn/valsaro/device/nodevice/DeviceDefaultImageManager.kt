/*
 * Shows a default device image in an ImageView, taking its URL from JSON kept in shared
 * preferences and picking one of four keys by screen ratio and dark mode. A local copy is tracked
 * by mapping the MD5 of the URL to a file path in the same preferences. When that file exists and
 * is not empty, it is decoded directly. Otherwise the stored path is removed and the image loader
 * fetches the URL; after a successful load, a coroutine fetches it again through Glide as a file,
 * copies it into the app cache and records the new path.
 */
package cn.valsaro.device.nodevice

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import android.widget.ImageView
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.viewHolder.scope
import cn.valsaro.tools.manager.ISharedPreferences
import cn.valsaro.tools.manager.SPManager
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.EncryptionUtils
import com.valsaro.lib.imageloder.ImageLoadListener
import com.valsaro.lib.imageloder.ImageLoader
import com.bumptech.glide.Glide
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

object DeviceDefaultImageManager {

    /**
     * Preference key for the JSON holding lightImg, darkImg, wideLightImg and wideDarkImg URLs.
     */
    private val SP_KEY_IMG_INFO = "no_device_img_info"

    /**
     * Holds both the image info JSON and the per-URL cache paths, which are keyed by the MD5 of
     * each URL.
     */
    private var mSharedPreferences: ISharedPreferences = SPManager.getPreference("rn_store", false)

    /**
     * Used when the JSON parses but the chosen key is blank, "null" or "undefined".
     */
    private val defaultImage =
        "https://images.example/conference/default_device_image.jpg"

    private val defaultImageInfo =
        "{            lightImg: \"${defaultImage}\",            darkImg: \"${defaultImage}\",            wideLightImg: \"${defaultImage}\",            wideDarkImg: \"${defaultImage}\",          };"

    val TAG = "DeviceDefaultImageManager"

    /**
     * 加载默认设备图片，优先从缓存加载
     */
    fun loadDefaultImage(context: Context, imageView: ImageView, loadCallback: (() -> Unit)?) {
        // Null when no info JSON is stored or it fails to parse, which leads to the bundled
        // drawable.
        val imageUrl = getImageUrl(context)
        Log.d(TAG, "cache imageUrl: $imageUrl")
        val startTime = System.currentTimeMillis()

        if (imageUrl == null) {
            // 加载设备内默认图片
            imageView.setImageResource(R.mipmap.image_no_device_default)
            loadCallback?.invoke()
            return
        }

        // 先尝试从缓存加载
        val cachedFile = getValidCachedImageFile(imageUrl)
        if (cachedFile != null) {
            // 缓存有效，直接从缓存加载
            Log.d(TAG, "Loading from cached file: ${cachedFile.absolutePath}")
            val bitmap: Bitmap? = BitmapFactory.decodeFile(cachedFile.absolutePath)
            imageView.setImageBitmap(bitmap)
            loadCallback?.invoke()
        } else {
            // Drops the stale entry so a missing or empty file is not looked up again before a
            // fresh copy is recorded.
            clearImageCachePath(imageUrl)
            // 缓存无效或不存在，使用原有框架加载，并缓存图片存储路径
            Log.d(TAG, "Loading from network: $imageUrl")
            ImageLoader.with(context).load(imageUrl)
                .listener(object : ImageLoadListener {
                    override fun onLoadStart() {
                        Log.d(TAG, "onLoadStart: ")
                    }

                    override fun onLoadFinish() {
                        // The callback runs after a successful load; the failure callbacks show
                        // the bundled drawable and call it too.
                        loadCallback?.invoke()
                        // 加载成功后缓存图片文件
                        val loadTime = System.currentTimeMillis() - startTime
                        Log.d(TAG, "Network load success, time:${loadTime}ms")
                        // Caching starts only after a successful display; a failed load saves no
                        // path, so the next call goes to the network again.
                        cacheImageToFile(context, imageUrl)
                    }

                    override fun onLoadFailed() {
                        imageView.setImageResource(R.mipmap.image_no_device_default)
                        loadCallback?.invoke()
                    }

                    override fun onVerifyFailed() {
                        imageView.setImageResource(R.mipmap.image_no_device_default)
                        loadCallback?.invoke()
                    }
                })
                .into(imageView)
        }
    }

    /**
     * 使用Glide缓存图片到文件
     */
    private fun cacheImageToFile(context: Context, imageUrl: String) {
        context.scope().launch(Dispatchers.IO) {
            try {
                val futureTarget = Glide.with(context)
                    .asFile()
                    .load(imageUrl)
                    .submit()

                // Blocks this IO thread until Glide has the image as a file in its own cache.
                val glideCachedFile = futureTarget.get()

                // 将图片复制到自定义缓存目录
                val customCachedFile = copyToCustomCache(context, glideCachedFile)

                // The path is saved only after the copy has finished, so a lookup cannot find a
                // path to a half-written file.
                withContext(Dispatchers.Main) {
                    // 保存缓存信息
                    saveImageCachePath(imageUrl, customCachedFile.absolutePath)
                    Log.d(TAG, "Image cached to: ${glideCachedFile.absolutePath}")
                }

                // 清理Glide的future
                Glide.with(context).clear(futureTarget)

            } catch (e: Exception) {
                // A failure is only logged and no path is saved, so the next load fetches from the
                // network.
                Log.e(TAG, "Failed to cache image", e)
            }
        }
    }

    private fun copyToCustomCache(context: Context, sourceFile: File): File {
        val cacheDir = File(context.cacheDir, "custom_image_cache")
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }

        // Earlier copies are deleted so only one default image file stays in the folder; a path
        // still stored for another URL then names a missing file, and getValidCachedImageFile
        // rejects it.
        cacheDir.listFiles()?.forEach {
            if (it.name.startsWith("default_device_image_")) it.delete()
        }
        val destFile =
            File(cacheDir, "default_device_image_${System.currentTimeMillis()}.png")
        sourceFile.copyTo(destFile, overwrite = true)
        return destFile
    }

    fun getImageUrl(context: Context): String? {
        val imageInfo = getImageInfoDefault()
        if (imageInfo.isEmpty()) {
            return null
        }

        try {
            val json = JSONObject(imageInfo)
            // Example: ratio 0.8 in dark mode picks wideDarkImg; ratio 0.5 in light mode picks
            // lightImg.
            val key = if (isFoldWide(context)) {
                if (context.isDarkMode()) "wideDarkImg" else "wideLightImg"
            } else {
                if (context.isDarkMode()) "darkImg" else "lightImg"
            }

            var url = json.optString(key)
            // optString gives an empty string for a missing key, and the two literal strings are
            // treated as missing too.
            if (url.isBlank() || url == "null" || url == "undefined") {
                url = defaultImage
            }
            Log.d(TAG, "getImageUrl: $url")
            return url
        } catch (e: Exception) {
            return null
        }
    }

    private fun getImageInfoDefault(): String {
        // The empty default makes getImageUrl return null when nothing has been stored.
        return mSharedPreferences.get(SP_KEY_IMG_INFO, "") as String
    }

    private fun saveImageCachePath(url: String, path: String) {
        mSharedPreferences.put(EncryptionUtils.md5(url), path)
    }

    private fun getImageCachePath(url: String): String? {
        return mSharedPreferences.get(EncryptionUtils.md5(url), null) as String?
    }

    /**
     * 获取有效的缓存文件
     * @return 缓存文件，不存在或为空时返回null
     */
    private fun getValidCachedImageFile(url: String?): File? {
        if (url == null) {
            return null
        }

        val cachePath = getImageCachePath(url)

        // 检查缓存文件是否存在且不为空
        if (cachePath != null) {
            val cachedFile = File(cachePath)
            // A zero-length file counts as absent, so an empty copy is never decoded.
            if (cachedFile.exists() && cachedFile.length() > 0) {
                // 文件有效，返回缓存
                return cachedFile
            }
        }

        return null
    }

    private fun clearImageCachePath(url: String) {
        mSharedPreferences.remove(EncryptionUtils.md5(url))
    }

    private fun isFoldWide(context: Context): Boolean {
        val ratio = DisplayUtils.screenRatio(context)
        Log.d(TAG, "ratio: $ratio")
        // Ratios from 0.73 upward count as wide: 0.73 selects a wide* key, 0.72 does not.
        if (ratio >= 0.73) {
            return true
        }
        return false
    }
}
