/*
 * Supplies and stores Bluetooth pairing passwords and serial numbers from the local device
 * database, keyed by MAC. Passwords are stored as hex text, turned into bytes on read and back
 * into hex on write. A shared motor device with no recorded MAC is handled differently: its MAC is
 * saved and its own pairing password is returned.
 */
package cn.valsaro.device

import android.text.TextUtils
import android.util.Log
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.db.DeviceDbHelper
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.preparatory.encryption2.DefaultCryptoPwdProvider
import cn.valsaro.tools.util.TAG
import cn.valsaro.tools.util.hexStr2Bytes
import cn.valsaro.tools.util.hexString

/**
 * 描述： 蓝牙密码提供器
 */
class BluetoothPwdProvider : DefaultCryptoPwdProvider() {

    override fun getStoredPwd(device: NbBluetoothDevice?): ByteArray? {
        Log.d(TAG, "getStoredPwd: device.mac = ${device?.mac}")
        val deviceDb: DeviceDbHelper = DeviceDbHelper.getInstance()
        if (device is MotorDevice) {
            val deviceBean: DeviceBean? = DeviceManager.getDeviceBean(device)
            // 管理员分享进来且尚未记录 MAC 的设备
            if (deviceBean != null && deviceBean.isShareDevice && TextUtils.isEmpty(deviceBean.macAddress)) {
                // 记录 MAC 后返回分享设备自带的配对密码
                deviceBean.macAddress = device.mac
                deviceDb.insertOrUpdate(deviceBean)
                return deviceBean.getBlePairPassword_2()
            }
        }
        // For all other devices the password comes from the database row for the MAC. A missing
        // row or missing password gives null.
        val deviceBean = deviceDb.queryByMac(device!!.mac)
        if (deviceBean == null) {
            return null
        }
        val hexPasswd: String = deviceBean.password ?: return null
        // The stored hex text is turned back into bytes, the reverse of the hexString call in
        // storePwd.
        return hexStr2Bytes(hexPasswd)
    }

    override fun storePwd(device: NbBluetoothDevice?, pwd: ByteArray?) {
        super.storePwd(device, pwd)
        // The password is kept on the device as hex text and the device row is written, so
        // getStoredPwd can read it back by MAC.
        device?.password = pwd?.hexString()
        DeviceDbHelper.getInstance().insertOrUpdate(device, true)
    }

    override fun getStoredSN(device: NbBluetoothDevice?): String? {
        return getStoredSNFromMac(device?.mac)
    }

    override fun getStoredSNFromMac(mac: String?): String? {
        val deviceBean = DeviceDbHelper.getInstance().queryByMac(mac)
        // A missing row and a row without an sn both give an empty string rather than null.
        if (deviceBean != null) deviceBean.sn?.let { return it }
        return ""
    }
}
