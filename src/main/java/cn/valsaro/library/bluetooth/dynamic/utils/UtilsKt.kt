/*
 * Helpers for file I/O, AES text encryption, rounding, recursive deletion, device condition checks
 * and nine-patch backgrounds, mostly independent top-level functions. Reads and writes run on
 * Dispatchers.IO, and bitmap decoding runs on Dispatchers.Default. getGlobalData and
 * getNotEnableCondition look devices up by tag in the DynamicConfigManager singleton.
 * getNotEnableCondition calls refreshCondition, which sends each value's command to the device and
 * suspends until every reply has arrived. setNinePatchBgFromFile tags the view before loading, so
 * a result that arrives after a newer request for the same view is dropped.
 */
@file:JvmName("UtilsKt")

package cn.valsaro.library.bluetooth.dynamic.utils

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.NinePatch
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.os.Build
import android.util.Base64
import android.util.Base64InputStream
import android.util.Log
import android.view.View

import cn.valsaro.library.bluetooth.dynamic.DeviceDataManager
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.R
import cn.valsaro.library.bluetooth.dynamic.config.ConditionConfig
import cn.valsaro.library.bluetooth.dynamic.config.Response
import cn.valsaro.library.bluetooth.dynamic.config.isEnable

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileFilter
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.nio.charset.Charset

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.roundToLong

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * getGlobalData answers this key from the device finder rather than from stored device data; the
 * backslash makes the string start with a literal dollar sign.
 */
const val BT_CONNECT_KEY = "\$is_bt_connect"
const val GLOBAL_IS_F43H = "\$is_f43h"
const val GLOBAL_IS_SERVICE_AVAILABLE = "\$is_service_available"
private const val TAG = "Utils"

/**
 * Returns null when the file is missing or cannot be opened; the buffer is sized once from
 * available(), so an empty file yields an empty array and an IOException mid-read returns the
 * part-filled array.
 */
suspend fun readFile(path: String): ByteArray? = withContext(Dispatchers.IO) {
    var result: ByteArray? = null
    if (File(path).exists()) {
        var fis: FileInputStream? = null
        try {
            fis = FileInputStream(path)
            val length = fis.available()
            result = ByteArray(length)
            var p = 0
            do {
                // Asks only for the bytes still missing; a result of 0 (buffer full) or -1 (end of
                // stream) ends the loop.
                val c = fis.read(result, p, length - p)
                if (c > 0) {
                    p += c
                } else {
                    break
                }
            } while (true)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                fis?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        Log.d(TAG, "readFile: $path")
    }
    result
}

/**
 * Decodes the Base64 response while streaming it in 1024-byte chunks and returns the decoded
 * bytes, or null if any step throws.
 */
suspend fun readFileFromURL(url: String): ByteArray? = withContext(Dispatchers.IO) {
    Log.d(TAG, "readFileFromURL: url = $url")
    try {
        val link = URL(url)
        val input = link.openStream()
        val bufferSize = 1024
        val buffer = ByteArray(bufferSize)
        val baos = ByteArrayOutputStream()
        // The remote content is Base64 encoded
        val base64Input = Base64InputStream(input, Base64.DEFAULT)
        var p = 0
        try {
            var c = base64Input.read(buffer, 0, bufferSize)
            // A read of -1 at end of stream, or of 0, stops the copy.
            while (c > 0) {
                p += c
                baos.write(buffer, 0, c)
                c = base64Input.read(buffer, 0, bufferSize)
            }
        } finally {
            base64Input.close()
        }
        Log.d(TAG, "readFileFromURL: success: file size: $p")
        // The whole decoded body is logged as UTF-8 text before the bytes are returned.
        val string = String(baos.toByteArray(), Charset.forName("UTF-8"))
        Log.d(TAG, "readFileFromURL: $string")
        return@withContext baos.toByteArray()
    } catch (ex: Exception) {
        Log.d(TAG, "readFileFromURL: failed")
        ex.printStackTrace()
    }
    return@withContext null
}

/**
 * Any failure, including a null result from decryptByteArray hitting the !!, is swallowed and
 * gives null.
 */
fun decrypt(sstr: String?, skey: String, siv: String): String? {
    try {
        val bytes = decryptByteArray(sstr, skey, siv)
        return String(bytes!!, Charsets.UTF_8)
    } catch (e: Exception) {
    }
    return null
}

/**
 * Base64-decodes sstr, then decrypts with AES/CBC/PKCS5Padding. The UTF-8 bytes of skey must be
 * 16, 24 or 32 long and those of siv 16 long. A wrong length, bad padding or bad input throws
 * inside the try, so the result is null.
 */
fun decryptByteArray(sstr: String?, skey: String, siv: String): ByteArray? {
    try {
        val key = SecretKeySpec(skey.toByteArray(Charset.forName("utf-8")), "AES")
        val c = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val iv = IvParameterSpec(siv.toByteArray())
        c.init(Cipher.DECRYPT_MODE, key, iv)
        val bytes = Base64.decode(sstr, Base64.DEFAULT)
        return c.doFinal(bytes)
    } catch (e: Exception) {
    }
    return null
}

/**
 * Mirrors decryptByteArray with the same key and IV rules; Base64.DEFAULT output wraps long lines
 * and ends with a newline, and any failure returns null.
 */
fun encrypt(data: ByteArray?, skey: String, siv: String): String? {
    try {
        val key = SecretKeySpec(skey.toByteArray(Charset.forName("utf-8")), "AES")
        val c = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val iv = IvParameterSpec(siv.toByteArray())
        c.init(Cipher.ENCRYPT_MODE, key, iv)
        return Base64.encodeToString(c.doFinal(data), Base64.DEFAULT)
    } catch (e: Exception) {
    }
    return null
}

/**
 * Scales, rounds half up to an Int, then scales back; e.g. 1.2367 with scale 2 gives 123.67, which
 * rounds to 124, giving 1.24. Results saturate at the Int range and NaN throws.
 */
fun Double.halfUp(scale: Int): Double {
    val p10 = 10.0.pow(scale.toDouble())
    return (this * p10).roundToInt() / p10
}

/**
 * Creates missing parent directories and streams the asset into savePath using a buffer sized by
 * available(); only IOException is caught, so a null assetFile or savePath throws to the caller.
 */
fun copyAssetFile(context: Context, assetFile: String?, savePath: String?) {
    val file = File(savePath)
    if (!file.parentFile.exists()) {
        file.parentFile.mkdirs()
    }
    var inputStream: InputStream? = null
    try {
        inputStream = context.assets.open(assetFile!!)
        val fileOutputStream = FileOutputStream(file)
        try {
            val available = inputStream.available()
            val bytes = ByteArray(available)
            var length: Int
            do {
                length = inputStream.read(bytes)
                if (length == -1) {
                    break
                }
                fileOutputStream.write(bytes, 0, length)
            } while (true)
            fileOutputStream.flush()
        } finally {
            fileOutputStream.close()
        }
    } catch (e: IOException) {
        e.printStackTrace()
    } finally {
        try {
            inputStream?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}

/**
 * Replaces any existing file, or creates missing parent directories, then writes content as UTF-8;
 * returns false if anything throws.
 */
suspend fun saveFile(path: String, content: String): Boolean = withContext(Dispatchers.IO) {
    val file = File(path)
    try {
        if (file.exists()) {
            file.delete()
        } else {
            val parentFile = file.parentFile
            if (parentFile != null && (!parentFile.isDirectory || !parentFile.exists())) {
                parentFile.mkdirs()
            }
        }
        file.createNewFile()

        FileOutputStream(file).use { out ->
            out.write(content.toByteArray())
        }
        return@withContext true
    } catch (e: Exception) {
        e.printStackTrace()
        return@withContext false
    }
}

/**
 * Deletes depth first, because a directory can only be removed once it is empty; individual
 * failures are ignored.
 */
fun delete(file: File) {
    if (file.isDirectory) {
        val listFiles = file.listFiles()
        if (listFiles != null) {
            for (f in listFiles) {
                delete(f)
            }
        }
    }
    file.delete()
}

/**
 * Counts the decimal places needed to reproduce the value; e.g. 3.14 fails at one place (31 / 10 =
 * 3.1) and matches at two (314 / 100 = 3.14), giving 2, while 5.0 gives 0.
 */
fun getNumberDecimalDigits(number: Double): Int {
    if (number == number.toLong().toDouble()) return 0
    var p = 0
    do {
        val scale = 10.0.pow(++p)
        if ((number * scale).roundToLong() / scale == number) break
    } while (true)
    return p
}

/**
 * For BT_CONNECT_KEY the result is a Boolean that is true when a device with the tag is present;
 * every other key is read from DeviceDataManager.
 */
fun getGlobalData(deviceTag: String, key: String): Any? {
    return if (key == BT_CONNECT_KEY) {
        DynamicConfigManager.getInstance().config.bluetoothDeviceFinder.getDeviceWithTag(deviceTag) != null
    } else {
        DeviceDataManager.getValue(deviceTag, key)
    }
}

/**
 * Exact "true" or "false" parse strictly and case-sensitively; any other text is true only when it
 * is "1", so "TRUE" gives false, and null gives null.
 */
fun Any?.toBool(): Boolean? {
    return this?.toString()?.toBooleanStrictOrNull() ?: this?.toString()?.let { it == "1" }
}

/**
 * Picks needRefreshValues or values and sends each value's command to the device, feeding every
 * reply frame into the condition; it returns once all replies are in, or at once when the list is
 * null or empty.
 */
suspend fun refreshCondition(device: DynamicDevice, condition: ConditionConfig, refreshNeedRefresh: Boolean = true) {
    val values = if (refreshNeedRefresh) condition.needRefreshValues else condition.values
    if (values == null || values.isEmpty()) {
        return
    }
    withContext(Dispatchers.Default) {
        suspendCoroutine<Unit> { cont ->
            val size = values.size
            var count = 0
            // Resumes once every value has been answered or skipped
            fun countDone() {
                count++
                if (count == size) {
                    cont.resume(Unit)
                }
            }
            // Values without a command are counted straight away, so with three values and one
            // null command the coroutine resumes after the other two callbacks run.
            for (conditionValue in values) {
                val command = conditionValue.command
                if (command == null) {
                    countDone()
                } else {
                    device.sendCommand(command) { frame ->
                        if (frame != null) {
                            condition.updateConditionValue(frame)
                        }
                        countDone()
                    }
                }
            }
        }
    }
}

/**
 * Walks the conditions in order and returns the first one whose isEnable is false, refreshing it
 * from the device first when needRefresh is set; returns null for a null list or when all are
 * enabled.
 */
suspend fun getNotEnableCondition(
    deviceTag: String?,
    conditions: List<ConditionConfig>?,
    needRefresh: Boolean = true,
    response: Response? = null,
    expression: Expression?
): ConditionConfig? {
    if (conditions == null) return null
    conditions.forEach {
        // A null tag is looked up as an empty string, and the lookup is repeated for each
        // condition.
        val device = DynamicConfigManager.getInstance().bluetoothDeviceFinder.getDeviceWithTag(deviceTag ?: "")
        if (needRefresh && device is DynamicDevice) {
            refreshCondition(device, it)
        }
        // btConnect is false when no device matches the tag.
        if (!it.isEnable(response, deviceTag ?: "", expression = expression ?: Expression(), btConnect = device != null)) {
            return it
        }
    }
    return null
}

/**
 * Returns true for an existing directory, otherwise the result of mkdirs, which is false when the
 * path already exists as a regular file.
 */
fun File.isDirExistOrCreate() = if (isDirectory && exists()) true else mkdirs()

/**
 * Unlike saveFile, this returns false as soon as the old file cannot be deleted or the parent
 * directory cannot be made.
 */
fun File.save(content: String): Boolean {
    try {
        if (exists()) {
            if (!delete()) return false
        } else {
            if (!parentFile.isDirExistOrCreate()) return false
        }
        createNewFile()

        FileOutputStream(this).use { out ->
            out.write(content.toByteArray())
        }
        return true
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return false
}

/**
 * Uses longVersionCode on API 28 and above and the int versionCode below that; returns 0 on any
 * failure.
 */
fun getVersionCode(context: Context): Long {
    val packageManager = context.packageManager
    return try {
        val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo.longVersionCode
        } else {
            packageInfo.versionCode.toLong()
        }
    } catch (e: Exception) {
        e.printStackTrace()
        0L
    }
}

/**
 * The filter marks entries to keep: an accepted file is left in place and reported as true. A path
 * that is neither a file nor a directory, such as a missing one, gives false.
 */
@JvmOverloads
fun File.deleteAll(fileFilter: FileFilter? = null): Boolean {
    if (isFile) {
        return if (fileFilter == null) {
            this.delete()
        } else {
            if (fileFilter.accept(this)) {
                true
            } else this.delete()
        }
    }
    if (!isDirectory) {
        return false
    }
    if (!exists()) {
        return true
    }
    return deleteDir(fileFilter)
}

@JvmOverloads
fun File.deleteDir(fileFilter: FileFilter? = null): Boolean {
    if (!isDirectory) return false
    if (!exists()) return true
    if (fileFilter?.accept(this) == true) return true
    val files = listFiles()
    if (files.isNullOrEmpty()) {
        return this.delete()
    }
    var hasCannotDelete = false
    for (file in files) {
        if (file.isDirectory) {
            if (!file.deleteDir(fileFilter)) return false
            // A subdirectory that still exists after a successful call held kept entries, so this
            // directory must stay too.
            if (file.exists()) hasCannotDelete = true
        } else {
            if (fileFilter != null) {
                if (fileFilter.accept(file)) {
                    hasCannotDelete = true
                    continue
                }
            }
            if (!file.delete()) {
                return false
            }
        }
    }
    // Returning true while keeping the directory means kept entries count as success.
    return if (hasCannotDelete) {
        true
    } else {
        this.delete()
    }
}

/**
 * Reads pairs of hex digits in either case, e.g. "0aFF" gives bytes 10 and -1; an odd length or a
 * non-hex pair is logged and gives null.
 */
fun hexStr2Bytes(src: String): ByteArray? {
    return try {
        require(src.length % 2 == 0) { "Must have an even length" }
        src
            .chunked(2)
            .map { it.toInt(16).toByte() }
            .toByteArray()
    } catch (e: Exception) {
        Log.i(TAG, "exception ${e.message}")
        null
    }
}

/**
 * Returns null when decoding fails. A bitmap with a valid nine-patch chunk becomes a
 * NinePatchDrawable with empty padding, and any other bitmap a BitmapDrawable. If building the
 * drawable throws, the bitmap is recycled.
 */
private fun decodeNinePatchDrawable(context: Context, src: File): Drawable? {
    val bitmap = try {
        BitmapFactory.decodeFile(src.absolutePath)
    } catch (e: Throwable) {
        null
    } ?: return null

    val ninePatchChunk = bitmap.ninePatchChunk

    return try {
        if (ninePatchChunk != null && NinePatch.isNinePatchChunk(ninePatchChunk)) {
            NinePatchDrawable(context.resources, bitmap, ninePatchChunk, Rect(), null)
        } else {
            BitmapDrawable(context.resources, bitmap)
        }
    } catch (e: Throwable) {
        try {
            bitmap.recycle()
        } catch (e: Throwable) {
            Log.i(TAG, "decodeNinePatchDrawable: recycle bitmap failed")
        }
        Log.i(TAG, "decodeNinePatchDrawable: create drawable failed: ${e.message}")
        null
    }
}

/**
 * A blank path or missing file gives null without switching threads; the path is trimmed before
 * use and decoding runs on Dispatchers.Default.
 */
suspend fun loadNinePatchBgDrawable(context: Context, path: String): Drawable? {
    if (path.trim().isEmpty()) {
        return null
    }
    val file = File(path.trim())
    if (!file.exists()) {
        return null
    }
    return withContext(Dispatchers.Default) {
        decodeNinePatchDrawable(context, file)
    }
}

suspend fun setNinePatchBgFromFile(targetView: View, path: String) {
    if (path.isBlank()) return
    val context = targetView.context
    withContext(Dispatchers.Main) {
        // The tag records the latest requested path so a slower earlier load cannot overwrite it.
        targetView.setTag(R.id.nine_patch_bg_request_key, path)
    }
    // A failed load leaves the current background unchanged.
    val drawable = loadNinePatchBgDrawable(context, path) ?: return

    withContext(Dispatchers.Main) {
        // The drawable is applied only if no later call has replaced the tag with another path.
        if (targetView.getTag(R.id.nine_patch_bg_request_key) == path) {
            targetView.background = drawable
        }
    }
}
