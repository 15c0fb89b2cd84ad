/*
 * Pairs a target URL with the parameter map sent under "parameters".
 */
package cn.valsaro.device.bean

import com.google.gson.annotations.SerializedName

import java.util.HashMap

data class DestParam(val url: String, @SerializedName("parameters") val paramMap: HashMap<String, Any>)
