package cn.valsaro.support.share

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.thirdparty.AppNotInstallException
import cn.valsaro.thirdparty.ImageUtils
import cn.valsaro.thirdparty.weibo.WeiboCallbackActivity
import cn.valsaro.valsaro.wxapi.WXEntryActivity
import com.sina.weibo.sdk.openapi.WBAPIFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ShareToChannelTest {

    private class Outcome : NbShareListener {
        val calls = mutableListOf<String>()
        var error: Throwable? = null
        override fun onComplete(builder: ShareBuilder) { calls.add("complete") }
        override fun onError(builder: ShareBuilder, throwable: Throwable?) { calls.add("error"); error = throwable }
        override fun onCancel(builder: ShareBuilder) { calls.add("cancel") }
    }

    private fun share(platform: SharePlatform): Outcome {
        val outcome = Outcome()
        ShareManager.showShare(ShareBuilder(platform).apply {
            title = "Ride"
            urlLink = "https://example.com/ride/1"
            listener = outcome
        })
        ShadowLooper.idleMainLooper()
        return outcome
    }

    @Test
    fun theWeChatCallbackPageClosesOnceTheSdkHasHandledItsIntent() {
        val page = Robolectric.buildActivity(WXEntryActivity::class.java, Intent()).create().get()

        assertTrue(page.isFinishing)
    }

    @Test
    fun anImageFromAContentUriWithoutAContextLoadsAsNone() {
        // as an image that can't be read: the share goes on without it
        assertNull(ImageUtils.load("content://media/external/images/media/1", 150, 150))
    }

    @Test
    fun aShareToAChannelWithoutItsAppReportsIt() {
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.appContext = app
        AppManager.init(app)
        ShareManager.init(app)
        Robolectric.buildActivity(Activity::class.java).setup()

        // without the channel's app the share stops at once and says so
        val outcome = share(SharePlatform.SinaWeibo)

        assertEquals(listOf("error"), outcome.calls)
        assertEquals(AppNotInstallException::class.java, outcome.error?.javaClass)
    }

    @Test
    fun aShareReachesTheChannelsAppAndReportsItsAnswer() {
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.appContext = app
        AppManager.init(app)
        ShareManager.init(app)
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = WBAPIFactory.WEIBO_PACKAGE
            applicationInfo = ApplicationInfo().apply { packageName = WBAPIFactory.WEIBO_PACKAGE }
        })
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()

        val outcome = share(SharePlatform.SinaWeibo)
        // Weibo's callback page hands the message to the Weibo app once its SDK is ready
        val callback = Robolectric.buildActivity(WeiboCallbackActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        var request: ShadowActivity.IntentForResult? = null
        val end = System.currentTimeMillis() + 15_000
        while (request == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            // the activities started so far (the callback page itself) come first
            request = shadowOf(callback).nextStartedActivityForResult?.takeIf { it.intent.`package` == WBAPIFactory.WEIBO_PACKAGE }
            Thread.sleep(50)
        }
        assertEquals("Ride https://example.com/ride/1", request!!.intent.getStringExtra("text"))

        shadowOf(callback).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra(WBAPIFactory.RESP_ERRCODE, 0))
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("complete"), outcome.calls)
    }
}
