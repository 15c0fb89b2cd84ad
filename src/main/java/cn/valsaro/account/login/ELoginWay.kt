/*
 * Two login ways, QQ and USER_NAME, as enum constants.
 */
package cn.valsaro.account.login

enum class ELoginWay {
    QQ, USER_NAME
}
