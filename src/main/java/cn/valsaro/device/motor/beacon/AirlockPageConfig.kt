/*
 * Gson-mapped page config holding one view, read from the key "view".
 */
package cn.valsaro.device.motor.beacon

import com.google.gson.annotations.SerializedName

data class AirlockPageConfig(
        @SerializedName("view") val view: View
) {
}
