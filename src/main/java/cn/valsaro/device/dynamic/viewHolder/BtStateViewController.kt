/*
 * Keeps a BleStatusButton in step with the Bluetooth connection of the single device described by
 * deviceBean. attach() registers this object with NbBluetoothClient for connection and adapter
 * events, wires the button's click and sets the starting state; detach() removes both
 * registrations. Events are first filtered by isCurrentDevice, then passed to onBleStateChanged,
 * which sets the button state and forwards it to stateChangeCallback. A click while the button is
 * neither connected nor connecting runs a permission check, then an HID pairing check, then
 * connect(), which either asks the user to turn Bluetooth on or hands off to DeviceManager.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.fragment.app.FragmentActivity
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.device.DeviceApplication
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.appWidget.showToast
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.dynamic.isMotor
import cn.valsaro.device.motor.beacon.hidbr.alertRemoveHidBlePairIfNeeded
import cn.valsaro.device.widget.detail.BleStatusButton
import cn.valsaro.device.widget.detail.BleStatusButton.BleState
import cn.valsaro.library.bluetooth.BluetoothClient
import cn.valsaro.library.bluetooth.BluetoothUtil
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.nbbluetooth.IBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.preparatory.encryption2.NbCrypto
import com.bytedance.applog.tracker.Tracker
import com.valsaro.logger.NBlog

/**
 *  蓝牙状态按钮的控制器，跟随当前设备的连接状态刷新按钮
 */
open class BtStateViewController(val bleStatusButton: BleStatusButton, val deviceBean: DeviceBean) : IBluetoothClient.NbConnectionListener, BluetoothClient.OnBluetoothStateChangeListener {

    // 0 蓝牙关闭, 1 可连接, 2 连接中, 3 已连接
    val btState: Int get() = bleStatusButton.state

    /**
     * Called after every button update with the same state; the default does nothing.
     */
    var stateChangeCallback: (state: Int) -> Unit = {}

    fun attach() {
        NbBluetoothClient.addConnectionListener(this)
        NbBluetoothClient.addBluetoothStateChangeListener(this)
        bleStatusButton.setOnClickListener {
            Tracker.onClick(it)
            AnalyticsClient.trackButtonClick("dev", btnName = "蓝牙")
            // Clicks while connected or connecting are ignored, so a second connect request is
            // never started from the button.
            if (bleStatusButton.state != BleState.CONNECTED && bleStatusButton.state != BleState.CONNECTING) {
                NBlog.i("BtStateViewController", "点击连接蓝牙图标")
                connectBluetooth(bleStatusButton.context, true)
            }
        }

        // On Android 12 and later, for motor devices, the permission check is queued on the
        // button's message queue; its result is discarded by the empty callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && deviceBean.isMotor) {
            bleStatusButton.post {
                checkPermission(bleStatusButton.context) {
                }
            }
        }
        // Order sets priority: a connected device shows CONNECTED even if it also matches
        // connectingDevice; an unconnected, non-connecting device shows DISCONNECT or DISABLE
        // depending on whether the adapter is on.
        bleStatusButton.state = when {
            isCurrentDeviceConnected() -> BleState.CONNECTED
            NbBluetoothClient.connectingDevice != null && deviceBean.macAddress == NbBluetoothClient.connectingDevice?.mac -> BleState.CONNECTING
            BluetoothUtil.isBluetoothEnable() -> BleState.DISCONNECT
            else -> BleState.DISABLE
        }
    }

    /**
     * Undoes only the two registrations from attach; the click listener stays on the button.
     */
    fun detach() {
        NbBluetoothClient.removeConnectionListener(this)
        NbBluetoothClient.removeBluetoothStateChangeListener(this)
    }

    fun connectBluetooth(context: Context, initiative: Boolean = false) {
        val vehicleType = deviceBean.vehicleType
        val macAddress = deviceBean.macAddress
        // vehicleType and macAddress are read before the permission check, so the callback uses
        // the values from the time of the call.
        checkPermission(context) {
            // 需要提示移除 HID 配对时不发起连接
            if (macAddress != null && alertRemoveHidBlePairIfNeeded(context, macAddress)) return@checkPermission
            // true (granted) and null (no check was possible) both connect; false does nothing.
            when (it) {
                true -> connect(vehicleType, macAddress, initiative = initiative)
                null -> connect(vehicleType, macAddress, initiative = initiative)
                else -> {}
            }
        }
    }

    /**
     * Only a FragmentActivity context goes through the permission check; any other context calls
     * block with null at once.
     */
    private fun checkPermission(context: Context, block: (Boolean?) -> Unit) {
        if (context is FragmentActivity) {
            DeviceApplication.checkBluetoothPermission(context, callback = block)
        } else {
            block(null)
        }
    }

    open fun connect(vehicleType: Int, mac: String?, scan: Boolean? = null, initiative: Boolean = false) {
        // enableBluetooth() is tried only when the adapter is off; if it returns false the system
        // enable prompt is shown, and nothing happens when the button's context is not an
        // Activity.
        if (!BluetoothUtil.isBluetoothEnable() && !BluetoothUtil.enableBluetooth()) {
            val intent: Intent =
                Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            (bleStatusButton.context as? Activity)?.startActivity(intent)
        } else {
            DeviceManager.connect(vehicleType, mac, scan, initiative)
        }
    }

    private fun onBleStateChanged(state: Int) {
        bleStatusButton.state = state
        stateChangeCallback(state)
    }

    /**
     * A match on either MAC or serial counts, so a device reached under a new MAC is still treated
     * as this one.
     */
    private fun isCurrentDevice(device: NbBluetoothDevice): Boolean {
        return deviceBean.macAddress == device.mac || deviceBean.wnumber == device.sn
    }

    private fun isCurrentDeviceConnected(): Boolean {
        return deviceBean.getConnectedDevice() != null
    }

    override fun onStartConnect(device: NbBluetoothDevice) {
        if (isCurrentDevice(device)) {
            onBleStateChanged(BleState.CONNECTING)
        }
    }

    override fun onWaitInteraction(device: NbBluetoothDevice) {

    }

    override fun onCryptoStepBefore(device: NbBluetoothDevice, step: NbCrypto.NbCryptoSteps) {
    }

    override fun onCryptoStepFailed(device: NbBluetoothDevice, step: NbCrypto.NbCryptoSteps, error: Throwable?) {
    }

    override fun onCryptoStepAfter(device: NbBluetoothDevice, step: NbCrypto.NbCryptoSteps) {
    }

    override fun onCryptoStepSuccess(device: NbBluetoothDevice, step: NbCrypto.NbCryptoSteps) {
    }

    /**
     * CONNECTED is ignored here; the button becomes CONNECTED only in onPrepareSuccess. Every
     * other state maps to DISCONNECT with the adapter on, or DISABLE with it off.
     */
    override fun onConnectionStateChanged(device: NbBluetoothDevice, state: ConnectionState, msg: String?) {
        if (isCurrentDevice(device) && state != ConnectionState.CONNECTED) {
            onBleStateChanged(if (BluetoothUtil.isBluetoothEnable()) BleState.DISCONNECT else BleState.DISABLE)
        }
    }

    override fun onConnectTimeout(device: NbBluetoothDevice) {
        if (isCurrentDevice(device)) {
            onBleStateChanged(BleState.DISCONNECT)
        }
    }

    override fun onNeedPassword(device: NbBluetoothDevice) {

    }

    override fun onPasswordError(device: NbBluetoothDevice) {
    }

    override fun onPasswordCorrect(device: NbBluetoothDevice) {
    }

    override fun onInteractionSuccess(device: NbBluetoothDevice) {
    }

    /**
     * If the device matched on MAC but its serial differs, a toast warns the user; in every match
     * case deviceBean takes the device's MAC so later MAC comparisons hit.
     */
    override fun onPrepareSuccess(device: NbBluetoothDevice) {
        if (isCurrentDevice(device)) {
            if (device.sn != deviceBean.wnumber) {
                NBlog.i("BtStateViewController", "序列号不一致: ${device.sn} -- ${deviceBean.wnumber}")
                showToast(bleStatusButton.context, R.string.device_sn_not_match)
            }
            deviceBean.macAddress = device.mac
            onBleStateChanged(BleState.CONNECTED)
        }
    }

    override fun onPrepareCancel(device: NbBluetoothDevice) {
        if (isCurrentDevice(device)) {
            onBleStateChanged(BleState.DISCONNECT)
        }
    }

    override fun onPrepareFailed(device: NbBluetoothDevice, error: Throwable?) {
        if (isCurrentDevice(device)) {
            onBleStateChanged(BleState.DISCONNECT)
        }
    }

    /**
     * When the adapter turns on while the device is still connected, the return leaves the
     * function before onBleStateChanged, so neither the button nor the callback changes.
     */
    override fun onBluetoothStateChange(enabled: Boolean) {
        onBleStateChanged(if (enabled) {
            if (isCurrentDeviceConnected()) {
                return
            }
            BleState.DISCONNECT
        } else {
            BleState.DISABLE
        })
    }
}
