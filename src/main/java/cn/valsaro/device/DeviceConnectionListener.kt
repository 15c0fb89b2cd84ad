/*
 * Listens to Bluetooth connection events and drives the connect flow kept in DeviceProviderImpl.
 * The state it shares with the provider is the connecting dialog, the target device, the pair
 * dialog and the IAP-mode serial. A start event shows one waiting dialog. Failures first try a
 * reconnect through connectIfNeeded and otherwise finish with connectEnd. A prepare success
 * finishes with success and resumes a pending firmware update for the IAP device.
 */
package cn.valsaro.device

import android.app.Activity

import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.device.network.DeviceApiSource
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.nbbluetooth.IBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice

class DeviceConnectionListener(
    private val provider: DeviceProviderImpl,
    private val getBleShowConnectDlg:()->Boolean,
    private val getShowFailed:()->Boolean
) : IBluetoothClient.SimpleNbConnectionListener() {
    override fun onStartConnect(device: NbBluetoothDevice) {
        super.onStartConnect(device)
        // The waiting dialog is skipped for the device whose serial is flagged for IAP mode, and
        // whenever the injected getter says not to show it.
        if ((provider.iapModeDeviceSN == null || provider.iapModeDeviceSN != device.sn) && getBleShowConnectDlg()) {
            val currentActivity: Activity = provider.reactActivity ?: return
            // Only one connecting dialog is shown at a time; a start event while one is showing
            // also leaves targetDevice unchanged.
            if (provider.connectingDialog?.isShowing == true) return
            provider.targetDevice = device
            device.createWaitConnectDialog(currentActivity).apply {
                ownerActivity = currentActivity
            }.also {
                it.show()
                provider.connectingDialog = it
            }
        }
    }

    override fun onConnectionStateChanged(device: NbBluetoothDevice, state: ConnectionState, msg: String?) {
        super.onConnectionStateChanged(device, state, msg)
        if (state == ConnectionState.ERROR || state == ConnectionState.DISCONNECTED || state == ConnectionState.CANCEL) {
            // An ERROR that connectIfNeeded retries skips connectEnd. Otherwise the attempt ends,
            // and the failure is shown only for ERROR when getShowFailed allows it.
            if (state == ConnectionState.ERROR && provider.connectIfNeeded(device, true)) {
                return
            } else {
                provider.connectEnd(device, false, state == ConnectionState.ERROR && getShowFailed())
            }
        }
        // A DISCONNECTED device has already gone through connectEnd above and is then handed to
        // connectIfNeeded, whose result is ignored.
        if (state == ConnectionState.DISCONNECTED) {
            provider.connectIfNeeded(device, true)
        }
    }

    override fun onConnectTimeout(device: NbBluetoothDevice) {
        super.onConnectTimeout(device)
        if (provider.connectIfNeeded(device, true)) {
            return
        } else {
            provider.connectEnd(device, false, getShowFailed())
        }
    }

    override fun onInteractionSuccess(device: NbBluetoothDevice) {
        super.onInteractionSuccess(device)
        if (provider.btPairDialog?.isShowing == true) {
            provider.btPairDialog?.dismiss()
        }
    }

    override fun onPrepareSuccess(device: NbBluetoothDevice) {
        super.onPrepareSuccess(device)
        // The IAP serial is cleared before startUpdate, so a later prepare success of the same
        // device will not start the update again. The firmware fields must be set by then or the
        // !! calls throw.
        if (!provider.iapModeDeviceSN.isNullOrEmpty() && provider.iapModeDeviceSN == device.sn)  {
            provider.iapModeDeviceSN = null
            provider.startUpdate(
                device.sn!!,
                provider.mFirmwareBundle!!,
                provider.mFwList!!,
                provider.mUpdateListener!!
            )
        }
        // Runs on every prepare success, including right after an update was started.
        provider.connectEnd(device, true, false)
    }

    override fun onPrepareFailed(device: NbBluetoothDevice, error: Throwable?) {
        super.onPrepareFailed(device, error)
        provider.connectEnd(device, false, getShowFailed())
    }

    override fun onWaitInteraction(device: NbBluetoothDevice) {
        super.onWaitInteraction(device)
        // Without a serial or a React activity the wait-interaction request is not sent; the
        // activity is only checked, not used.
        val sn = device.sn ?: return
        (provider.reactActivity ?: return)
        // A null deviceModel throws. The response is handled by
        // CreateConnectionListenerOnWaitInteraction, which gets the provider, the device and this
        // listener.
        DeviceApiSource.getConnectRes(sn, device.deviceModel!!.id)
            .compose(NBSchedulers.IOToMainThreadSchedulers())
            .subscribe(CreateConnectionListenerOnWaitInteraction(provider, device, this))
    }

    override fun onPrepareCancel(device: NbBluetoothDevice) {
        super.onPrepareCancel(device)
        provider.connectEnd(device, false, getShowFailed())
    }

    override fun onPasswordError(device: NbBluetoothDevice) {
        super.onPasswordError(device)
        provider.connectEnd(device, false, getShowFailed())
    }
}
