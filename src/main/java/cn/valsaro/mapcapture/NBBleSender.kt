/*
 * Adapts an NbBluetoothDevice to IBleSender. Outgoing RTP and RTCP packets are written through the
 * device, and incoming data goes to at most one RTCP callback and one test callback. The
 * constructor subscribes this instance to the device's listeners, and only stop unsubscribes it.
 */
package cn.valsaro.mapcapture

import android.bluetooth.BluetoothGattCharacteristic
import android.util.Log

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice

import obvevio.ble.IBleSender

private const val TAG = "NBBleSender"

/**
 * With sendRtcp false, sendRtcp writes nothing and still reports success.
 */
class NBBleSender(val device: NbBluetoothDevice, val sendRtcp: Boolean = true) : IBleSender,
    NbBluetoothDevice.CharacteristicListener, NbBluetoothDevice.BleSdkRtpListener {

    private var rtcpCallback: ((ByteArray) -> Unit)? = null

    private var bleTestCallback: ((ByteArray) -> Unit)? = null

    init {
        device.addCharacteristicListener(this)
        device.addBleSdkRtpListener(this)
    }

    override fun getName(): String {
        return device.name
    }

    /**
     * When the device is disconnected the packet is dropped and true is returned; otherwise the
     * result of writeRtp is returned.
     */
    override fun sendRtp(packet: ByteArray): Boolean {
        return if (!device.isConnected) {
            true
        } else device.writeRtp(packet)
    }

    override fun sendRtcp(rtcpPacket: ByteArray): Boolean {
        return if (!sendRtcp) {
            true
        } else {
            Log.d(TAG, "sendRtcp: ")
            device.writeRtcp(rtcpPacket)
        }
    }

    /**
     * Registering again replaces the previous listener; each callback slot holds one listener.
     */
    override fun registerRtcpListener(listener: (ByteArray) -> Unit) {
        this.rtcpCallback = listener
    }

    override fun registerBleTestListener(listener: (ByteArray) -> Unit) {
        bleTestCallback = listener
    }

    /**
     * Notifications are routed by comparing the characteristic UUID text, ignoring case, against
     * two fixed UUIDs. Other characteristics are ignored, and any exception thrown by a callback
     * is swallowed by runCatching.
     */
    override fun onCharacteristicChanged(characteristic: BluetoothGattCharacteristic) {
        runCatching {
            if ("6e400004-0000-0000-006e-696e65626f74"
                    .equals(characteristic.uuid.toString(), true)
            ) {
                rtcpCallback?.invoke(characteristic.value)
                return
            }

            if ("6e400006-0000-0000-006e-696e65626f74"
                    .equals(characteristic.uuid.toString(), true)
            ) {
                bleTestCallback?.invoke(characteristic.value)
                return
            }
        }
    }

    override fun onCharacteristicWrite(characteristic: BluetoothGattCharacteristic) {
    }

    fun stop() {
        device.removeCharacteristicListener(this)
        device.removeBleSdkRtpListener(this)
    }

    /**
     * Data from the SDK's RTSP notification goes to the same RTCP callback as the characteristic
     * route.
     */
    override fun onRtspNotification(data: ByteArray) {
        runCatching {
            rtcpCallback?.invoke(data)
        }
    }

    override fun onTestNotification(data: ByteArray) {

        runCatching {
            bleTestCallback?.invoke(data)
        }
    }
}
