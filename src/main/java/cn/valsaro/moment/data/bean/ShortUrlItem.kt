/*
 * Holds one short URL, which Gson reads from either short_url or shortUrl.
 */
package cn.valsaro.moment.data.bean

import com.google.gson.annotations.SerializedName

data class ShortUrlItem (

    @SerializedName(value = "short_url", alternate = ["shortUrl"])
    var shortUrl: String?)
