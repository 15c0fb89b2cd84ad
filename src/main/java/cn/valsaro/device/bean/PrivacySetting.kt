/*
 * Gson-mapped privacy setting read from the improve_status key.
 */
package cn.valsaro.device.bean

import com.google.gson.annotations.SerializedName

class PrivacySetting {
    @SerializedName("improve_status")
    var improveStatus: Int? = null
    /**
     * False when improveStatus is null or not 1.
     */
    val isJoinImprovement: Boolean
        get() = improveStatus == 1
}
