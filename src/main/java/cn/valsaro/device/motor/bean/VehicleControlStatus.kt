/*
 * Holds a Gson-parsed trunk status; isTrunkOpen treats a missing value like any non-1 value,
 * returning false.
 */
package cn.valsaro.device.motor.bean

import com.google.gson.annotations.SerializedName

class VehicleControlStatus {

    /**车尾箱 1:开 */
    @SerializedName("barrel_lock_status")
    var trunkLockStatus: Int? = null
        private set

    fun isTrunkOpen(): Boolean {
        return trunkLockStatus?.let {
            it == 1
        } ?: false
    }


}
