/*
 * Gson maps the JSON fields url, zoom, key and iv onto these nullable properties.
 */
package cn.valsaro.device.dynamic.detail

import com.google.gson.annotations.SerializedName

class AnimResourceBean {
    @SerializedName("url")
    var url: String? = null

    @SerializedName("zoom")
    var scaleEnable: Int? = null

    @SerializedName("key")
    var key: String? = null

    @SerializedName("iv")
    var iv: String? = null


    fun isScaleEnable(): Boolean{
        // This is read as (scaleEnable ?: 0) == 1, so null, 0 or any value other than 1 gives
        // false.
        return scaleEnable ?: 0 == 1
    }

    override fun toString(): String {
        return "AnimResourceBean(url=$url, scaleEnable=$scaleEnable, key=$key, iv=$iv)"
    }
}
