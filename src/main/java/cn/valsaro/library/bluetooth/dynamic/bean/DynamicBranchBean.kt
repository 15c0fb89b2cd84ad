/*
 * Gson-mapped branch description in which every field is nullable and defaults to null, so JSON
 * keys may be absent.
 */
package cn.valsaro.library.bluetooth.dynamic.bean

import com.google.gson.annotations.SerializedName

data class DynamicBranchBean(
    @SerializedName("branchId") var branchId: String? = null,
    @SerializedName("branchName") var branchName: String? = null,
    @SerializedName("branchDesc") var branchDesc: String? = null,
    @SerializedName("packageName") var packageName: String? = null,
    @SerializedName("vehicleType") var vehicleType: String? = null,
    @SerializedName("blueId") var blueId: String? = null
) {
    /**
     * Only branchId, branchName and vehicleType must be non-empty, while packageName, branchDesc
     * and blueId are not checked.
     */
    fun isValid(): Boolean {
        return !branchId.isNullOrEmpty()
                && !branchName.isNullOrEmpty()
                && !vehicleType.isNullOrEmpty()
    }
}
