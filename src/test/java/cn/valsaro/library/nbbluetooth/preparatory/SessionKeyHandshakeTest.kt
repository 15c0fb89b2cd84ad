package cn.valsaro.library.nbbluetooth.preparatory

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.os.Looper
import cn.valsaro.library.bluetooth.BluetoothDeviceWrapper
import cn.valsaro.library.bluetooth.DeviceType
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.board.Board
import cn.valsaro.library.nbbluetooth.firmware.FirmwareUpdater
import cn.valsaro.library.nbbluetooth.preparatory.encryption2.DefaultCryptoPwdProvider
import cn.valsaro.library.nbbluetooth.preparatory.encryption2.NbCrypto
import cn.valsaro.library.nbbluetooth.protocol.BleEncryption2Protocol2
import cn.valsaro.library.nbbluetooth.protocol.BleProtocol
import cn.valsaro.nbcrypto.NbEncryption
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Connecting to a vehicle of encryption 2 runs the preparatory steps (pre-communication, setting
 * the password, authentication), each frame encrypted under the key of its step. The vehicle end
 * here answers as the vehicle does: it reads a frame under the key of its step and answers under it.
 */
@RunWith(RobolectricTestRunner::class)
class SessionKeyHandshakeTest {

    private val name = "V1234"
    private val sn = "VSN00000000042"
    private val commBoardId: Byte = 0x20

    /** The vehicle end of the link. */
    private inner class Vehicle {
        val auth = ByteArray(16) { (it * 7 + 1).toByte() }
        var password: ByteArray? = null
        val steps = CopyOnWriteArrayList<Byte>()

        private fun cipher(pwd: ByteArray, withAuth: Boolean) =
            NbEncryption().apply { crypto_setKey(pwd, if (withAuth) auth else null) }

        private fun keys() = listOfNotNull(
            cipher(name.toByteArray(), false),
            cipher(name.toByteArray(), true),
            password?.let { cipher(it, true) }
        )

        /** Returns the encrypted answer to one frame from the app, or null when none is due. */
        fun answer(frame: ByteArray): ByteArray? {
            for (key in keys()) {
                val clear = ByteArray(frame.size)
                val len = key.crypto_decrypt(frame, frame.size, clear)
                if (len <= 0) continue
                val cmd = clear[5]
                val data = clear.copyOfRange(7, len)
                steps.add(cmd)
                val payload = when (cmd) {
                    0x5B.toByte() -> byteArrayOf(0) + auth + sn.toByteArray()
                    0x5C.toByte() -> {
                        password = data
                        byteArrayOf(1)
                    }
                    0x5D.toByte() -> byteArrayOf(if (String(data) == sn) 1 else 0)
                    else -> return null
                }
                val body = payload.copyOfRange(1, payload.size)
                val reply = byteArrayOf(0x5A, 0xA5.toByte(), body.size.toByte(), commBoardId, 0x3E, cmd, payload[0]) + body
                val out = ByteArray(reply.size + 6)
                val n = key.crypto_encrypt(reply, reply.size, out)
                return out.copyOf(n)
            }
            return null
        }
    }

    private inner class EncryptedVehicleDevice(wrapper: BluetoothDeviceWrapper, val vehicle: Vehicle) : NbBluetoothDevice(wrapper) {
        private val link = Executors.newSingleThreadExecutor()
        private val rx = BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)

        override fun onInitSupportBoards(): List<Board> = listOf(Board("ble", commBoardId))
        override fun createBleProtocol(): BleProtocol = BleEncryption2Protocol2()
        override fun onReadVersions(callback: (NbBluetoothDevice) -> Unit) {}
        override fun createFirmwareUpdater(): FirmwareUpdater? = null
        override fun createAudioUpdater(): FirmwareUpdater? = null
        override fun getMtu(): Int = 185

        override fun writeCharacteristic(data: ByteArray, noResponse: Boolean): Boolean {
            val answer = vehicle.answer(data) ?: return true
            link.execute {
                rx.value = answer
                onCharacteristicChanged(rx)
            }
            return true
        }
    }

    @Test
    fun handshakeSetsPasswordAndAuthenticates() {
        val vehicle = Vehicle()
        val wrapper = BluetoothDeviceWrapper(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:03"), -50, null)
        wrapper.deviceType = DeviceType().apply { deviceName = name }
        val device = EncryptedVehicleDevice(wrapper, vehicle)
        val provider = DefaultCryptoPwdProvider()
        device.setCryptoPwdProvider(provider)

        val passed = CopyOnWriteArrayList<NbCrypto.NbCryptoSteps>()
        device.addPrepareListener(object : SimplePrepareListener() {
            override fun onCryptoStepSuccess(device: NbBluetoothDevice, step: NbCrypto.NbCryptoSteps) {
                passed.add(step)
            }
        })

        device.setConnectionState(ConnectionState.CONNECTED)
        val deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10)
        while (!passed.contains(NbCrypto.NbCryptoSteps.AUTH) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }

        assertEquals(listOf(NbCrypto.NbCryptoSteps.PRE_COMM, NbCrypto.NbCryptoSteps.SET_PWD, NbCrypto.NbCryptoSteps.AUTH), passed.toList())
        assertEquals(listOf<Byte>(0x5B, 0x5C, 0x5D), vehicle.steps.distinct())
        assertEquals(sn, device.sn)
        assertTrue(vehicle.password!!.isNotEmpty())
    }
}
