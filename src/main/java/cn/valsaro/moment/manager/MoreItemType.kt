/*
 * Lists the actions offered in the share dialog's more row, with the names Gson uses for each.
 */
package cn.valsaro.moment.manager

import com.google.gson.annotations.SerializedName

/**
 * Each constant is one shared instance, so a value put in extra is seen by every user of that
 * constant.
 */
enum class MoreItemType(var extra: Any? = null) {
    @SerializedName("collection")
    COLLECTION(),

    @SerializedName("report")
    REPORT(),

    @SerializedName("copyLink")
    COPYLINK(),

    @SerializedName("more")
    MORE(),

    @SerializedName("setTop")
    SETTOP,

    @SerializedName("hidden")
    HIDDEN(),

    @SerializedName("setBest")
    SETBEST,

    @SerializedName("global")
    GLOBAL(),

    @SerializedName("delete")
    DELETE(),

    @SerializedName("share")
    SHARE();
}
