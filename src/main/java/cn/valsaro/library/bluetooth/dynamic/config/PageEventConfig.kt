/*
 * Gson-mapped link between a list of pages and an event, both nullable.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.annotations.SerializedName

class PageEventConfig {
    @SerializedName("page")
    val pageList: List<Page>? = null

    @SerializedName("event")
    val event: Event? = null
}
