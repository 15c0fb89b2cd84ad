/*
 * Declares a file-private log tag constant for this package.
 */
package cn.valsaro.device.dynamic.viewHolder

private val TAG: String = "DynamicDetailHeadCardVi"
