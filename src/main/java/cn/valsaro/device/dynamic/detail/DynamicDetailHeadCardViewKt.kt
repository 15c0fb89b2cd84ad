/*
 * Placeholder text shown when a battery or distance value is negative.
 */
package cn.valsaro.device.dynamic.detail

const val DEFAULT_BATTERY_MILEAGE = "--"
