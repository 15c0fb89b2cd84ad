/*
 * Downloads an image with Glide, stretches it onto an RGB_565 bitmap of the requested size, writes
 * the raw pixel bytes to a new file under filesDir, and reports the path and length through the
 * callback. Every failure, whether no bitmap, no directory, or an exception, gets the same reply:
 * localURL "" and dataLength "0". The scope is used only for its log tag.
 */
package cn.valsaro.react.modules

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.util.Log
import cn.valsaro.tools.util.TAG
import com.bumptech.glide.Glide
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale


/**
 * 从 URL 下载图片，缩放后以 RGB565 原始像素数据保存到本地文件
 *
 * @param params 参数对象，包含以下字段：
 *   - url: string 图片 URL 地址
 *   - targetWidth: number 目标宽度（像素）
 *   - targetHeight: number 目标高度（像素）
 * @param callback RN 回调函数:
 *   - localURL: string  本地文件路径
 *   - dataLength: string 数据大小（字节）
 *
 */
fun transformImageToRgb565(
    scope: CoroutineScope,
    params: String,
    module: CommonModule,
    callback: Callback
) {
    val paramsJson = JSONObject(params)
    val imageUrl = paramsJson.optString("url")
    // Missing sizes default to 0, which makes createBitmap throw; the catch block then sends the
    // empty reply.
    val targetWidth = paramsJson.optInt("targetWidth")
    val targetHeight = paramsJson.optInt("targetHeight")

    try {
        // get() blocks the calling thread until Glide finishes loading or fails.
        val originalBitmap: Bitmap? = Glide.with(module.reactContext)
            .asBitmap()
            .load(imageUrl)
            .submit()
            .get()

        if (originalBitmap == null) {
            val map = Arguments.createMap().apply {
                putString("localURL", "")
                putString("dataLength", "0")
            }
            callback.invoke(map)
            Log.e(scope.TAG, "Failed to download image from $imageUrl")
            return
        }

        val rgb565Bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.RGB_565)
        val canvas = Canvas(rgb565Bitmap)

        val matrix = Matrix()
        // Each axis is scaled on its own, so the aspect ratio is not kept: a 400x200 source with a
        // 100x100 target gives scaleX 0.25 and scaleY 0.5.
        val scaleX = targetWidth.toFloat() / originalBitmap.width
        val scaleY = targetHeight.toFloat() / originalBitmap.height
        matrix.postScale(scaleX, scaleY)

        canvas.drawBitmap(originalBitmap, matrix, null)
        Log.d(scope.TAG, "Image scaled: ${originalBitmap.width}x${originalBitmap.height} -> ${targetWidth}x${targetHeight}")

        // 保存至 filesDir/rgb565_transform 目录
        val dir = File(module.reactContext.filesDir, "rgb565_transform")
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(scope.TAG, "Failed to create directory: ${dir.absolutePath}")
            val map = Arguments.createMap().apply {
                putString("localURL", "")
                putString("dataLength", "0")
            }
            callback.invoke(map)
            return
        }

        // The name has only one-second resolution, so two calls at the same size within one second
        // get the same file, and FileOutputStream overwrites it.
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val fileName = "rgb565_${targetWidth}x${targetHeight}_$timestamp.png"
        val file = File(dir, fileName)

        FileOutputStream(file).use { out ->
            val buffer = ByteBuffer.allocate(rgb565Bitmap.allocationByteCount)
            rgb565Bitmap.copyPixelsToBuffer(buffer)
            out.write(buffer.array())
            out.flush()
        }

        // The scaled bitmap is recycled only after its pixels have been written.
        if (!rgb565Bitmap.isRecycled) {
            rgb565Bitmap.recycle()
        }

        Log.d(scope.TAG, "RGB565 binary saved to: ${file.absolutePath}, size: ${file.length()}KB")

        val map = Arguments.createMap().apply {
            putString("localURL", file.absolutePath)
            // dataLength is sent as a decimal string of the file's length in bytes.
            putString("dataLength", file.length().toString())
        }
        callback.invoke(map)

    } catch (e: Exception) {
        Log.e(scope.TAG, "Error in downloadAndSaveAsRgb565Png", e)
        val map = Arguments.createMap().apply {
            putString("localURL", "")
            putString("dataLength", "0")
        }
        callback.invoke(map)
    }
}
