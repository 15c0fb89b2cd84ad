package cn.valsaro.device.balance.blackbox

import android.content.Intent
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.DeviceTestEnv
import com.valsaro.blelibrary.ShadowRustBridge
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** Reading a vehicle's black box: its records, block by block, into a CSV file. */
@RunWith(RobolectricTestRunner::class)
class BlackboxReadTest {

    private val mac = "AA:BB:CC:DD:EE:33"

    @After
    fun tearDown() = DeviceTestEnv.disconnect(333)

    @Test
    fun theBlackBoxRecordsGoToAFile() {
        val device = DeviceTestEnv.connect(333, mac, "B1-0001", "B1SN0000000001",
            """{"supports_devices":[{"name":"B1","hardware_id":33,"server_id":333,"encrypt":2,
                "modules":[{"name":"ecu","s_id":32,"r_id":32}],"names_filter":["B1-"]}]}""",
            mapOf("code/device_commands.nb" to """{"defaultConfigs":{"timeout":500,"retry":1,"cmd_read":1,"cmd_readACK":4,
                "cmd_write":2,"cmd_writeACK":5,"cmd_writeNR":3},"commands":[
                {"name":"rBlackbox","module":"ecu","ops":"read","s_index":0,"s_cmd":97,"r_cmd":97}]}""",
                "code/blackbox_read.nb" to """{"modules":[{"name":"ecu_box","command":"rBlackbox"}]}"""))
        // the black box unit (cmd 0x61): 8 bytes per address (run time, code, addition), 0xFF past the last record
        ShadowRustBridge.vehicle(mac)!!.modules[0x61] = ShadowRustBridge.Module { index, data ->
            val address = index or ((data[0].toInt() and 0xFF) shl 8)
            byteArrayOf(data[0]) + if (address == 0x400) byteArrayOf(0x4D, 0x0E, 0, 0, 0x02, 0x01, 0x07, 0) else ByteArray(8) { -1 }
        }
        DeviceManager.enterDeviceDetail(device)
        val intent = Intent(RuntimeEnvironment.getApplication(), BlackboxReadActivity::class.java)
            .putExtra("config_name", "blackbox_read")
        Robolectric.buildActivity(BlackboxReadActivity::class.java, intent).setup()
        val dir = File(getBlackboxDataDir(RuntimeEnvironment.getApplication()))
        DeviceTestEnv.waitFor { dir.listFiles()!!.any { it.name.startsWith("B1SN0000000001_BlackData_") } }

        val file = dir.listFiles()!!.single { it.name.startsWith("B1SN0000000001_BlackData_") }
        // one record: code 0x0102, addition 7
        assertEquals(1, file.readLines().count { it.endsWith(",258,7") })
    }
}
