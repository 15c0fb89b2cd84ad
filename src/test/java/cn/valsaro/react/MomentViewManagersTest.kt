package cn.valsaro.react

import android.webkit.WebView
import cn.valsaro.commonlibs.route.TestProviders
import cn.valsaro.moment.MomentBackend
import cn.valsaro.moment.MomentsProviderImpl
import cn.valsaro.moment.widget.VideoWidget
import cn.valsaro.moment.widget.WebViewWidget
import cn.valsaro.react.video.RNVideoView
import cn.valsaro.react.webview.NBWebview
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.touch.JSResponderHandler
import com.facebook.react.uimanager.ThemedReactContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MomentViewManagersTest {

    @Test
    fun webAndVideoManagersCreateTheMomentWidgetsAndPassTheirProps() {
        val app = RuntimeEnvironment.getApplication()
        TestProviders.register("/moments/provider", MomentsProviderImpl())
        val reactContext = ReactApplicationContext(app)
        val themed = ThemedReactContext(reactContext, app)

        val webManager = NBWebview(reactContext)
        val web = webManager.createView(3, themed, null, null, JSResponderHandler())
        assertTrue(web is WebViewWidget)
        assertEquals(3, web.id)
        webManager.setUri(web, "https://h5.example/topic")
        val loaded = shadowOf(MomentBackend.find(web, WebView::class.java)!!).lastLoadedUrl
        assertTrue(loaded, loaded.startsWith("https://h5.example/topic?"))

        val video = RNVideoView(reactContext).createView(4, themed, null, null, JSResponderHandler())
        assertTrue(video is VideoWidget)
    }
}
