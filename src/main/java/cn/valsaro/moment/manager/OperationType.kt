/*
 * Operation kinds, written by Gson as "0" for report and "1" for delete.
 */
package cn.valsaro.moment.manager

import com.google.gson.annotations.SerializedName

enum class OperationType {
    @SerializedName("0")
    REPORT,

    @SerializedName("1")
    DELETE
}
