/*
 * Gson-mapped record of a board's part type, numeric version and pn, all nullable.
 */
package cn.valsaro.device.motor.bean

import com.google.gson.annotations.SerializedName

data class BoardBean(
    @SerializedName("part_type")
    var partType: String? = null,
    @SerializedName("version")
    var version: Int? = null,
    @SerializedName("pn")
    var pn :String?=null
)
