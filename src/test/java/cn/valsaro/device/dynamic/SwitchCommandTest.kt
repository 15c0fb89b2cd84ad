package cn.valsaro.device.dynamic

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonres.widget.BaseSettingItem
import cn.valsaro.device.DeviceApplication
import cn.valsaro.device.DeviceTestEnv
import cn.valsaro.device.R
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.library.bluetooth.dynamic.view.DynamicSwitcherView
import cn.valsaro.library.bluetooth.dynamic.viewHolder.DynamicSwitcherViewHolder
import cn.valsaro.library.bluetooth.dynamic.viewHolder.getViewHolder
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.command.NbFrame
import com.google.gson.Gson
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File

/** A switch card of a connected vehicle's page: toggling it writes the vehicle, and the card shows the vehicle's answer. */
@RunWith(RobolectricTestRunner::class)
class SwitchCommandTest {

    @After
    fun tearDown() {
        DeviceTestEnv.disconnect(331)
        // a model the client still lists would let the next case's connect install its package before its host
        // start has set the config dir and interface the package is read with
        NbBluetoothClient.clearSupportDeviceModels()
    }

    @Test
    fun toggleWritesTheVehicleAndShowsItsAnswer() {
        val device = DeviceTestEnv.connect(331, "AA:BB:CC:DD:EE:31", "M2-0001", "M2SN0000000001",
            """{"supports_devices":[{"name":"M2","hardware_id":33,"server_id":331,"encrypt":2,
                "modules":[{"name":"ecu","s_id":32,"r_id":32}],"names_filter":["M2-"]}]}""",
            mapOf("code/device_commands.nb" to """{"defaultConfigs":{"timeout":500,"retry":1,"cmd_read":1,"cmd_readACK":4,
                "cmd_write":2,"cmd_writeACK":5,"cmd_writeNR":3},"commands":[
                {"name":"rLock","module":"ecu","ops":"read","s_index":112,"s_data":"2","s_cmd":0,"r_cmd":0},
                {"name":"wLock","module":"ecu","ops":"write","s_index":112,"s_cmd":0,"r_cmd":0}]}"""))
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).apply {
            get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        }.setup().get()
        val root = FrameLayout(activity).also { activity.setContentView(it) }
        DynamicConfigManager.getInstance().viewInflater.addView(device.config, root, JsonParser.parseString(
            """{"type":"column","subviews":[{"type":"setting1_switch","title":"t_lock",
                "value":{"command":"rLock","transform":{"parse":"toBoolean,0,2,==1"}},
                "on":{"command":"wLock","data":1},"off":{"command":"wLock","data":0}}]}""").asJsonObject, device.sn!!)
        val item = generateSequence(root.getChildAt(0)) { (it as? android.view.ViewGroup)?.getChildAt(0) }
            .filterIsInstance<BaseSettingItem>().first()
        assertFalse(item.getSwitchView().isChecked)

        item.getSwitchView().performClick()
        ShadowLooper.idleMainLooper()
        // the card waits for the vehicle's answer, then shows it
        assertTrue(item.loading)
        DeviceTestEnv.waitFor { !item.loading }
        assertTrue(item.getSwitchView().isChecked)
        var held: NbFrame? = null
        device.sendCommand("rLock") { held = it }
        DeviceTestEnv.waitFor { held != null }
        assertEquals(1, held!!.getShort().toInt())
    }

    @Test
    fun switcherViewReadsTheStateAfterTheToggle() {
        val device = DeviceTestEnv.connect(336, "AA:BB:CC:DD:EE:36", "M6-0001", "M6SN0000000001",
            """{"supports_devices":[{"name":"M6","hardware_id":36,"server_id":336,"encrypt":2,
                "modules":[{"name":"ecu","s_id":32,"r_id":32}],"names_filter":["M6-"]}]}""",
            mapOf("code/device_commands.nb" to """{"defaultConfigs":{"timeout":500,"retry":1,"cmd_read":1,"cmd_readACK":4,
                "cmd_write":2,"cmd_writeACK":5,"cmd_writeNR":3},"commands":[
                {"name":"rLock","module":"ecu","ops":"read","s_index":112,"s_data":"2","s_cmd":0,"r_cmd":0},
                {"name":"wLock","module":"ecu","ops":"write","s_index":112,"s_cmd":0,"r_cmd":0}]}"""))
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val config = Gson().fromJson("""{"title":"t_lock","value":{"command":"rLock","transform":{"parse":"toBoolean,0,2,==1"}},
            "on":{"command":"wLock","data":1},"off":{"command":"wLock","data":0}}""", SwitcherViewConfig::class.java)
        var shown: Boolean? = null
        val view = object : DynamicSwitcherView<SwitcherViewConfig>(activity, FrameLayout(activity), config, 336, device.sn!!) {
            override fun initView() {}
            override fun onSwitch(on: Boolean) { shown = on }
        }
        activity.setContentView(view)
        assertFalse(view.currentState)

        view.sendSwitchCommand(true, false)
        // the view shows the vehicle's answer, then reads the same state
        DeviceTestEnv.waitFor { shown == true }
        assertTrue(view.currentState)
    }

    @Test
    fun switcherViewHearsTheVehicleConnect() {
        // the view shows before the vehicle connects
        val search = """{"supports_devices":[{"name":"M6","hardware_id":36,"server_id":336,"encrypt":2,
            "modules":[{"name":"ecu","s_id":32,"r_id":32}],"names_filter":["M6-"]}]}"""
        val app = DeviceTestEnv.start()
        File(app.filesDir, "dynamic_config").mkdirs()
        File(app.filesDir, "dynamic_config/device_search_cache.json").writeText(search)
        LanguageManager.getInstance().init(app)
        DeviceApplication.init(app)
        DeviceTestEnv.waitFor { NbBluetoothClient.createDevice(336, "AA:BB:CC:DD:EE:36") != null }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val config = Gson().fromJson("""{"title":"t_lock"}""", SwitcherViewConfig::class.java)
        var connected: DynamicDevice? = null
        val view = object : DynamicSwitcherView<SwitcherViewConfig>(activity, FrameLayout(activity), config, 336, "M6SN0000000001") {
            override fun initView() {}
            override fun onSwitch(on: Boolean) {}
            override fun onDeviceConnectedSuccess(device: DynamicDevice) { connected = device }
        }
        activity.setContentView(view)

        val device = DeviceTestEnv.connect(336, "AA:BB:CC:DD:EE:36", "M6-0001", "M6SN0000000001", search, null)
        DeviceTestEnv.waitFor { connected != null }
        assertEquals(device, connected)
    }

    @Test
    fun anUnmetConditionStopsTheCloudSwitchOfAnUnconnectedVehicle() {
        // the vehicle is known but not connected; its skin card switches through the cloud, without a confirm alert
        val app = DeviceTestEnv.start()
        File(app.filesDir, "dynamic_config").mkdirs()
        File(app.filesDir, "dynamic_config/device_search_cache.json").writeText(
            """{"supports_devices":[{"name":"M2","hardware_id":33,"server_id":331,"modules":[]}]}""")
        LanguageManager.getInstance().init(app)
        DeviceApplication.init(app)
        DeviceTestEnv.waitFor { DynamicConfigManager.getInstance().getDeviceConfigWithServerId(331) != null }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val root = FrameLayout(activity).also { activity.setContentView(it) }
        DynamicConfigManager.getInstance().viewInflater.addView(DynamicConfigManager.getInstance().getDeviceConfigWithServerId(331)!!, root,
            JsonParser.parseString("""{"type":"column","subviews":[{"type":"skin_info","title":"t_skin","double_channel":true,
                "on":{"command":"wSkin","data":1,"condition":{"value_keys":["${'$'}is_bt_connect"],
                "alert":{"type":"toast","message":"t_connect_first"}}}}]}""").asJsonObject, "M2SN0000000001")

        root.findViewById<View>(R.id.tvSwitch).performClick()
        // the card's condition (the vehicle connected) fails: its alert shows in place of the command
        DeviceTestEnv.waitFor { ShadowToast.getLatestToast() != null }
        assertEquals("t_connect_first", ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvMessage)?.text?.toString())
    }

    private fun boxes(v: View): List<View> = if (v.id == R.id.checkBox) listOf(v) else
        (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { boxes(g.getChildAt(it)) } } ?: emptyList()

    @Test
    fun tickingACheckBoxRowWritesTheVehicle() {
        val device = DeviceTestEnv.connect(331, "AA:BB:CC:DD:EE:31", "M2-0001", "M2SN0000000001",
            """{"supports_devices":[{"name":"M2","hardware_id":33,"server_id":331,"encrypt":2,
                "modules":[{"name":"ecu","s_id":32,"r_id":32}],"names_filter":["M2-"]}]}""",
            mapOf("code/device_commands.nb" to """{"defaultConfigs":{"timeout":500,"retry":1,"cmd_read":1,"cmd_readACK":4,
                "cmd_write":2,"cmd_writeACK":5,"cmd_writeNR":3},"commands":[
                {"name":"rLock","module":"ecu","ops":"read","s_index":112,"s_data":"2","s_cmd":0,"r_cmd":0},
                {"name":"wLock","module":"ecu","ops":"write","s_index":112,"s_cmd":0,"r_cmd":0},
                {"name":"rSave","module":"ecu","ops":"read","s_index":113,"s_data":"2","s_cmd":0,"r_cmd":0},
                {"name":"wSave","module":"ecu","ops":"write","s_index":113,"s_cmd":0,"r_cmd":0}]}"""))
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val root = FrameLayout(activity).also { activity.setContentView(it) }
        // a plain check row and the save-password one
        DynamicConfigManager.getInstance().viewInflater.addView(device.config, root, JsonParser.parseString(
            """{"type":"column","subviews":[{"type":"check","title":"t_lock",
                "value":{"command":"rLock","transform":{"parse":"toBoolean,0,2,==1"}},
                "on":{"command":"wLock","data":1},"off":{"command":"wLock","data":0}},
                {"type":"scooter_set_check_privacy.check","title":"t_save",
                "value":{"command":"rSave","transform":{"parse":"toBoolean,0,2,==1"}},
                "on":{"command":"wSave","data":1},"off":{"command":"wSave","data":0}}]}""").asJsonObject, device.sn!!)
        ShadowLooper.idleMainLooper()
        val holders = boxes(root).map { (it.parent.parent as View).getViewHolder() as DynamicSwitcherViewHolder<*> }
        assertEquals(2, holders.size)

        boxes(root).forEach { it.performClick() }
        // each ticked box is written to the vehicle, which then reads back ticked
        DeviceTestEnv.waitFor { holders.all { it.currentState } }
        assertEquals(listOf(true, true), holders.map { it.currentState })
    }
}
