/*
 * Maps device authorization JSON and derives states from authUid: authorized, authorized by
 * another ("-1"), or change-part when authUid is empty but jumpRnPage is set.
 */
package cn.valsaro.device.motor.bean

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

/** 设备授权信息
 *  uid 非0是已授权，0或者空字符串：未授权
 */
class DeviceAuthInfoBean(
    @SerializedName("auth_uid")
    var authUid: String
) {
    @SerializedName("auth_phone")
    var authPhone: String? = null
    @SerializedName("auth_email")
    var authEmail: String? = null
    @SerializedName("auth_date")
    var authDate: String? = null
    @SerializedName("jump_rn_page")
    var jumpRnPage: String? = null
        private set

    var sn : String? = null

    /**
     * Null, empty or non-numeric authDate such as "abc" yields 0L; the parse error is only
     * printed.
     */
    fun getAuthDateTime() : Long {
        authDate?.takeIf { it.isNotEmpty() }?.let {
            try {
                return it.toLong()
            } catch (e : NumberFormatException) {
                e.printStackTrace()
            }
        }
        return 0L
    }

    /**
     * "-1" also passes this check, so isAuthByOther implies isAuth.
     */
    fun isAuth() : Boolean {
        return authUid.isNotEmpty() && !TextUtils.equals(authUid,"0")
    }

    fun isAuthByOther() : Boolean {
        return TextUtils.equals(AUTH_BY_OTHER,authUid)
    }

    /**
     * Needs an empty authUid, so it is never true alongside isAuth.
     */
    fun isChangePart(): Boolean {
        return authUid.isEmpty() && !jumpRnPage.isNullOrEmpty()
    }

    companion object {
        const val AUTH_BY_OTHER  = "-1"
        const val CODE_CHANGE_PART = "650000"
    }

}
