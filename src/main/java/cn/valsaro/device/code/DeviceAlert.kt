/*
 * Gson maps each alert from error_code, warning_code or code, plus desc; both properties are
 * read-only outside the class.
 */
package cn.valsaro.device.code

import com.google.gson.annotations.SerializedName

class DeviceAlert {

    /**
     * 报警码
     */
    @SerializedName(value = "error_code", alternate = ["warning_code", "code"])
    var code: Int = 0
        private set

    /**
     * 报警描述
     */
    @SerializedName("desc")
    var desc: String? = null
        private set

}
