/*
 * Gson reads each field of this search result from its snake_case key or, where listed, a
 * camelCase alternate such as labelId.
 */
package cn.valsaro.moment.search.bean

import com.google.gson.annotations.SerializedName

data class SearchSubjectBean(
    @SerializedName(alternate = ["labelId"], value = "label_id") var label_id: String,
    @SerializedName(alternate = ["labelName"], value = "label_name") var label_name: String,
    @SerializedName("bg_img") var bg_img: String,
    @SerializedName(alternate = ["labelDesc"], value = "desc") var desc: String,
    @SerializedName(alternate = ["bgImgLight"], value = "bg_img_light") var bg_img_light: String,
    @SerializedName(alternate = ["bgImgDark"], value = "bg_img_dark") var bg_img_dark: String
) : SearchResultBean() {
    /**
     * Declared in the body, so the data class equals, hashCode, copy and toString leave it out.
     */
    var video: Int = 0
}
