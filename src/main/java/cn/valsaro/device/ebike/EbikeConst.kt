/*
 * Names the command tag the e-bike device sends and matches replies against.
 */
package cn.valsaro.device.ebike

object EbikeConst {
    const val CONFIG_COMMAND_QUK_BOOL = "rBool_0x1D"
}
