package cn.valsaro.library.nbbluetooth

import android.bluetooth.BluetoothGatt

/**
 * Result codes: SUCCESS is 0, activation errors are negative.
 */
const val SUCCESS = 0

const val ACTIVATE_LEN_ERROR = -1

const val ACTIVATE_TIME_ERROR = -2

/**
 * String markers, unlike the integer result codes above.
 */
const val NOT_SUPPORT_PASSWORD = "not_support_password"

const val COMPONENT_BAT = "component_bat"

// response type
private const val MSG_RESPONSE_SUCCESS = 1

/**
 * Only visible in this file.
 */
private const val MSG_RESPONSE_TIMEOUT = 2

private const val MSG_RESPONSE = 3

// Clears the GATT cache through the hidden refresh method; failures are ignored.
fun refreshGatt(gatt: BluetoothGatt) {
    try {
        val localMethod = gatt.javaClass.getMethod("refresh")
        localMethod.invoke(gatt)
    } catch (e: Exception) {
    }

}
