/*
 * A category id and name read only from snake_case keys, and Serializable.
 */
package cn.valsaro.moment.data.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CategoryBean(
    @SerializedName("category_id")
    val categoryId: String,
    @SerializedName("category_name")
    val categoryName: String,
): Serializable
