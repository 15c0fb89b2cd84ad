package cn.valsaro.device.dynamic

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import cn.valsaro.commonlibs.app.UnitManager
import cn.valsaro.commonlibs.route.TestProviders
import cn.valsaro.commonlibs.route.TrackProvider
import cn.valsaro.commonres.widget.SubSettingItem
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.DeviceTestEnv
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.detail.EVENT_DETAIL_RFRESH
import cn.valsaro.device.dynamic.detail.createDeviceDetailPage
import cn.valsaro.device.dynamic.sub.ThirdPartsUnbindActivity
import cn.valsaro.device.dynamic.sub.dynamicIntent
import cn.valsaro.device.dynamic.viewHolder.MediaSpeakerBtViewController
import cn.valsaro.device.dynamic.viewHolder.ScooterAirlockViewController
import cn.valsaro.device.motor.beacon.hfp.AirlockManager
import cn.valsaro.device.motor.beacon.hidbr.HidBrManager
import cn.valsaro.device.motor.beacon.hidbr.getHidBtManager
import cn.valsaro.device.widget.dash.DashboardLayout
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.HttpClient
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.viewHolder.getViewHolder
import cn.valsaro.tools.manager.SPManager
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valsaro.blelibrary.ShadowRustBridge
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** A vehicle page config (its "view" tree) built into cards by the device module's view models. */
@RunWith(RobolectricTestRunner::class)
class DynamicPageCardsTest {

    private fun holders(view: View): List<String> =
        listOfNotNull(view.getViewHolder()?.javaClass?.simpleName) +
            ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { holders(g.getChildAt(it)) } } ?: emptyList())

    private fun texts(view: View): List<String> =
        listOfNotNull((view as? android.widget.TextView)?.text?.toString()?.takeIf { it.isNotEmpty() && view.visibility == View.VISIBLE }) +
            ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun aPageConfigBuildsOneCardPerEntry() {
        // the host's start: the device module and the units (the dashboard reads them)
        val app = DeviceTestEnv.start()
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).apply {
            get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        }
        try {
            UnitManager.init(app, SPManager.getUnitPreference())
            DynamicConfigManager.getInstance().config.setConfigInterface(ConfigInterfaceImpl(app))
            val vehicle = Gson().fromJson("""{"name":"q7","hardware_id":1,"server_id":7}""", DynamicDeviceConfig::class.java)
            val page = JsonParser.parseString("""{"type":"column","subviews":[
                {"type":"setting1_switch","title":"t_lock"},
                {"type":"radio","title":"t_mode","options":[{"text":"t_eco","value":1},{"text":"t_sport","value":2}]},
                {"type":"info","title":"t_info"},
                {"type":"setting1_jump","title":"t_more"},
                {"type":"drawer","title":"t_drawer"},
                {"type":"speed_power","title":"t_speed"},
                {"type":"setting2_slider","title":"t_slider"},
                {"type":"banner.image_card","title":"t_banner"}]}""").asJsonObject
            val activity = controller.setup().get()
            val root = FrameLayout(activity)
            activity.setContentView(root)
            DynamicConfigManager.getInstance().viewInflater.addView(vehicle, root, page, "q7-SN1")
            // the page lays out
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            assertEquals(
                listOf("DynamicSwitchSettingViewHolder", "DynamicSingleSelectItemHolder", "DynamicDeviceInfoViewHolder", "DynamicJumpViewHolder",
                    "DrawerViewHolder", "PowerViewController", "DynamicSeekBarViewHolder", "ImageViewBannerHolder"),
                holders(root)
            )
            // each card shows its title (a key the vehicle's string table lacks reads as it is), the selector its options;
            // the layouts' own texts (the dashboard's, the slider's) aside
            assertEquals(listOf("t_lock", "t_mode", "t_info", "t_more", "t_slider"), texts(root).filter { it.startsWith("t_") })
        } finally {
            // the cards leave the device module's listeners with the page
            controller.destroy()
            DeviceTestEnv.stop()
        }
    }

    /**
     * Builds [page] (a "view" tree) into a started activity, after [before] (once the device module
     * is up), hands its root and the activity to [check], then closes it.
     */
    private fun withPage(page: String, before: () -> Unit = {}, check: (ViewGroup, ActivityController<AppCompatActivity>) -> Unit) {
        val app = DeviceTestEnv.start()
        before()
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).apply {
            get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        }
        try {
            UnitManager.init(app, SPManager.getUnitPreference())
            DynamicConfigManager.getInstance().config.setConfigInterface(ConfigInterfaceImpl(app))
            val vehicle = Gson().fromJson("""{"name":"q7","hardware_id":1,"server_id":7}""", DynamicDeviceConfig::class.java)
            val activity = controller.setup().get()
            val root = FrameLayout(activity)
            activity.setContentView(root)
            DynamicConfigManager.getInstance().viewInflater.addView(vehicle, root, JsonParser.parseString(page).asJsonObject, "q7-SN1")
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            check(root, controller)
        } finally {
            controller.destroy()
            DeviceTestEnv.stop()
        }
    }

    private fun findByHolder(view: View, holder: String): View? =
        if (view.getViewHolder()?.javaClass?.simpleName == holder) view else
            (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findByHolder(g.getChildAt(it), holder) } }

    @Test
    fun aPreviewItemShowsItsConfiguredColourWithLeadingZeroDigits() {
        // 255 is opaque blue as the config writes it: "#ff" alone is no colour
        withPage("""{"type":"column","subviews":[{"type":"preview.setting2_jump","title":"t_preview","color":255}]}""") { root, _ ->
            val item = findByHolder(root, "PreviewJumpViewSubHolder") as SubSettingItem
            assertEquals(0xFF0000FF.toInt(), item.tvContent.currentTextColor)
        }
    }

    @Test
    fun aTwoValueCardShowsItsSecondColourWithLeadingZeroDigits() {
        // the second value's colour 65280 is green (0x00ff00)
        withPage("""{"type":"column","subviews":[{"type":"display_multi_card","title":"t_one",
                "extra":{"extra_str":"{\"title\":\"t_two\",\"color\":65280}"}}]}""") { root, _ ->
            val card = findByHolder(root, "TwoDataDisplayCardViewHolder")!!
            assertEquals(0xFF00FF00.toInt(), (card.findViewById<View>(R.id.layoutCard2).background as ColorDrawable).color)
        }
    }

    @Test
    fun aJumpWhoseConditionFailsWithoutAnAlertStaysOnThePage() {
        // the card's page needs the vehicle connected, none is; the condition has no alert to show
        val opened = mutableListOf<String?>()
        withPage("""{"type":"column","subviews":[{"type":"setting1_jump","title":"t_more",
                "jump":{"page":"valsaro://device/more","condition":{"value_keys":["${'$'}is_bt_connect"]}}}]}""",
            before = { DynamicConfigManager.getInstance().navigator = { _, jump -> opened += jump.page; false } }) { root, _ ->
            try {
                findByHolder(root, "DynamicJumpViewHolder")!!.performClick()
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
                assertEquals(emptyList<String?>(), opened)
            } finally {
                DynamicConfigManager.getInstance().navigator = null
            }
        }
    }

    @Test
    fun theDashboardShowsASpeedWithOneDecimalAsItIs() {
        // the configured power card shows the speed to one decimal
        withPage("""{"type":"column","subviews":[{"type":"speed_power_config.speed_power","title":"t_speed"}]}""") { root, _ ->
            val dashboard = findByHolder(root, "PowerViewControllerExtend")!!.findViewById<DashboardLayout>(R.id.dashboard)
            dashboard.curSpeed = 25.3f
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            assertEquals("25.3", dashboard.findViewById<TextView>(R.id.tvSpeed).text.toString())
        }
    }

    @Test
    fun anEbikeHeadCardWithoutValuesDicIsBuilt() {
        // the card's extra carries other data but no values_dic
        withPage("""{"type":"column","subviews":[{"type":"ebike.detail_card","title":"t_head","extra":{"max_value":1}}]}""") { root, _ ->
            assertEquals(listOf("DynamicEbikeDetailHeadCardViewHolder"), holders(root).filter { it.startsWith("DynamicEbike") })
        }
    }

    @Test
    fun theStartTrackButtonShowsOnResumeOnlyWhenAskedAndNoTrackRuns() {
        val track = mutableMapOf<String, Any?>("isRunning" to true)
        withPage("""{"type":"column","subviews":[{"type":"add_track.image_text_button","title":"t_track"}]}""",
            before = { TestProviders.register("/track/provider", TestProviders.fake(TrackProvider::class.java, track)) }) { root, controller ->
            val button = findByHolder(root, "StartTrackViewHolder")!!
            // a track runs when the page opens: no button
            assertEquals(View.GONE, button.visibility)
            // the track ends while the user is away; back on the page the button shows
            track["isRunning"] = false
            controller.pause().resume()
            assertEquals(View.VISIBLE, button.visibility)
            // the page's config hides the button; it stays hidden when the user comes back
            button.getViewHolder()!!.updateVisible(false)
            controller.pause().resume()
            assertEquals(View.GONE, button.visibility)
        }
    }

    @Test
    fun aPullOnTheVehiclesPageReachesItsRefreshListener() {
        val device = DeviceTestEnv.connect(338, "AA:BB:CC:DD:EE:38", "S1-0001", "S1SN0000000001",
            """{"supports_devices":[{"name":"S1","hardware_id":33,"server_id":338,"model":"scooter","encrypt":2,
                "modules":[{"name":"ecu","s_id":32,"r_id":32}],"names_filter":["S1-"]}]}""",
            mapOf("code/device_ui_detail.nb" to """{"view":{"type":"column","subviews":[{"type":"info","title":"t_info"}]}}"""))
        val pulls = mutableListOf<Unit>()
        val pulled = Observer<Unit> { pulls += it }
        LiveEventBus.get<Unit>(EVENT_DETAIL_RFRESH).observeForever(pulled)
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).apply {
            get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        }
        try {
            // the user opens the vehicle's page as the device tab does
            DeviceManager.enterDeviceDetail(device)
            val host = controller.setup().get()
            val page = createDeviceDetailPage(DeviceManager.getCurrentDeviceBean()!!) as DynamicColumnDeviceDetailFragment<*>
            host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
            DeviceTestEnv.waitFor { holders(page.scrollView).isNotEmpty() }
            // the header played while the page loads (no listener call) is over
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

            page.refreshLayout.autoRefresh()
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            // the page's listener refreshes the page and tells the page's parts
            assertEquals(1, pulls.size)
        } finally {
            // the page's model leaves the Bluetooth client's listeners with the page
            controller.destroy()
            LiveEventBus.get<Unit>(EVENT_DETAIL_RFRESH).removeObserver(pulled)
            DeviceTestEnv.disconnect(338)
        }
    }

    @Test
    fun theAirlockCardHearsTheVehicleAgainWhenScrolledBackIntoView() {
        val device = DeviceTestEnv.connect(342, "AA:BB:CC:DD:EE:42", "A1-0001", "A1SN0000000001",
            """{"supports_devices":[{"name":"A1","hardware_id":33,"server_id":342,"encrypt":2,
                "modules":[{"name":"ecu","s_id":32,"r_id":32}],"names_filter":["A1-"]}]}""",
            mapOf("code/device_ui_detail.nb" to """{"view":{"type":"column","subviews":[{"type":"air_lock.common_card","title":"t_airlock"}]}}"""))
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).apply {
            get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        }
        try {
            DeviceManager.enterDeviceDetail(device)
            val host = controller.setup().get()
            val page = createDeviceDetailPage(DeviceManager.getCurrentDeviceBean()!!)
            host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
            DeviceTestEnv.waitFor { findByHolder(page.requireView(), "AirlockCardViewHolder") != null }
            val card = findByHolder(page.requireView(), "AirlockCardViewHolder")!!
            // the page scrolls the card out of view and back, the vehicle still connected
            val list = card.parent as ViewGroup
            val at = list.indexOfChild(card)
            list.removeView(card)
            list.addView(card, at)
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            // the vehicle's HFP unit (cmd 0x6D) answers the MAC read with its classic address
            DeviceTestEnv.vehicle!!.modules[0x6D] = ShadowRustBridge.Module { index, _ ->
                if (index == 0x04) "A1B2C3D4E542".toByteArray() else ByteArray(0)
            }
            AirlockManager.readDeviceMac()
            DeviceTestEnv.waitFor { AirlockManager.getHfpMac() == "A1:B2:C3:D4:E5:42" }
            assertEquals("A1:B2:C3:D4:E5:42", AirlockManager.getHfpMac())
        } finally {
            controller.destroy()
            AirlockManager.unregister()
            DeviceTestEnv.disconnect(342)
        }
    }

    @Test
    fun theMediaOutputAndAirlockRowsLeaveTheVehiclesHidManagerWithThePage() {
        val device = DeviceTestEnv.connect(343, "AA:BB:CC:DD:EE:43", "A3-0001", "A3SN0000000001",
            """{"supports_devices":[{"name":"A3","hardware_id":33,"server_id":343,"encrypt":2,
                "modules":[{"name":"ecu","s_id":32,"r_id":32}],"names_filter":["A3-"]}]}""", null)
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).apply {
            get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        }
        try {
            val activity = controller.setup().get()
            val root = FrameLayout(activity).also { activity.setContentView(it) }
            DynamicConfigManager.getInstance().viewInflater.addView(device.config, root, JsonParser.parseString(
                """{"type":"column","subviews":[{"type":"media_speaker.setting2_jump","title":"t_media"},
                {"type":"scooter_airlock.setting2_jump","title":"t_airlock"}]}""").asJsonObject, device.sn!!)
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            val listeners = HidBrManager::class.java.getDeclaredField("statusListenerList").apply { isAccessible = true }
                .get(device.getHidBtManager()) as List<*>
            assertEquals(2, listeners.count { it is MediaSpeakerBtViewController || it is ScooterAirlockViewController })

            // the page closes: the vehicle's long-lived manager keeps none of its rows
            controller.pause().stop().destroy()
            assertEquals(0, listeners.count { it is MediaSpeakerBtViewController || it is ScooterAirlockViewController })
        } finally {
            DeviceTestEnv.disconnect(343)
        }
    }

    /** Opens the third-party unbind page of vehicle [id], whose config is [page], as the vehicle's "more" page does. */
    private fun unbindPage(id: Int, page: String): ActivityController<ThirdPartsUnbindActivity> {
        val device = DeviceTestEnv.connect(id, "AA:BB:CC:DD:EE:${id - 300}", "U1-0001", "U1SN0000000$id",
            """{"supports_devices":[{"name":"U1","hardware_id":33,"server_id":$id,"encrypt":2,
                "modules":[{"name":"ecu","s_id":32,"r_id":32}],"names_filter":["U1-"]}]}""",
            mapOf("code/device_ui_unbind.nb" to page))
        DeviceManager.enterDeviceDetail(device)
        val app = RuntimeEnvironment.getApplication()
        return Robolectric.buildActivity(ThirdPartsUnbindActivity::class.java,
            dynamicIntent(app, ThirdPartsUnbindActivity::class.java, id, device.sn!!, "device_ui_unbind")).apply {
            get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            setup()
            DeviceTestEnv.waitFor { get().mPageConfig != null }
        }
    }

    @Test
    fun theUnbindPageLeavesTheSharedRequestClientWhenClosed() {
        try {
            val controller = unbindPage(344, """{"view":{"type":"column","title":"t_unbind_page","subviews":[]}}""")
            val listeners = HttpClient.Companion::class.java.getDeclaredField("requestListeners").apply { isAccessible = true }.get(null) as List<*>
            assertEquals(true, listeners.contains(controller.get()))

            controller.pause().stop().destroy()
            assertEquals(false, listeners.contains(controller.get()))
        } finally {
            DeviceTestEnv.disconnect(344)
        }
    }

    @Test
    fun anUnbindWithoutAServerRequestDoesNotLeaveThePageLoading() {
        val alerts = DynamicConfigManager.getInstance().alertConfigController
        try {
            // the title's unbind button asks first, and names no server request
            val controller = unbindPage(345, """{"view":{"type":"column","title":"t_unbind_page","subviews":[],
                "href":{"title":"t_unbind","on":{"alert":{"title":"t_sure"}}}}}""")
            // the user confirms
            var asked = 0
            DynamicConfigManager.getInstance().alertConfigController = { context, _, _, listener ->
                asked++
                listener?.onClick(android.app.AlertDialog.Builder(context).create(), DialogInterface.BUTTON_POSITIVE); true
            }
            ShadowLooper.idleMainLooper()
            controller.get().findViewById<View>(R.id.tvTitleRight).performClick()
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            // the loading shown on the confirmation closes again
            assertEquals(1, asked)
            assertEquals(false, controller.get().isLoading)
            controller.destroy()
        } finally {
            DynamicConfigManager.getInstance().alertConfigController = alerts
            DeviceTestEnv.disconnect(345)
        }
    }
}
