/*
 * Fans each connection event out to every registered ConnectionListener, so one instance can stand
 * in where a single listener is expected. The CopyOnWriteArraySet keeps each listener once and
 * allows adding or removing during a dispatch without breaking the loop in progress.
 */
package cn.valsaro.library.nbbluetooth.blesdk

import cn.valsaro.library.bluetooth.connection.ConnectionListener
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice

import java.util.concurrent.CopyOnWriteArraySet

/**
 * @description: 连接监听器包装器
 */
class ConnectionListenerListWrap : ConnectionListener<NbBluetoothDevice> {
    private val mListeners: MutableSet<ConnectionListener<NbBluetoothDevice>> =
        CopyOnWriteArraySet()

    fun addListener(listener: ConnectionListener<NbBluetoothDevice>) {
        if (mListeners.contains(listener)) return
        mListeners.add(listener)
    }

    fun removeListener(listener: ConnectionListener<NbBluetoothDevice>) {
        mListeners.remove(listener)
    }

    override fun onStartConnect(device: NbBluetoothDevice?) {
        // Each loop walks a snapshot, so a listener removed during dispatch may still get this
        // event, and one added then waits for the next event.
        for (listener in mListeners) {
            listener.onStartConnect(device)
        }
    }

    override fun onConnectionStateChanged(
        device: NbBluetoothDevice,
        state: ConnectionState?,
        msg: String?
    ) {
        for (listener in mListeners) {
            listener.onConnectionStateChanged(device, state, msg)
        }
    }

    override fun onConnectTimeout(device: NbBluetoothDevice) {
        for (listener in mListeners) {
            listener.onConnectTimeout(device)
        }
    }
}
