/*
 * Marks check results that count as open, which triggers the firmware optimization check.
 */
package cn.valsaro.device.motor.beacon

abstract class AirlockOpen : AirlockCheckResult()
