package cn.valsaro.device.motor

import cn.valsaro.device.DeviceManager
import cn.valsaro.device.DeviceTestEnv
import com.valsaro.blelibrary.ShadowRustBridge

/**
 * A vehicle of the search config (hardware id 33, board "ecu") with no config package, connected
 * through DeviceTestEnv.connect, then opened as the current device.
 */
object VehicleLink {

    const val MAC = "AA:BB:CC:DD:EE:31"
    const val SN = "M1SN0000000031"

    /** Starts the host, puts the vehicle in range and connects it; the vehicle's side is returned. */
    fun connect(modules: String = """[{"name":"ecu","s_id":32,"r_id":32}]"""): ShadowRustBridge.Vehicle {
        val device = DeviceTestEnv.connect(330, MAC, "M1-0031", SN,
            """{"supports_devices":[{"name":"M1","hardware_id":33,"server_id":330,"encrypt":2,"modules":$modules,"names_filter":["M1-"]}]}""",
            null)
        // the user opens the vehicle's page (its screens work on the current device)
        DeviceManager.enterDeviceDetail(device)
        return DeviceTestEnv.vehicle!!
    }

    fun stop() = DeviceTestEnv.disconnect(330)
}
