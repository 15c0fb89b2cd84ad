/*
 * Downloads a URL into a given file on the IO dispatcher, registers the file with the media
 * scanner, and shows a success toast on the main thread, all within a lifecycle scope. The context
 * is held weakly, so scanning, directory lookup and the toast do nothing once it has been
 * collected. Helpers supply an output directory and a timestamped image file name.
 */
package cn.valsaro.commonlibs.util

import android.content.Context
import android.media.MediaScannerConnection
import androidx.lifecycle.LifecycleCoroutineScope
import cn.valsaro.commonlibs.R
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FileHandler(context: Context) {
    private val mContext: WeakReference<Context?> = WeakReference<Context?>(context)

    /**
     * Saving url into the gallery
     */
    fun saveFileToGallery(lifecycleScope: LifecycleCoroutineScope, url: String, file: File) {
        // Errors anywhere in the download are only printed by this handler; no failure toast is
        // shown.
        lifecycleScope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, e -> e.printStackTrace() }) {
            val output = FileOutputStream(file)
            // If opening the URL fails, the already-created output file is closed and deleted
            // before rethrowing, so no empty file is left behind.
            val stream = try {
                URL(url).openStream()
            } catch (e: Exception) {
                output.close()
                file.delete()
                throw e
            }
            stream.use { input ->
                val buffer = ByteArray(BYTE_BUFFER)
                output.use {
                    var read: Int
                    // read returns -1 at end of stream, which ends the loop; a zero-length read
                    // just loops again.
                    while ((input.read(buffer, 0, BYTE_BUFFER).also { read = it }) >= 0) {
                        output.write(buffer, 0, read)
                    }
                }
                // Add to gallery
                addToGallery(file)
            }
            // Show a toast
            withContext(Dispatchers.Main) {
                mContext.get()?.let {
                    it.showToast(R.string.save_success)
                }
            }
        }
    }

    /**
     * Adding to gallery
     */
    fun addToGallery(file: File) {
        mContext.get()?.let {
            // Calling the scanner
            MediaScannerConnection.scanFile(it, arrayOf(file.toString()), null, null)
        }

    }

    /**
     * Get the file directory stored in the gallery
     */
    fun getOutputDirectory(appName: String): File? {
        val dir: File? = mContext.get()?.externalMediaDirs?.firstOrNull()?.let {
            File(it, appName).apply { mkdirs() }
        }
        // Falls back to internal files storage when there is no external media dir or mkdirs did
        // not create it.
        return if (dir != null && dir.exists()) {
            dir
        } else {
            mContext.get()?.filesDir
        }
    }

    /**
     * Timestamped image name
     */
    fun generateImgName(): String =
        "NBIMG_" + SimpleDateFormat(FILENAME_FORMAT, Locale.getDefault())
            .format(System.currentTimeMillis())
            .toString() + ".jpg"

    companion object {
        private const val FILENAME_FORMAT = "yyyyMMdd_HHmmss"
        private const val BYTE_BUFFER = 2048
    }
}
