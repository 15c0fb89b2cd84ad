package cn.valsaro.commonlibs.route

import android.content.Context
import android.net.Uri
import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NBRouterManagerTest {

    private fun route(destination: String, parameters: String) =
        "valsaro://valsaro.valsaro.cn/jumpToPage?destination=$destination&parameters=" + Uri.encode(parameters)

    @Test
    fun nativeAndWebRoutesGoToTheirParsersAndOtherDestinationsToNone() {
        var opened: String? = null
        NativeRouterParser.addPage(object : NBRouterManager.Page {
            override fun getPath() = "/device/scan"
            override fun navigate(context: Context, parameters: String?, extra: Bundle?): Any? {
                opened = parameters
                return true
            }
        })
        val context = RuntimeEnvironment.getApplication()

        // an unregistered path is completed to the device module's one
        val native = NBRouterManager.parse(route("native", """{"route":"scan","parameters":"{\"sn\":\"A1\"}"}"""))
        assertTrue(native is NativeRouterParser.NativePageRouter)
        assertEquals(true, native!!.navigate(context, null))
        assertEquals("""{"sn":"A1"}""", opened)

        val web = NBRouterManager.parse(route("webview", """{"url":"https://h5.example/help"}"""))
        assertNotNull(web)
        assertTrue(web !is NativeRouterParser.NativePageRouter)

        // React Native pages have a parser of their own, which the React part registers
        assertNull(NBRouterManager.parse(route("rn", """{"module":"home"}""")))
        // parameters that are no JSON are refused
        assertNull(NBRouterManager.parse(route("native", "scan")))
    }
}
