/*
 * Extension functions that bond, unbond and check the bond state of Bluetooth devices; unbonding
 * calls the hidden removeBond method by reflection and reports false on any failure.
 */
package cn.valsaro.device.motor.beacon

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Build

import com.valsaro.logger.NBlog

private const val TAG = "HfpUtils"

fun BluetoothDevice.pair(): Boolean = this.createBond()


fun BluetoothDevice?.unpair(): Boolean {
    this ?: return false
    // From Android 11 (R) on, unpair returns false without attempting the reflective call.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        return false
    }
    try {
        // removeBond is a hidden API, so it is invoked via reflection
        val m = this.javaClass.getMethod("removeBond")
        return m.invoke(this) as Boolean
    } catch (e: Exception) {
        NBlog.i(TAG, "unpairDevice: error: $e")
    }
    return false
}

fun BluetoothDevice?.isBonded() = this?.bondState == BluetoothDevice.BOND_BONDED

/**
 * Looks the device up by MAC through the system adapter; any exception, such as one for a
 * malformed MAC, makes the result false.
 */
fun isBonded(context: Context, mac: String): Boolean {
    try {
        val bm = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val ba = bm.adapter
        val device = ba.getRemoteDevice(mac)
        val bond = device.bondState
        return bond == BluetoothDevice.BOND_BONDED
    } catch (e: Exception) {
    }
    return false
}
