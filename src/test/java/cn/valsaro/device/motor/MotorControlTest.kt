package cn.valsaro.device.motor

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import cn.valsaro.commonlibs.route.TestProviders
import cn.valsaro.device.R
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.tools.manager.SPManager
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
}
