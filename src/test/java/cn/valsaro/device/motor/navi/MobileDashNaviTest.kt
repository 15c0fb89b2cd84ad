package cn.valsaro.device.motor.navi

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.DeviceTestEnv
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.applyNaviMap
import cn.valsaro.device.dynamic.sub.openCommonDynamicPage
import cn.valsaro.device.getDeviceTag
import cn.valsaro.library.bluetooth.dynamic.viewHolder.getViewHolder
import cn.valsaro.library.map.NBMap
import cn.valsaro.library.navi.NBNaviApi
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The phone dashboard navigation, opened on a connected vehicle as the navigation helper opens it. */
@RunWith(RobolectricTestRunner::class)
class MobileDashNaviTest {

    @After
    fun tearDown() = DeviceTestEnv.disconnect(335)

    private fun holders(view: View): List<String> =
        listOfNotNull(view.getViewHolder()?.javaClass?.simpleName) +
            ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { holders(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun theDashboardNavigationOpensWithItsSheetAtItsPeekHeight() {
        val app = RuntimeEnvironment.getApplication()
        val device = DeviceTestEnv.connect(335, "AA:BB:CC:DD:EE:35", "M1-0001", "M1SN0000000001",
            """{"supports_devices":[{"name":"M1","hardware_id":33,"server_id":335,"encrypt":2,
                "modules":[{"name":"ecu","s_id":32,"r_id":32}],"names_filter":["M1-"]}]}""",
            mapOf("code/device_ui_dash_navi.nb" to """{"view":{"type":"column","subviews":[{"type":"info","title":"t_info"}]}}"""))
        DeviceManager.enterDeviceDetail(device)
        val bean = DeviceManager.getCurrentDeviceBean()!!
        // the host hands the map and navigation frameworks their context; the device tab picks the map
        NBMap.context = app
        NBNaviApi.context = app
        runBlocking { bean.applyNaviMap() }

        // the navigation helper opens the page from the screen the user is on
        val from = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        openCommonDynamicPage(from, MobileDashNaviActivity::class.java, 335, bean.getDeviceTag(), "device_ui_dash_navi",
            Bundle().apply { putBoolean("map_screen_cast", false) })
        val intent = shadowOf(from).nextStartedActivity
        val controller = Robolectric.buildActivity(MobileDashNaviActivity::class.java, intent).setup()
        try {
            val navi = controller.get()
            val sheet = navi.findViewById<View>(R.id.bottomSheet)
            val page = navi.findViewById<ViewGroup>(R.id.container)
            DeviceTestEnv.waitFor { holders(page).isNotEmpty() }

            assertFalse(navi.isFinishing)
            // the page's cards sit in the sheet, which rests collapsed at its peek height above the screen's bottom
            assertEquals(listOf("DynamicDeviceInfoViewHolder"), holders(page))
            val behavior = BottomSheetBehavior.from(sheet)
            val peek = navi.resources.getDimensionPixelSize(R.dimen.dash_navi_peek_height)
            assertEquals(peek, behavior.peekHeight)
            assertEquals(BottomSheetBehavior.STATE_COLLAPSED, behavior.state)
            assertEquals((sheet.parent as View).height - peek, sheet.top)
        } finally {
            controller.destroy()
        }
    }
}
