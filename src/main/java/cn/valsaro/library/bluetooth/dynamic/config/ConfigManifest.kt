/*
 * Gson-mapped manifest holding only a version code.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.annotations.SerializedName

data class ConfigManifest(@SerializedName("versionCode") val versionCode: Int)
