/*
 * Holds a private log tag constant for the V2 head card.
 */
package cn.valsaro.device.dynamic.viewHolder

private const val TAG: String = "DynamicMotorDetailHeadV"
