/*
 * Runs an `NbCrypto` verification for the device and forwards its step events to the registered
 * listeners. While the crypto waits for user interaction, the prepare timeout is paused. After
 * success it is restarted, the serial number is stored on the device, and preparation continues
 * through `onCryptoSuccess`, which by default reads the versions. On failure the listeners get
 * `onPrepareFailed` and the device is disconnected. `release` cancels any verification still
 * running.
 */
package cn.valsaro.library.nbbluetooth.preparatory.encryption2

import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.preparatory.AbstractPreparatoryProcessor
import cn.valsaro.library.nbbluetooth.preparatory.PreparatoryProcessor

open class Encryption2Processor(device: NbBluetoothDevice) :
    AbstractPreparatoryProcessor<Encryption2Processor.Encrypt2PrepareListener>(device) {

    /**
     * Must be assigned before `prepare` is called; otherwise reading it throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var passwordProvider: CryptoPwdProvider

    private var mCrypto: NbCrypto? = null
    /**
     * Set only while the crypto waits for user interaction, so `onInteractionSuccess` is reported
     * only if `onWaitInteraction` was reported first.
     */
    private var mIsWaitInteraction: Boolean = false

    override fun prepare(timeoutMillis: Long) {
        startPrepareTimeoutTiming(timeoutMillis)
        val crypto =
            NbCrypto(device, passwordProvider)
        // The interaction wait is timed by the crypto with this value instead of by the prepare
        // timer, which is stopped during the wait.
        crypto.setWaitTimeOut(device.waitInteractionTimeout)
        crypto.startVerify(object : NbCryptoCallback {
            override fun onCryptoStepBefore(step: NbCrypto.NbCryptoSteps) {
                // The step callbacks are forwarded directly on whichever thread the crypto uses.
                // Unlike the callbacks below, they are not posted to `mUiHandler`.
                mPrepareListeners.forEach { it.onCryptoStepBefore(device, step) }
            }

            override fun onCryptoStepAfter(step: NbCrypto.NbCryptoSteps) {
                mPrepareListeners.forEach { it.onCryptoStepAfter(device, step) }
            }

            override fun onCryptoStepFailed(state: NbCrypto.NbCryptoSteps, error: Throwable?) {
                mPrepareListeners.forEach { it.onCryptoStepFailed(device, state, error) }
            }

            override fun onCryptoStepSuccess(state: NbCrypto.NbCryptoSteps) {
                mPrepareListeners.forEach { it.onCryptoStepSuccess(device, state) }
            }

            override fun onWaitInteraction() {
                mIsWaitInteraction = true
                // Stopping the timer keeps a slow user action from ending preparation through the
                // prepare timeout.
                stopPrepareTimeoutTiming()
                mUiHandler.post { mPrepareListeners.forEach { it.onWaitInteraction(device) } }
            }

            override fun onCryptoFailed(step: NbCrypto.NbCryptoSteps?, error: Throwable?) {
                mIsWaitInteraction = false
                stopPrepareTimeoutTiming()
                // Listeners are told of the failure before the disconnect, since both run in the
                // same posted block.
                mUiHandler.post {
                    mPrepareListeners.forEach { it.onPrepareFailed(device, error) }
                    NbBluetoothClient.disconnect(device)
                }
            }

            override fun onCryptoSuccess(sn: String?) {
                if (mIsWaitInteraction) {
                    mIsWaitInteraction = false
                    mUiHandler.post { mPrepareListeners.forEach { it.onInteractionSuccess(device) } }
                }
                // Restarts the full `timeoutMillis` from `prepare` for the steps that follow. For
                // example, with 10000 the version read again has 10 seconds.
                startPrepareTimeoutTiming(timeoutMillis)
                device.sn = sn
                this@Encryption2Processor.onCryptoSuccess()
            }
        })
        // Kept so that `release` can cancel the verification.
        mCrypto = crypto

    }

    override fun release() {
        super.release()
        mCrypto?.cancelVerify()
    }

    /**
     * Subclasses can override this to change what follows a successful crypto handshake; the
     * default continues with `readVersions`.
     */
    protected open fun onCryptoSuccess() {
        readVersions()
    }

    interface Encrypt2PrepareListener : PreparatoryProcessor.Listener {

        fun onWaitInteraction(device: NbBluetoothDevice)

        fun onInteractionSuccess(device: NbBluetoothDevice)

        fun onCryptoStepBefore(device: NbBluetoothDevice, step: NbCrypto.NbCryptoSteps)

        fun onCryptoStepAfter(device: NbBluetoothDevice, step: NbCrypto.NbCryptoSteps)

        fun onCryptoStepFailed(
            device: NbBluetoothDevice,
            step: NbCrypto.NbCryptoSteps,
            error: Throwable?
        )

        fun onCryptoStepSuccess(device: NbBluetoothDevice, step: NbCrypto.NbCryptoSteps)
    }

    /**
     * Gives empty bodies for every callback of `Encrypt2PrepareListener` and the base listener
     * methods overridden here, so subclasses implement only what they need.
     */
    abstract class SimpleEncrypt2PrepareListener : Encrypt2PrepareListener {

        override fun onWaitInteraction(device: NbBluetoothDevice) {}

        override fun onInteractionSuccess(device: NbBluetoothDevice) {}

        override fun onPrepareFailed(device: NbBluetoothDevice, error: Throwable?) {}

        override fun onCryptoStepSuccess(device: NbBluetoothDevice, step: NbCrypto.NbCryptoSteps) {}

        override fun onCryptoStepFailed(
            device: NbBluetoothDevice,
            step: NbCrypto.NbCryptoSteps,
            error: Throwable?
        ) {
        }

        override fun onCryptoStepBefore(device: NbBluetoothDevice, step: NbCrypto.NbCryptoSteps) {}

        override fun onCryptoStepAfter(device: NbBluetoothDevice, step: NbCrypto.NbCryptoSteps) {}

        override fun onPrepareSuccess(device: NbBluetoothDevice) {}

        override fun onPrepareCancel(device: NbBluetoothDevice) {}
    }
}
