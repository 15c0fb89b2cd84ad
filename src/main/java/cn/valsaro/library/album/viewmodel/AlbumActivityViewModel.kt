/*
 * Builds the album picker's state from the device MediaStore and turns user taps into events for
 * the screen. loadMediaFiles reads images, and videos too in IMAGE_AND_VIDEO mode, on the IO
 * dispatcher. It groups them into Album objects by parent folder, sorts each album newest first,
 * and publishes the list, the first album and its title through LiveData. The current selection
 * lives in SelectedHelper, which init clears. onClick, onIndicatorClick and shouldMask read it to
 * stop videos being mixed with images and to stop adding past the limit, showing a toast instead.
 */
package cn.valsaro.library.album.viewmodel

import android.app.Application
import android.content.ContentUris
import android.content.Context
import android.provider.MediaStore
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cn.valsaro.commonlibs.route.AlbumProvider.Companion.EMediaSelectType
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.library.album.R
import cn.valsaro.library.album.data.Album
import cn.valsaro.library.album.data.CaptureEvent
import cn.valsaro.library.album.data.Event
import cn.valsaro.library.album.data.MediaFile
import cn.valsaro.library.album.data.NBImage
import cn.valsaro.library.album.data.NBVideo
import cn.valsaro.library.album.data.OpenCropEvent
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

class AlbumActivityViewModel(private val mApp: Application) : AlbumViewModel(mApp) {
    private val TAG = "AlbumActivityVM"

    private val _albums = MutableLiveData<List<Album>>()
    private val _currentAlbum = MutableLiveData<Album>()
    private val _event = MutableLiveData<Event>()
    private val _btnText = MutableLiveData<String>()

    val albums: LiveData<List<Album>> get() = _albums
    val currentAlbum: LiveData<Album> get() = _currentAlbum
    val event: LiveData<Event> get() = _event
    val btnText: LiveData<String> get() = _btnText
    /**
     * Any mode other than SINGLE_IMAGE switches isShowIndicator on. Setting SINGLE_IMAGE again
     * leaves it on, so the indicator flag only ever goes from false to true here.
     */
    var mediaSelectType: EMediaSelectType = EMediaSelectType.SINGLE_IMAGE
        set(value) {
            if (value != EMediaSelectType.SINGLE_IMAGE) {
                isShowIndicator = true
            }
            field = value
        }
    var isShowIndicator = false

    init {
        // The selection is reached through SelectedHelper rather than this instance, so it is
        // reset each time this view model is created to start the picker with nothing selected.
        SelectedHelper.clear()
    }

    fun loadMediaFiles() {
        viewModelScope.launch {
            val albums = mutableListOf<Album>()
            // Modes not listed load nothing, so albums stays empty and the empty branch below
            // hides the title.
            when(mediaSelectType) {
                EMediaSelectType.SINGLE_IMAGE,
                EMediaSelectType.MULTIPLE_IMAGES -> {
                    queryImages().forEach {
                        addToAlbums(it, albums)
                    }
                }
                EMediaSelectType.IMAGE_AND_VIDEO -> {
                    queryImages().forEach {
                        addToAlbums(it, albums)
                    }
                    queryVideos().forEach {
                        addToAlbums(it, albums)
                    }
                }
                else -> {

                }
            }

            // On an empty result only showTitle changes; albums and currentAlbum keep whatever
            // value they had, which is none on a first load.
            if (albums.isEmpty()) {
                showTitle.value = false
                return@launch
            }

            // Images arrive newest first, but videos are unsorted and are appended after them into
            // the same folders, so each album is sorted again by dateAdded. For example, an image
            // added at 100 s followed by a video added at 200 s ends up as video, then image.
            for (album in albums) {
                val list = album.files
                if (list.size > 1) {
                    list.sortByDescending { mediaFile -> mediaFile.dateAdded }
                }
            }
            showTitle.value = true
            _albums.value = albums
            // Albums are created in the order their folders are first met. Because images are
            // queried first and newest first, the default album is the folder of the newest image,
            // or of the first video row when there are no images.
            _currentAlbum.value = albums[0]
            mTitle.value = albums[0].name
        }
    }

    fun capture() {
        _event.value = CaptureEvent
    }

    fun onClick(mediaFile: MediaFile) {
        // SINGLE_IMAGE goes straight to cropping with no selection checks. The multi modes open a
        // preview only after the same mixing and full checks that onIndicatorClick applies, and
        // tapping here never changes the selection itself.
        when (mediaSelectType) {
            EMediaSelectType.SINGLE_IMAGE -> {
                val uri = mediaFile.contentUri
                _event.value = OpenCropEvent(uri)
            }
            EMediaSelectType.MULTIPLE_IMAGES,
            EMediaSelectType.IMAGE_AND_VIDEO -> {
                // A video is refused while other items are selected and isAddVideo is false.
                if (!SelectedHelper.isAddVideo &&
                    SelectedHelper.all().isNotEmpty() &&
                    mediaFile is NBVideo) {
                    sameTimeToast()
                    return
                }
                // An item that is already selected can still be previewed when the selection is
                // full; only new items are refused.
                if (SelectedHelper.isFull() && !SelectedHelper.contains(mediaFile)) {
                    handleFullToast(mediaFile)
                    return
                }

                val event = PreviewEvent(mediaFile.contentUri, mediaFile is NBVideo)
                if (mediaFile is NBVideo) {
                    // The video's byte size travels with the preview event; images leave videoSize
                    // unset.
                    event.videoSize = mediaFile.size
                }
                _event.value = event
            }
            else -> {

            }
        }
    }

    override fun onTitleClick() {
        _event.value = PopupEvent
    }

    fun onPopItemClick(album: Album) {
        // The current album and title are updated before the event is posted, so an observer
        // reacting to PopupItemEvent already sees the new currentAlbum.
        _currentAlbum.value = album
        _event.value = PopupItemEvent(album)
        mTitle.value = album.name
    }

    fun onIndicatorClick(mediaFile: MediaFile) {
        // 视频和图片不能同时选择
        if (SelectedHelper.all().isNotEmpty() &&
            !SelectedHelper.isAddVideo &&
            mediaFile is NBVideo) {
            sameTimeToast()
            return
        }

        // This toggles membership. A removed file's indicator is cleared here because the
        // renumbering loop below only visits files that are still selected.
        if (SelectedHelper.contains(mediaFile)) {
            SelectedHelper.remove(mediaFile)
            mediaFile.indicator = ""
        } else {
            // 判断是否选满
            if (SelectedHelper.isFull()) {
                handleFullToast(mediaFile)
                return
            }
            SelectedHelper.add(mediaFile)
        }
        // Indicators are renumbered from 1 in selection order. For example, with A, B and C
        // selected, removing B gives A "1" and C "2". If indexOf returns -1, index becomes 0 and
        // the label is blank.
        SelectedHelper.all().forEach {
            val index  = SelectedHelper.indexOf(it) + 1
            it.indicator = if (index > 0) index.toString() else ""
        }
        _event.value = RefreshEvent
    }

    private fun handleFullToast(mediaFile: MediaFile) {
        // When isAddVideo is set, tapping an image gives the no-mixing message and tapping a video
        // gives the one-video message. Otherwise an image gives the count-limit message and a
        // video gives the no-mixing message.
        if (SelectedHelper.isAddVideo) {
            if (mediaFile is NBImage) {
                sameTimeToast()
            } else {
                oneVideoToast()
            }
            return
        }

        if (mediaFile is NBImage) {
            limitToast()
        } else {
            sameTimeToast()
        }
    }

    private fun toast(resId: Int): Toast? {
        return mApp.showToast(resId)
    }

    // 视频，图片无法同时选择
    private fun sameTimeToast(): Toast? {
        return toast(R.string.album_video_photo_not_same_time)
    }

    // 照片数量超过最大值
    private fun limitToast() {
        // maxCount is formatted into the limit message.
        val msg = mApp.getString(R.string.album_photo_limit, SelectedHelper.maxCount)
        mApp.showToast(msg)
    }

    // 只能选择一个视频
    private fun oneVideoToast(): Toast? {
        return toast(R.string.album_video_limit)
    }

    // 无法再选择的项显示遮罩
    fun shouldMask(file: MediaFile): Boolean {
        // When isAddVideo is set, everything not selected is masked. Otherwise a video is masked
        // as soon as anything is selected, and any other item is masked only when the selection is
        // full and does not contain it.
        return if (SelectedHelper.isAddVideo) {
            !SelectedHelper.contains(file)
        } else if (file is NBVideo && SelectedHelper.all().isNotEmpty()) {
            true
        } else {
            SelectedHelper.isFull() && !SelectedHelper.all().contains(file)
        }
    }

    fun onBtnClick() {
        _event.value = SelectCompleteEvent
    }

    /**
     * With three files selected the text becomes the next-step label followed by "(3)"; with none
     * it is the bare label.
     */
    fun setBtnText(context: Context) {
        val next = context.getString(R.string.next_step)
        val files = SelectedHelper.all()
        val text = if (files.isNotEmpty()) {
            "$next(${files.size})"
        } else {
            next
        }
        _btnText.value = text
    }

    private suspend fun queryImages(): List<NBImage> {
        val imageList = mutableListOf<NBImage>()
        withContext(Dispatchers.IO) {
            // The SIZE > 0 selection leaves out zero-byte images, and rows come back newest first,
            // which sets the album order in loadMediaFiles.
            mApp.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_ADDED,
                    MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.DATA
                ),
                "${MediaStore.Images.Media.SIZE} > ?",
                arrayOf("0"),
                "${MediaStore.Images.Media.DATE_ADDED} DESC"
            )?.use { cursor ->
                runCatching {
                    // A missing required column throws inside runCatching, which logs the error
                    // and lets the method return whatever list it has collected.
                    val idColumn =
                        cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                    val dateAddedColumn =
                        cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)
                    val displayNameColumn = cursor.getColumnIndexOrThrow(
                        MediaStore.Images.Media.DISPLAY_NAME
                    )
                    // DATA is looked up without throwing; a null path makes the non-null assertion
                    // below fail, and that row is skipped.
                    val pathColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                    Log.i(TAG, "Found ${cursor.count} images")
                    while (cursor.moveToNext()) {
                        val id = cursor.getLong(idColumn)
                        val dateAddedSeconds = cursor.getLong(dateAddedColumn)
                        // DATE_ADDED is stored in seconds, so it is converted to milliseconds for
                        // Date; for example, 1,000 s becomes 1,000,000 ms.
                        val date = Date(TimeUnit.SECONDS.toMillis(dateAddedSeconds))
                        val displayName = cursor.getString(displayNameColumn) ?: ""
                        val contentUri = ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            id
                        )
                        // A failure here drops only this image and goes on with the next row.
                        try {
                            val path = cursor.getString(pathColumn)!!
                            val image = NBImage(id, displayName, date, contentUri)
                            image.albumName = getAlbumName(path)
                            image.path = path
                            imageList.add(image)
                        } catch (ignore: Exception) {
                            LogUtils.e(ignore)
                        }
                    }
                }.onFailure { throwable ->
                    Log.e(TAG, "queryImages failed", throwable)
                }

            }
        }
        return imageList
    }

    private suspend fun queryVideos(): List<NBVideo> {
        val list = mutableListOf<NBVideo>()
        withContext(Dispatchers.IO) {
            // Unlike the image query, this one has no size filter, no sort order and no
            // runCatching wrapper, so rows come back in provider order and the loop below sets no
            // order of its own.
            mApp.contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                arrayOf(
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.DATE_ADDED,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.SIZE
                ),
                null,
                null,
                null
            )?.use { cursor ->
                val idColumn =
                    cursor.getColumnIndex(MediaStore.Video.Media._ID)
                val displayNameColumn =
                    cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)
                val dateAddColumn =
                    cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)
                val pathColumn =
                    cursor.getColumnIndex(MediaStore.Video.Media.DATA)
                val durationColumn =
                    cursor.getColumnIndex(MediaStore.Video.Media.DURATION)
                val sizeColumn = cursor.getColumnIndex(MediaStore.Video.Media.SIZE)
                Log.i(TAG, "Found ${cursor.count} videos")
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(idColumn)
                    val name = cursor.getString(displayNameColumn) ?: ""
                    var path = cursor.getString(pathColumn)
                    val dateAdd = cursor.getLong(dateAddColumn)
                    val date = Date(TimeUnit.SECONDS.toMillis(dateAdd))
                    val contentUri = ContentUris.withAppendedId(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        id
                    )
                    val duration = cursor.getLong(durationColumn)
                    val size = cursor.getLong(sizeColumn)
                    try {
                        val video = NBVideo(id, name, date, contentUri, duration, size)
                        // A null path or a path with no parent folder throws here, and that video
                        // is logged and skipped.
                        video.albumName = getAlbumName(path!!)
                        video.path = path
                        list.add(video)
                    } catch (ignore: Exception) {
                        LogUtils.e(ignore)
                    }

                }
            }
        }
        return list
    }

    private fun getAlbumName(path: String): String {
        // The album name is the second-to-last path segment, that is, the parent folder. For
        // example, "/storage/emulated/0/DCIM/Camera/a.jpg" gives "Camera". A path with no slash
        // has one segment, so index -1 throws, and the caller's catch drops the file.
        val whole = path.split("/")
        return whole[whole.size - 2]
    }

    private fun addToAlbums(mediaFile: MediaFile, albums: MutableList<Album>) {
        val name = mediaFile.albumName
        // Albums are matched by name with a linear search. Two different folders that share the
        // same final name are therefore merged into one album.
        val index = albums.indexOfFirst { it.name == name }
        if (index > -1) {
            val album = albums[index]

            // A file the album already contains, by equals, is not added a second time.
            if (!album.files.contains(mediaFile)) {
                album.files.add(mediaFile)
            }
        } else {
            // A new album takes the first file's URI and folder name, and starts its file list
            // with that file.
            val files = CopyOnWriteArrayList<MediaFile>()
            files.add(mediaFile)
            val album = Album(mediaFile.contentUri, mediaFile.albumName, files)
            albums.add(album)
        }
    }
}
