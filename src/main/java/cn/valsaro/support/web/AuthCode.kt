/*
 * Holds integer authorization result codes in a companion object, numbered consecutively from
 * 401900 to 401906.
 */
package cn.valsaro.support.web

interface AuthCode {

    companion object {
        const val AUTH_EMPTY = 401900               // 授权code为空
        const val AUTH_TOKEN_BEFORE = 401901               // 需要更新的token
        const val AUTH_TOKEN_ERROR = 401902               // 授权token无效
        const val AUTH_TOKEN_EXPIRED = 401903               // 授权token过期
        const val AUTH_USER_EMPTY = 401904               // 授权用户为空
        const val AUTH_USER_ERROR = 401905               // 授权用户不正确
        const val AUTH_EXCEPTION = 401906               // 授权异常
    }

}
