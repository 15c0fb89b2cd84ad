/*
 * Gives Bluetooth screens a fragment base that implements the connection listener with empty
 * bodies, so a subclass overrides only the connection, preparation, password and crypto-step
 * callbacks it needs. The one active method hands a device straight to the shared client.
 */
package cn.valsaro.device.base

import androidx.viewbinding.ViewBinding

import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.nbbluetooth.IBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.preparatory.encryption2.NbCrypto

/**
 * 蓝牙页面基类
 */
abstract class BluetoothFragment<T : ViewBinding> : BaseFragment<T>(), IBluetoothClient.NbConnectionListener {

    /**
     * scan is forwarded as given, null included; this class keeps no state or checks of its own
     * around the call.
     */
    fun connect(device: NbBluetoothDevice, scan: Boolean? = null) {
        NbBluetoothClient.connect(device, scan)
    }

    override fun onStartConnect(device: NbBluetoothDevice?) {}

    /**
     * The first three callbacks take nullable arguments while the later ones take a non-null
     * device, so overrides must keep those exact types.
     */
    override fun onConnectionStateChanged(
        device: NbBluetoothDevice?,
        state: ConnectionState?,
        message: String?
    ) {
    }

    override fun onConnectTimeout(device: NbBluetoothDevice?) {}

    override fun onPrepareSuccess(device: NbBluetoothDevice) {}

    override fun onPrepareCancel(device: NbBluetoothDevice) {}

    override fun onPrepareFailed(device: NbBluetoothDevice, error: Throwable?) {}

    override fun onInteractionSuccess(device: NbBluetoothDevice) {}

    override fun onNeedPassword(device: NbBluetoothDevice) {}

    override fun onPasswordCorrect(device: NbBluetoothDevice) {}

    override fun onPasswordError(device: NbBluetoothDevice) {}

    override fun onWaitInteraction(device: NbBluetoothDevice) {}

    override fun onCryptoStepBefore(device: NbBluetoothDevice, step: NbCrypto.NbCryptoSteps) {}

    override fun onCryptoStepAfter(device: NbBluetoothDevice, step: NbCrypto.NbCryptoSteps) {}

    override fun onCryptoStepSuccess(device: NbBluetoothDevice, step: NbCrypto.NbCryptoSteps) {}

    override fun onCryptoStepFailed(device: NbBluetoothDevice, step: NbCrypto.NbCryptoSteps, error: Throwable?) {}
}
