package cn.valsaro.device.motor

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import cn.valsaro.commonlibs.route.TestProviders
import cn.valsaro.device.DeviceTestEnv
import cn.valsaro.device.R
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.db.DeviceDbHelper
import cn.valsaro.tools.manager.SPManager
import com.valsaro.blelibrary.ShadowRustBridge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.util.concurrent.atomic.AtomicBoolean

/** Engine and trunk of a motorbike: Bluetooth first, the network when no vehicle is connected. */
@RunWith(RobolectricTestRunner::class)
class MotorControlTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val bike = DeviceBean().apply { wnumber = "SN-TEST-1"; vehicleType = 4242 }

    private fun offline() = shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
        ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED
        )
    )

    @Test
    fun engineFallsBackFromBluetoothToNetwork() = runBlocking {
        SPManager.init(context)
        TestProviders.registerAccount(uid = "u1", isLogin = true)
        // no vehicle connected: Bluetooth reports it, so the start goes to the network
        assertEquals(MotorDevice.ERROR_BT_NOT_CONNECT, MotorDevice.changeEngineByBt(bike, lock = false))
        offline()
        val error = MotorDevice.changeEngine(context, bike, lock = false)
        assertEquals(context.getString(R.string.network_unavailable), error?.message)
    }

    @Test
    fun trunkByBluetoothNeedsAConnectedVehicle() = runBlocking {
        SPManager.init(context)
        var result: Pair<Boolean, Throwable?>? = null
        MotorDevice.openTrunkByBt(bike) { ok, e -> result = ok to e }
        assertFalse(result!!.first)
        assertTrue(result!!.second is MotorDevice.Companion.BtOperationFailed)
    }

    @Test
    fun lockingByBluetoothWaitsForTheEngineToGoOff() {
        val sn = "L1SN0000000001"
        val mac = "AA:BB:CC:DD:EE:41"
        // the phone has connected this motorbike before: its pairing password is stored, so it connects directly
        DeviceTestEnv.start()
        DeviceDbHelper.getInstance().insertOrUpdate(DeviceBean().apply { macAddress = mac; wnumber = sn; blePairPassword = "123456" })
        val device = DeviceTestEnv.connect(341, mac, "L1-0001", sn,
            """{"supports_devices":[{"name":"L1","hardware_id":33,"server_id":341,"model":"motor","encrypt":2,
                "modules":[{"name":"ecu","s_id":32,"r_id":32}],"names_filter":["L1-"]}]}""",
            mapOf("code/device_commands.nb" to """{"defaultConfigs":{"timeout":500,"retry":1,"cmd_read":1,"cmd_readACK":4,
                "cmd_write":2,"cmd_writeACK":5,"cmd_writeNR":3},"commands":[
                {"name":"rBool","module":"ecu","ops":"read","s_index":29,"s_data":"2","s_cmd":97,"r_cmd":97,"retry":10}]}""")) as MotorDevice
        try {
            // the vehicle's identifier, as the server's vehicle data gives it
            device.identifier = "0A0B0C0D"
            // the vehicle's state bits (rBool, cmd 0x61) read ACC on until its ECU takes the lock (cmd 0x64, index 70)
            val acc = AtomicBoolean(true)
            DeviceTestEnv.vehicle!!.modules[0x61] = ShadowRustBridge.Module { _, _ -> byteArrayOf(if (acc.get()) 1 else 0, 0) }
            DeviceTestEnv.vehicle!!.modules[0x64] = ShadowRustBridge.Module { index, _ -> if (index == 70) acc.set(false); null }
            // the read of rBool on connecting (the battery component's, asked again until the vehicle answers) finds the engine on
            DeviceTestEnv.waitFor { device.engineEnable }
            assertTrue(device.engineEnable)

            val result = CoroutineScope(Dispatchers.Default).async {
                MotorDevice.changeEngineByBt(DeviceBean().apply { wnumber = sn }, lock = true)
            }
            DeviceTestEnv.waitFor { !acc.get() }
            // the page's next read finds the engine off: the lock worked over Bluetooth
            device.sendCommand("rBool")
            DeviceTestEnv.waitFor { result.isCompleted }
            assertEquals(MotorDevice.ENGINE_OP_SUCCESS, runBlocking { result.await() })
        } finally {
            DeviceDbHelper.getInstance().delete(mac)
            DeviceTestEnv.disconnect(341)
        }
    }
}
