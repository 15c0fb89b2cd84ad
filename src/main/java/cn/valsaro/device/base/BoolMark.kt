/*
 * Declares a Short value and a Boolean test on a Short flag.
 */
package cn.valsaro.device.base

interface BoolMark {

    fun value(): Short

    fun bool(flag: Short): Boolean
}
