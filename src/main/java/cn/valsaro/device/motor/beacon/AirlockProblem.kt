/*
 * Base type for airlock problems; each problem is itself an AirlockCheckResult.
 */
package cn.valsaro.device.motor.beacon

abstract class AirlockProblem : AirlockCheckResult()
