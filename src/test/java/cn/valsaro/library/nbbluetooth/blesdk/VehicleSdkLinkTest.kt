package cn.valsaro.library.nbbluetooth.blesdk

import android.os.Looper
import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.TestProviders
import cn.valsaro.library.bluetooth.BluetoothDeviceWrapper
import cn.valsaro.library.bluetooth.DeviceType
import cn.valsaro.library.nbbluetooth.IBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.board.Board
import cn.valsaro.library.nbbluetooth.command.CommonIndex
import cn.valsaro.library.nbbluetooth.firmware.FirmwareUpdater
import cn.valsaro.library.nbbluetooth.preparatory.encryption2.DefaultCryptoPwdProvider
import cn.valsaro.library.nbbluetooth.preparatory.encryption2.NbCrypto
import cn.valsaro.library.nbbluetooth.protocol.BleEncryption2Protocol2
import cn.valsaro.library.nbbluetooth.protocol.BleProtocol
import com.valsaro.blelibrary.BleDevice
import com.valsaro.blelibrary.ShadowRustBridge
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * The vehicle link through the BLE SDK (the default, BleSdkConfig.useBleSdk): the SDK's scan finds
 * the vehicle, the connect runs the SDK's SN stage and the app's encryption-2 steps, and a query
 * sent as the SDK's message is answered by the vehicle and parsed by the app.
 */
@RunWith(RobolectricTestRunner::class)
class VehicleSdkLinkTest {

    private val mac = "AA:BB:CC:DD:EE:05"
    private val sn = "VSN00000000077"

    private class EncryptedVehicleDevice(wrapper: BluetoothDeviceWrapper, bleDevice: BleDevice) :
        NbBluetoothDevice(wrapper, bleDevice) {
        override fun onInitSupportBoards(): List<Board> = listOf(Board("ctrl", 0x20))
        override fun createBleProtocol(): BleProtocol = BleEncryption2Protocol2()
        override fun onReadVersions(callback: (NbBluetoothDevice) -> Unit) = callback(this)
        override fun createFirmwareUpdater(): FirmwareUpdater? = null
        override fun createAudioUpdater(): FirmwareUpdater? = null
    }

    private val found = CopyOnWriteArrayList<NbBluetoothDevice>()
    private val steps = CopyOnWriteArrayList<NbCrypto.NbCryptoSteps>()
    private val prepared = CopyOnWriteArrayList<NbBluetoothDevice>()

    private val scanListener = object : IBluetoothClient.NbBluetoothScanListener {
        override fun onBluetoothScanStarted() {}
        override fun onBluetoothFound(device: NbBluetoothDevice?) {
            device?.let { found.add(it) }
        }
        override fun onBluetoothScanFinished(devices: List<NbBluetoothDevice>?) {}
        override fun onBluetoothScanCancel() {}
        override fun onBluetoothScanFailed() {}
    }

    private val connectionListener = object : IBluetoothClient.SimpleNbConnectionListener() {
        override fun onCryptoStepSuccess(device: NbBluetoothDevice, step: NbCrypto.NbCryptoSteps) {
            steps.add(step)
        }
        override fun onPrepareSuccess(device: NbBluetoothDevice) {
            prepared.add(device)
        }
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10)
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    @After
    fun tearDown() {
        NbBluetoothClient.disconnectAllDevices()
        NbBluetoothClient.removeDeviceScanListener(scanListener)
        NbBluetoothClient.removeConnectionListener(connectionListener)
        ShadowRustBridge.reset()
        TestProviders.unregister("/device/provider")
    }

    @Test
    fun scanConnectAndQueryThroughTheSdk() {
        ShadowRustBridge.addVehicle(mac, "V5678", 0x21, 2, sn)
        // the Bluetooth part's own password provider (the device module's, set by an earlier test, remembers passwords)
        NbBluetoothClient.encryption2PasswordProvider = DefaultCryptoPwdProvider()
        // the device module's provider: no shared-user index to send
        TestProviders.register("/device/provider", TestProviders.fake(DeviceProvider::class.java))
        BleSdkConfig.updateBleSdkFlag(true)
        BleSdkClient.setDeviceProvider(object : BleSdkDeviceProvider {
            override fun createDevice(bleDevice: BleDevice): NbBluetoothDevice {
                val wrapper = BluetoothDeviceWrapper(null, bleDevice.rssi, null)
                wrapper.deviceType = DeviceType().apply { deviceName = bleDevice.name; bleType = bleDevice.bleType }
                return EncryptedVehicleDevice(wrapper, bleDevice).apply { this.mac = bleDevice.id }
            }
            override fun debugDeviceSearchConfig(device: NbBluetoothDevice) = ""
            override fun trackSdkLog(eventName: String, extra: Map<String, Any>) {}
        })
        NbBluetoothClient.addDeviceScanListener(scanListener)
        NbBluetoothClient.addConnectionListener(connectionListener)

        NbBluetoothClient.startScan()
        waitFor { found.isNotEmpty() }
        val device = found.single()
        assertEquals(mac, device.mac)

        NbBluetoothClient.connect(device, true)
        waitFor { prepared.isNotEmpty() }
        assertEquals(listOf(NbCrypto.NbCryptoSteps.PRE_COMM, NbCrypto.NbCryptoSteps.SET_PWD, NbCrypto.NbCryptoSteps.AUTH), steps.toList())
        assertEquals(sn, device.sn)
        assertEquals(sn, NbBluetoothClient.getSn(mac))

        var answer: String? = null
        device.query(CommonIndex.SN) { frame -> answer = frame?.getString() }
        waitFor { answer != null }
        assertEquals(sn, answer)
    }
}
