package cn.valsaro.library.nbbluetooth.scan

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.os.Looper
import cn.valsaro.library.bluetooth.BluetoothDeviceWrapper
import cn.valsaro.library.nbbluetooth.DeviceModel
import cn.valsaro.library.nbbluetooth.IBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.SimpleBleDevice
import cn.valsaro.library.nbbluetooth.blesdk.BleSdkConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A vehicle advertising its type in the manufacturer data is found by a scan and turned into the
 * device of its model; an advertisement of an unknown type is left out.
 */
@RunWith(RobolectricTestRunner::class)
class VehicleScanTest {

    private val vehicleType = 0x21

    private val model = object : DeviceModel {
        override val id = 1
        override val btBroadcastId = vehicleType
        override fun generateDevice(device: BluetoothDeviceWrapper): NbBluetoothDevice = SimpleBleDevice(device)
    }

    private val found = mutableListOf<NbBluetoothDevice>()

    private val listener = object : IBluetoothClient.NbBluetoothScanListener {
        override fun onBluetoothScanStarted() {}
        override fun onBluetoothFound(device: NbBluetoothDevice?) {
            device?.let { found.add(it) }
        }
        override fun onBluetoothScanFinished(devices: List<NbBluetoothDevice>?) {}
        override fun onBluetoothScanCancel() {}
        override fun onBluetoothScanFailed() {}
    }

    /** Name "V1234", then manufacturer data: id 4E42, type, protocol version 2, one byte, check. */
    private fun advertisement(type: Int): ByteArray {
        val check = (0xFF - ((type + 0x02 + 0x00) and 0xFF)).toByte()
        return byteArrayOf(0x06, 0x09) + "V1234".toByteArray() +
            byteArrayOf(0x07, 0xFF.toByte(), 0x4E, 0x42, type.toByte(), 0x02, 0x00, check)
    }

    private fun advertise(callback: ScanCallback, mac: String, type: Int) {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val parse = android.bluetooth.le.ScanRecord::class.java.getDeclaredMethod("parseFromBytes", ByteArray::class.java)
        val record = parse.invoke(null, advertisement(type)) as android.bluetooth.le.ScanRecord
        callback.onScanResult(1, ScanResult(adapter.getRemoteDevice(mac), record, -50, 0L))
    }

    @After
    fun tearDown() {
        NbBluetoothClient.cancelScan()
        NbBluetoothClient.removeDeviceScanListener(listener)
        NbBluetoothClient.clearSupportDeviceModels()
    }

    @Test
    fun scanFindsTheVehicleOfAKnownModel() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        // the phone's own BLE stack, not the vehicle SDK's (switched by the remote config)
        BleSdkConfig.updateBleSdkFlag(false)
        NbBluetoothClient.init(RuntimeEnvironment.getApplication())
        NbBluetoothClient.addSupportDeviceModels(listOf(model))
        NbBluetoothClient.addDeviceScanListener(listener)

        NbBluetoothClient.startScan()
        shadowOf(Looper.getMainLooper()).idle()
        val callbacks = shadowOf(adapter.bluetoothLeScanner).scanCallbacks
        assertTrue(callbacks.isNotEmpty())

        callbacks.forEach {
            advertise(it, "AA:BB:CC:DD:EE:01", vehicleType)
            advertise(it, "AA:BB:CC:DD:EE:02", 0x55)
        }
        shadowOf(Looper.getMainLooper()).idle()

        val vehicle = found.single()
        assertEquals("AA:BB:CC:DD:EE:01", vehicle.mac)
        assertEquals(vehicleType, vehicle.deviceType.bleType)
        assertEquals(2, vehicle.scanRecord_2!!.protocolVersion)
    }
}
