/*
 * Progress and outcome of one key password setting attempt.
 */
package cn.valsaro.device.scooter.password

enum class VerifyState {
    WAITING, SUCCESS, FAILURE
}
