package cn.valsaro.react.modules

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.fragment.app.FragmentActivity
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.lib.scan.R
import cn.valsaro.lib.scan.RNScanQRCodeActivity
import cn.valsaro.nbvapp.NbVApp
import cn.valsaro.tools.manager.SPManager
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.huawei.hms.hmsscankit.RemoteView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/** A React Native page's QR scan: the RN scan screen hands the code it sees back to the page. */
@RunWith(RobolectricTestRunner::class)
class ScanModuleTest {

    private val app = RuntimeEnvironment.getApplication()
    private val settled = mutableListOf<Pair<String, List<Any?>>>()
    private val promise = Proxy.newProxyInstance(Promise::class.java.classLoader, arrayOf(Promise::class.java)) { _, method, args ->
        settled += method.name to (args?.toList() ?: emptyList())
        null
    } as Promise

    @Before
    fun setUp() {
        SPManager.init(app)
        BaseApplication.appContext = app
        AppManager.init(app)
        ARouter.init(app)
    }

    /** The scan screen that the page started, shown [code] (or left by a back press without one), as its result. */
    private fun scan(intent: Intent, code: String?): Pair<Int, Intent?> {
        val controller = Robolectric.buildActivity(RNScanQRCodeActivity::class.java, intent)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val scan = controller.setup().get()
        if (code != null) {
            (scan.findViewById<ViewGroup>(R.id.frameLayout).getChildAt(0) as RemoteView).showCode(code)
        } else {
            scan.onBackPressedDispatcher.onBackPressed()
        }
        assertTrue(scan.isFinishing)
        val result = shadowOf(scan).resultCode to shadowOf(scan).resultIntent
        controller.pause().stop().destroy()
        return result
    }

    @Test
    fun aShownCodeComesBackAsTheResultAndABackPressAsTheCancel() {
        // the RN page creates its launcher as it is created
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).create()
        NbVApp.createUnifiedActivityLauncher(controller.get())
        val page = controller.start().resume().get()
        val reactContext = ReactApplicationContext(app).apply { onHostResume(page) }
        val module = ScanModule(reactContext)

        // with reset: the page at /scan/ScanQRCode, for request code 1; the RN host hands its result on
        module.openQRScan(JavaOnlyMap.of("reset", true), promise)
        val routed = shadowOf(page).nextStartedActivityForResult
        assertEquals(1, routed.requestCode)
        val (code, data) = scan(routed.intent, "NB-QR-0042")
        assertEquals(Activity.RESULT_OK, code)
        reactContext.onActivityResult(page, 1, code, data)
        assertEquals(settled.toString(), "resolve", settled[0].first)
        assertEquals("NB-QR-0042", (settled[0].second[0] as ReadableMap).getString("result"))

        // without reset: through the container's ScanService, on the page's launcher
        for (code in listOf("NB-QR-0043", null)) {
            module.openQRScan(JavaOnlyMap.of(), promise)
            val launched = shadowOf(page).nextStartedActivityForResult
            assertEquals(RNScanQRCodeActivity::class.java.name, launched.intent.component!!.className)
            val (resultCode, resultData) = scan(launched.intent, code)
            shadowOf(page).receiveResult(launched.intent, resultCode, resultData)
        }
        assertEquals("NB-QR-0043", (settled[1].second[0] as ReadableMap).getString("result"))
        assertEquals(settled.toString(), listOf("reject", "20002"), listOf(settled[2].first, settled[2].second[0]))

        NbVApp.destroyUnifiedActivityLauncher(page)
    }

    @Test
    fun aDocumentScreenStartedWithoutAnIntentAnswersACancel() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).create()
        NbVApp.createUnifiedActivityLauncher(controller.get())
        val page = controller.start().resume().get()
        NbVApp.bindLauncher(page)
        val results = mutableListOf<ActivityResult>()

        NbVApp.launcher()!!.startDocumentActivity { results += it }

        assertEquals(listOf(Activity.RESULT_CANCELED), results.map { it.resultCode })
        NbVApp.destroyUnifiedActivityLauncher(page)
    }
}
