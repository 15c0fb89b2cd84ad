package cn.valsaro.support.share

import android.app.Activity
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.thirdparty.AppNotInstallException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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
}
