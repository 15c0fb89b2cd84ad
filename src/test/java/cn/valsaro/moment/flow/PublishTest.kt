package cn.valsaro.moment.flow

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.fragment.app.FragmentActivity
import cn.valsaro.moment.MomentBackend
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The native half of publishing: the pictures picked in the album go to the publish page. */
@RunWith(RobolectricTestRunner::class)
class PublishTest {

    @Before
    fun setUp() = MomentBackend.start()

    @After
    fun tearDown() = MomentBackend.stop()

    @Test
    fun thePickedPicturesOpenThePublishPageAndACancelledPickOpensNothing() {
        val pages = MomentBackend.recordRnPages()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val publisher = MomentPublisher(activity)

        publisher.activityResultCallback.onActivityResult(ActivityResult(Activity.RESULT_CANCELED, null))
        assertEquals(0, pages.size)

        val picked = Intent().putExtra("extra_files", arrayOf("file:///sdcard/a.jpg", "file:///sdcard/b.jpg"))
        publisher.activityResultCallback.onActivityResult(ActivityResult(Activity.RESULT_OK, picked))
        val (module, params) = pages.single()
        assertEquals("TimelineModule", module)
        assertEquals("ReleaseMoment", params!!["route"])
        assertArrayEquals(arrayOf("file:///sdcard/a.jpg", "file:///sdcard/b.jpg"), params["momentResources"] as Array<*>)
    }
}
