/*
 * Gson-mapped holder for five acc-related strings (open state, close state and three change
 * values); each stays null when its key is absent.
 */
package cn.valsaro.device.motor.bean

import com.google.gson.annotations.SerializedName

data class ChangeAccResBean(
    @SerializedName("acc_open_state")
    var accOpenState: String? = null,
    @SerializedName("acc_close_state")
    var accCloseState: String? = null,
    @SerializedName("acc_change_open_1")
    var accChangeOpen1: String? = null,
    @SerializedName("acc_change_open_2")
    var accChangeOpen2: String? = null,
    @SerializedName("acc_change_close")
    var accChangeClose: String? = null
)
