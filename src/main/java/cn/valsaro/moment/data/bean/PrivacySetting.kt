package cn.valsaro.moment.data.bean

import com.google.gson.annotations.SerializedName

/**
 * 隐私设置
 */
data class PrivacySetting(

    // 是否屏蔽敏感信息
    @SerializedName("hide_status")
    val hide: String,

    // 是否允许内容改进计划
    @SerializedName("improve_status")
    val improve: String,

    // 是否开启智能推荐
    @SerializedName("intelligent_status")
    val intell: String,

    // 是否开通问卷
    @SerializedName("question_status")
    val quest: String
)
