/*
 * Scan screen modes, each pairing the string passed in an intent with an integer code.
 */
package cn.valsaro.device.scan

enum class ScanDevice2Type(val value: String, val type: Int) {
    DEFAULT("default", 0),
    SELF_PART_REPLACE("self_part_replace", 1)
}
