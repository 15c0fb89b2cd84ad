/*
 * Carries one report target to the report screen. It is Serializable so it fits in an Intent
 * extra, and it has Gson names for JSON. targetType picks the report path, and targetExtra
 * defaults to empty.
 */
package cn.valsaro.moment.manager

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MomentReportData(
        @SerializedName("operation_type")
        val operationType: OperationType,
        @SerializedName("target_type")
        val targetType: TargetType,
        @SerializedName("user_name")
        val userName: String,
        @SerializedName("content")
        val content: String,
        @SerializedName("target_id")
        val targetId: String,
        @SerializedName("target_uid")
        val targetUid: String,
        @SerializedName("target_extra")
        var targetExtra: String? = ""
) : Serializable
