package cn.valsaro.thirdparty

import android.app.Activity
import android.os.Bundle
import cn.valsaro.thirdparty.core.LoginListener
import cn.valsaro.thirdparty.core.PlatformType
import cn.valsaro.thirdparty.core.PlatformUserInfo
import cn.valsaro.thirdparty.xiaomi.Xiaomi
import com.xiaomi.account.openauth.XMAuthericationException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ThirdPartySignInTest {

    private class Recorder : LoginListener {
        val done = CountDownLatch(1)
        var platform: PlatformType? = null
        var error: Throwable? = null
        var userInfo: PlatformUserInfo? = null

        override fun onLoginSuccess(platform: PlatformType?, userInfo: PlatformUserInfo?) {
            this.platform = platform
            this.userInfo = userInfo
            done.countDown()
        }

        override fun onLoginCancel(platform: PlatformType?) {
            this.platform = platform
            done.countDown()
        }

        override fun onLoginFailed(platform: PlatformType?, error: Throwable?) {
            this.platform = platform
            this.error = error
            done.countDown()
        }
    }

    private fun awaitOnMain(recorder: Recorder) {
        // The platform works on its own thread and answers through the main looper.
        val deadline = System.currentTimeMillis() + 5000
        while (recorder.done.count > 0 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            recorder.done.await(20, TimeUnit.MILLISECONDS)
        }
    }

    @Test
    fun xiaomiSignInReachesItsStandInAndComesBackRefused() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val recorder = Recorder()

        NBSocialClient.get(activity).login(activity, PlatformType.XiaoMi, recorder)
        awaitOnMain(recorder)

        assertEquals(PlatformType.XiaoMi, recorder.platform)
        assertTrue(recorder.error is XMAuthericationException)
        assertNull(recorder.userInfo)
    }

    @Test
    fun aPlatformWithoutClientFailsAtOnce() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val recorder = Recorder()

        NBSocialClient.get(activity).login(activity, PlatformType.Twitter, recorder)

        assertEquals(0, recorder.done.count)
        assertNull(recorder.platform)
        assertEquals("No platform for Twitter", recorder.error?.message)
    }

    @Test
    fun xiaomiSignsInWithTheAppIdOfTheManifest() {
        val app = RuntimeEnvironment.getApplication()
        val appInfo = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo
        appInfo.metaData = (appInfo.metaData ?: Bundle()).apply { putString("cn.valsaro.xiaomi.APP_ID", "2882303761517123456L") }

        Xiaomi().init(app)

        val appId = Xiaomi::class.java.getDeclaredField("MI_APP_ID").apply { isAccessible = true }
        assertEquals(2882303761517123456L, appId.get(null))
    }
}
