/*
 * Gson-mapped configuration record with package download URLs, key and iv, version and package
 * sizes, where several fields also accept alternate JSON names. The two accessor methods trim
 * their URL before returning it, so callers need only one null check.
 */
package cn.valsaro.library.bluetooth.dynamic.bean

import com.google.gson.annotations.SerializedName

data class ConfigBean(
    @SerializedName("content") var content: String?,
    @SerializedName(value = "url", alternate = ["safeUrl"]) var url: String?,
    @SerializedName(value = "sign") var signUrl: String,
    @SerializedName(value = "key", alternate = ["safeKey"]) var key: String?,
    @SerializedName(value = "iv", alternate = ["saveIv"]) var iv: String?,
    @SerializedName(value = "version") var version: Int?
) {

    @SerializedName(value = "full_pkg_size")
    var fullPkgSize: Long? = null

    @SerializedName(value = "relative_pkg_size")
    var relativePkgSize: Long? = null

    @SerializedName(value = "relative_pkg_url")
    var relativePkgUrl: String? = null

    //是否需要解密
    var isEncryptKeyAndIv: Boolean = false

    var originIv: String? = null
    var originKey: String? = null

    fun relativePackageUrl(): String? {
        val trimmed = relativePkgUrl?.trim()
        // A value of only whitespace, such as "  ", trims to empty and returns null, the same as a
        // missing field.
        return if (trimmed.isNullOrEmpty()) null else trimmed
    }

    fun fullPackageUrl(): String? {
        val trimmed = url?.trim()
        return if (trimmed.isNullOrEmpty()) null else trimmed
    }

}
