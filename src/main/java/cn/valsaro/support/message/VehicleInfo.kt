/*
 * Pairs a nullable wnumber with an integer vehicle_type; equality compares both fields.
 */
package cn.valsaro.support.message

data class VehicleInfo(val wnumber: String?, val vehicle_type: Int)
