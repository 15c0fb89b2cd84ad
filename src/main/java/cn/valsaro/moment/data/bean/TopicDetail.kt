/*
 * Holds one topic's fields as Gson parses them from JSON, where each field can arrive under any of
 * several key spellings.
 */
package cn.valsaro.moment.data.bean

import com.google.gson.annotations.SerializedName

data class TopicDetail(
    @SerializedName(value = "label_id", alternate = ["category_id", "labelId"]) val id: String,
    @SerializedName(value = "label_name", alternate = ["category_name", "labelName"]) val name: String?,
    @SerializedName(value = "desc", alternate = ["labelDesc"]) val desc: String?,
    @SerializedName(value = "num", alternate = ["attention_num"]) val num: String?,
    @SerializedName(value = "bg_img_light", alternate = ["bgImgLight"]) var bgLight: String,
    @SerializedName(value = "bg_img_dark", alternate = ["bgImgDark"]) val bgDark: String,
    @SerializedName(value = "share_url", alternate = ["shareUrl"]) val shareLink: String,
)
