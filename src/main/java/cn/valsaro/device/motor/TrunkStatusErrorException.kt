/*
 * Marker exception with no message or fields, told apart only by its type.
 */
package cn.valsaro.device.motor

class TrunkStatusErrorException : Exception()
