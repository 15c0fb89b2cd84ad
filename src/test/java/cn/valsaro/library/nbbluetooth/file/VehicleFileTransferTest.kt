package cn.valsaro.library.nbbluetooth.file

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.os.Looper
import cn.valsaro.library.bluetooth.BluetoothDeviceWrapper
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.board.Board
import cn.valsaro.library.nbbluetooth.command.Command
import cn.valsaro.library.nbbluetooth.firmware.FirmwareUpdater
import cn.valsaro.library.nbbluetooth.md5
import cn.valsaro.library.nbbluetooth.protocol.BleProtocol
import cn.valsaro.library.nbbluetooth.protocol.BleProtocol1
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * A file kept on the vehicle (for one, a firmware's configuration) is read over the link in packs
 * of eight frames and checked against the MD5 the vehicle reports.
 */
@RunWith(RobolectricTestRunner::class)
class VehicleFileTransferTest {

    private val boardId: Byte = 0x20
    private val app: Byte = 0x3E
    private val fileType: Byte = 0x05
    private val content = ByteArray(1000) { (it * 31 + 7).toByte() }

    /** The vehicle end: answers begin (0x82), read (0x83) and verify (0x84) for one stored file. */
    private inner class Vehicle(private val file: ByteArray, private val reportedMd5: ByteArray?) {
        private val parser = BleProtocol1()
        private val encoder = BleProtocol1()

        private fun frame(cmd: Byte, index: Byte, data: ByteArray) =
            encoder.createRequestData(Command().apply { init(app, index, data.size.toByte(), cmd, data) })!!

        fun answer(request: ByteArray): List<ByteArray> {
            val frame = parser.parserResponseData(request)!!.singleOrNull() ?: return emptyList()
            return when (frame.cmd) {
                0x82.toByte() -> {
                    val len = file.size
                    listOf(frame(0x82.toByte(), frame.index, byteArrayOf(len.toByte(), (len shr 8).toByte(), (len shr 16).toByte(), (len shr 24).toByte())))
                }
                0x83.toByte() -> {
                    val big = frame.index.toInt() and 0xFF
                    (0 until 8).mapNotNull { small ->
                        val from = (big * 8 + small) * 0x80
                        if (from >= file.size) null
                        else frame(0x83.toByte(), small.toByte(), file.copyOfRange(from, minOf(from + 0x80, file.size)))
                    }
                }
                0x84.toByte() -> listOf(frame(0x84.toByte(), 0, reportedMd5 ?: file.md5()!!))
                else -> emptyList()
            }
        }
    }

    private inner class LinkedDevice(wrapper: BluetoothDeviceWrapper, val vehicle: Vehicle) : NbBluetoothDevice(wrapper) {
        private val link = Executors.newSingleThreadExecutor()
        private val rx = BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)

        override fun onInitSupportBoards(): List<Board> = listOf(Board("ble", boardId))
        override fun createBleProtocol(): BleProtocol = BleProtocol1()
        override fun onReadVersions(callback: (NbBluetoothDevice) -> Unit) {}
        override fun createFirmwareUpdater(): FirmwareUpdater? = null
        override fun createAudioUpdater(): FirmwareUpdater? = null
        override fun getMtu(): Int = 185

        override fun writeCharacteristic(data: ByteArray, noResponse: Boolean): Boolean {
            val answers = vehicle.answer(data)
            link.execute {
                answers.forEach {
                    rx.value = it
                    onCharacteristicChanged(rx)
                }
            }
            return true
        }
    }

    private class Result : BtFileReadListener {
        val done = CountDownLatch(1)
        var file: BtFile? = null
        var error: Int? = null
        override fun onNoNeedUpdate() {}
        override fun onReadProgress(fileType: Int, progress: Float, totalLen: Int, readLen: Int) {}
        override fun onReadFailed(fileType: Int, error: Int) {
            this.error = error
            done.countDown()
        }
        override fun onReadSuccess(btFile: BtFile) {
            file = btFile
            done.countDown()
        }
    }

    private fun read(vehicle: Vehicle, mac: String): Result {
        val wrapper = BluetoothDeviceWrapper(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac), -50, null)
        val device = LinkedDevice(wrapper, vehicle)
        device.sn = "VSN0000000000$mac"
        device.setConnectionState(ConnectionState.CONNECTED)
        val result = Result()
        device.startReadFile(fileType, device.getBoard("ble")!!, readListener = result)
        val deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(20)
        // the clock moves on no faster than the wall clock, so the reader's reply timeouts run out as on a phone
        while (result.done.count > 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
            result.done.await(20, TimeUnit.MILLISECONDS)
        }
        assertEquals(0L, result.done.count)
        return result
    }

    @Test
    fun fileIsReadInPacksAndVerified() {
        val result = read(Vehicle(content, null), "AA:BB:CC:DD:EE:04")
        assertEquals(null, result.error)
        assertArrayEquals(content, result.file!!.data)
        assertEquals(fileType, result.file!!.fileType)
    }

    @Test
    fun fileWithWrongMd5IsRejected() {
        val result = read(Vehicle(content, ByteArray(16)), "AA:BB:CC:DD:EE:05")
        assertEquals(ERROR_MD5, result.error)
    }
}
