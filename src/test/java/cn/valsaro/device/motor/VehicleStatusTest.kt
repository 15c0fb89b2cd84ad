package cn.valsaro.device.motor

import cn.valsaro.library.bluetooth.dynamic.ConfigInterface
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.library.bluetooth.dynamic.config.Response
import com.google.gson.Gson
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Reading a motor's status: the signal bars from the server's vehicle-status reply. */
@RunWith(RobolectricTestRunner::class)
class VehicleStatusTest {

    private fun reply(json: String, success: Boolean = true) = Response(
        Gson().fromJson("{}", DynamicDeviceConfig::class.java),
        Gson().fromJson("{}", RequestConfig::class.java),
        json, JSONObject(json), if (success) JSONObject() else null, null
    )

    @Test
    fun signalBarsFromVehicleStatus() = runBlocking {
        // the app module's side of the dynamic config: no server, no branches
        val host = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConfigInterface::class.java)) { _, m, _ ->
            if (m.name == "isSupportDynamicBranch") false else null
        } as ConfigInterface
        DynamicConfigManager.getInstance().config.setConfigInterface(host)
        DynamicConfigManager.getInstance().init(RuntimeEnvironment.getApplication())

        val fresh = reply("""{"data":{"SQ":{"GSM":20,"GNSS":24,"loc_delay_seconds":60}}}""")
        assertEquals(2, VehicleStatusParser.parseGsmState(fresh))
        assertEquals(3, VehicleStatusParser.parseGpsState(fresh))
        // a location older than 30 minutes shows no bars
        assertEquals(0, VehicleStatusParser.parseGsmState(reply("""{"data":{"SQ":{"GSM":31,"loc_delay_seconds":1801}}}""")))
        // a failed request gives no state at all
        assertNull(VehicleStatusParser.parseGsmState(reply("""{"data":{"SQ":{"GSM":31}}}""", success = false)))
    }
}
