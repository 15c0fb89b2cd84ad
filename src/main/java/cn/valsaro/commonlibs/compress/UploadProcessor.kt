package cn.valsaro.commonlibs.compress

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import cn.valsaro.tools.util.getTAG
import com.valsaro.logger.NBlog
import java.io.File
import java.io.FileOutputStream
import java.net.URLConnection

@Suppress("unused")
class UploadProcessor(context: Context, fileList: List<String>, fileType: String?) {
    constructor(context: Context, fileList: List<String>) : this(context, fileList, null)

    private val mFiles = mutableListOf<String>()
    /**
     * Assigned only inside process() when the type is "img", and read only there.
     */
    private lateinit var mCompressedFiles: List<CompressedFile>
    private var mType: String = "img"
    /**
     * Holds only the copies made from content URIs, so cleanup() never deletes a caller's own
     * file.
     */
    private val mTempFiles = mutableListOf<File>()

    /**
     * 将压缩后的文件路径映射到压缩文件对象
     *
     * 用于后续获取已压缩文件的元数据信息（如宽高），
     * 通过压缩后的文件路径可快速定位对应的 CompressedFile 对象。
     */
    private val mNameCompressedFileMap = HashMap<String, CompressedFile>()

    companion object {
        const val VIDEO_PREFIX = "video"
        const val TYPE_RECORD_FILE = "record_file"
        const val CONTENT_SCHEME = "content://"
        const val FILE_SCHEME = "file://"
    }

    val type: String
        get() = mType

    init {
        for (f: String in fileList) {
            // A content URI whose copy fails is dropped without notice, so mFiles can be shorter
            // than fileList.
            var uri = normalizePathKey(f)
            if (uri.startsWith(CONTENT_SCHEME)) {
                val uriObj = Uri.parse(uri)
                val tempFile = createTempFileFromContentUri(context, uriObj)
                if (tempFile != null) {
                    uri = tempFile.absolutePath
                    mFiles.add(uri)
                    mTempFiles.add(tempFile)
                }
            } else {
                mFiles.add(uri)
            }
        }

        // Type detection runs only when exactly one file survived, so a batch of several videos
        // stays "img". The record-file check comes last and overrides video: a single "a.mp4"
        // gives "video/mp4" and becomes "video", but with fileType "record_file" it ends as
        // "file".
        if (mFiles.size == 1) {
            val mime = URLConnection.guessContentTypeFromName(mFiles[0])
            if (mime != null) {
                if (mime.startsWith(VIDEO_PREFIX)) mType = "video"
            }
            if (fileType == TYPE_RECORD_FILE) mType = "file"
        }
    }

    fun getUrl(path: String, url: String?): String {
        if (url.isNullOrEmpty()) {
            return ""
        }

        val normalizedPath = normalizePathKey(path)
        val compressedFile = mNameCompressedFileMap[normalizedPath]
        if (compressedFile != null) {
            return "$url?width=${compressedFile.width}&height=${compressedFile.height}"
        } else {
            return url
        }
    }

    /**
     * Returns the live list, which holds the original paths before process() and compressed paths
     * after it for images.
     */
    fun getUploadFiles(): List<String> {
        return mFiles
    }

    fun isVideo(): Boolean {
        return mType == "video"
    }

    /**
     * Other types leave mFiles untouched and the map empty, so getUrl returns the URL unchanged.
     */
    fun process(context: Context) {
        if (mType == "img") {
            mCompressedFiles = ImageProcessor().transform(context, mFiles)
            mFiles.clear()
            mFiles.addAll(mCompressedFiles.map { it.path })
            mNameCompressedFileMap.putAll(mCompressedFiles.associateBy { normalizePathKey(it.path) })
        }
    }

    /**
     * process() 调用后应该调用 cleanup() 进行资源清理
     * - 删除所有 content:// URI 产生的临时文件
     * - 释放文件占用的磁盘空间
     * - 避免缓存目录被临时文件占满
     */
    fun cleanup() {
        if (mTempFiles.isEmpty()) return

        for (tempFile in mTempFiles) {
            runCatching {
                if (tempFile.exists()) {
                    tempFile.delete()
                }
            }.onFailure { throwable ->
                NBlog.e(getTAG(), "Failed to delete temp file: ${tempFile.path}", throwable)
            }
        }
        // The list is cleared even when a delete failed, so a later call does not retry those
        // files.
        mTempFiles.clear()
    }

    /**
     * 从 content:// URI 创建临时本地文件
     *
     * 处理逻辑：
     * 1. 通过 ContentResolver 打开 URI 的输入流
     * 2. 获取 MIME 类型并映射到文件扩展名（jpg、png、mp4 等）
     * 3. 将流数据复制到应用缓存目录下的临时文件中
     * 4. 返回临时文件对象，供 UploadProcessor 进行进一步处理
     *
     * @param context Android 上下文，用于访问 ContentResolver 和缓存目录
     * @param uri     content:// 格式的源 URI
     * @return 创建的临时文件对象，失败则返回 null
     */
    private fun createTempFileFromContentUri(context: Context, uri: Uri): File? {
        return try {
            // A null stream returns null before any file is created.
            val inputStream = context.contentResolver.openInputStream(uri) ?: return null
            val extension = resolveFileExtension(context, uri, context.contentResolver.getType(uri))
            val tempFile = File(context.cacheDir, "upload_temp_${System.currentTimeMillis()}$extension")
            // Both streams are closed by use, and the file is returned only after the whole copy
            // finished.
            FileOutputStream(tempFile).use { output ->
                inputStream.use { stream ->
                    stream.copyTo(output)
                }
            }
            tempFile
        } catch (e: Exception) {
            NBlog.e(getTAG(), "Failed to create temp file from content URI", *arrayOf<Any>(e))
            null
        }
    }

    /**
     * 解析文件扩展名的优先级：
     * 1. 通过 ContentResolver 提供的 MIME 类型映射扩展名
     * 2. 查询 URI 对应的显示文件名再截取扩展名
     * 3. 使用兜底的 .jpg 扩展名
     */
    private fun resolveFileExtension(context: Context, uri: Uri, mimeType: String?): String {
        val extensionFromType = mimeType?.let { type ->
            MimeTypeMap.getSingleton().getExtensionFromMimeType(type)?.takeIf { it.isNotBlank() }
        }

        if (extensionFromType != null) {
            return ".${extensionFromType.lowercase()}"
        }

        // Query errors are swallowed to null and fall through to the ".jpg" default.
        val queryName = runCatching {
            context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (index != -1 && cursor.moveToFirst()) cursor.getString(index) else null
            }
        }.getOrNull()

        // "photo.PNG" yields ".png". A name without a dot gives "", which counts as blank and
        // falls through.
        val inferredExtension = queryName?.substringAfterLast('.', "")
            ?.takeIf { it.isNotBlank() }

        if (inferredExtension != null) {
            return ".${inferredExtension.lowercase()}"
        }

        return ".jpg"
    }

    private fun normalizePathKey(path: String): String {
        return if (path.startsWith(FILE_SCHEME)) path.removePrefix(FILE_SCHEME) else path
    }
}
