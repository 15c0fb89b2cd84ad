package cn.valsaro.device

import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import cn.valsaro.commonlibs.route.DeviceCommandResp
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/** A cloud command of the user's vehicle: sent encrypted to the vehicle's server, its result checked there. */
@RunWith(RobolectricTestRunner::class)
class CloudCommandTest {

    @After
    fun tearDown() = DeviceTestEnv.stop()

    @Test
    fun aCloudCommandReachesTheServerAndItsResultComesBack() {
        val app = DeviceTestEnv.start()
        File(app.filesDir, "dynamic_config").mkdirs()
        File(app.filesDir, "dynamic_config/device_search_cache.json").writeText(
            """{"supports_devices":[{"name":"M4","hardware_id":34,"server_id":410,"model":"motor","host_key":"ebike","modules":[]}]}"""
        )
        LanguageManager.getInstance().init(app)
        DeviceApplication.init(app)
        DeviceTestEnv.waitFor { DynamicConfigManager.getInstance().getDeviceConfigWithServerId(410) != null }
        DeviceTestEnv.vehicle("SN-CLOUD", 410, "M4-0001")
        DeviceManager.getAuthDeviceList().blockingFirst()
        val provider = ProviderManager.getProvider<DeviceProviderImpl>("/device/provider")
        // the vehicle's page is entered (its task ends on the main thread) before the command is sent
        val entered = CopyOnWriteArrayList<String?>()
        val listener = object : DeviceManager.DeviceListener {
            override fun onDeviceChanged(deviceBean: DeviceBean?) { entered += deviceBean?.wnumber }
            override fun onLoadDeviceError(error: Throwable) {}
        }
        DeviceManager.addDeviceListener(listener)
        provider.enterDeviceDetail("SN-CLOUD")
        DeviceTestEnv.waitFor { entered.isNotEmpty() }
        DeviceManager.removeDeviceListener(listener)

        // a command frame as CloudDevice builds it, waiting for the vehicle's answer
        val body = """{"frameHeader":"5AA5","length":"02","sourceId":"3D","tragetId":"20","cmdId":"03","index":"7C","data":"0100","checkSum":"FF3E"}"""
        var result: Result<DeviceCommandResp>? = null
        runBlocking { provider.commonSend(body, true) { result = it } }
        DeviceTestEnv.waitFor { result != null }

        val resp = result!!.getOrThrow()
        assertEquals(3, resp.status)
        assertEquals("7C", resp.respData?.index)
        // the server read the command that the app encrypted
        assertEquals(JSONObject(body).toString(), LocalBackend.rows("device_command").single().getJSONObject("cmd").toString())
    }
}
