/*
 * Gson-mapped page reference holding a page id and canvas name, both nullable.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.annotations.SerializedName

class Page {
    @SerializedName("pg_id")
    val pageId: String? = null

    @SerializedName("canvas_name")
    val canvasName: String? = null
}
