/*
 * Adapts the BLE SDK's connect callback to the encryption-2 prepare flow. prepare stores the
 * timeout and registers this object on the device's SDK callback, and release unregisters it.
 * Process code 2 carries a serial number, which is stored on the device and, unless the connection
 * is directed, reported to prepare listeners as the PRE_COMM step before the client is asked to
 * continue connecting. Code 1 marks a wait for user interaction. On success, SET_PWD and AUTH are
 * reported as done and COMM as started on a worker thread, then the main handler closes any
 * pending wait, starts the prepare timeout and reads versions.
 */
package cn.valsaro.library.nbbluetooth.blesdk

import cn.valsaro.library.bluetooth.connection.ConnectionListener
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.Command
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.library.nbbluetooth.preparatory.encryption2.Encryption2Processor
import cn.valsaro.library.nbbluetooth.preparatory.encryption2.NbCrypto
import com.valsaro.blelibrary.ConnectCallback
import com.valsaro.logger.NBlog

class BleSdkEncryption2Processor(device: NbBluetoothDevice) : Encryption2Processor(device), ConnectCallback {

    var connectionListener: ConnectionListener<NbBluetoothDevice>? = null
    /**
     * Set by process code 1 and cleared inside the success block on the main handler, so one wait
     * yields at most one onInteractionSuccess from this class.
     */
    private var mIsWaitInteraction = false
    /**
     * Kept from prepare because the timeout timer only starts after success; it stays 0 if
     * onSuccess arrives before prepare has run.
     */
    private var prepareTimeoutMillis = 0L


    /**
     * Registration is what routes onProcess, onSuccess and onError here; with no SDK callback on
     * the device the safe call skips it and this processor gets no events.
     */
    override fun prepare(prepareTimeout: Long) {
        prepareTimeoutMillis = prepareTimeout
        device.bleSdkConnectCallback?.addListener(this)
    }

    /**
     * The base release runs first, then this object is unregistered so no further SDK events reach
     * it.
     */
    override fun release() {
        super.release()
        device.bleSdkConnectCallback?.removeListener(this)
    }

    private fun handle5BSn(sn: String) {
        // The serial is stored before the directed check, so directed connections keep it too.
        device.sn = sn

        // A directed connection stops here: no PRE_COMM events and no connectAfterGetSN.
        if (device.isConnectDirected) {
            NBlog.i("zwx ble2", "isConnectDirected end handle5BSn")
            return
        }
        // Listeners are called on the worker thread, not the main thread.
        BleSdkClient.workerThreadExecutor.execute {
            BleSdkClient.track("handle5BSn", device, "onCryptoStepBefore start")
            // Three separate passes, so every listener gets Before before any gets Success, and
            // Success before any gets After.
            for (listener in mPrepareListeners) {
                listener.onCryptoStepBefore(device, NbCrypto.NbCryptoSteps.PRE_COMM)
            }
            for (listener in mPrepareListeners) {
                listener.onCryptoStepSuccess(device, NbCrypto.NbCryptoSteps.PRE_COMM)
            }
            for (listener in mPrepareListeners) {
                listener.onCryptoStepAfter(device, NbCrypto.NbCryptoSteps.PRE_COMM)
            }
            // The 100 ms sleep blocks only the worker thread; connectAfterGetSN is then posted to
            // the main handler.
            Thread.sleep(100)
            BleSdkClient.mainHandler.post {
                BleSdkClient.connectAfterGetSN(device)
            }
        }
    }

    private fun handleWaitInteraction() {
        mIsWaitInteraction = true
        for (listener in mPrepareListeners) {
            listener.onWaitInteraction(device)
        }
    }

    /**
     * Only the SDK status and tracking change; no prepare listener is told of the error here.
     */
    override fun onError(errId: Int, error: String) {
        BleSdkClient.setSdkStatus(BleSdkStatus.DISCONNECTED)
        BleSdkClient.track("onError", device, "Processor2_2 code:$errId,error:$error")
    }

    override fun onProcess(id: Int, msg: String) {
        BleSdkClient.track("onProcess", device, "Processor2_2 code:$id,msg:$msg")
        // Code 2 means msg is the serial and code 1 means a wait for interaction; other codes are
        // only tracked.
        when (id) {
            2 -> {
                handle5BSn(msg)
            }
            1 -> {
                handleWaitInteraction()
            }
            else -> {
            }
        }
    }

    override fun onSuccess() {
        // Status, password saving and all step events run on the worker thread in this order
        // before anything is posted to the main thread.
        BleSdkClient.workerThreadExecutor.execute {
            BleSdkClient.setSdkStatus(BleSdkStatus.CONNECTED)
            BleSdkClient.track("onSuccess", device, "Processor2_2 encryption success")
            BleSdkClient.saveEncryptPwd(device)


            for (listener in mPrepareListeners) {
                listener.onCryptoStepBefore(device, NbCrypto.NbCryptoSteps.SET_PWD)
            }
            for (listener in mPrepareListeners) {
                listener.onCryptoStepSuccess(device, NbCrypto.NbCryptoSteps.SET_PWD)
            }

            for (listener in mPrepareListeners) {
                listener.onCryptoStepAfter(device, NbCrypto.NbCryptoSteps.SET_PWD)
            }

            for (listener in mPrepareListeners) {
                listener.onCryptoStepBefore(device, NbCrypto.NbCryptoSteps.AUTH)
            }
            for (listener in mPrepareListeners) {
                listener.onCryptoStepSuccess(device, NbCrypto.NbCryptoSteps.AUTH)
            }
            for (listener in mPrepareListeners) {
                listener.onCryptoStepAfter(device, NbCrypto.NbCryptoSteps.AUTH)
            }
            // COMM only gets onCryptoStepBefore here; no Success or After for it is sent from this
            // class.
            for (listener in mPrepareListeners) {
                listener.onCryptoStepBefore(device, NbCrypto.NbCryptoSteps.COMM)
            }
            BleSdkClient.mainHandler.post {
                if (mIsWaitInteraction) {
                    mIsWaitInteraction = false
                    for (listener in mPrepareListeners) {
                        listener.onInteractionSuccess(device)
                    }
                }
                // The prepare timeout starts only now, using the stored prepareTimeoutMillis, just
                // before versions are read.
                startPrepareTimeoutTiming(prepareTimeoutMillis)
                readVersions()
            }
        }
    }

    /**
     * Frames and command timeouts are ignored; this processor is driven only by SDK callbacks.
     */
    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {

    }

    override fun onTimeout(device: NbBluetoothDevice, command: Command) {

    }

}
