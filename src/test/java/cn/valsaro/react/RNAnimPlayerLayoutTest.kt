package cn.valsaro.react

import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.TestProviders
import cn.valsaro.react.anim.RNAnimPlayerLayout
import cn.valsaro.react.anim.RnAnimLayoutWidget
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.touch.JSResponderHandler
import com.facebook.react.uimanager.ThemedReactContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class RNAnimPlayerLayoutTest {

    @Test
    fun animViewManagerCreatesItsViewWhichLoadsTheSource() {
        val asked = mutableListOf<String?>()
        val animFile = File(RuntimeEnvironment.getApplication().cacheDir, "anim.mp4").apply { writeText("x") }
        // the device module hands the animation's files for a source url
        val device = Proxy.newProxyInstance(DeviceProvider::class.java.classLoader, arrayOf(DeviceProvider::class.java)) { _, method, args ->
            if (method.name == "getAnimFile") {
                asked += args[0] as String?
                @Suppress("UNCHECKED_CAST")
                (args[1] as (File?, File?) -> Unit).invoke(null, animFile)
            }
            null
        } as DeviceProvider
        TestProviders.register("/device/provider", device)
        val app = RuntimeEnvironment.getApplication()
        val reactContext = ReactApplicationContext(app)

        val manager = RNAnimPlayerLayout()
        assertEquals("RNAnimPlayerLayout", manager.name)
        val view = manager.createView(7, ThemedReactContext(reactContext, app), null, null, JSResponderHandler())
        assertTrue(view is RnAnimLayoutWidget)
        assertEquals(7, view.id)

        manager.setAnimParams(view, JavaOnlyMap.of("source", "https://cdn.example/anim.zip", "autoPlay", false))
        assertEquals(listOf<String?>("https://cdn.example/anim.zip"), asked)
        assertSame(animFile, view.fileAnim)
        assertNotNull(view.animView)
    }
}
