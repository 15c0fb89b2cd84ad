/*
 * Gson reads the category id and name from snake_case or camelCase keys, and either may be null.
 */
package cn.valsaro.moment.data.bean

import com.google.gson.annotations.SerializedName

data class Category(
    @SerializedName("category_id", alternate = ["categoryId"])
    val categoryId: String?,
    @SerializedName("category_name", alternate = ["categoryName"])
    val categoryName: String?,
)
