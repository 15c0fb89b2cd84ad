/*
 * Implements the AccountProvider interface by delegating to the AccountManager object,
 * PassportApiClient and the social login client. Profile getters fetch the UserInfoBean from
 * AccountManager on every access and turn null fields into "", while setters change that bean.
 * Network work runs on RxJava with I/O subscription and main-thread delivery. Results come back
 * through callbacks as small integer states, booleans or a response whose code has been rewritten,
 * and some calls are also offered as suspend functions bridged with coroutines. init must run
 * before any member that reads accountManager, and disposeSubscriptions clears the subscriptions
 * kept in compositeDisposable.
 */
package cn.valsaro.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.util.Log

import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cn.valsaro.account.accountmanager.AccountManagerActivity
import cn.valsaro.account.areacode.AreaCodeBeanProvider
import cn.valsaro.account.bind.verify.VerifyAccountActivity
import cn.valsaro.account.bio.BioDataModel
import cn.valsaro.account.data.bean.AccountInfoBean
import cn.valsaro.account.data.bean.UserInfoBean
import cn.valsaro.account.verificationcode.captcha.CaptchaHelper
import cn.valsaro.commonlibs.app.AppRegister
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.keystore.NBKeyStore
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.lib.network.exception.ApiException
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.lib.passport.account.PassportApiClient
import cn.valsaro.lib.passport.account.PassportSubscriber
import cn.valsaro.lib.passport.account.beans.CountryInfoBean
import cn.valsaro.thirdparty.NBSocialClient
import cn.valsaro.thirdparty.core.LoginListener
import cn.valsaro.thirdparty.core.PlatformType
import cn.valsaro.thirdparty.core.PlatformUserInfo
import cn.valsaro.tools.util.AppUtils
import cn.valsaro.tools.util.getTAG

import com.google.gson.Gson
import com.valsaro.logger.NBlog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import org.json.JSONObject

/**
 * AccountProviderImpl
 * 帐号相关实现接口类
 */
class AccountProviderImpl : AccountProvider {

    /**
     * Holds only the subscriptions from getLimitCode and the three biometric device calls; the
     * other Rx chains here are not added, so disposeSubscriptions does not touch them.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Assigned in init; any member that reads it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var accountManager: AccountManager

    /**
     * The context is ignored; this only binds the AccountManager object to the field.
     */
    override fun init(context: Context?) {
        accountManager = AccountManager
    }

    /**
     * 获取用户信息
     * */
    private val userInfo: UserInfoBean
        get() = accountManager.getUserInfo()

    /**
     * Reads the AccountManager object directly, so it works even before init.
     */
    override fun isLogin(): Boolean {
        return AccountManager.isLogin
    }

    override fun getUID(): String {
        return accountManager.getUid()
    }

    /**
     * Like the other profile getters below, a null field becomes "", so callers cannot tell a
     * missing value from an empty one.
     */
    override fun getUsername(): String {
        return userInfo.username ?: ""
    }

    override fun getNickname(): String {
        return userInfo.nickname ?: ""
    }

    override fun getSex(): String {
        return userInfo.sex ?: ""
    }

    /**
     * Changes the bean in memory only; unlike updateNickName, it does not call saveUserInfo.
     */
    override fun setSex(sex: String) {
        userInfo.sex = sex
    }

    override fun getAvatar(): String {
        return userInfo.avatar ?: ""
    }

    override fun getPhone(): String {
        return userInfo.phone ?: ""
    }

    override fun getEmail(): String {
        return userInfo.email ?: ""
    }

    override fun getGroupId(): String {
        return userInfo.groupId ?: ""
    }

    override fun getUuId(): String {
        return userInfo.uuid ?: ""
    }

    override fun getAreaCode(): String {
        var areaCode = userInfo.areaCode
        // 如果用户信息内区号为空则从已选国家获取区号，否则按海外/国内版本取默认区号
        if (areaCode.isNullOrBlank()) {
            // Gson returns null for a null stored selection, and the elvis chain then picks the
            // default; for example a stored {"areaCode":"44"} gives "44". There is no try/catch
            // here, so malformed stored JSON throws to the caller, unlike in getISOCodeByCache.
            val countryInfoBean = Gson().fromJson(AccountManager.selectCountry, CountryInfoBean::class.java)
            areaCode = countryInfoBean?.areaCode ?: if (NBAppConfig.isOverseas) {
                "1"
            } else {
                "86"
            }
        }
        return areaCode
    }

    override fun getCountryName(): String {
        // Looks up only the user's stored areaCode, without getAreaCode's fallback, and returns
        // the Chinese name.
        return AreaCodeBeanProvider.countryOf(userInfo.areaCode)?.zhName ?: ""
    }

    override fun getBirthday(): String {
        return userInfo.birthday ?: ""
    }

    override fun setBirthday(birthday: String) {
        userInfo.birthday = birthday
    }

    override suspend fun canModifyUsername(): Boolean {
        // Resumes with the server's isUsernameModifiable flag only when the response code is
        // "90000". Any other code shows its desc as a toast, and a stream error shows the error
        // message as a toast; both then resume with false.
        return suspendCoroutine<Boolean> { continuation ->
            AccountManager.loadPassportUser()
                .compose(NBSchedulers.IOToMainThreadSchedulers())
                .subscribe({ data ->
                    if ("90000" == data.code) {
                        continuation.resume(data.data.isUsernameModifiable)
                    } else {
                        ToastUtils.showToast(
                            BaseApplication.appContext,
                            data.desc
                        )
                        continuation.resume(false)
                    }
                }, {
                    NBlog.e(getTAG(), it.stackTrace.toString())
                    it.message?.let { msg ->
                        ToastUtils.showToast(
                            BaseApplication.appContext,
                            msg
                        )
                    }
                    continuation.resume(false)
                })
        }
    }

    override fun isBindWechat(): Boolean {
        return !userInfo.wechatOpenId.isNullOrEmpty()
    }

    /**
     * Reports through the callback state 0 when binding succeeds, 1 for a missing app, a failed
     * platform login or any bind error, and 2 when the user cancels the platform login.
     */
    override fun bindWechat(activity: Activity, callback: (state: Int?, Throwable?) -> Unit) {
        val context: Context = activity
        if (!AppUtils.isApkInstalled(context, PlatformType.Wechat.packageName)) {
            ToastUtils.showToast(
                context,
                R.string.platform_apk_uninstall
            )
            callback.invoke(1, null)
            return
        }
        val socialClient = NBSocialClient.get(context)
        socialClient.login(activity, PlatformType.Wechat, object : LoginListener {
            override fun onLoginSuccess(type: PlatformType, info: PlatformUserInfo) {
                // The platform login only supplies the user info; the account is then bound by a
                // separate passport request.
                AccountManager.bindThirdParty(type, info)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : PassportSubscriber<Void>() {

                        override fun onSuccess(data: Void?) {
                            callback.invoke(0, null)
                        }

                        override fun onServerError(e: ServerException?) {
                            // Server code "90023" swaps the server message for the
                            // third_party_exist string. Either way the code is appended, so code
                            // 90023 gives "<third_party_exist text>(90023)", wrapped in a new
                            // ServerException with the same code.
                            val message = if (e?.code == "90023") {
                                activity.getString(R.string.third_party_exist) + "(${e.code})"
                            } else {
                                e?.message + "(" + e?.code + ")"
                            }
                            callback.invoke(1, ServerException(e?.code, message))
                        }

                        override fun onOtherError(e: ApiException?) {
                            callback.invoke(1, e)
                        }
                    })

            }

            override fun onLoginFailed(type: PlatformType, e: Throwable) {
                callback.invoke(1, e)
            }

            override fun onLoginCancel(type: PlatformType) {
                callback.invoke(2, null)
            }

        })
    }

    /**
     * Does nothing when not logged in; otherwise it runs the application-level logout first and
     * then the AccountManager logout request.
     */
    override fun logout() {
        if (AccountManager.isLogin) {
            AccountApplication.getInstance().logout()
            AccountManager.requestLogout()
        }
    }

    override fun toAccountManagerActivity(context: Context?) {
        // A null context returns early and opens nothing.
        AccountManagerActivity.open(context ?: return)
    }

    override suspend fun editUserInfo(info: JSONObject): JSONObject? {
        return AccountManager.editUserInfo(info)
    }

    override suspend fun uploadAvatar(avatarPath: String): String {
        return AccountManager.uploadAvatar(avatarPath)
    }

    override fun getDeviceId(): String {
        return AppRegister.getDeviceId()
    }

    /**
     * Reads the flag cached in the local bean with no request, whereas canModifyUsername asks the
     * server.
     */
    override fun isUsernameModifiable(): Boolean {
        return userInfo.usernameModifiable
    }

    override fun getToken(): String {
        return AccountManager.getToken()
    }

    override fun refreshAccessToken(callback: (String?) -> Unit) {
        // Runs the refresh on the caller's thread, and the callback fires before this method
        // returns. The callback gets the access token only when the response code is "90000", and
        // null for any other code or no response.
        val tokenRes = AccountManager.refreshToken()
        callback.invoke(if (tokenRes != null) {
            if (TextUtils.equals(
                    "90000",
                    tokenRes.code
                )
            ) tokenRes.data?.accessToken else null
        } else null)
    }

    /**
     * The callback version calls back before returning, so this coroutine resumes immediately on
     * the calling thread.
     */
    override suspend fun refreshAccessToken(): String? {
        return suspendCoroutine { continuation ->
            refreshAccessToken { str ->
                continuation.resume(str)
            }
        }
    }

    override fun updateGroupId(groupId: String?) {
        // A null group id is stored as "".
        accountManager.updateGroupId(groupId ?: "")
    }

    /**
     * Changes the current bean and then saves it, so the new nickname is stored.
     */
    override fun updateNickName(nickName: String) {
        userInfo.nickname = nickName
        accountManager.saveUserInfo()
    }

    override fun updatePhone(phone: String?, areaCode: String?) {
        // Null phone or area code values are passed on as "".
        accountManager.updatePhone(phone ?: "", areaCode ?: "")
    }

    override fun updatePhoneWithCode(
        areaCode: String,
        phone: String,
        code: String,
        callback: (phoneCodeRes: CommonServerResponse<Void?>?) -> Unit
    ) {
        // A response with code "90000" is changed in place to code "1" before the callback gets
        // it. A stream error becomes a new response with code "-1" and the error message as desc,
        // so the callback always receives a non-null response.
        accountManager.modifyPhone(areaCode, phone, code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if ("90000" == it.code) {
                    it.code = "1"
                }
                callback.invoke(it)
            }, {
                NBlog.e(getTAG(), it.stackTrace.toString())
                callback.invoke(CommonServerResponse<Void?>().apply {
                    this.code = "-1"
                    desc = it.message
                })
            })
    }

    override fun getPhoneCode(
        areaCode: String,
        phone: String,
        template: String,
        validate: String?,
        callback: (phoneCodeRes: CommonServerResponse<Void?>?) -> Unit
    ) {
        // Uses the same code mapping as updatePhoneWithCode: "90000" becomes "1", other server
        // codes pass through, and stream errors become "-1" with the error message.
        accountManager.getPhoneCode(areaCode, phone, template, validate)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if ("90000" == it.code) {
                    it.code = "1"
                }
                callback.invoke(it)
            }, {
                NBlog.e(getTAG(), it.stackTrace.toString())
                val res = CommonServerResponse<Void?>().apply {
                    code = "-1"
                    desc = it.message
                }
                callback.invoke(res)
            })
    }

    override fun selfAuthRandomCode(
        username: String,
        idCard: String,
        phone: String,
        callback: (randomCodeRes: CommonServerResponse<String?>?) -> Unit
    ) {
        // Uses the same "90000" to "1" and error to "-1" mapping as the phone code calls, but the
        // response is typed with String data.
        accountManager.getRandomCode(username, idCard, phone)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if ("90000" == it.code) {
                    it.code = "1"
                }
                callback.invoke(it)
            }, {
                NBlog.e(getTAG(), it.stackTrace.toString())
                val res = CommonServerResponse<String?>().apply {
                    code = "-1"
                    desc = it.message
                }
                callback.invoke(res)
            })
    }

    override fun getRegion(): String {
        return AccountManager.selectedRegion
    }

    override fun getRegisterRegion(): String {
        return AccountManager.registerRegion
    }

    override fun isVersionUpgrade(): Boolean {
        return AccountManager.isVersionUpgrade
    }

    override fun getCurLanCountryName(name: String): String {
        return AreaCodeBeanProvider.getCurLanCountryName(name)
    }

    override fun generatePassportHeaders(
        url: String,
        params: MutableMap<String, String?>
    ): Map<String, String> {
        // Delegates to PassportApiClient, which builds the headers for this url and params without
        // the common headers.
        return PassportApiClient.getInstance().generateHeadersExcludeCommon(url, params)
    }

    override fun onReverseVerifyResult(context: Context, code: String) {
        // Uses LocalBroadcastManager, so only receivers in this process that registered for action
        // "reverse_verify_result" get the code, under the extra "reverse_verify_token".
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(
                Intent("reverse_verify_result").apply {
                    putExtra("reverse_verify_token", code)
                }
            )
    }

    /**
     * Works only when the context is a FragmentActivity; any other context launches nothing and
     * the callback never fires. State 1 carries the validation JSON, and state 2 with a null code
     * covers both cancel and error.
     */
    override fun showValidateView(
        context: Context,
        account: String,
        callback: (state: Int?, code: String?) -> Unit
    ) {
        (context as? FragmentActivity)?.lifecycleScope?.launch(Dispatchers.Main) {
            // Declared before assignment so the listener can refer to the helper it belongs to and
            // destroy it.
            var captchaHelper: CaptchaHelper? = null
            captchaHelper = CaptchaHelper.getInstance(context).apply {
                this.account = account
                this.listener = object : CaptchaHelper.OnValidateResultListener {
                    override fun onValidateResult(validateJson: String) {
                        callback.invoke(1, validateJson)
                        captchaHelper?.destroy()
                    }

                    override fun onValidateCancel() {
                        callback.invoke(2, null)
                        captchaHelper?.destroy()
                    }

                    // Reports the same state 2 as a cancel, but unlike the other two outcomes it
                    // does not destroy the helper.
                    override fun onValidateError(code: Int, msg: String?) {
                        callback.invoke(2, null)
                    }

                }
            }.show()

        }
    }

    /**
     * In overseas builds the cached selection is used first, and a request for the current country
     * runs only when nothing is cached; domestic builds return "CN" at once.
     */
    override suspend fun getISOCode(): String? {
        return suspendCancellableCoroutine { continuation ->
            if (NBAppConfig.isOverseas) {
                val desJson = Gson().fromJson(
                    AccountManager.selectCountry,
                    CountryInfoBean::class.java
                )
                if (desJson != null) {
                    continuation.resume(desJson.isoCode)
                } else {
                    PassportApiClient.getInstance().currentCountryInfo
                        .compose(NBSchedulers.IOToMainThreadSchedulers())
                        .subscribe({
                            // The localized name only serves as a presence check. The result is
                            // cached only when that name and the region are both non-null;
                            // otherwise the result is null and nothing is stored.
                            val country = if (LanguageManager.getInstance().isCurrentChinese) {
                                it.data.countryNameZh
                            } else {
                                it.data.countryNameEn
                            }
                            if (country != null && it.data.region != null) {
                                val countryInfoBean =
                                    CountryInfoBean("").apply {
                                        region = it.data.region
                                        areaCode = it.data.areaCode
                                        zhName = it.data.countryNameZh
                                        enName = it.data.countryNameEn
                                        isoCode = it.data.isoCode
                                        limit = it.data.limit
                                    }
                                continuation.resume(
                                    countryInfoBean.isoCode
                                )
                                // Stored after resuming, so later getISOCode, getISOCodeByCache
                                // and getAreaCode calls read this selection without a request.
                                AccountManager.selectCountry = Gson().toJson(countryInfoBean)
                            } else {
                                continuation.resume(null)
                            }
                        }, {
                            Log.w(
                                "Morgan",
                                "[ISO]根据IP获取国家信息失败: $it"
                            )
                            // A failed request resumes with null and leaves the cache unchanged.
                            continuation.resume(null)
                        })
                }
            } else {
                continuation.resume("CN")
            }
        }
    }

    override fun getISOCodeByCache(): String {
        return if (NBAppConfig.isOverseas) {
            // A malformed stored JSON is logged; it and a missing selection both yield "".
            // Domestic builds always return "CN".
            try {
                Gson().fromJson(
                    AccountManager.selectCountry,
                    CountryInfoBean::class.java
                )?.isoCode ?: ""
            } catch (e: Exception) {
                Log.e(getTAG(), "getISOCodeByCache error: ${e.message}")
                ""
            }
        } else {
            "CN"
        }
    }

    override fun getCountryName(isoCode: String): String {
        return AreaCodeBeanProvider.countryOfISO(isoCode)?.zhName ?: ""
    }

    /**
     * Passes the server code and desc through unchanged; a stream error calls back with "" for
     * both.
     */
    override fun getLimitCode(callback: (code: String?, msg: String?) -> Unit) {
        val disposable = PassportApiClient.getInstance().userLimit
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                callback.invoke(it.code, it.desc)
            }, {
                callback.invoke("", "")
            })
        compositeDisposable.add(disposable)
    }

    override fun disposeSubscriptions() {
        // clear disposes the current subscriptions but leaves the container usable, so later calls
        // can add new ones.
        compositeDisposable.clear()
    }

    /**
     * Caches one NBKeyStore per key name, so each UID keeps reusing the same instance; nothing in
     * this class removes entries.
     */
    private val userKeyStoreMap = mutableMapOf<String, NBKeyStore>()

    override fun getKeyStore(): NBKeyStore {
        // The key name follows the current UID; for UID "123" it is "nb_user_keystore_123".
        val keyName = "nb_user_keystore_${getUID()}"
        var keyStore = userKeyStoreMap[keyName]
        if (keyStore == null) {
            keyStore = object : NBKeyStore(keyName) {}
            userKeyStoreMap[keyName] = keyStore
        }
        return keyStore
    }

    override fun getAuthDeviceList(callback: (String?) -> Unit) {
        // Identifies the user by the bean's uuid and this install by the AppRegister device id.
        val disposable = PassportApiClient.getInstance()
            .getBiometricDeviceList(
                AccountManager.getUserInfo().uuid,
                getDeviceId()
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(NBSchedulers.IOToMainThreadSchedulers())
            .subscribe({ deviceListResp ->
                if ("90000" == deviceListResp.resultCode) {
                    // Only result code "90000" delivers the device list, serialized back to JSON.
                    // Any other code or a stream error delivers "".
                    val dataJson = Gson().toJson(deviceListResp.data)
                    callback.invoke(
                        dataJson
                    )
                } else {
                    callback.invoke("")
                }
            }, {
                callback.invoke("")
            })
        compositeDisposable.add(disposable)
    }

    override fun getAuthDeviceInfo(callback: (Boolean?, String?, String?) -> Unit) {
        // Uses only local state: whether biometrics are on according to BioDataModel, plus the
        // android.os.Build brand and model. It sends no request and calls back synchronously.
        val isOpenBio: Boolean = BioDataModel().isOpened()
        val brand: String = Build.BRAND
        val model: String = Build.MODEL
        callback.invoke(isOpenBio,brand,model)
    }

    override fun removeAuthDevice(
        deviceModels: String,
        callback: (Boolean) -> Unit
    ) {
        // The callback gets true only for code "90000", and false for any other code or a stream
        // error.
        val disposable = PassportApiClient.getInstance()
            .removeBiometricDevice(
                AccountManager.getUserInfo().uuid,
                getDeviceId(),
                deviceModels
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                callback.invoke("90000" == it.code)
            }, {
                callback.invoke(false)
            })
        compositeDisposable.add(disposable)
    }

    override fun removeAuthHistoryDevice(
        deviceBrand: String,
        callback: (Boolean) -> Unit
    ) {
        // Uses the same true/false mapping as removeAuthDevice and sends only the uuid and the
        // device id.
        val disposable = PassportApiClient.getInstance()
            .removeBiometricDeviceHistory(
                AccountManager.getUserInfo().uuid,
                getDeviceId()
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                callback.invoke("90000" == it.code)
            }, {
                callback.invoke(false)
            })
        compositeDisposable.add(disposable)
    }

    override fun verifyPhone(
        prePageId: String,
        activity: Activity,
        verifyLauncher: ActivityResultLauncher<Intent>?,
        callback: (Boolean) -> Unit
    ) {
        // The !! throws NullPointerException when the stored user has no phone, before anything is
        // launched.
        val accountInfo = AccountInfoBean(
            AccountManager.getUserInfo().areaCode,
            AccountManager.getUserInfo().phone!!,
            AccountType.Phone
        )
        // The verification result goes to whoever registered verifyLauncher, and a null launcher
        // launches nothing.
        verifyLauncher?.launch(
            Intent(
                activity,
                VerifyAccountActivity::class.java,
            ).apply {
                // These extra keys must match the ones VerifyAccountActivity reads.
                putExtra("accountInfo", accountInfo)
                putExtra("onlyUseCode", true)
                putExtra("extra_from_account_management", false)
                putExtra("extra_is_for_bio_verify", true)
                putExtra("extra_is_for_bio_delete", true)
                putExtra("extra_external_pre_page_id", prePageId)
            }
        )
    }

    override suspend fun getCountryByIp(): String? {
        // Overseas builds return the Chinese country name from the current-country request
        // whatever the UI language, and null on error; unlike getISOCode nothing is cached.
        // Domestic builds return "中国" at once.
        return suspendCancellableCoroutine { continuation ->
            if (NBAppConfig.isOverseas) {
                PassportApiClient.getInstance().currentCountryInfo
                    .compose(NBSchedulers.IOToMainThreadSchedulers())
                    .subscribe({
                        continuation.resume(
                            it.data.countryNameZh
                        )
                    }, {
                        continuation.resume(null)
                    })
            } else {
                continuation.resume("中国")
            }
        }
    }
}
