/*
 * An activity entry that Gson fills from snake_case keys. It is Serializable, so a whole instance
 * can go through Java serialization.
 */
package cn.valsaro.moment.data.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ActivityBean(
    @SerializedName(value = "id")
    val id: String,
    @SerializedName(value = "name")
    val name: String,
    @SerializedName(value = "cover")
    val cover: String,
    @SerializedName(value = "type_desc")
    val typeDesc: String,
): Serializable
