/*
 * Holds the share request JSON sent by a page; Gson maps its type_id key onto typeName.
 */
package cn.valsaro.support.web

import com.google.gson.annotations.SerializedName

data class ImageShareModel(
    @SerializedName("type_id") val typeName: String,
    val title: String? = null,
    val imgSrc: String? = null,
    val type: Int,
    val description: String? = null,
    val url: String? = null,
) {
}
