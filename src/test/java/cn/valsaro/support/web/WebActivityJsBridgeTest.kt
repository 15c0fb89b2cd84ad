package cn.valsaro.support.web

import android.content.Intent
import android.view.View
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.route.TestProviders
import cn.valsaro.support.R
import cn.valsaro.tools.manager.SPManager
import com.alibaba.android.arouter.launcher.ARouter
import com.valsaro.web.chrome.AlertChrome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class WebActivityJsBridgeTest {

    @Test
    fun pageCallsTheBridgeAndGetsItsAnswer() {
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.appContext = app
        SPManager.init(app)
        ARouter.init(app)
        TestProviders.registerAccount()
        val url = "https://h5.example/page?progress_style=loading"
        val intent = Intent(RuntimeEnvironment.getApplication(), WebActivity::class.java)
            .putExtra(INTENT_WEB_URL, url)
        val controller = Robolectric.buildActivity(WebActivity::class.java, intent).setup()
        val activity = controller.get()
        val webView = shadowOf(activity.mWebView)
        assertTrue(webView.lastLoadedUrl.startsWith("https://h5.example/page"))
        val bridge = webView.getJavascriptInterface(JSInterfaceString) as JsInterfaceImpl

        // A known method: the page closes the native loading cover.
        val loading = activity.findViewById<FrameLayout>(R.id.loadingLayout)
        assertEquals(View.VISIBLE, loading.visibility)
        bridge.interactiveWithAndroid("""{"method":"closeNativeLoading","params":"{}"}""")
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, loading.visibility)

        // An unknown method is answered through the page's callback with code 400.
        bridge.interactiveWithAndroid("""{"method":"flyToMoon","params":"{}"}""")
        ShadowLooper.idleMainLooper()
        val answer = webView.lastEvaluatedJavascript
        assertTrue(answer, answer.startsWith("flyToMoon({\"code\":400"))
        // the page's own web client leaves the app's list with the page
        controller.destroy()
    }

    @Test
    fun alertWithoutAnActivityIsAnswered() {
        // A web view with no activity behind it shows no dialog; the page's alert still returns.
        val result = JsResult(null)
        AlertChrome(WebChromeClient(), null).onJsAlert(null, "https://h5.example/page", "hi", result)
        assertTrue(shadowOf(result).wasCancelled())
    }
}
