/*
 * Helpers for the device module. needScanDevice decides whether a saved device must be scanned
 * again: it checks the stored password first and then the key status. Two functions build and show
 * a dialog that offers to open the scan list. Two extensions fill NbServerHeaders with the host
 * key and model from the dynamic device config.
 */
package cn.valsaro.device

import android.app.Activity
import android.app.Dialog
import android.content.Context
import cn.valsaro.commonlibs.nbnet.NbServerHeaders
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.db.DeviceDbHelper
import cn.valsaro.device.scan.ScanDeviceListActivity
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.blesdk.BleKeyStatusManager
import com.valsaro.lib.dialog.NbAlertDialog
import com.valsaro.logger.NBlog

/**
 * 判断某个mac的蓝牙，是否需要重新扫码连接
 */
fun needScanDevice(macAddress: String?): Boolean {
    val dbDevice = DeviceDbHelper.getInstance().queryByMac(macAddress)
    // This time is only written to the log and plays no part in the result.
    val firstConnectTime = DeviceManager.getFirstConnectSuccessTime(dbDevice?.sn)
    NBlog.i(
        "DeviceManager",
        "needScanDevice: macAddress = $macAddress, dbDevice = $dbDevice" +
            " sn = ${dbDevice?.sn} hasPassword = ${dbDevice?.password?.isNotEmpty() == true}, firstConnectTime = $firstConnectTime"
    )

    // A null record, or a null or empty password, falls through to the key check below.
    if (dbDevice?.password?.isNotEmpty() == true) { // 存有 密码，不需要扫码
        return false
    }

    // 存有 密钥，不需要扫码
    return BleKeyStatusManager.getInstance()
        .getCurrentKeyStatus(dbDevice?.sn.toString()) == BleKeyStatusManager.KeyStatus.NO_EXIST
}

/**
 * 显示无法连接的对话框，提示 摇到扫码扫描二维码、留到以后 等
 */
fun showCannotConnectDialog(context: Context): Dialog {
    // The positive button opens the scan list with the given context, and the negative button only
    // closes the dialog. The dialog is returned already shown, so the caller can dismiss it.
    val dialog = NbAlertDialog.Builder(context)
        .setMessage(R.string.msg_device_cannot_connect)
        .setPositiveButton(R.string.scan_device) { _, _ ->
            ScanDeviceListActivity.open(context)
        }
        .setNegativeButton(R.string.later, null)
        .create()
    dialog.show()
    return dialog
}

/**
 * 显示无法连接的对话框，提示 摇到扫码扫描二维码、留到以后 等
 */
internal fun showNeedScanDeviceAlert(context: Context?) {
    // A dialog window needs an Activity context, so a null context or any other kind of context
    // returns without showing anything.
    if (context !is Activity) return
    val dialog = NbAlertDialog.Builder(context)
        .setMessage(R.string.msg_device_cannot_connect)
        .setPositiveButton(R.string.scan_device) { _, _ ->
            ScanDeviceListActivity.open(context)
        }
        .setNegativeButton(R.string.later) { _, _ -> }
        .create()
    dialog.show()
}

fun NbServerHeaders.updateBusinessType(device: DeviceBean?) {
    // A null device gives a null config, so both the host key and the model are passed on as null.
    val config = device?.let {
        DynamicConfigManager.getInstance().getDeviceConfigWithServerId(device.vehicleType)
    }
    updateBusinessType(config?.hostKey, config?.model)
}

fun NbServerHeaders.updateVirtualBusinessType(device: NbBluetoothDevice?) {
    // This lookup uses the id of the Bluetooth device's model instead of the bean's vehicleType.
    val model = device?.deviceModel?.let {
        DynamicConfigManager.getInstance().getDeviceConfigWithServerId(it.id)
    }
    updateVirtualBusinessType(model?.hostKey, model?.model)
}
