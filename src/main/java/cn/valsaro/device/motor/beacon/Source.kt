package cn.valsaro.device.motor.beacon

import com.google.gson.annotations.SerializedName

/**
 * <source format="avif" uri="sss" />
 */
data class Source(
    @SerializedName("format")
    val format: String,
    @SerializedName("uri")
    val uri: String?
)
