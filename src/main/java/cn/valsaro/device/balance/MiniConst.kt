/*
 * Four-character serial-number prefixes, held in an array for matching device serials.
 */
package cn.valsaro.device.balance

val miniProSNPrefixArr = arrayOf("N3MC", "N3MS", "N3ME", "N3MP", "N3MT")
