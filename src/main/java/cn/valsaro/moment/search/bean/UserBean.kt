/*
 * Minimal user record; every field may be null, including uid.
 */
package cn.valsaro.moment.search.bean

data class UserBean(var avatar: String?, var nickname: String?, var uid: String?)
