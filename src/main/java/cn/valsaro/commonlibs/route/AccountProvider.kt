/*
 * Contract, fetched through ARouter, for the current user's account: profile fields, login state
 * and tokens, region and country lookup, phone and device verification, and avatar upload. Plain
 * getters answer at once, while network work is offered as suspend functions or completion
 * callbacks. Some operations, such as refreshAccessToken, come in both forms. The companion holds
 * shared result codes, extra keys and the country-selection route, so callers and the
 * implementation use the same strings.
 */
package cn.valsaro.commonlibs.route

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import cn.valsaro.commonlibs.keystore.NBKeyStore
import cn.valsaro.lib.network.core.CommonServerResponse
import com.alibaba.android.arouter.facade.template.IProvider
import org.json.JSONObject

interface AccountProvider : IProvider {
    fun getRegisterRegion(): String
    fun getCountryName(isoCode: String): String
    fun getCurLanCountryName(name: String): String //当前语言环境的国家名
    suspend fun getCountryByIp(): String?
    fun getISOCodeByCache(): String
    /**
     * Unlike getISOCodeByCache, this one suspends and may return null.
     */
    suspend fun getISOCode(): String?
    fun getGroupId(): String
    /**
     * Accepts null, unlike the setters for sex and birthday.
     */
    fun updateGroupId(groupId: String?)
    fun getSex(): String
    fun setSex(sex: String)
    fun getNickname(): String
    fun updateNickName(nickName: String)
    fun getUsername(): String
    fun isUsernameModifiable(): Boolean
    fun getEmail(): String
    fun getAvatar(): String
    fun getBirthday(): String
    fun setBirthday(birthday: String)
    fun getPhone(): String
    fun getCountryName(): String
    fun getAreaCode(): String
    fun getUID(): String
    fun getToken(): String
    fun getRegion(): String
    fun getUuId(): String
    /**
     * 是否登录
     * */
    fun isLogin(): Boolean
    /**
     * 是否绑定微信
     * */
    fun isBindWechat(): Boolean
    fun toAccountManagerActivity(context: Context?)

    /**
     * 请求参数拼上路由
     */
    fun generatePassportHeaders(url: String, params: MutableMap<String, String?>): Map<String, String>

    /**
     * 封禁验证后，回到页面参数
     */
    fun onReverseVerifyResult(context: Context, code: String)
    fun logout()
    /**
     * Nullable, so callers must handle a missing key store.
     */
    fun getKeyStore(): NBKeyStore?
    fun bindWechat(context: Activity, completion: (Int?, Throwable?) -> Unit)
    /**
     * 获取验证码
     *
     * @param areaCode
     * @param phone
     * @param template
     * @param validate
     * @param completion
     */
    fun getPhoneCode(
        areaCode: String,
        phone: String,
        template: String,
        validate: String?,
        completion: ((serverResponse: CommonServerResponse<Void?>?) -> Unit)
    )

    fun getDeviceId(): String
    fun updatePhone(phone: String?, areaCode: String?)
    /**
     * The response passed to the completion may itself be null, so check it before reading the
     * result.
     */
    fun updatePhoneWithCode(areaCode: String, phone: String, code: String, completion: (serverResponse: CommonServerResponse<Void?>?) -> Unit)
    /**
     * Callback form; the suspend overload below returns the same nullable String directly.
     */
    fun refreshAccessToken(callback: (String?) -> Unit)
    suspend fun refreshAccessToken(): String?

    suspend fun editUserInfo(dic: JSONObject): JSONObject?


    fun verifyPhone(
        prePageId: String,
        activity: Activity,
        verifyLauncher: ActivityResultLauncher<Intent>?,
        completion: (Boolean) -> Unit
    )

    fun selfAuthRandomCode(
        username: String,
        idCard: String,
        phone: String,
        completion: (serverResponse: CommonServerResponse<String?>?) -> Unit
    )

    /**
     * Delivers the device list as a raw nullable String, not as parsed objects.
     */
    fun getAuthDeviceList(completion: (serverResponse: String?) -> Unit)

    /**
     * All three values arrive nullable, so each must be checked on its own.
     */
    fun getAuthDeviceInfo(completion: (checkIsCertificateModels: Boolean?, deviceManufacturerModels: String?, modelsDesc: String?) -> Unit)

    fun removeAuthDevice(deviceModels: String, completion: (Boolean) -> Unit)

    fun removeAuthHistoryDevice(deviceBrand: String, completion: (Boolean) -> Unit)
    suspend fun uploadAvatar(avatarPath: String): String
    /**
     * 是否版本升级
     * */
    fun isVersionUpgrade(): Boolean

    /**
     * Suspends, unlike the synchronous isUsernameModifiable above.
     */
    suspend fun canModifyUsername(): Boolean

    /**
     * 获取极验前置条件.
     */
    fun getLimitCode(completion: (String?, String?) -> Unit)

    /**
     * 展示验证视图
     */
    fun showValidateView(context: Context, account: String, completion: (serverResponse: Int?, validate: String?, ) -> Unit)
    fun disposeSubscriptions()

    companion object {
        // Business result codes are strings, so compare them with these constants rather than with
        // integers.
        const val HTTP_SUCCESS = "1" // 业务请求成功
        const val HTTP_FAIL = "-1" // 业务请求失败
        const val CURRENT_COUNTRY_BEAN = "current_country_bean" // 当前国家信息
        const val LAYOUT_STYLE = "layout_style" // 页面样式
        const val SELECTED_ISO_CODE = "selected_iso_code" // 选中后的iso_code
        // Match extras through the constant, not its name, because its key string is
        // "selected_area_code".
        const val SELECTED_COUNTRY_NAME = "selected_area_code" // 选中后的area_code
        const val SELECT_MODE = "select_mode" // 选择模式
        const val CONFIRM_MODE = "confirm_click_mode" // 确认点击模式
        const val IS_SHOW_HEADER_MENTION = "is_show_header_mention" // 是否需要展示头部提示
        const val EXTRA_BEAN = "extra_bean"
        const val IS_PWD_LOGIN = "is_pwd_login" // 是否走的密码登录
        // navigate returns true for this path only if ARouter has it registered under the group
        // "account".
        const val ROUTE_SELECT_COUNTRY = "/account/select_country" // 选择国家地区(globe)
        const val KEY_SELECT_RESULT = "key_select_result" // 国家地区选择回调
    }
}
