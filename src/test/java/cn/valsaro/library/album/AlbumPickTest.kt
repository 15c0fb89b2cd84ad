package cn.valsaro.library.album

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import cn.valsaro.commonlibs.route.AlbumProvider.Companion.EMediaSelectType
import cn.valsaro.library.album.data.DataSourceHelper
import cn.valsaro.library.album.data.NBImage
import cn.valsaro.library.album.data.OpenCropEvent
import cn.valsaro.library.album.data.PreviewEvent
import cn.valsaro.library.album.data.SelectCompleteEvent
import cn.valsaro.library.album.data.SelectedHelper
import cn.valsaro.library.album.viewmodel.AlbumActivityViewModel
import cn.valsaro.library.album.viewmodel.PreviewActivityViewModel
import cn.valsaro.tools.util.UriUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.util.Date

/** Stand-in for the phone's media store: a picture with no file path, then one in Camera. */
class MediaStoreStandIn : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor =
        MatrixCursor(arrayOf("_id", "_display_name", "date_added", "_size", "_data")).apply {
            addRow(arrayOf(1L, "p1.jpg", 200L, 10L, null))
            addRow(arrayOf(2L, "p2.jpg", 100L, 10L, "/sdcard/DCIM/Camera/p2.jpg"))
        }
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    override fun getType(uri: Uri): String? = null
}

@RunWith(RobolectricTestRunner::class)
class AlbumPickTest {
    private val app = RuntimeEnvironment.getApplication() as Application

    private fun image(id: Long) =
        NBImage(id, "p$id.jpg", Date(), Uri.parse("content://media/external/images/media/$id")).apply {
            path = "/sdcard/DCIM/Camera/p$id.jpg"
            albumName = "Camera"
        }

    @Test
    fun singlePickGoesToCrop_multiplePickNumbersPreviewsAndCompletes() {
        val a = image(1)
        val b = image(2)
        val c = image(3)
        val album = AlbumActivityViewModel(app)

        // One picture: tapping it opens the crop screen for it.
        album.mediaSelectType = EMediaSelectType.SINGLE_IMAGE
        album.onClick(a)
        assertEquals(a.contentUri, (album.event.value as OpenCropEvent).uri)

        // Several pictures: picks are numbered in order, the limit holds, removal renumbers.
        album.mediaSelectType = EMediaSelectType.MULTIPLE_IMAGES
        SelectedHelper.maxCount = 2
        album.onIndicatorClick(a)
        album.onIndicatorClick(b)
        assertEquals(listOf("1", "2"), listOf(a.indicator, b.indicator))
        album.onIndicatorClick(c)
        assertFalse(SelectedHelper.contains(c))
        album.onIndicatorClick(a)
        assertEquals(listOf("", "1"), listOf(a.indicator, b.indicator))

        // Tapping a picture previews it; the preview shows its pick number and completes.
        album.onClick(b)
        assertEquals(b.contentUri, (album.event.value as PreviewEvent).uri)
        DataSourceHelper.dataSource = listOf(a, b, c)
        val preview = PreviewActivityViewModel(app)
        preview.uri.value = b.contentUri
        preview.setIndicator()
        assertEquals("1", preview.indicatorText.value)
        preview.onBtnClick()
        assertSame(SelectCompleteEvent, preview.event.value)
    }

    @Test
    fun aPictureWithoutPathLeavesTheOtherPicturesInTheAlbum() {
        Robolectric.buildContentProvider(MediaStoreStandIn::class.java).create("media")
        val album = AlbumActivityViewModel(app)
        album.loadMediaFiles()
        for (i in 0 until 500) {
            if (album.isShowTitle.value != null) break
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        assertEquals("Camera", album.title.value)
        assertEquals(listOf(2L), album.currentAlbum.value!!.files.map { it.id })
    }

    @Test
    fun aPictureOnlyReadableAsAStreamHasItsFullSize() {
        // Another app's picture: no size column, no file path, and a stream that is read in parts.
        val uri = Uri.parse("content://other.app/pictures/1")
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) {
            object : InputStream() {
                val data = ByteArrayInputStream(ByteArray(20000))
                override fun read() = data.read()
            }
        }
        assertEquals(20000L, UriUtils.getFileSize(uri, app))
    }
}
