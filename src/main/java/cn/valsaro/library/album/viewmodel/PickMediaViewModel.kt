/*
 * Holds the media-picker settings as plain mutable properties and creates video thumbnails. These
 * settings cover avatar mode, selection type, maximum duration, maximum count, and whether
 * recording or photo capture is allowed. createVideoThumbnail is a suspend function that switches
 * to IO, decodes a frame with MediaMetadataRetriever and saves it as a JPEG under cacheDir/album.
 * It returns the file's absolute path, or an empty string when no image was written.
 */
package cn.valsaro.library.album.viewmodel

import android.app.Application
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import cn.valsaro.commonlibs.route.AlbumProvider
import cn.valsaro.tools.util.getTAG
import com.valsaro.logger.NBlog
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PickMediaViewModel(application: Application) : AndroidViewModel(application) {

    /// 当前选择的媒体类型

    // 选择单个头像
    var selectAvatar = false

    // 类型
    var mediaSelectType: AlbumProvider.Companion.EMediaSelectType =
        AlbumProvider.Companion.EMediaSelectType.SINGLE_IMAGE

    // 限制最大时长
    var mMaxDuration: Int = 10 * 60

    // 最大数量
    var maxCount = 9

    // 是否可以拍摄视频
    var canRecord = true

    // 是否可以拍摄图片
    var canTakePhoto = true

    /**
     * 创建视频缩略图
     * @param uri 视频文件的Uri
     */
    suspend fun createVideoThumbnail(uri: Uri): String = withContext(Dispatchers.IO) {
        val context = getApplication<Application>()
        // 获取缩略图文件路径
        val imageName = "${System.currentTimeMillis()}.jpg"
        val imgDir = File(context.cacheDir, "album")
        if (!imgDir.exists()) {
            // mkdirs also creates any missing parent folders.
            imgDir.mkdirs()
        }
        val imgFile = File(imgDir, imageName)

        var success = false
        var retriever: MediaMetadataRetriever? = null
        var fos: FileOutputStream? = null

        try {
            // 获取视频第一帧
            retriever = MediaMetadataRetriever()
            retriever.setDataSource(context, uri)

            // 获取视频第一帧
            val bitmap = retriever.getFrameAtTime()

            if (bitmap != null) {
                // The file is opened only when a frame exists, so a null frame leaves no empty
                // file behind.
                fos = FileOutputStream(imgFile)
                success = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos)
                // The bitmap is not needed after compressing, so its pixel memory is freed
                // straight away.
                bitmap.recycle()
            }
        } catch (e: Exception) {

            NBlog.e(getTAG(),"Failed to create thumbnail: ${e.message}")
            // The partly written file is removed when decoding or writing throws.
            if (imgFile.exists()) {
                imgFile.delete()
            }
        } finally {
            retriever?.release()
            fos?.flush()
            fos?.close()
        }

        // The value of this block becomes the function's result: the path on success, or an empty
        // string otherwise.
        withContext(Dispatchers.Main){
            if (success) imgFile.absolutePath else ""
        }
    }


}
