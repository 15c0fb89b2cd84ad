/*
 * Drives the album screen's title bar through LiveData, and turns the first frame of a video into
 * a JPEG in the app cache. Each flag is a protected MutableLiveData that subclasses write, paired
 * with a read-only LiveData view that the UI observes. firstFrame does its file and decode work on
 * the IO dispatcher and hands the image path to the callback on the main thread. The click hooks
 * do nothing here and exist for subclasses to override.
 */
package cn.valsaro.library.album.viewmodel

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cn.valsaro.tools.util.getTAG
import com.valsaro.logger.NBlog
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class AlbumViewModel(application: Application) : AndroidViewModel(application) {

    private val mApp = application

    // 视图显示状态
    protected val showTitle = MutableLiveData<Boolean>()
    val isShowTitle: LiveData<Boolean> get() = showTitle

    // 标题文本
    protected val mTitle = MutableLiveData<String>()
    val title: LiveData<String> get() = mTitle

    // 右侧操作按钮状态
    protected val showActionBtn = MutableLiveData<Boolean>()
    val isShowActionBtn: LiveData<Boolean> get() = showActionBtn

    // 指示器按钮状态
    protected val showIndicatorBtn = MutableLiveData<Boolean>()
    val isShowIndicatorBtn: LiveData<Boolean> get() = showIndicatorBtn
    /**
     * Unlike the other fields, this one is public and mutable, and it starts as an empty string
     * instead of having no value.
     */
    val indicatorText = MutableLiveData<String>("")

    /**
     * 获取视频文件的第一帧图片
     * @param uri 视频文件的Uri
     * @param callback 回调函数，返回图片的绝对路径
     */
    fun firstFrame(uri: Uri, callback: (String)->Unit){
        // The work runs in viewModelScope, so it is cancelled when the ViewModel is cleared, and
        // the callback is then never called.
        viewModelScope.launch(Dispatchers.IO) {
            val imageName = "${System.currentTimeMillis()}.jpg"
            val imgDir = File(mApp.cacheDir, "album")
            if (!imgDir.exists()) {
                // mkdir creates only the last folder, which is enough because cacheDir itself
                // already exists.
                imgDir.mkdir()
            }
            val imgFile = File(imgDir, imageName)
            var isSuccess = false

            var fos: FileOutputStream? = null
            var retriever: android.media.MediaMetadataRetriever? = null
            try {
                // The output stream is opened before any decoding, so the file is created even
                // when no frame can be read.
                fos = FileOutputStream(imgFile)
                retriever = android.media.MediaMetadataRetriever()
                retriever.setDataSource(mApp, uri)
                val bitmap = retriever.getFrameAtTime()
                // If getFrameAtTime returns null, isSuccess stays false; the value 80 is the JPEG
                // quality on a 0 to 100 scale.
                isSuccess = bitmap?.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, fos) ?: false
            }catch (e: Exception){
                NBlog.e(getTAG(),e.stackTraceToString())
            }finally {
                // Release is wrapped in runCatching, so an error there cannot skip the flush and
                // close below.
                runCatching { retriever?.release() }
                fos?.flush()
                fos?.close()
            }

            withContext(Dispatchers.Main){
                // An empty string tells the caller that the frame could not be saved.
                callback(if(isSuccess) imgFile.absolutePath else "")
            }
        }
    }

     open fun onIndicatorClick(){}

     open fun onTitleClick(){}

     open fun onActionBtnClick(){}

}
