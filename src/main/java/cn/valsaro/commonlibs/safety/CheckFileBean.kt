/*
 * Holds a check file as Gson maps it from JSON: a version, two string-to-string maps and an
 * untyped extra object.
 */
package cn.valsaro.commonlibs.safety

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class CheckFileBean(
    @SerializedName("version")
    val version: String,

    @SerializedName("signs")
    val signs: Map<String,String>,

    @SerializedName("md5")
    val md5: Map<String,String>,

    @SerializedName("extra")
    val extra: JsonObject
) {
    /**
     * Matches the data-class default format, except that version is wrapped in single quotes.
     */
    override fun toString(): String {
        return "CheckFileBean(version='$version', signs=$signs, md5=$md5, extra=$extra)"
    }
}
