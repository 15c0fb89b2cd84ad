/*
 * Maps moment type codes, sent as strings, to enum constants; Gson reads and writes each constant
 * by its SerializedName value rather than its name.
 */
package cn.valsaro.moment.data.bean

import com.google.gson.annotations.SerializedName

/**
 * 	1纯文字2单图片3单视频7俱乐部圈8俱乐部活动圈 9000未知圈子类型
 */
enum class CircleType {
    @SerializedName("0")
    MOMENT_TYPE_ALL,

    @SerializedName("1")
    MOMENT_TYPE_TEXT,

    @SerializedName("2")
    MOMENT_TYPE_IMAGE,

    @SerializedName("3")
    MOMENT_TYPE_VIDEO,

    @SerializedName("4")
    MOMENT_TYPE_VIDEO_OFFICIAL,

    @SerializedName("5")
    MOMENT_TYPE_TELETEXT,

    @SerializedName("51")
    MOMENT_TYPE_TELETEXT_VIDEO,

    @SerializedName("52")
    MOMENT_TYPE_TELETEXT_IMAGE,

    @SerializedName("6")
    MOMENT_TYPE_VOTE,

    // 小贴士

    @SerializedName("101")
    MOMENT_TYPE_TIP,

    /**
     * Declared before 7 and 8, so ordinal order differs from code order; Gson lookups use only the
     * annotated string.
     */
    @SerializedName("9000")
    MOMENT_TYPE_OTHER,

    @SerializedName("7")
    MOMENT_TYPE_CLUB,

    @SerializedName("8")
    MOMENT_TYPE_ACTIVITY,
}
