/*
 * Immutable record of one user's account profile, made of eight non-null string fields.
 */
package cn.valsaro.nbvapp.api.service

data class UserInfo(
    val uid: String,
    val username: String,
    val nickname: String,
    val mobile: String,
    val avatar: String,
    val area_code: String,
    val email: String,
    val login_country: String
)
