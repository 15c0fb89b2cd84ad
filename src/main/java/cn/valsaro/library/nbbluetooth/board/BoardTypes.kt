/*
 * Holds compile-time string keys, one per board kind, which can be used as the id given to Board.
 * Callers compare against these constants rather than raw literals, and the values are all
 * lowercase. Because they are const, the strings are inlined at each call site.
 */
package cn.valsaro.library.nbbluetooth.board

object BoardTypes {
    const val TBOX = "t-box"
    const val UPC = "upc"
    const val ECU = "ecu"
    const val BLE = "ble"
    const val BFG = "bfg"
    const val TAG = "tag"
    const val ANCHOR = "anchor"
    const val BMS = "bms"
    const val BMS2 = "bms2"
    const val BMS3 = "bms3"
    const val BMS4 = "bms4"
    const val DRIVER = "driver"
    const val MCU = "mcu"
    const val CTRL = "ctrl"
    const val MOTOR1 = "motor1"
    const val MOTOR2 = "motor2"
    const val AHRS = "ahrs"
    const val SUB_CTTL = "sub_ctrl"
    const val DIS = "dis"
    const val DBOARD = "dboard"
    const val TFT = "tft"
    const val PTZ = "ptz"
}
