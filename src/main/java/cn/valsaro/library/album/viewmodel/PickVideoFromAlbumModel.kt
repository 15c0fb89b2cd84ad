/*
 * Lists the device's videos, grouped into albums by parent folder, and keeps a single-video
 * selection for the picker screen. loadMediaFiles runs queryVideos on the IO dispatcher and groups
 * the results with addToAlbums. It then sorts each album newest first and publishes the album
 * list, the first album as current, and that album's name as the title. Taps first reject videos
 * at or over mMaxDuration seconds, then emit events on event for the UI. The selection lives in
 * the shared SelectedHelper, which init clears, and btnEnable tracks whether it holds anything.
 */
package cn.valsaro.library.album.viewmodel

import android.app.Application
import android.content.ContentUris
import android.net.Uri
import android.provider.MediaStore
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import cn.valsaro.commonlibs.route.AlbumProvider.Companion.EMediaSelectType
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.library.album.R
import cn.valsaro.library.album.data.Album
import cn.valsaro.library.album.data.Event
import cn.valsaro.library.album.data.MediaFile
import cn.valsaro.library.album.data.NBVideo
import cn.valsaro.library.album.data.PopupEvent
import cn.valsaro.library.album.data.PopupItemEvent
import cn.valsaro.library.album.data.PreviewEvent
import cn.valsaro.library.album.data.RefreshEvent
import cn.valsaro.library.album.data.SelectCompleteEvent
import cn.valsaro.library.album.data.SelectedHelper

import com.apkfuns.logutils.LogUtils

import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val TAG = "AlbumActivityVM"

class PickVideoFromAlbumModel(application: Application) :
    AlbumViewModel(application) {

    private val mApp = application
    private val _albums = MutableLiveData<List<Album>>()
    private val _currentAlbum = MutableLiveData<Album>()
    private val _event = MutableLiveData<Event>()
    private val _btnEnable = MutableLiveData<Boolean>()

    val albums: LiveData<List<Album>>
        get() = _albums
    val currentAlbum: LiveData<Album>
        get() = _currentAlbum
    val event: LiveData<Event>
        get() = _event
    val btnEnable : LiveData<Boolean>
        get() = _btnEnable


    /**
     * Only the mediaSelectType setter changes this, setting it to true for any type other than
     * VIDEO; nothing here sets it back to false.
     */
    var isShowIndicator = false
    /**
     * 选择类型
     */
    var mediaSelectType =  EMediaSelectType.VIDEO
        set(value) {
            if (value != EMediaSelectType.VIDEO) {
                isShowIndicator = true
            }
            field = value
        }

    /**
     * Limit in seconds, compared with durations in milliseconds, so 600 rejects and masks any
     * video of 600000 ms or more.
     */
    var mMaxDuration = 600

    init {
        // The selection is shared through SelectedHelper, so each new picker starts with nothing
        // selected and the done button disabled.
        SelectedHelper.clear()
        setBtnEnable()
    }

    /**
     * 加载视频
     */
    fun loadMediaFiles() {
        viewModelScope.launch {
            val albums = ArrayList<Album>()
            // Only VIDEO queries MediaStore; any other type yields an empty list and ends in the
            // empty branch below.
            when (mediaSelectType) {
                 EMediaSelectType.VIDEO -> {
                    queryVideos()
                }
                else -> emptyList<NBVideo>()
            }.forEach { addToAlbums(it, albums) }

            // With no videos the title is hidden, and albums, currentAlbum and the title keep
            // their earlier values.
            if (albums.isEmpty()) {
                showTitle.value = false
                return@launch
            }

            albums.forEach {
                if (it.files.size > 1) {
                    // Sorting comes after grouping, so each album lists its newest video first,
                    // while its cover was already taken from the first file in query order.
                    it.files.sortByDescending { item -> item.dateAdded }
                }
            }

            showTitle.value = true
            _albums.value = albums
            // albums is non-empty here, so index 0 exists; the first album created becomes the
            // initial current album.
            _currentAlbum.value = albums[0]
            mTitle.value = albums[0].name
        }
    }

    /**
     * 单击
     */
    fun onClick(mediaFile: MediaFile) {
        if (!isDurationValid(mediaFile)) {
            return
        }
        when(mediaSelectType) {
             EMediaSelectType.VIDEO -> _event.value = PreviewEvent(mediaFile.contentUri, true)
            else -> {}
        }
    }

    /**
     * Uses the same threshold as shouldMask, duration in ms against mMaxDuration × 1000, and a
     * duration equal to the limit also fails; when it returns false it also shows a toast.
     */
    private fun isDurationValid(mediaFile: MediaFile): Boolean {
        // 时长达到上限(mMaxDuration 秒)则不可上传
        if ((mediaFile as NBVideo).duration >= mMaxDuration * 1000) {
            ToastUtils.showToast(mApp, R.string.file_upload_tips)
            return false
        }
        return true
    }

    /**
     * 点击标题
     */
    override fun onTitleClick() {
        // 事件: 展开 PopupWindow
        _event.value = PopupEvent
    }

    /**
     * PopupWindow list 条目点击
     */
    fun onPopItemClick(album: Album) {
        // Changes the current album, tells the UI which album was picked, and sets the title to
        // its name.
        _currentAlbum.value = album
        _event.value = PopupItemEvent(album)
        mTitle.value = album.name
    }

    /**
     * 点击 indicator
     */
    fun onIndicatorClick(mediaFile: MediaFile) {


        if (!isDurationValid(mediaFile)) {
            return
        }
        // 已添加 取消选中
        if (SelectedHelper.contains(mediaFile)) {
            SelectedHelper.remove(mediaFile)
            mediaFile.indicator = ""
        } else {
            // Before a new file is selected, every earlier indicator and the helper are cleared,
            // so at most one video is selected and its indicator is "1".
            val files = SelectedHelper.all()
            // 清空选项
            files.forEach {
                it.indicator = ""
            }
            SelectedHelper.clear()

            SelectedHelper.add(mediaFile)
            mediaFile.indicator = "1"

        }
        setBtnEnable()
        _event.value = RefreshEvent
    }

    /**
     * 是否显示mask
     */
    fun shouldMask(file: MediaFile): Boolean {
        return if (file is NBVideo) {
            // With mMaxDuration 600, a 599999 ms video is not masked and a 600000 ms one is;
            // non-video files are never masked.
            file.duration >= mMaxDuration * 1000
        } else {
            false
        }

    }

    fun onBtnClick() {
        _event.value = SelectCompleteEvent
    }

    fun setBtnEnable() {
        val all = SelectedHelper.all()
        _btnEnable.value = all.isNotEmpty()
    }

    /**
     * Runs the cursor loop on the IO dispatcher and returns the list to the caller's context; a
     * null cursor gives an empty list.
     */
    private suspend fun queryVideos(): MutableList<NBVideo> {
        val imageList = mutableListOf<NBVideo>()
        withContext(Dispatchers.IO) {

            val projection = arrayOf(
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.DATE_ADDED,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.SIZE
            )
            getApplication<Application>().contentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, null
            )?.use { cursor ->
                val idColumn = cursor.getColumnIndex(MediaStore.Video.Media._ID)
                val nameColumn =
                        cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)
                val dateAddedColumn =
                        cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)
                val datePath =
                        cursor.getColumnIndex(MediaStore.Video.Media.DATA)
                val duration =
                        cursor.getColumnIndex(MediaStore.Video.Media.DURATION)
                val size =
                        cursor.getColumnIndex(MediaStore.Video.Media.SIZE)

                Log.i(TAG, "Found ${cursor.count} videos")
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(idColumn)
                    val name = cursor.getString(nameColumn) ?: ""
                    val data = cursor.getString(datePath)
                    // DATE_ADDED holds seconds, so it is converted to milliseconds for Date: 1 s
                    // becomes 1000 ms.
                    val date =
                            Date(TimeUnit.SECONDS.toMillis(cursor.getLong(dateAddedColumn)))
                    val contentUri = ContentUris.withAppendedId(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            id
                    )
                    val dur = cursor.getLong(duration)
                    val s = cursor.getLong(size)

                    // If building one video fails, for example on a path with no folder in
                    // getAlbumName, the error is logged and only that video is skipped.
                    try {
                        val video =
                                NBVideo(id, name, date, contentUri, dur, s)
                        video.albumName = getAlbumName(data)
                        video.path = data
                        imageList.add(video)
                    } catch (e: Exception) {
                        LogUtils.e(e)
                    }
                }
            }
        }
        return imageList
    }

    /**
     * Takes the second-to-last path segment, the folder that holds the file:
     * "/storage/DCIM/Camera/a.mp4" gives "Camera". A path with no slash throws
     * IndexOutOfBoundsException, which queryVideos catches.
     */
    private fun getAlbumName(path: String):String {
        val strs = path.split("/")
        return strs[strs.size - 2]
    }

    private fun addToAlbums(file: MediaFile, albums: MutableList<Album>) {
        // Albums are matched by name with a linear search, and a file is added only if the list
        // does not already contain it by equals.
        val first = albums.firstOrNull { it.name == file.albumName }
        if (first != null) {
            if (!first.files.contains(file))
                first.files.add(file)
            return
        }

        // A new album uses the first file's content URI as its cover and starts its list with that
        // file.
        albums.add(Album(file.contentUri, file.albumName, CopyOnWriteArrayList(mutableListOf(file))))
    }

}
