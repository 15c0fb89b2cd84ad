/*
 * Describes one bundle version: a full package URL, read from android_url or rnUrl, with its key
 * and IV, plus optional delta URL, key and IV for patching from fromVersion, and optional full and
 * delta package sizes.
 */
package cn.valsaro.react.bean

import com.google.gson.annotations.SerializedName

data class RNZipBean(
    val id: String,
    val version: Int,
    @SerializedName(value = "android_url", alternate = ["rnUrl"])
    val url: String?,
    val key: String,
    val iv: String,
    /**
     * 拆包逻辑
     * */
    @SerializedName("from_version")
    val fromVersion: Int? = null,
    @SerializedName("delta_url")
    val deltaUrl: String? = null,
    @SerializedName("delta_key")
    val deltaKey: String? = null,
    @SerializedName("delta_iv")
    val deltaIv: String? = null,
    /**
     * 更新策略相关
     * */
    @SerializedName("full_pkg_size")
    val fullPkgSize: Long? = null,
    @SerializedName("delta_pkg_size")
    val deltaPkgSize: Long? = null,
) {
    /**
     * Leaves deltaKey, deltaIv and both package sizes out of the string form.
     */
    override fun toString(): String {
        return "RNZipBean(id='$id', version=$version, url=$url, key='$key', iv='$iv', " +
                "fromVersion=$fromVersion, deltaUrl=$deltaUrl)"
    }
}
