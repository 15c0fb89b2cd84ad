package cn.valsaro.moment.data.bean

import com.google.gson.annotations.SerializedName

/**
 * @Description 级联
 */
data class CategoryId(
    @SerializedName("top_category_id")
    val topId: String,
    @SerializedName("sub_category_id")
    val subId: String,
)
