package cn.valsaro.device.motor.wifi

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.DeviceTestEnv
import cn.valsaro.device.R
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.valsaro.lib.dialog.NbAlertDialog

/** The TFT dashboard's Wi-Fi: the hotspot typed on the TFT Wi-Fi screen goes to the vehicle, which then updates. */
@RunWith(RobolectricTestRunner::class)
class TftWifiConnectTest {

    private val sn = "M3SN0000000001"

    private var serverId = 0

    @After
    fun tearDown() = DeviceTestEnv.disconnect(serverId)

    /**
     * The TFT vehicle, connected under a server id of the case's own: the connect then waits for the supported-vehicle
     * list to name it, so that the list the previous case asked for doesn't arrive after this case's config package.
     */
    private fun connect(id: Int): DynamicDevice = DeviceTestEnv.connect(id.also { serverId = it }, "AA:BB:CC:DD:EE:32", "M3-0001", sn,
        """{"supports_devices":[{"name":"M3","hardware_id":33,"server_id":$id,"encrypt":2,
            "modules":[{"name":"ecu","s_id":32,"r_id":32}],"names_filter":["M3-"]}]}""",
        mapOf("code/device_commands.nb" to """{"defaultConfigs":{"timeout":500,"retry":1,"cmd_read":1,"cmd_readACK":4,
            "cmd_write":2,"cmd_writeACK":5,"cmd_writeNR":3},"commands":[
            {"name":"setWifiSsid","module":"ecu","ops":"write","s_index":96,"s_cmd":0,"r_cmd":0},
            {"name":"setWifiPassword","module":"ecu","ops":"write","s_index":112,"s_cmd":0,"r_cmd":0},
            {"name":"rTftBool","module":"ecu","ops":"read","s_index":120,"s_data":"2","s_cmd":0,"r_cmd":0},
            {"name":"wTftBool","module":"ecu","ops":"write","s_index":120,"s_cmd":0,"r_cmd":0},
            {"name":"startUpdateTft","module":"ecu","ops":"write","s_index":122,"s_data":"1","s_cmd":0,"r_cmd":0},
            {"name":"rUpdateTft","module":"ecu","ops":"read","s_index":122,"s_data":"2","s_cmd":0,"r_cmd":0},
            {"name":"rWifiSsid","module":"ecu","ops":"read","s_index":96,"s_data":"8","s_cmd":0,"r_cmd":0}]}"""))

    /** Opens the TFT Wi-Fi screen, types the hotspot RideSpot and taps Connect. */
    private fun tapConnect() {
        val intent = Intent(RuntimeEnvironment.getApplication(), TftWifiConnectActivity::class.java).putExtra("device_tag", sn)
        val activity = Robolectric.buildActivity(TftWifiConnectActivity::class.java, intent).setup().get()
        DeviceTestEnv.waitFor { activity.supportFragmentManager.fragments.any { it is PortableWifiConnectFragment && it.view != null } }
        val page = activity.supportFragmentManager.fragments.first { it is PortableWifiConnectFragment }.requireView()
        page.findViewById<android.view.View>(R.id.ssid).findViewById<EditText>(R.id.et_input).setText("RideSpot")
        page.findViewById<android.view.View>(R.id.password).findViewById<EditText>(R.id.et_input).setText("secret12")
        page.findViewById<TextView>(R.id.btnConnect).performClick()
    }

    @Test
    fun theHotspotGoesToTheTftAndItsUpdateStarts() {
        val device = connect(337)
        tapConnect()
        // the page polls the TFT's Wi-Fi state every 200 ms
        DeviceTestEnv.waitFor { ShadowDialog.getLatestDialog() is NbAlertDialog }

        var ssid: NbFrame? = null
        device.sendCommand("rWifiSsid") { ssid = it }
        DeviceTestEnv.waitFor { ssid != null }
        assertEquals("RideSpot", String(ssid!!.data!!))
        assertTrue(ShadowDialog.getLatestDialog() is NbAlertDialog)
        assertEquals("RideSpot", DeviceManager.sp.get("${sn}_portable_ssid", ""))
    }

    @Test
    fun aTftThatNeverJoinsTheHotspotGetsNoUpdate() {
        val device = connect(341)
        // the TFT's Wi-Fi state bits (0x0C00) read 0x0400: not connected
        var written: NbFrame? = null
        device.sendCommand("wTftBool", byteArrayOf(0x00, 0x04)) { written = it }
        DeviceTestEnv.waitFor { written != null }
        tapConnect()
        // 11 polls of 200 ms, then the page gives up (or, wrongly, starts the update); two waits leave time for a loaded machine
        val failed = { (ShadowToast.getLatestToast()?.view as? TextView)?.text == "Wifi 连接失败" }
        repeat(2) { DeviceTestEnv.waitFor { failed() || ShadowDialog.getLatestDialog() is NbAlertDialog } }

        var update: NbFrame? = null
        device.sendCommand("rUpdateTft") { update = it }
        DeviceTestEnv.waitFor { update != null }
        assertEquals(listOf<Byte>(0, 0), update!!.data!!.toList())
        assertEquals("", DeviceManager.sp.get("${sn}_portable_ssid", ""))
        assertTrue(failed())
    }
}
