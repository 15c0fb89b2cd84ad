/*
 * A feed label mapped by Gson from snake_case keys only, and Serializable so Java serialization
 * can carry it.
 */
package cn.valsaro.moment.data.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LabelBean(
    @SerializedName("feed_id") val feedId: String,
    @SerializedName("label_id") val labelId: String,
    @SerializedName("label_name") val labelName: String
) : Serializable
