/*
 * Holds the string names of the HID bond, state, reset and RSSI commands as compile-time
 * constants.
 */
package cn.valsaro.device.motor.beacon.hid

object HidCmdConst {
    const val W_START_BOND = "wStartBond"
    const val R_STATE_BOOL = "rStateBool"
    const val REMOVE_BOND = "clearHIDBond"
    const val REMOVE_ALL_BONDS = "clearAllHIDBond"
    const val RESET_ECU = "resetHID"
    const val W_RSSI = "setHIDRSSI"
    const val R_RSSI = "getHIDRSSI"

}
