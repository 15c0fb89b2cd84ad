/*
 * Prepares a list of image files for storage. Each existing file is turned upright from its EXIF
 * orientation, shrunk to at most MAX_LENGTH on its long edge, re-encoded at quality 60 and written
 * as a JPEG into the app cache. transform drives these steps, hands the pixel work to
 * BitmapCompressor and reports each result's path and size. Paths that do not exist are dropped,
 * so the output can be shorter than the input.
 */
package cn.valsaro.commonlibs.compress

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix

import androidx.exifinterface.media.ExifInterface

import com.apkfuns.logutils.LogUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class ImageProcessor {
    companion object {
        const val MAX_LENGTH = 1500

        const val QUALITY = 60
        const val FULL_QUALITY = 100

        const val IMAGE_CACHE = "image_cache/"
    }

    private val compressor: IBitmapCompress

    init {
        compressor = BitmapCompressor()
    }

    /**
     * Any exception for one file falls back to that file's original path and bounds, so one bad
     * image does not stop the rest.
     */
    fun transform(context: Context, files: List<String>): List<CompressedFile> {
        return files.filter {
            File(it).exists()
        }.map { path ->
            var resultBitmap: Bitmap? = null
            try {
                //0）根据需要修正角度方向
                val processedFilePath = rotateIfNeed(context, path)
                log(processedFilePath)
                //1）宽高压缩
                //2）质量压缩为60[0-100]
                resultBitmap = doCompress(processedFilePath)
                //3)获取新的宽高
                if (resultBitmap == null) {
                    val imageSize = getImageSize(processedFilePath)
                    return@map CompressedFile(
                        processedFilePath,
                        imageSize.width,
                        imageSize.height
                    )
                }
                // When rotation already wrote a cache copy, getNewFile returns that same file, so
                // the compressed JPEG overwrites it.
                val newFile = getNewFile(context, processedFilePath)
                FileOutputStream(newFile).use { fos ->
                    resultBitmap.compress(Bitmap.CompressFormat.JPEG, FULL_QUALITY, fos)
                }
                val compressedPath = newFile.absolutePath
                log(compressedPath, true)
                return@map CompressedFile(
                    compressedPath,
                    resultBitmap.width,
                    resultBitmap.height
                )
            } catch (e: Exception) {
            } finally {
                // The finally block runs after the early returns too, and their sizes are read
                // before it runs, so the bitmap is freed only after it has been written and
                // measured.
                resultBitmap?.recycle()
            }
            getImageSize(path).let {
                CompressedFile(
                    path,
                    it.width,
                    it.height
                )
            }
        }
    }

    @Throws(IOException::class)
    private fun rotateIfNeed(context: Context, filePath: String): String {
        val exifInterface = ExifInterface(filePath)
        // EXIF values 3, 6 and 8 are the plain rotations; other values, including the mirrored
        // ones, give 0 and leave the file untouched.
        val orientation: Int = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)
        val degree = when (orientation) {
            3 -> 180F
            6 -> 90F
            8 -> 270F
            else -> 0F
        }
        return if (degree == 0F) {
            filePath
        } else {
            val originBitmap = BitmapFactory.decodeFile(filePath)
            val matrix = Matrix()
            matrix.setRotate(degree)
            val rotateBitmap = Bitmap.createBitmap(
                originBitmap,
                0,
                0,
                originBitmap.width,
                originBitmap.height,
                matrix,
                true
            )
            val newPath = getNewFile(context, filePath)
            // Both bitmaps are recycled only after compress has finished writing the rotated JPEG.
            FileOutputStream(newPath).use {
                rotateBitmap.compress(Bitmap.CompressFormat.JPEG, FULL_QUALITY, it)
                rotateBitmap.recycle()
                originBitmap.recycle()
            }
            newPath.absolutePath
        }
    }

    /**
     * 执行压缩
     */
    private fun doCompress(filePath: String): Bitmap? {
        // Both paths end in a quality-60 JPEG round trip; only images with a long edge over
        // MAX_LENGTH, or ultra-long ones, are resized first.
        val compressBySize = compressor.compressBySize(filePath, MAX_LENGTH, MAX_LENGTH)
        if (compressBySize == null) {
            //不需要按比例缩小 只需要节约存储空间
            return compressor.compressByQuality(filePath, QUALITY)
        }
        return compressor.compressByQuality(compressBySize, QUALITY)
    }

    /**
     * 获取图片尺寸
     */
    private fun getImageSize(filePath: String): ImageSize {
        // Reads only the header, so no pixel memory is allocated.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, options)
        return ImageSize(options.outWidth, options.outHeight)
    }

    /**
     * 日志输出
     */
    private fun log(filePath: String, after: Boolean = false) {
        val file = File(filePath)
        if (!after) {
            // Size in megabytes: bytes divided by 1024 twice.
            LogUtils.d("---> before compress $filePath, size: ${file.length() / 1024f / 1024f}M")
        } else {
            LogUtils.d("<--- after compress $filePath, size: ${file.length() / 1024f / 1024f}M")
        }
    }

    /**
     * 生成新文件
     */
    private fun getNewFile(context: Context, oldFilePath: String): File {
        val oldFileName = oldFilePath.substringAfterLast("/")
        // Gives the folder name image_cache; IMAGE_CACHE keeps its slash for building the file
        // path below.
        val dirName = IMAGE_CACHE.substringBefore("/")
        val dir = File(context.cacheDir, dirName)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val oldFile = File(oldFilePath).absoluteFile
        // A file already in the cache keeps its own name, so it is overwritten in place.
        if (oldFile.parentFile?.absolutePath == dir.absolutePath) {
            return oldFile
        }
        // The source folder is part of the name so equal names from different folders differ.
        val folderTag = Integer.toHexString(oldFile.parent.hashCode())
        return File(context.cacheDir, IMAGE_CACHE + folderTag + "_" + oldFileName)
    }

}
