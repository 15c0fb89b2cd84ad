/*
 * A Gson device record; the vehicle_type key fills vehicleType, and wnumber is read by its own
 * name.
 */
package cn.valsaro.moment.data.bean

import com.google.gson.annotations.SerializedName

data class Device (
    @SerializedName("vehicle_type")
    val vehicleType: Int,
    val wnumber: String
)
