package cn.valsaro.device.motor

import android.Manifest
import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.device.DeviceApplication
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.DeviceTestEnv
import cn.valsaro.library.nbbluetooth.IBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import com.valsaro.blelibrary.ShadowRustBridge
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A vehicle of the search config (hardware id 33, board "ecu") in range of the vehicle stand-in,
 * connected through DeviceManager.connect after the host's start (as DeviceConnectTest does), then
 * opened as the current device.
 */
object VehicleLink {

    const val MAC = "AA:BB:CC:DD:EE:31"
    const val SN = "M1SN0000000031"

    private val prepared = CopyOnWriteArrayList<NbBluetoothDevice>()
    private val listener = object : IBluetoothClient.SimpleNbConnectionListener() {
        override fun onPrepareSuccess(device: NbBluetoothDevice) {
            prepared.add(device)
        }
    }

    /** Starts the host, puts the vehicle in range and connects it; the vehicle's side is returned. */
    fun connect(modules: String = """[{"name":"ecu","s_id":32,"r_id":32}]"""): ShadowRustBridge.Vehicle {
        val app = DeviceTestEnv.start()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        File(app.filesDir, "dynamic_config").mkdirs()
        File(app.filesDir, "dynamic_config/device_search_cache.json").writeText(
            """{"supports_devices":[{"name":"M1","hardware_id":33,"server_id":330,"encrypt":2,"modules":$modules,"names_filter":["M1-"]}]}"""
        )
        LanguageManager.getInstance().init(app)
        DeviceApplication.init(app)
        DeviceTestEnv.waitFor { NbBluetoothClient.createDevice(330, MAC) != null }
        val vehicle = ShadowRustBridge.addVehicle(MAC, "M1-0031", 0x21, 2, SN)
        NbBluetoothClient.addConnectionListener(listener)
        DeviceManager.connect(330, MAC, true, true)
        DeviceTestEnv.waitFor { prepared.isNotEmpty() }
        val device = checkNotNull(NbBluetoothClient.getConnectedDevice()?.takeIf { it.sn == SN }) { "vehicle not connected" }
        // the user opens the vehicle's page (its screens work on the current device)
        DeviceManager.enterDeviceDetail(device)
        return vehicle
    }

    fun stop() {
        NbBluetoothClient.removeConnectionListener(listener)
        prepared.clear()
        NbBluetoothClient.disconnectAllDevices()
        ShadowRustBridge.reset()
        DeviceTestEnv.stop()
    }
}
