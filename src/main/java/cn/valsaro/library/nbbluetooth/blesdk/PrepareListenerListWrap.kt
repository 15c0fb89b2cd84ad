/*
 * Forwards preparation and crypto-step events to two lists: plain PrepareListeners and
 * Encryption2Processor.Encrypt2PrepareListeners. The three password events go only to the first
 * list. Every other event goes to both lists, first list first. Both are CopyOnWriteArrayLists, so
 * changes made during a dispatch affect only later events.
 */
package cn.valsaro.library.nbbluetooth.blesdk

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.preparatory.PrepareListener
import cn.valsaro.library.nbbluetooth.preparatory.encryption2.Encryption2Processor
import cn.valsaro.library.nbbluetooth.preparatory.encryption2.NbCrypto

import java.util.concurrent.CopyOnWriteArrayList

/**
 * @description: 预处理监听器包装器
 */
class PrepareListenerListWrap : PrepareListener {
    /**
     * Within each list, registration order is dispatch order.
     */
    private val mListeners = CopyOnWriteArrayList<PrepareListener>()
    private val mEncrypt2Listeners = CopyOnWriteArrayList<Encryption2Processor.Encrypt2PrepareListener>()

    fun addListener(listener: PrepareListener) {
        // There is no duplicate check: a listener added twice is called twice for each event.
        mListeners.add(listener)
    }

    fun removeListener(listener: PrepareListener) {
        // Removes only the first matching entry, so a listener added twice still gets events once
        // after one removal.
        mListeners.remove(listener)
    }

    fun addEncrypt2Listener(listener: Encryption2Processor.Encrypt2PrepareListener) {
        mEncrypt2Listeners.add(listener)
    }

    fun removeEncrypt2Listener(listener: Encryption2Processor.Encrypt2PrepareListener) {
        mEncrypt2Listeners.remove(listener)
    }

    /**
     * Empties both lists together; each can also be trimmed alone through its remove method.
     */
    fun clear() {
        mListeners.clear()
        mEncrypt2Listeners.clear()
    }

    /**
     * Password events reach mListeners only; Encrypt2 listeners never receive onNeedPassword,
     * onPasswordCorrect or onPasswordError.
     */
    override fun onNeedPassword(device: NbBluetoothDevice) {
        for (listener in mListeners) {
            listener.onNeedPassword(device)
        }
    }

    override fun onPasswordCorrect(device: NbBluetoothDevice) {
        for (listener in mListeners) {
            listener.onPasswordCorrect(device)
        }
    }

    override fun onPasswordError(device: NbBluetoothDevice) {
        for (listener in mListeners) {
            listener.onPasswordError(device)
        }
    }

    override fun onPrepareSuccess(device: NbBluetoothDevice) {
        // General listeners run before Encrypt2 listeners. An exception from any listener ends the
        // method, so every listener after it, in either list, misses this event.
        for (listener in mListeners) {
            listener.onPrepareSuccess(device)
        }
        for (listener in mEncrypt2Listeners) {
            listener.onPrepareSuccess(device)
        }
    }

    override fun onPrepareCancel(device: NbBluetoothDevice) {
        for (listener in mListeners) {
            listener.onPrepareCancel(device)
        }
        for (listener in mEncrypt2Listeners) {
            listener.onPrepareCancel(device)
        }
    }

    override fun onPrepareFailed(device: NbBluetoothDevice, error: Throwable?) {
        for (listener in mListeners) {
            listener.onPrepareFailed(device, error)
        }
        for (listener in mEncrypt2Listeners) {
            listener.onPrepareFailed(device, error)
        }
    }

    /**
     * The step value is passed unchanged to every listener, so a listener must check it to know
     * which crypto step this is.
     */
    override fun onCryptoStepBefore(device: NbBluetoothDevice, step: NbCrypto.NbCryptoSteps) {
        for (listener in mListeners) {
            listener.onCryptoStepBefore(device, step)
        }
        for (listener in mEncrypt2Listeners) {
            listener.onCryptoStepBefore(device, step)
        }
    }

    override fun onCryptoStepAfter(device: NbBluetoothDevice, step: NbCrypto.NbCryptoSteps) {
        for (listener in mListeners) {
            listener.onCryptoStepAfter(device, step)
        }
        for (listener in mEncrypt2Listeners) {
            listener.onCryptoStepAfter(device, step)
        }
    }

    override fun onCryptoStepSuccess(device: NbBluetoothDevice, step: NbCrypto.NbCryptoSteps) {
        for (listener in mListeners) {
            listener.onCryptoStepSuccess(device, step)
        }
        for (listener in mEncrypt2Listeners) {
            listener.onCryptoStepSuccess(device, step)
        }
    }

    override fun onCryptoStepFailed(
        device: NbBluetoothDevice,
        step: NbCrypto.NbCryptoSteps,
        error: Throwable?
    ) {
        for (listener in mListeners) {
            listener.onCryptoStepFailed(device, step, error)
        }
        for (listener in mEncrypt2Listeners) {
            listener.onCryptoStepFailed(device, step, error)
        }
    }

    override fun onWaitInteraction(device: NbBluetoothDevice) {
        for (listener in mListeners) {
            listener.onWaitInteraction(device)
        }
        for (listener in mEncrypt2Listeners) {
            listener.onWaitInteraction(device)
        }
    }

    override fun onInteractionSuccess(device: NbBluetoothDevice) {
        for (listener in mListeners) {
            listener.onInteractionSuccess(device)
        }
        for (listener in mEncrypt2Listeners) {
            listener.onInteractionSuccess(device)
        }
    }
}
