/*
 * Defines the client surface for scanning, connecting and disconnecting NbBluetoothDevice
 * instances, checking connection by MAC or by device, and registering scan and connection
 * listeners. Connection listeners combine the generic link-state callbacks with preparation
 * callbacks, so one listener follows both the link and the password and crypto steps that come
 * after it.
 */
package cn.valsaro.library.nbbluetooth

import cn.valsaro.library.bluetooth.connection.ConnectionListener
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.bluetooth.scan.OnBluetoothScanListener
import cn.valsaro.library.nbbluetooth.preparatory.PrepareListener
import cn.valsaro.library.nbbluetooth.preparatory.encryption2.NbCrypto

interface IBluetoothClient {
    fun startScan()

    fun startScanWithFilters(filterJson: String)

    fun cancelScan()

    fun connect(device: NbBluetoothDevice, initiative: Boolean = false)

    fun connect(
        device: NbBluetoothDevice,
        needScan: Boolean?,
        initiative: Boolean = false,
        matchName: String? = null,
        timeout: Int? = null
    )

    fun cancelConnect()

    fun disconnect(device: NbBluetoothDevice)

    fun disconnectAllDevices()

    fun isScanning(): Boolean

    fun isDeviceConnected(mac: String): Boolean

    fun isDeviceConnected(device: NbBluetoothDevice): Boolean

    fun addDeviceScanListener(listener: NbBluetoothScanListener)

    fun removeDeviceScanListener(listener: NbBluetoothScanListener)

    fun addConnectionListener(listener: NbConnectionListener)

    fun removeConnectionListener(listener: NbConnectionListener)

    fun getConnectedDevice(mac: String): NbBluetoothDevice?

    fun getConnectedDevice(): NbBluetoothDevice?

    interface NbBluetoothScanListener : OnBluetoothScanListener<NbBluetoothDevice>

    /**
     * Combines ConnectionListener for link state with PrepareListener for preparation, so a single
     * object receives both stages; NbBluetoothDevice takes PrepareListener objects through
     * addPrepareListener.
     */
    interface NbConnectionListener : ConnectionListener<NbBluetoothDevice>,
        PrepareListener

    /**
     * Implements every callback of both parent interfaces as a no-op, so a subclass overrides only
     * the events it handles, from onStartConnect through the crypto step hooks.
     */
    open class SimpleNbConnectionListener : NbConnectionListener {
        override fun onStartConnect(device: NbBluetoothDevice) {
        }

        override fun onConnectionStateChanged(
            device: NbBluetoothDevice,
            state: ConnectionState,
            msg: String?
        ) {
        }

        override fun onConnectTimeout(device: NbBluetoothDevice) {
        }

        override fun onNeedPassword(device: NbBluetoothDevice) {
        }

        override fun onPasswordCorrect(device: NbBluetoothDevice) {
        }

        override fun onPasswordError(device: NbBluetoothDevice) {
        }

        override fun onWaitInteraction(device: NbBluetoothDevice) {
        }

        override fun onInteractionSuccess(device: NbBluetoothDevice) {
        }

        override fun onPrepareSuccess(device: NbBluetoothDevice) {
        }

        override fun onPrepareFailed(device: NbBluetoothDevice, error: Throwable?) {
        }

        override fun onPrepareCancel(device: NbBluetoothDevice) {
        }

        /**
         * The four crypto hooks receive the NbCrypto step; onCryptoStepFailed also carries the
         * error, which may be null.
         */
        override fun onCryptoStepBefore(device: NbBluetoothDevice, step: NbCrypto.NbCryptoSteps) {
        }

        override fun onCryptoStepSuccess(device: NbBluetoothDevice, step: NbCrypto.NbCryptoSteps) {
        }

        override fun onCryptoStepFailed(
            device: NbBluetoothDevice,
            step: NbCrypto.NbCryptoSteps,
            error: Throwable?
        ) {
        }

        override fun onCryptoStepAfter(device: NbBluetoothDevice, step: NbCrypto.NbCryptoSteps) {
        }
    }
}
