/*
 * Implements the `PrepareListener` callbacks shown below with empty bodies. A subclass then
 * overrides only the events it cares about, such as `onPasswordError` or `onPrepareSuccess`, and
 * leaves the rest as no-ops.
 */
package cn.valsaro.library.nbbluetooth.preparatory

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.preparatory.encryption2.NbCrypto

abstract class SimplePrepareListener : PrepareListener {
    override fun onPrepareSuccess(device: NbBluetoothDevice) {}

    override fun onPrepareFailed(device: NbBluetoothDevice, error: Throwable?) {}

    override fun onPrepareCancel(device: NbBluetoothDevice) {}

    override fun onNeedPassword(device: NbBluetoothDevice) {}

    override fun onPasswordCorrect(device: NbBluetoothDevice) {}

    override fun onPasswordError(device: NbBluetoothDevice) {}

    override fun onWaitInteraction(device: NbBluetoothDevice) {}

    override fun onInteractionSuccess(device: NbBluetoothDevice) {}

    /**
     * The four crypto-step callbacks take an `NbCrypto.NbCryptoSteps` value. This lets a listener
     * follow each stage of the encrypted handshake.
     */
    override fun onCryptoStepBefore(device: NbBluetoothDevice, step: NbCrypto.NbCryptoSteps) {}

    override fun onCryptoStepAfter(device: NbBluetoothDevice, step: NbCrypto.NbCryptoSteps) {}

    override fun onCryptoStepFailed(
        device: NbBluetoothDevice,
        step: NbCrypto.NbCryptoSteps,
        error: Throwable?
    ) {
    }

    override fun onCryptoStepSuccess(device: NbBluetoothDevice, step: NbCrypto.NbCryptoSteps) {}
}
