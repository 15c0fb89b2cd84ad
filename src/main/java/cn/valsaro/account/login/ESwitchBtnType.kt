/*
 * Two switch-button kinds, PASSWORD and VERIFY_CODE, as enum constants.
 */
package cn.valsaro.account.login

enum class ESwitchBtnType {
    PASSWORD, VERIFY_CODE
}
