/*
 * Names which backend handled a login, reported lowercased by LoginResultEvent.
 */
package cn.valsaro.account.data.track

enum class ELoginInterface {
    Passport,   // 护照接口
    Server      // server接口
}
