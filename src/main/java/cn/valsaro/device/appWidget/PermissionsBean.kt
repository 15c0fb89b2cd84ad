/*
 * Gson-mapped permission flags, each an optional Int read from a snake_case JSON key.
 */
package cn.valsaro.device.appWidget

import com.google.gson.annotations.SerializedName

data class PermissionsBean(
        @SerializedName("allow_see_location")
        val allowSeeLocation: Int? = null,
        @SerializedName("allow_see_history_travel")
        val allowSeeHistoryTravel: Int? = null
) {
    /**
     * A null value or any value but 1 means not allowed.
     */
    fun isAllowSeeLocation(): Boolean {
        return allowSeeLocation == 1
    }
}
