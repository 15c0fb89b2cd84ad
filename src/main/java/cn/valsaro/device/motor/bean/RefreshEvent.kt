/*
 * Serializable, Gson-parsed status event that turns raw lock, acc and trunk strings into nullable
 * Booleans, with null meaning unknown.
 */
package cn.valsaro.device.motor.bean

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RefreshEvent : Serializable {
    /**是否锁车 */
    @SerializedName("lock")
    private var lock: String? = null

    /**
     * Needs both lock and acc; lock "0" with acc "0" still returns true.
     */
    fun isLock() : Boolean? {
        if (lock.isNullOrEmpty() || acc.isNullOrEmpty()) {
            return null
        }
        return TextUtils.equals(lock, "1") || TextUtils.equals(acc, "0")
    }
    /**电门 */
    @SerializedName("acc")
    private var acc:String?= null




    /**
     * Compares with "01", so acc "0" returns true.
     */
    fun isSpsPowerChange(): Boolean? {
        return if (acc.isNullOrEmpty()) null else !TextUtils.equals(acc, "01")
    }

    @SerializedName("wnumber")
    var sn :String? = null
        private set

    /** 车尾箱状态，1为开，-1为无状态 */
    @SerializedName("barrel_lock_status")
    private var trunkLockStatus : String? =null

    /**
     * Any other value, such as "0", yields false.
     */
    fun isTrunkOpen() : Boolean? {
        return if (trunkLockStatus ==null || trunkLockStatus == "-1") {
            null
        } else {
            trunkLockStatus == "1"
        }
    }

}
