/*
 * Holds a private log tag constant for the V3 head card.
 */
package cn.valsaro.device.dynamic.viewHolder

private const val TAG = "DynamicMotorDetailHeadV3"
