/*
 * Converts content, file and document Uris into filesystem paths, or copies their content into a
 * cache subfolder "mediaTmp" when no path can be read. It also reads display names and sizes
 * through the ContentResolver, builds FileProvider Uris, reads query parameters, decodes URL text,
 * reads a redirect target and extracts URLs from text. toPath picks a strategy from the Uri's
 * authority and scheme. Its copy branches rely on getFileName, childFileOrNull and
 * FileUtils.copyFile, and its lookup branches rely on getDataColumn. getFileSize falls back on
 * toPath, so it can trigger the same copying.
 */
package cn.valsaro.tools.util

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.TextUtils

import androidx.core.content.FileProvider

import cn.valsaro.valsaro.network.track.UrlConnectionInstrument

import java.io.File
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLDecoder
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Uri工具
 */
object UriUtils {

    /**
     * 导入图片、视频、录音（音频文件和音频数据流）
     */
    // 获取选择照片的地址、文件选择器获取图片的地址
    const val Authority_ExternalStorage = "com.android.externalstorage.documents"// 文件管理器
    const val Authority_Download = "com.android.providers.downloads.documents"// 下载目录
    const val Authority_Media = "com.android.providers.media.documents"// Media
    // 获取选择照片的地址（不需要读取权限）、接收分享图片的地址
    const val Authority_GooglePhotos = "com.google.android.apps.photos.content"
    const val Authority_Tencent_FileProvider = "com.tencent.mtt.fileprovider"// QQ浏览器接收的分享的视频文件
    const val Authority_Huawei_FileProvider = "com.huawei.hidisk.fileprovider"// 华为手机接收的分享的视频文件
    private const val urlRegex =
        "(?i)\\b((?:https?://|www\\d{0,3}[.]|[a-z0-9.\\-]+[.][a-z]{2,4}/)(?:[^\\s()<>]+|\\(([^\\s()<>]+|(\\([^\\s()<>]+\\)))*\\))+(?:\\(([^\\s()<>]+|(\\([^\\s()<>]+\\)))*\\)|[^\\s`!()\\[\\]{};:'\".,<>?«»“”‘’]))"
    /**
     * Compiled once and reused by every extractUrl call.
     */
    private val pattern: Pattern = Pattern.compile(
        urlRegex
    ) //根据上面的正则表达式定义的Pattern 解析器

    /**
     * 转为Uri，使用 FileProvider
     */
    fun File.getUri(context: Context): Uri? {
        // A missing file returns null before the provider is consulted.
        return if (!exists()) {
            null
        } else {
            // The app must declare a FileProvider with the authority packageName + ".fileprovider"
            // whose paths cover this file, or getUriForFile throws IllegalArgumentException.
            FileProvider.getUriForFile(context, context.packageName + ".fileprovider", this)
        }
    }


    /***
     * 转为path
     * @param context      上下文对象
     * @param isCopyFromDownload    是否使用Uri获取文件名的方式复制文件
     * @return 根据Uri获取path
     */
    fun Uri.toPath(context: Context, isCopyFromDownload: Boolean = false): String? {
        // DocumentProvider
        if (DocumentsContract.isDocumentUri(
                context,
                this
            )
        ) {
            // ExternalStorageProvider
            if (Authority_ExternalStorage == authority) {
                // A document id such as "primary:DCIM/a.jpg" splits into the volume "primary" and
                // a relative path that is appended to the external storage directory; other
                // volumes fall through to the final null.
                val docId = DocumentsContract.getDocumentId(this)
                val split = docId.split(":").toTypedArray()
                val type = split[0]
                if ("primary".equals(type, ignoreCase = true)) {
                    return Environment.getExternalStorageDirectory()
                        .toString() + "/" + split[1]
                }
            } else if (Authority_Download == authority) {

                // Copy mode: the display name names the copy, the folder's current files are
                // deleted first so only the latest copy remains, and any Throwable yields null.
                if (isCopyFromDownload) {
                    // 复制文件，不采用路径方式
                    return try {
                        this.getFileName(context)?.let { fileName ->
                            val fileDir = File(context.cacheDir, "mediaTmp")
                            if (fileDir.exists() && fileDir.isDirectory) {
                                fileDir.listFiles()?.forEach { File ->
                                    File.delete()
                                }
                            } else {
                                fileDir.mkdirs()
                            }
                            // return@let null ends the let with null when the name would resolve
                            // to the folder itself or outside it.
                            val destinationPath =
                                (fileDir.childFileOrNull(fileName) ?: return@let null).absolutePath
                            if (FileUtils.copyFile(context, this, destinationPath)) {
                                destinationPath
                            } else null
                        }
                    } catch (e: Throwable) {
                        null
                    }
                } else {
                    // Path mode: a numeric id is appended to each of the three downloads Uris in
                    // turn, and the first non-null DATA value is returned.
                    val id = DocumentsContract.getDocumentId(this)
                    // 排除非数字id的uri
                    if (TextUtils.isDigitsOnly(id)) {
                        try {
                            val contentUri = arrayOf(
                                "content://downloads/public_downloads",
                                "content://downloads/all_downloads",
                                "content://downloads/my_downloads"
                            )
                            for (k in 0..2) {
                                val contentUriPrefixesToTry = Uri.parse(contentUri[k])
                                val contentUrii =
                                    ContentUris.withAppendedId(
                                        contentUriPrefixesToTry,
                                        java.lang.Long.valueOf(id)
                                    )
                                val cs = contentUrii.getDataColumn(context, null, null)
                                if (cs != null) {
                                    return cs
                                }
                            }
                            return null
                        } catch (e: IllegalArgumentException) {
                            return null
                        }
                    } else {
                        // 不支持此位置的文件，转换失败
                        return null
                    }
                }
            } else if (Authority_Media == authority) {
                // MediaProvider
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // On Q and later the content is copied into mediaTmp instead of reading DATA;
                    // unlike the download branch, the folder is not emptied first.
                    return try {
                        this.getFileName(context)?.let { fileName ->
                            val fileDir = File(context.cacheDir, "mediaTmp")
                            if (!fileDir.exists()) {
                                fileDir.mkdirs()
                            }
                            val media = fileDir.childFileOrNull(fileName) ?: return@let null
                            val targetPath = media.absolutePath
                            if (FileUtils.copyFile(context, this, targetPath))
                                media.absolutePath
                            else null
                        }
                    } catch (e: Throwable) {
                        null
                    }
                } else {
                    // Before Q an id like "image:42" gives the table type and the row id, which is
                    // matched against _id in the matching MediaStore table; any other type leaves
                    // contentUri null and the result null.
                    val docId = DocumentsContract.getDocumentId(this)
                    val split =
                        docId.split(":").toTypedArray()
                    val type = split[0]
                    var contentUri: Uri? = null
                    contentUri = when (type) {
                        "image" -> {
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        }
                        "video" -> {
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        }
                        "audio" -> {
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        }
                        else -> null
                    }
                    val selection = "_id=?"
                    val selectionArgs = arrayOf(
                        split[1]
                    )
                    return contentUri?.getDataColumn(context, selection, selectionArgs)
                }
            }
        } else if ("content" == scheme) { // MediaStore (and general)

            // Returns the Uri's last path segment, not a filesystem path.
            if (Authority_GooglePhotos == authority) { // Return the remote address
                return lastPathSegment
            } else if (Authority_Tencent_FileProvider == authority && !TextUtils.isEmpty(path)) {
                // QQ浏览器接收的分享的视频文件
                return Environment.getExternalStorageDirectory()
                    .absolutePath + "/" + path?.substring(10)
            } else if (Authority_Huawei_FileProvider == authority && !TextUtils.isEmpty(path)) {
                //华为接收的分享的视频文件
                return path?.replace("/root", "")
            }
            // Any other content Uri, including the cases above with an empty path, is queried
            // directly for its DATA column.
            return getDataColumn(context, null, null)
        } else if ("file" == scheme) {
            return path
        }
        // Reached by document Uris with other authorities, non-primary storage volumes, and
        // schemes other than content and file.
        return null
    }

    /**
     * Forces copy mode only for the downloads branch; the other branches behave as in toPath.
     */
    fun Uri.toPathIO(context: Context): String? {
        return toPath(context, isCopyFromDownload = true)
    }

    fun Uri.getDataColumn(
        context: Context,
        selection: String?,
        selectionArgs: Array<String>?
    ): String? {
        // Only the DATA column is requested; a null cursor returns null.
        val cursor = context.contentResolver.query(
            this,
            arrayOf(
                MediaStore.MediaColumns.DATA
            ),
            selection,
            selectionArgs,
            null
        ) ?: return null
        return try {
            // Only the first row is read, and a missing column gives null; the finally block
            // closes the cursor on every path, including a caught IllegalArgumentException.
            if (!cursor.moveToFirst()) null else {
                val columnIndex =
                    cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                if (columnIndex > -1) cursor.getString(columnIndex) else null
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            null
        } finally {
            cursor.close()
        }
    }

    /**
     * 获取url中的param值
     */
    fun getQueryParam(urlString: String, key: String): String? {
        val uri = Uri.parse(urlString)
        return try {
            if (uri.fragment != null) Uri.parse(uri.fragment).getQueryParameter(key) else uri.getQueryParameter(
                key
            )
        } catch (t: Throwable) {
            null
        }
    }

    @Throws(UnsupportedEncodingException::class)
    fun decode(parameters: String): String {
        // A lone % not followed by two hex digits becomes %25, so URLDecoder does not throw on it:
        // "50%off" becomes "50%25off" and decodes back to "50%off".
        val encodeFloatValue = parameters.replace("%(?![0-9a-fA-F]{2})".toRegex(), "%25")

        // Plus signs become %2B so they decode to '+' instead of a space: "a+b" stays "a+b".
        return URLDecoder.decode(encodeFloatValue.replace("\\+".toRegex(), "%2B"), "UTF-8");
    }


    /**
     * 通过夭折的路径，获取短连接的完整路径
     */
    fun getRedirectUrl(path: String): String {
        val obj = URL(path)
        val connection = UrlConnectionInstrument.openConnection(obj) as HttpURLConnection;
        // With redirects turned off, the Location header of the first response is read rather than
        // followed.
        connection.instanceFollowRedirects = false;
        // Only the connect timeout is set; getHeaderField opens the connection implicitly and does
        // network I/O, so on Android this must run off the main thread.
        connection.connectTimeout = 5000
        try {
            val redirectUrl = connection.getHeaderField("Location");
            return redirectUrl;
        } finally {
            connection.disconnect()
        }
    }

    /**
     * 从文本中抓取出url
     */
    fun extractUrl(text: String?): String? {
        val matcher: Matcher = pattern.matcher(text)
        return if (matcher.find()) {
            val data: String = matcher.group()
            if (data.startsWith("http://") || data.startsWith("https://")) {
                data
            } else {
                "http://$data"
            }
        } else {
            null
        }
    }

    /**
     * 获取文件名
     */
    // 获取选择照片的地址、同文件选择器获取图片，文件管理器也通过此方式获取
    fun Uri.getFileName(context: Context): String? {
        val cursor = context.contentResolver.query(this, null, null, null, null)

        return cursor?.use {
            // Reads the display name from the first row; use closes the cursor.
            val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (it.moveToFirst()) it.getString(nameIndex) else null
        }
    }

    /**
     * 获取文件大小
     */
    fun Uri.getFileSize(context: Context): Long? {
        // 通过contentResolver查询（适用于媒体文件等）
        try {
            // Three strategies are tried in order, and a size from the query counts only when it
            // is positive, so a reported 0 falls through to the next strategy.
            val cursor = context.contentResolver.query(this, null, null, null, null)
            if (cursor != null) {
                cursor.use {
                    val sizeIndex = it.getColumnIndex(OpenableColumns.SIZE)
                    if (it.moveToFirst() && sizeIndex >= 0) {
                        val size = it.getLong(sizeIndex)
                        if (size > 0) {
                            return size
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 通过文件路径获取文件大小（适用于本地文件）
        try {
            // Uses toPath in path mode, which still copies Media document Uris into mediaTmp on Q
            // and later.
            val filePath = toPath(context)
            if (!filePath.isNullOrEmpty()) {
                val file = File(filePath)
                if (file.exists()) {
                    return file.length()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 通过输入流获取文件大小（通用方法，可能不如前两种方法高效）
        try {
            // Counts every byte the stream yields; read returns -1 at the end, which stops the
            // loop.
            context.contentResolver.openInputStream(this)?.use { input ->
                // 计算文件大小
                var size = 0L
                val buffer = ByteArray(8192)
                var read = input.read(buffer)
                while (read >= 0) {
                    size += read
                    read = input.read(buffer)
                }
                return size
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null // 文件大小未知或获取失败
    }

    /**
     * Returns the child only when its canonical form lies strictly inside this folder's canonical
     * form.
     */
    private fun File.childFileOrNull(name: String): File? {
        val base = canonicalFile
        val child = File(this, name)
        val canonicalChild = child.canonicalFile
        // File.startsWith compares whole path components, so "../x" or a sibling such as
        // "mediaTmpX" gives null, and an empty name resolves to the folder itself and also gives
        // null; the child is returned in its non-canonical form.
        return if (canonicalChild != base && canonicalChild.startsWith(base)) child else null
    }

    /*
     * The extensions above in the form their callers use: UriUtils.getUri(file, context) ...
     */
    @JvmName("getUriOf")
    fun getUri(file: File, context: Context): Uri? = file.getUri(context)

    /**
     * The JvmName annotations are needed because each extension already compiles to a static
     * method with the same JVM signature.
     */
    @JvmName("toPathOf")
    fun toPath(uri: Uri, context: Context, isCopyFromDownload: Boolean = false): String? =
        uri.toPath(context, isCopyFromDownload)

    /**
     * The suspend wrapper runs the copy directly in the caller's coroutine context.
     */
    @JvmName("toPathIOOf")
    suspend fun toPathIO(uri: Uri, context: Context): String? = uri.toPathIO(context)

    @JvmName("getFileSizeOf")
    fun getFileSize(uri: Uri, context: Context): Long? = uri.getFileSize(context)
}
