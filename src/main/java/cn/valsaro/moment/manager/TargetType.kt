/*
 * Gson writes each target kind as a numeric string from "0" to "5" in declaration order, instead
 * of the constant's name.
 */
package cn.valsaro.moment.manager

import com.google.gson.annotations.SerializedName

/**
 * Target type
 */
enum class TargetType {
    @SerializedName("0")
    CIRCLE,

    @SerializedName("1")
    COMMENT,

    @SerializedName("2")
    USER,

    @SerializedName("3")
    QUESTION,

    @SerializedName("4")
    QUESTION_ANSWER,

    @SerializedName("5")
    QUESTION_ANSWER_COMMENT
}
