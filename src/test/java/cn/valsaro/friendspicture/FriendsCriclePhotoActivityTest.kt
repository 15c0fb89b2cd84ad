package cn.valsaro.friendspicture

import android.graphics.Bitmap
import android.view.View
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FriendsCriclePhotoActivityTest {

    @After
    fun clearStore() {
        PhotoStore.bitmaps = ArrayList()
        PhotoStore.paths = ArrayList()
        PhotoStore.position = 0
    }

    @Test
    fun deletingThePictureShownAndConfirmingKeepsTheRestInTheStore() {
        PhotoStore.bitmaps = arrayListOf(bitmap(), bitmap())
        PhotoStore.paths = arrayListOf("/sdcard/a.jpg", "/sdcard/b.jpg")
        val activity = Robolectric.buildActivity(FriendsCriclePhotoActivity::class.java).setup().get()
        assertEquals(2, activity.adapter.count)

        activity.findViewById<View>(cn.valsaro.valsaro.R.id.btnPhotoDel).performClick()
        assertEquals(1, activity.adapter.count)
        activity.findViewById<View>(cn.valsaro.valsaro.R.id.btnPhotoEnter).performClick()

        assertEquals(listOf("/sdcard/b.jpg"), PhotoStore.paths)
        assertTrue(activity.isFinishing)
    }

    private fun bitmap() = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
}
