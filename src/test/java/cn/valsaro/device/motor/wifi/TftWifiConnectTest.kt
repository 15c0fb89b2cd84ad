package cn.valsaro.device.motor.wifi

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.DeviceTestEnv
import cn.valsaro.device.R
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
import com.valsaro.lib.dialog.NbAlertDialog

/** The TFT dashboard's Wi-Fi: the hotspot typed on the TFT Wi-Fi screen goes to the vehicle, which then updates. */
@RunWith(RobolectricTestRunner::class)
class TftWifiConnectTest {

    private val sn = "M3SN0000000001"

    @After
    fun tearDown() = DeviceTestEnv.disconnect(337)

    @Test
    fun theHotspotGoesToTheTftAndItsUpdateStarts() {
        val device = DeviceTestEnv.connect(337, "AA:BB:CC:DD:EE:32", "M3-0001", sn,
            """{"supports_devices":[{"name":"M3","hardware_id":33,"server_id":337,"encrypt":2,
                "modules":[{"name":"ecu","s_id":32,"r_id":32}],"names_filter":["M3-"]}]}""",
            mapOf("code/device_commands.nb" to """{"defaultConfigs":{"timeout":500,"retry":1,"cmd_read":1,"cmd_readACK":4,
                "cmd_write":2,"cmd_writeACK":5,"cmd_writeNR":3},"commands":[
                {"name":"setWifiSsid","module":"ecu","ops":"write","s_index":96,"s_cmd":0,"r_cmd":0},
                {"name":"setWifiPassword","module":"ecu","ops":"write","s_index":112,"s_cmd":0,"r_cmd":0},
                {"name":"rTftBool","module":"ecu","ops":"read","s_index":120,"s_data":"2","s_cmd":0,"r_cmd":0},
                {"name":"startUpdateTft","module":"ecu","ops":"write","s_index":122,"s_data":"1","s_cmd":0,"r_cmd":0},
                {"name":"rWifiSsid","module":"ecu","ops":"read","s_index":96,"s_data":"8","s_cmd":0,"r_cmd":0}]}"""))
        val intent = Intent(RuntimeEnvironment.getApplication(), TftWifiConnectActivity::class.java).putExtra("device_tag", sn)
        val activity = Robolectric.buildActivity(TftWifiConnectActivity::class.java, intent).setup().get()
        DeviceTestEnv.waitFor { activity.supportFragmentManager.fragments.any { it is PortableWifiConnectFragment && it.view != null } }
        val page = activity.supportFragmentManager.fragments.first { it is PortableWifiConnectFragment }.requireView()
        page.findViewById<android.view.View>(R.id.ssid).findViewById<EditText>(R.id.et_input).setText("RideSpot")
        page.findViewById<android.view.View>(R.id.password).findViewById<EditText>(R.id.et_input).setText("secret12")
        page.findViewById<TextView>(R.id.btnConnect).performClick()
        // the page polls the TFT's Wi-Fi state every 200 ms
        DeviceTestEnv.waitFor { ShadowDialog.getLatestDialog() is NbAlertDialog }

        var ssid: NbFrame? = null
        device.sendCommand("rWifiSsid") { ssid = it }
        DeviceTestEnv.waitFor { ssid != null }
        assertEquals("RideSpot", String(ssid!!.data!!))
        assertTrue(ShadowDialog.getLatestDialog() is NbAlertDialog)
        assertEquals("RideSpot", DeviceManager.sp.get("${sn}_portable_ssid", ""))
    }
}
