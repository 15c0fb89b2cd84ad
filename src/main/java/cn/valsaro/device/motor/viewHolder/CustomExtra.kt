/*
 * Gson fills list from the JSON field "list", and it stays null when that field is absent.
 */
package cn.valsaro.device.motor.viewHolder

import cn.valsaro.library.bluetooth.dynamic.config.ExtraConfig
import com.google.gson.annotations.SerializedName

internal class CustomExtra : ExtraConfig() {

    @SerializedName("list")
    var list: List<Option>? = null
}
