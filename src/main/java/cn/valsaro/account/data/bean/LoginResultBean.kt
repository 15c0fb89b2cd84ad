/*
 * Holds login result fields for Gson; groupId and metricType are read from the JSON names groupid
 * and metric_type.
 */
package cn.valsaro.account.data.bean

import com.google.gson.annotations.SerializedName

data class LoginResultBean(
    val uid:String,
    val username:String,
    val nickname:String,
    val avatar:String,
    @SerializedName("groupid")
    val groupId:String,
    val areaCode:String,
    @SerializedName("metric_type")
    val metricType:Int
)
