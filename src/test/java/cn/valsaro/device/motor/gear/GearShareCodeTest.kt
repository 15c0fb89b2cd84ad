package cn.valsaro.device.motor.gear

import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.device.DeviceApplication
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.DeviceTestEnv
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** A gear's share code: made on one vehicle, imported on another of the same type; a code the server doesn't hold fails with its message. */
@RunWith(RobolectricTestRunner::class)
class GearShareCodeTest {

    @After
    fun tearDown() = DeviceTestEnv.stop()

    @Test
    fun aShareCodeCarriesTheGearToAnotherVehicleOfTheType() {
        val app = DeviceTestEnv.start()
        File(app.filesDir, "dynamic_config").mkdirs()
        File(app.filesDir, "dynamic_config/device_search_cache.json").writeText(
            """{"supports_devices":[{"name":"M4","hardware_id":34,"server_id":410,"model":"motor","host_key":"ebike","modules":[]}]}"""
        )
        LanguageManager.getInstance().init(app)
        DeviceApplication.init(app)
        DeviceTestEnv.waitFor { DynamicConfigManager.getInstance().getDeviceConfigWithServerId(410) != null }
        DeviceTestEnv.vehicle("SN-A", 410, "M4 A")
        DeviceTestEnv.vehicle("SN-B", 410, "M4 B")
        val (a, b) = DeviceManager.getAuthDeviceList().blockingFirst().let { list -> listOf("SN-A", "SN-B").map { sn -> list.single { it.wnumber == sn } } }
        val gear = """{"extra":{"extra_str":{"mcu":{"1":"1,4,10,20"}}}}"""

        var code: String? = null
        runBlocking { getGearShareCode(a.wnumber, a.vehicleType, "Rain", "2", gear) { code = it } }
        DeviceTestEnv.waitFor { code != null }
        val imported = mutableListOf<Pair<Boolean, String>>()
        runBlocking { getShareGearInfo(b.vehicleType, "2", code) { ok, data -> imported += ok to data } }
        DeviceTestEnv.waitFor { imported.isNotEmpty() }
        assertEquals(true to gear, imported.single())

        // a code that the server doesn't hold: the server's message is what the page shows
        runBlocking { getShareGearInfo(b.vehicleType, "2", "no-such-code") { ok, data -> imported += ok to data } }
        DeviceTestEnv.waitFor { imported.size == 2 }
        assertEquals(false to "not found", imported[1])
    }
}
