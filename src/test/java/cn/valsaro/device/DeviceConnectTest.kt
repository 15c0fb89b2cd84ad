package cn.valsaro.device

import android.Manifest
import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.library.nbbluetooth.IBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import com.valsaro.blelibrary.ShadowRustBridge
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/** Connecting to a listed vehicle through DeviceManager.connect, with the vehicle stand-in in range. */
@RunWith(RobolectricTestRunner::class)
class DeviceConnectTest {

    private val mac = "AA:BB:CC:DD:EE:21"
    private val prepared = CopyOnWriteArrayList<NbBluetoothDevice>()
    private val listener = object : IBluetoothClient.SimpleNbConnectionListener() {
        override fun onPrepareSuccess(device: NbBluetoothDevice) {
            prepared.add(device)
        }
    }

    @After
    fun tearDown() {
        NbBluetoothClient.removeConnectionListener(listener)
        NbBluetoothClient.disconnectAllDevices()
        ShadowRustBridge.reset()
        DeviceTestEnv.stop()
    }

    @Test
    fun connectsTheVehicle() {
        val app = DeviceTestEnv.start()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        File(app.filesDir, "dynamic_config").mkdirs()
        File(app.filesDir, "dynamic_config/device_search_cache.json").writeText(
            """{"supports_devices":[{"name":"M1","hardware_id":33,"server_id":330,"encrypt":2,"modules":[],"names_filter":["M1-"]}]}"""
        )
        // the host starts its language manager before the modules; the module's init adds the search config's models
        LanguageManager.getInstance().init(app)
        DeviceApplication.init(app)
        DeviceTestEnv.waitFor { NbBluetoothClient.createDevice(330, mac) != null }
        ShadowRustBridge.addVehicle(mac, "M1-0001", 0x21, 2, "M1SN0000000001")
        NbBluetoothClient.addConnectionListener(listener)

        DeviceManager.connect(330, mac, true, true)
        DeviceTestEnv.waitFor { prepared.isNotEmpty() }
        val device = prepared.single()
        assertEquals(mac, device.mac)
        assertEquals("M1SN0000000001", device.sn)
        assertTrue(device is DynamicDevice)
    }
}
