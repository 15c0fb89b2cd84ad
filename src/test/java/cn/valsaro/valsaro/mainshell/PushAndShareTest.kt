package cn.valsaro.valsaro.mainshell

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import cn.valsaro.commonlibs.app.AppManager
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.net.URLEncoder

/** What comes from outside: a push message, a link shared by another app. */
@RunWith(RobolectricTestRunner::class)
class PushAndShareTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // the push opens from the current activity: none of an earlier test's
        AppManager.finishAllActivity()
    }

    @Test
    fun aPushMessageOpensItsTargetPage() {
        val push = Bundle().apply { putString("url", "valsaro://valsaro.valsaro.cn/jumpToPage?destination=mineModule") }

        NBApplicationPushReceiver(app as NBApplication).onMessage(push)

        val page = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, page.component?.className)
        assertEquals("me", page.getStringExtra("menu_key"))
    }

    @Test
    fun aMapLinkSharedByAnotherAppGoesToTheNavigationHandler() {
        // The map app's short-link server: it answers with the redirect the parser follows.
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        val target = "amapuri://route/plan?dlat=31.2&dlon=121.5&dname=Home"
        server.createContext("/s") {
            it.responseHeaders.add("Location", "https://www.amap.com/dir?schema=" + URLEncoder.encode(target, "UTF-8"))
            it.sendResponseHeaders(302, -1)
            it.close()
        }
        server.start()
        try {
            val share = Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Route to Home http://localhost:${server.address.port}/s/1")
            Robolectric.buildActivity(ShareDataReceiveActivity::class.java, share).setup()

            val next = nextStarted()
            assertEquals(ActionViewReceiveActivity::class.java.name, next?.component?.className)
            assertEquals("31.2", next?.data?.getQueryParameter("dlat"))
            assertEquals("amap", next?.data?.getQueryParameter("sourceApplication"))
        } finally {
            server.stop(0)
        }
    }

    private fun nextStarted(): Intent? {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        return null
    }
}
