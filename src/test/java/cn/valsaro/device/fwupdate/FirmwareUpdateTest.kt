package cn.valsaro.device.fwupdate

import androidx.appcompat.app.AppCompatActivity
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import cn.valsaro.commonlibs.route.FirmwareUpdateListener
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.DeviceProviderImpl
import cn.valsaro.device.DeviceTestEnv
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.analytics.BleAnalyticsManager
import cn.valsaro.library.nbbluetooth.firmware.Firmware
import cn.valsaro.library.nbbluetooth.firmware.FirmwareUpdater
import cn.valsaro.library.nbbluetooth.firmware.WifiFirmwareUpdater
import cn.valsaro.library.nbbluetooth.protocol.WifiEncryptionProtocol
import com.valsaro.blelibrary.ShadowRustBridge
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/** A connected vehicle's firmware check (its package's update config, the server's answer) and the update run over Bluetooth. */
@RunWith(RobolectricTestRunner::class)
class FirmwareUpdateTest {

    private val sn = "M4SN0000000001"

    @After
    fun tearDown() {
        BleAnalyticsManager.getInstance().setEnableSdkIAP(false)
        clearNotCheckFlag(sn)
        DeviceTestEnv.disconnect(333)
        // a model the client still lists would let the next case's connect install its package before its host
        // start has set the config interface the package is checked with
        NbBluetoothClient.clearSupportDeviceModels()
    }

    /** The M4 with its package's commands and update config (the server's check-parts, the ECU over Bluetooth), connected. */
    private fun connectVehicle() =
        DeviceTestEnv.connect(333, "AA:BB:CC:DD:EE:33", "M4-0001", sn,
            """{"supports_devices":[{"name":"M4","hardware_id":33,"server_id":333,"encrypt":2,"host_key":"ebike",
                "modules":[{"name":"ecu","s_id":32,"r_id":32}],"names_filter":["M4-"]}]}""",
            mapOf("code/device_commands.nb" to """{"defaultConfigs":{"timeout":500,"retry":1,"cmd_read":1,"cmd_readACK":4,
                "cmd_write":2,"cmd_writeACK":5,"cmd_writeNR":3},"commands":[]}""",
                "code/device_firmware_update.nb" to """{"server":{"url":"iot_ota/ota/check-parts","method":"post","success_code":"1",
                "cache_enable":false,"params":"{\"wnumber\":\"${'$'}wnumber\"}","apply_server_config":true},
                "strategy":{"modules":[{"name":"ecu","update_channel":"ble","reset":true,"next_delay":0}]}}"""))

    @Test
    fun aNewFirmwareIsFoundAndWrittenToTheVehicle() {
        connectVehicle()
        // the server's new ECU image; its check code is 17 * (byte sum + 1)
        val image = byteArrayOf(1, 2, 3, 4)
        LocalBackend.insert("firmware", JSONObject().put("wnumber", sn).put("part_type", "ecu").put("part_name", "ECU")
            .put("last_version", 2).put("file_size", 4).put("bin_content", "01020304").put("verify_code", "187").put("ota_way", 2))

        var bundle: FirmwareBundle? = null
        runBlocking { DeviceManager.checkFirmwareUpdate(sn, 1, false) { found, _ -> bundle = found } }
        assertEquals(listOf("ecu" to 2), bundle!!.mFirmwares!!.map { it.type to it.version })

        // the update page's run through the device provider; the host's remote switch turns the SDK's IAP on
        AppManager.init(RuntimeEnvironment.getApplication())
        BleAnalyticsManager.getInstance().setEnableSdkIAP(true)
        val page = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val results = CopyOnWriteArrayList<Int>()
        ProviderManager.getProvider<DeviceProviderImpl>("/device/provider").startFirmwareUpdate(
            sn, """[{"part_type":"ecu"}]""", 0, 1, null, object : FirmwareUpdateListener {
                override fun onUpdate(state: Int, result: Int, firmwareType: String, totalProgress: Int, currentProgress: Int) {
                    results.add(result)
                }
            })
        DeviceTestEnv.waitFor { 1 in results }
        page.destroy()
        assertEquals(1, results.last())
        assertArrayEquals(image, DeviceTestEnv.vehicle!!.firmware.values.single())
    }

    @Test
    fun anAnswerThatComesBeforeTheUpdaterWaitsIsTaken() {
        val device = connectVehicle()
        // the ECU acknowledges an IAP begin (cmd 7) with index 0, i.e. OK
        DeviceTestEnv.vehicle!!.modules[7] = ShadowRustBridge.Module { _, _ -> byteArrayOf(0, 0) }
        val results = CopyOnWriteArrayList<Int>()
        val updater = object : FirmwareUpdater(device) {
            override fun isNeedLockDevice() = false
            override fun isNeedUserConfirmLockPermission() = false
            override fun getIAPPackageMaxLength() = 128
            override fun onStartUpdate() {
                results.add(write(device.getBoard("ecu"), 0, ByteArray(4), 7, 200))
            }
            // the updater thread is held up after the send, so the answer (10 ms later) comes before its wait
            override fun waitIAP(timeout: Int) {
                Thread.sleep(100)
                super.waitIAP(timeout)
            }
        }
        updater.setFirmwareBundle(cn.valsaro.library.nbbluetooth.firmware.FirmwareBundle(emptyList()))
        updater.startUpdate()
        DeviceTestEnv.waitFor { results.isNotEmpty() }
        // the answer's OK, not the timeout that ends the wait when the answer is missed
        assertEquals(listOf(0), results)
    }

    @Test
    fun anUpdateOverWifiReportsItsEnd() {
        val device = connectVehicle()
        // the vehicle's Wi-Fi end: every IAP command (begin, transfer, CRC, done) is answered with index 0, i.e. OK
        val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        thread {
            server.accept().use { link ->
                val buffer = ByteArray(1024)
                // one command frame a read (5A A5, length, 3E, board, cmd, index, data, checksum); the answer goes to the app (3E)
                while (link.getInputStream().read(buffer) > 0) {
                    link.getOutputStream().write(WifiEncryptionProtocol().createRequestData(0x3E, buffer[5], 0, byteArrayOf(0, 0)))
                }
            }
        }
        val states = CopyOnWriteArrayList<Pair<Int, Int>>()
        val updater = WifiFirmwareUpdater(device, server.inetAddress.hostAddress!!, server.localPort)
        updater.setUpdateListener { states.add(it.state to it.result) }
        runBlocking { updater.connectSocket(2000) }
        val image = Firmware("ecu", "ECU", 2, "", 187, "01020304", byteArrayOf(1, 2, 3, 4)).apply { iapLength = 128 }
        updater.startUpdate(listOf(image), false, false)
        DeviceTestEnv.waitFor { states.any { it.first == FirmwareUpdater.OnUpdateListener.STATE_COMPLETED } }
        updater.stop()
        server.close()
        assertEquals(FirmwareUpdater.OnUpdateListener.STATE_COMPLETED to 0, states.last())
    }

    @Test
    fun anUpdateTheServerHasScheduledOverTheNetworkIsReportedAsWaiting() {
        connectVehicle()
        // the server's ECU update goes over the network (ota_way 1) and is scheduled, not yet started (ota_status 1)
        LocalBackend.insert("firmware", JSONObject().put("wnumber", sn).put("part_type", "ecu").put("part_name", "ECU")
            .put("last_version", 2).put("ota_way", 1).put("ota_status", "1"))

        var bundle: FirmwareBundle? = null
        runBlocking { DeviceManager.checkFirmwareUpdate(sn, 1, false) { found, _ -> bundle = found } }
        assertEquals(listOf("ecu" to 2), bundle!!.mFirmwares!!.map { it.type to it.version })
        // the check-update entry (CheckFwUpdateViewHolder) shows its "update scheduled" dialog for a waiting bundle
        assertTrue(bundle!!.otaWaiting)
    }
}
