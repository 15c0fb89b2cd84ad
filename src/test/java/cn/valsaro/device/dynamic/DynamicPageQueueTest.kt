package cn.valsaro.device.dynamic

import androidx.appcompat.app.AppCompatActivity
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.DeviceTestEnv
import cn.valsaro.library.nbbluetooth.command.CommandQueue
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The command queues of a vehicle page (its config's "queue") run while the vehicle is connected. */
@RunWith(RobolectricTestRunner::class)
class DynamicPageQueueTest {

    @Test
    fun aConnectionReportedWhileThePageLoadsStartsThePagesQueues() {
        val device = DeviceTestEnv.connect(340, "AA:BB:CC:DD:EE:40", "S2-0001", "S2SN0000000001",
            """{"supports_devices":[{"name":"S2","hardware_id":33,"server_id":340,"model":"scooter","encrypt":2,
                "modules":[{"name":"ecu","s_id":32,"r_id":32}],"names_filter":["S2-"]}]}""",
            mapOf("code/device_commands.nb" to """{"defaultConfigs":{"timeout":500,"retry":1,"cmd_read":1,"cmd_readACK":4,
                "cmd_write":2,"cmd_writeACK":5,"cmd_writeNR":3},"commands":[
                {"name":"rBlePwd","module":"ecu","ops":"read","s_index":23,"s_data":"6","s_cmd":0,"r_cmd":0}]}""",
                "code/device_ui_detail.nb" to """{"queue":[{"period":1000,"commands":["rBlePwd"]}],
                "view":{"type":"column","subviews":[{"type":"info","title":"t_info"}]}}"""))
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        var model: DynamicPageViewModel? = null
        try {
            DeviceManager.enterDeviceDetail(device)
            val host = controller.setup().get()
            val page = DynamicPageViewModel(host, host, DeviceManager.getCurrentDeviceBean()!!, "device_ui_detail")
            model = page
            // the vehicle's connection is reported while the page config still loads
            page.onDeviceConnect(device)
            DeviceTestEnv.waitFor { page.pageConfig.value != null }

            @Suppress("UNCHECKED_CAST")
            val queues = DynamicPageViewModel::class.java.getDeclaredField("commandQueues").apply { isAccessible = true }
                .get(page) as List<CommandQueue>
            assertEquals(1, queues.size)
        } finally {
            model?.onCleared()
            controller.destroy()
            DeviceTestEnv.disconnect(340)
        }
    }
}
