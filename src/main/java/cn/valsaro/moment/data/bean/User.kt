/*
 * Holds a user's profile as Gson parses it from snake_case JSON keys.
 */
package cn.valsaro.moment.data.bean

import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("avatar") val avatar: String,
    @SerializedName("followed") val followed: String,
    @SerializedName("nickname") val nickname: String,
    @SerializedName("prime_num") val primeNum: String,
    @SerializedName("uid") val uid: Int,
)
