/*
 * Reacts to connection events from the Bluetooth client. After preparation it runs post-connect
 * requests if the app is in the foreground, and on disconnect it refreshes the cloud device and
 * may show an alert. When a password is needed it skips the check for admins, checks a password
 * stored locally for the MAC, or opens the password screen. Each override also passes the event to
 * the superclass.
 */
package cn.valsaro.device

import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.device.db.DeviceDbHelper
import cn.valsaro.device.motor.beacon.hidbr.registerHidBrBondMissListener
import cn.valsaro.device.scan.DevicePasswordActivity
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.bluetooth.dynamic.CloudDeviceManager
import cn.valsaro.library.nbbluetooth.IBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.tools.util.TAG
import com.valsaro.logger.NBlog
import kotlinx.coroutines.launch

/**
 * 描述： 蓝牙连接监听器
 **/
class BluetoothConnectionListener : IBluetoothClient.SimpleNbConnectionListener() {

    override fun onPrepareSuccess(device: NbBluetoothDevice) {
        super.onPrepareSuccess(device)
        NBlog.i(TAG, "onPrepareSuccess")
        // The work moves to the IO scope, so the foreground check is made when the coroutine runs,
        // not when the event arrived.
        DeviceApplication.ioScope.launch {
            NBlog.i(TAG, "onPrepareSuccess: ${AppManager.isForeground()}")
            if (AppManager.isForeground()) {
                // 前台时执行连接后的一系列请求
                device.doRequestWhenConnect()
            }
            // The HID bond-miss listener is registered whether or not the app is in the
            // foreground.
            device.registerHidBrBondMissListener(DeviceApplication.context)
        }
    }

    override fun onConnectionStateChanged(
        device: NbBluetoothDevice,
        state: ConnectionState,
        msg: String?
    ) {
        NBlog.i(TAG, "onConnectionStateChanged: state = $state, device.sn: ${device.sn}, device.mac: ${device.mac}")
        super.onConnectionStateChanged(device, state, msg)
        // Only a disconnect triggers extra work; every other state is just logged and passed on.
        if (state == ConnectionState.DISCONNECTED) {
            // 处于未连接状态，做一个请求
            CloudDeviceManager.cloudDevice?.doRequest()
            // 断开连接逻辑
            if (BtConnectAlertManager.shouldShowDisconnectAlert()) {
                BtConnectAlertManager.showDisconnectDialog(device)
            }
        }
    }

    override fun onNeedPassword(device: NbBluetoothDevice) {
        super.onNeedPassword(device)
        val deviceModel = device.deviceModel
        if (deviceModel != null
            && DeviceManager.isDeviceAdmin(deviceModel, device.sn)) {
            // 管理员无需输入密码
            device.skipInputPassword()
        } else {
            // With no usable activity the prompt is dropped, so no password is checked and no
            // screen opens.
            val currActivity = AppManager.currentActivity()
            if (!AppManager.isValidActivity(currActivity)) return

            // Passwords are looked up by MAC. A null result means none was saved, so the user is
            // asked to enter one.
            val password = DeviceDbHelper.getInstance().getPassword(device.mac)
            if (password == null) {
                DevicePasswordActivity.open(currActivity!!)
                return
            }
            // 从本地获取密码并检测
            device.checkPassword(password)
        }
    }

    override fun onPasswordError(device: NbBluetoothDevice) {
        super.onPasswordError(device)
        val currActivity = AppManager.currentActivity()
        // A password error that arrives while no valid activity is showing is ignored.
        if (!AppManager.isValidActivity(currActivity)) return
        if (currActivity is DevicePasswordActivity) return

        // 判断如果是在密码界面则不管，如果是其他界面则重新打开
        DevicePasswordActivity.open(currActivity!!)
    }
}
