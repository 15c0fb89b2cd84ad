/*
 * Holds server result codes as strings and decides which failure codes are ignorable. onResponse
 * returns true when the caller need not record an error message for the code.
 */
package cn.valsaro.commonlibs.nbnet

import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager

object NbResponseCode {

    /**
     * Codes are strings matched by equality in onResponse, so "1" and 1 are not interchangeable.
     */
    val SUCCESS = "1"//请求成功

    val ERROR_DEVICE_ID_NULL = "1000"//设备id为空
    val ERROR_UPGRADE_OFFLINE = "17"
    val ERROR_DECODE_ERROR = "1001"//解码错误
    val ERROR_POST_NULL = "1002"//请求body空
    val ERROR_NOT_INIT = "1003"//请求未初始化

    val ERROR_LOGIN_OUT = "1004"
    val ERROR_LOGIN_OUT_2 = "1005"
    val ERROR_LOGIN_BY_OTHER = "1103"
    val ERROR_LOGIN_UID_ERROR = "1006"
    val ERROR_NOT_LOGIN = "1007"
    val ERROR_EXPIRE = "1008"
    val ERROR_DATA_INVALID = "1009"

    val ERROR_SERVER_ERROR: String = "9001"
    val ERROR_LOW_VERSION: String = "9002"

    val ERROR_TOKEN_EXPIRED: String = "401903"
    val ERROR_TOKEN_MISS: String = "401900"
    val ERROR_UID_NOT_EXIST: String = "401904"
    val ERROR_USER_NOT_EXIST: String = "401905"
    val ERROR_AUTH_FAILED: String = "401901"
    val ERROR_TOKEN_NO_EFFECT: String = "401902"

    /**
     * 处理错误码信息
     * @return true:可忽略该错误码,不用添加错误信息
     * false: 不可忽略错误码，需要添加错误信息
     */
    fun onResponse(code: String?, desc: String?): Boolean {
        val accountProvider =
            ProviderManager.getProvider("/account/provider/account") as AccountProvider
        // Only 1000, 1001, 1002, 1003, 1004 and 9001 fall into the ignorable branches and return
        // true. Any other code, including null or "1005", returns false. For example,
        // ERROR_TOKEN_EXPIRED "401903" yields false.
        when (code) {
            /**
             * 特殊少数可忽略错误码
             */
            ERROR_DEVICE_ID_NULL -> {
            }

            ERROR_DECODE_ERROR -> {
            }

            ERROR_POST_NULL -> {
            }

            ERROR_NOT_INIT -> {
            }

            ERROR_LOGIN_OUT -> {
            }

            ERROR_SERVER_ERROR -> {
            }

            else -> return false
        }
        return true
    }

}
