package cn.valsaro.valsaro.mainshell

import android.app.Activity
import android.os.Looper
import android.view.View
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.route.AdItem
import cn.valsaro.commonlibs.route.TestProviders
import cn.valsaro.tools.manager.SPManager
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AdDisplayActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        BaseApplication.appContext = app
        SPManager.init(app)
        ARouter.init(app)
        TestProviders.registerAccount()
    }

    @Test
    fun theAdItemHandedInIsShownAndBackDoesNotDismissIt() {
        val image = File(app.cacheDir, "ad.png").apply { writeBytes(ByteArray(0)) }
        val intent = AdDisplayResultContract().createIntent(app, AdItem(id = 7, redirectUrl = "", imagePath = image.path))
        val activity = Robolectric.buildActivity(AdDisplayActivity::class.java, intent).setup().get()

        activity.onBackPressed()

        assertFalse(activity.isFinishing)
        assertEquals(View.VISIBLE, activity.findViewById<View>(cn.valsaro.valsaro.R.id.ad_display).visibility)
    }

    @Test
    fun withoutAnAdItemThePageEndsWithNoLink() {
        val intent = AdDisplayResultContract().createIntent(app, AdItem()).apply { removeExtra(AdDisplayActivity.EXTRA_AD_ITEM) }
        val activity = Robolectric.buildActivity(AdDisplayActivity::class.java, intent).setup().get()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertNull(AdDisplayResultContract().parseResult(shadowOf(activity).resultCode, shadowOf(activity).resultIntent))
    }

    @Test
    fun anAdImageThatFailsToLoadEndsThePageWithNoLink() {
        val missing = File(app.cacheDir, "missing-ad.png").apply { delete() }
        val intent = AdDisplayResultContract().createIntent(app, AdItem(id = 7, redirectUrl = "", imagePath = missing.path))
        val activity = Robolectric.buildActivity(AdDisplayActivity::class.java, intent).setup().get()

        // the image loads off the main thread and reports back through the main looper
        val end = System.currentTimeMillis() + 5000
        while (!activity.isFinishing && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertTrue(activity.isFinishing)
        assertNull(AdDisplayResultContract().parseResult(shadowOf(activity).resultCode, shadowOf(activity).resultIntent))
    }
}
