/*
 * Keeps the signed-in account's state for the app in one object. Flags and region choices live in
 * a plain preferences file, while the user record and the passport login result are stored as JSON
 * through EncryptSPManager and mirrored in memory. init must run before anything else: it opens
 * the encrypted store, moves data over from older preference files, then loads the cached user
 * record. Passport and backend calls are RxJava Observables, and responses with code "90000"
 * update the in-memory UserInfoBean and write it back. The profile edit and avatar upload calls
 * are wrapped as suspend functions, and token refresh blocks and is throttled through cached
 * results.
 */
package cn.valsaro.account

import android.content.Context
import android.text.TextUtils
import android.util.Log

import cn.valsaro.account.bio.BioDataModel
import cn.valsaro.account.data.AccountApiClient
import cn.valsaro.account.data.bean.AccountInfoBean
import cn.valsaro.account.data.bean.LoginResultBean
import cn.valsaro.account.data.bean.UserInfoBean
import cn.valsaro.account.data.handleRequestError
import cn.valsaro.account.utils.AESUtils
import cn.valsaro.account.utils.EncryptSPManager
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.app.AppRegister
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.bugreport.BugReport
import cn.valsaro.commonlibs.nbnet.NbHttpClient
import cn.valsaro.commonlibs.nbnet.NbResponseCode
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.commonlibs.rx.NoActionOnSubscriber
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.lib.passport.account.PassportApiClient
import cn.valsaro.lib.passport.account.PassportServerRegion
import cn.valsaro.lib.passport.account.beans.CheckAccountResult
import cn.valsaro.lib.passport.account.beans.PassportLoginResult
import cn.valsaro.lib.passport.account.beans.PassportUser
import cn.valsaro.lib.passport.account.beans.RefreshTokenResult
import cn.valsaro.thirdparty.core.PlatformType
import cn.valsaro.thirdparty.core.PlatformUserInfo
import cn.valsaro.tools.manager.ISharedPreferences
import cn.valsaro.tools.manager.SPManager
import cn.valsaro.tools.util.TAG

import com.apkfuns.logutils.LogUtils
import com.google.gson.Gson

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.functions.Function
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import org.json.JSONObject

object AccountManager {

    private const val spFileName = "valsaro_account"

    /**
     * Backs isLogin, the region and area-code choices, country, loginOnce and limit; the user
     * record and passport result are kept in EncryptSPManager instead.
     */
    private val sp: ISharedPreferences = SPManager.getPreference(spFileName, true)
    private const val SP_KEY_LOGIN_STATUS = "loginStatus"
    private const val SP_KEY_REGION = "user_apr_server_region"           //用户当前所在的地区 (bj,sh,ore,sg等)

    // 注册时所在的服务器
    private const val SP_KEY_REGISTER_REGION = "user_apr_server_register_region"

    private const val SP_KEY_LOGIN_ONCE = "user_apr_server_login_once"    //是否已登录过一次

    private const val SP_KEY_COUNTRY = "login_selected_country"          //选择的国家
    private const val SP_KEY_AREA_CODE = "login_area_code"               //选择的国家区号(86...)
    private const val KEY_PASSPORT_LOGIN_RESULT = "passport_login_result" // 通行证登录结果
    private const val KEY_USER_INFO = "user_info" // 用户信息
    private const val SP_KEY_LIMIT = "non_selectable_limit_info"    // 不可选择的限制信息

    /**
     * Set only by initUserInfo when stored JSON parses, or by the private saveUserInfo.
     * getUserInfo, getUid and refreshToken check isInitialized first; members that read it
     * directly need it to be set already.
     */
    private lateinit var userInfo: UserInfoBean
    /**
     * Memory copy of the passport login result, filled by cacheTempPassportLoginResult,
     * handlePreSP, or lazily from the encrypted store in getTempCachedPassportLoginResult.
     */
    var passportLoginResult: PassportLoginResult? = null

    // 是否刚完成旧版本登录升级
    var isVersionUpgrade: Boolean = false

    /**
     * 保存用户登陆状态
     */
    var isLogin: Boolean
        get() = sp[SP_KEY_LOGIN_STATUS, false]
        set(login) {
            sp.put(SP_KEY_LOGIN_STATUS, login)
        }

    /**
     * Until the user picks an area code, domestic builds return "86" and other builds an empty
     * string.
     */
    var selectedAreaCode: String
        get() = sp[SP_KEY_AREA_CODE, if(NBAppConfig.isDomestic) "86" else ""]
        set(value) {
            sp.put(SP_KEY_AREA_CODE, value)
        }

    /**
     * 用户选中的地区
     */
    var selectedRegion: String
        get() = sp[SP_KEY_REGION, if (NBAppConfig.isDomestic) "bj" else "ore"]
        set(value) {
            // value is non-null, so convertRegionName never returns null here and the store and
            // callbacks always run. Listeners get the converted name, so on overseas builds
            // setting "bj" stores and announces "sg". Listeners are called even when the region
            // did not change.
            val realRegionName = convertRegionName(value)
            realRegionName?.let {
                sp.put(SP_KEY_REGION, realRegionName)
                mRegionSelectedListeners.forEach { listener -> listener.onRegionSelected(realRegionName) }
            }
        }


    /**
     * 用户注册时选中地区
     */
    var registerRegion: String
        get() = sp[SP_KEY_REGISTER_REGION, if (NBAppConfig.isDomestic) "bj" else "sg"]
        set(value) {
            // Unlike selectedRegion, this is stored as given, without convertRegionName, and no
            // listener is notified. When nothing is stored, the getter falls back to "bj" on
            // domestic builds and "sg" otherwise.
            sp.put(SP_KEY_REGISTER_REGION, value)
        }


    var loginOnce: Boolean
        get() = sp[SP_KEY_LOGIN_ONCE, false]
        set(value) {
            sp.put(SP_KEY_LOGIN_ONCE, value)
        }

    /**
     * 用户选中的国家
     */
    var selectCountry: String
        get() = sp[SP_KEY_COUNTRY, ""]
        set(value) {
            sp.put(SP_KEY_COUNTRY, value)
        }

    var limit: String
        get() = sp[SP_KEY_LIMIT, ""]
        set(value) {
            sp.put(SP_KEY_LIMIT, value)
        }

    /**
     * Called from the selectedRegion setter with the region name after conversion.
     */
    interface RegionSelectedListener {
        fun onRegionSelected(newRegion: String)
    }

    /**
     * A hash set, so adding the same listener twice keeps one entry, and the notification order is
     * not defined.
     */
    private val mRegionSelectedListeners = hashSetOf<RegionSelectedListener>()

    /**
     * A null listener is ignored.
     */
    fun addRegionSelectedListener(listener: RegionSelectedListener?) {
        listener?.let {
            mRegionSelectedListeners.add(listener)
        }
    }


    /**
     * The order matters. EncryptSPManager must be ready before handlePreSP writes through
     * saveUserInfo and cacheTempPassportLoginResult. The migration must also run before
     * initUserInfo, so that the migrated user record is read back from the encrypted store.
     */
    fun init(context: Context) {
        EncryptSPManager.init(context, "account_info")
        handlePreSP()
        initUserInfo()
    }

    /**
     * Restores userInfo from encrypted JSON. If nothing is stored but isLogin is true, it reports
     * the mismatch and clears the flag so the two agree. A parse failure is only printed, which
     * leaves userInfo unset.
     */
    private fun initUserInfo() {
        val userInfoStr = EncryptSPManager.getString(KEY_USER_INFO)
        try {
            if (!TextUtils.isEmpty(userInfoStr)) {
                userInfo = Gson().fromJson(userInfoStr, UserInfoBean::class.java)
            } else if (isLogin) {
                // 用户信息为空但登录状态为已登录时，上报并重置登录状态
                BugReport.report(Throwable("已登录，但用户信息为空"))
                isLogin = false

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Points the passport client at registerRegion before the request. The save mapper updates the
     * cache on success, and the result is the in-memory bean whatever the response code was.
     */
    fun loadUserInfoDetail(): Observable<UserInfoBean> {
        PassportApiClient.getInstance().changeRegion(PassportServerRegion.findByName(registerRegion))
        return PassportApiClient.getInstance()
                .userInfo
                .map(save)
                .map { getUserInfo() }
    }

    /**
     * Has the same caching side effect as loadUserInfoDetail, but keeps the client's current
     * region and returns the raw response.
     */
    fun loadPassportUser(): Observable<CommonServerResponse<PassportUser>> {
        return PassportApiClient.getInstance().userInfo.map(save)
    }

    /**
     * Falls back to BJ on domestic builds or SG otherwise when findByName does not recognise the
     * stored region.
     */
    fun getPassportServerRegion(): PassportServerRegion {
        return PassportServerRegion.findByName(selectedRegion) ?: if(NBAppConfig.isDomestic) PassportServerRegion.BJ else PassportServerRegion.SG
    }

    /**
     * Domestic builds always report "bj", whatever selectedRegion holds.
     */
    fun getServerRegion(): String {
        return if (NBAppConfig.isDomestic) "bj" else selectedRegion
    }

    /**
     * Sets the memory copy first. If serialization or the encrypted write throws, the result stays
     * in memory only and is lost when the process ends.
     */
    fun cacheTempPassportLoginResult(loginResult: PassportLoginResult) {
        passportLoginResult = loginResult

        try {
            val json = Gson().toJson(loginResult)
            EncryptSPManager.putString(KEY_PASSPORT_LOGIN_RESULT, json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Reads the encrypted store only while the memory copy is null. It returns null when nothing
     * was ever cached.
     */
    fun getTempCachedPassportLoginResult(): PassportLoginResult? {
        if (passportLoginResult == null) {
            val passportLoginResultJson = EncryptSPManager.getString(KEY_PASSPORT_LOGIN_RESULT, "")
            if (!TextUtils.isEmpty(passportLoginResultJson)) {
                passportLoginResult = Gson().fromJson(passportLoginResultJson, PassportLoginResult::class.java)
            }
        }
        return passportLoginResult
    }

    /**
     * Merges the backend login (uid, names, avatar, group, area code) with the passport's open
     * ids, contacts and region. uuid is set afterwards because the constructor does not take it.
     * The save also updates registerRegion when the region is non-null.
     */
    fun saveLoginResult(passportLoginResult: PassportLoginResult, nbLoginResultBean: LoginResultBean) {
        val userInfoBean = UserInfoBean(
            nbLoginResultBean.uid,
            nbLoginResultBean.username,
            nbLoginResultBean.nickname,
            nbLoginResultBean.avatar,
            nbLoginResultBean.groupId,
            nbLoginResultBean.areaCode,
            passportLoginResult.weixinOpenid,
            passportLoginResult.xiaomiOpenid,
            passportLoginResult.qqOpenid,
            passportLoginResult.phone,
            passportLoginResult.email,
            passportLoginResult.region,
            passportLoginResult.fbOpenid,
            passportLoginResult.fbOpenid
        )

        userInfoBean.uuid = passportLoginResult.uuid
        saveUserInfo(userInfoBean)

    }

    /**
     * When no user is loaded, every call triggers a logout and returns a new blank bean. That bean
     * is not kept in userInfo, so changes made to it do not persist.
     */
    fun getUserInfo(): UserInfoBean {
        if (!::userInfo.isInitialized) {
            // 用户信息为空，直接登出
            AccountApplication.getInstance().logout()
            return UserInfoBean("", null, "", "", "", "", null, null, null, null, null, null, null, null)
        }
        return userInfo

    }

    /**
     * Runs on the caller's thread and updates three places: memory, registerRegion (only when
     * region is non-null), and the encrypted JSON.
     */
    private fun saveUserInfo(userInfoBean: UserInfoBean) {
        userInfo = userInfoBean
        userInfoBean.region?.let {
            registerRegion = it
        }
        EncryptSPManager.putString(KEY_USER_INFO, Gson().toJson(userInfoBean))
    }

    /**
     * Re-saves the current userInfo. The write is deferred to subscription on an io thread and is
     * fire-and-forget; NoActionOnSubscriber receives the outcome.
     */
    fun saveUserInfo() {
        Observable.defer {
            saveUserInfo(userInfo)
            Observable.just(null)
        }
            .subscribeOn(Schedulers.io())
            .subscribe(NoActionOnSubscriber.newInstance())
    }


    /**
     * 修改用户名、性别或生日
     */
    suspend fun editUserInfo(info: JSONObject): JSONObject = suspendCoroutine { continuation ->
        val observable: Observable<CommonServerResponse<Void>>
        // Only the first key of info is used. For {"sex":"1"} the call becomes editUserInfo("",
        // "", "1", ""). Birthday goes in the second slot, sex in the third and user name in the
        // fourth, with empty strings for the fields left alone.
        val iterator = info.keys()
        if (iterator.hasNext()) {
            val key = iterator.next()
            val value = info.optString(key)
            observable = when (key) {
                "userName" -> {
                    PassportApiClient.getInstance().editUserInfo("", "", "", value)
                }
                "sex" -> {
                    PassportApiClient.getInstance().editUserInfo("", "", value, "")
                }
                "birthday" -> {
                    PassportApiClient.getInstance().editUserInfo("", value, "", "")
                }
                else -> {
                    // An unknown key gives an Observable that completes without onNext, so
                    // onComplete resumes with the prefilled failure.
                    Observable.empty()
                }

            }
            // Prefilled with isSuccess false, so the error and empty-stream paths still return a
            // JSON object.
            val result = JSONObject()
            result.put("isSuccess", false)
            // On success onComplete follows onNext. This flag keeps that second callback from
            // resuming the continuation again.
            var resumed = false
            observable.compose(NBSchedulers.IOToMainThreadSchedulers())
                .subscribe(object : Observer<CommonServerResponse<Void>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: CommonServerResponse<Void>) {
                        // "90000" is the success code. The edited field is copied into the cached
                        // bean and saved asynchronously, and a rename also makes the user name
                        // unmodifiable.
                        if (t.code == "90000") {
                            when (key) {
                                "birthday" -> {
                                    userInfo.birthday = value
                                }

                                "sex" -> {
                                    userInfo.sex = value
                                }
                                "userName" -> {
                                    userInfo.username = value
                                    userInfo.usernameModifiable = false
                                }
                            }

                            saveUserInfo()
                        } else {
                            // A failure code is shown through handleRequestError only if an
                            // activity is current. The caller still receives the code and message
                            // in the result.
                            AppManager.currentActivity()?.let {
                                handleRequestError(it, ServerException(t.code, t.desc))
                            }
                        }
                        result.put("isSuccess", t?.code == "90000")
                        result.put("message", t?.desc)
                        result.put("code", t?.code)
                        resumed = true
                        continuation.resume(result)

                    }

                    // Resumes with the prefilled result, so an error yields isSuccess false with
                    // no code or message.
                    override fun onError(e: Throwable) {
                        Log.e(TAG, e.stackTrace.toString())
                        continuation.resume(result)
                    }

                    override fun onComplete() {
                        if (!resumed) continuation.resume(result)
                    }
                });
        } else {
            continuation.resume(JSONObject().put("isSuccess", false))
        }
    }

    /**
     * 上传用户头像
     */
    suspend fun uploadAvatar(avatarPath: String): String = suspendCoroutine { continuation ->
        var avatarUrl: String = ""
        // Uploads the file, then sends the returned URL as the avatar field. avatarUrl is captured
        // in flatMap so onNext can store it. The caller gets the URL on "90000", and an empty
        // string on any other code or an error.
        val responseObservable: Observable<String> = PassportApiClient.getInstance().uploadFile(avatarPath)
        responseObservable.flatMap { url ->
                avatarUrl = url
                PassportApiClient.getInstance().editUserInfo(url, "", "", "")

            }.subscribe(object : Observer<CommonServerResponse<Void>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: CommonServerResponse<Void>) {
                    if (t.code == "90000") {
                        getUserInfo().avatar = avatarUrl
                        AccountManager.saveUserInfo()
                        continuation.resume(avatarUrl)
                    } else {
                        continuation.resume("")
                    }

                }

                override fun onError(e: Throwable) {
                    Log.e(TAG, e.stackTrace.toString())
                    continuation.resume("")

                }

                override fun onComplete() {
                }
            });
    }

    /**
     * Returns an empty string when no user is loaded and, unlike getUserInfo, does not trigger a
     * logout.
     */
    fun getUid(): String {
        return if (::userInfo.isInitialized) userInfo.uid else ""
    }

    /**
     * 将登录返回的通行证信息转换为第三方登录返回的用户信息
     */
    fun convertToPlatformUserInfo(loginResult: PassportLoginResult) = PlatformUserInfo(
        loginResult.avatar,
        loginResult.username,
        null,
        PlatformType.Valsaro,
        loginResult.accessToken, loginResult.uuid, null, loginResult.region
    )

    /**
     * Reads userInfo directly. Token, openId and unionid are left null; only the avatar, name and
     * region are carried over.
     */
    fun getPlatformUserInfo(): PlatformUserInfo {
        return PlatformUserInfo(
            userInfo.avatar,
            userInfo.username,
            null,
            PlatformType.Valsaro,
            null,
            null,
            null,
            userInfo.region
        )
    }

    /**
     * The open id is recorded locally only when the server returns "90000". The response is passed
     * through unchanged either way.
     */
    fun bindThirdParty(platformType: PlatformType, userInfo: PlatformUserInfo): Observable<CommonServerResponse<Void>> {
        return PassportApiClient.getInstance()
            .bindAccount(platformType.passportName, userInfo.accessToken, userInfo.openId, userInfo.unionid)
            .map { commonServerResponse ->
                if (commonServerResponse.code == "90000") {
                    setOpenId(platformType, userInfo.openId)
                }
                commonServerResponse
            }
    }

    /**
     * On success, clears the platform's cached open id by passing null to setOpenId.
     */
    fun unbindThirdParty(platformType: PlatformType): Observable<CommonServerResponse<Void>> {
        return PassportApiClient.getInstance().unbindAccount(platformType.passportName)
            .map { commonServerResponse ->
                if (commonServerResponse.code == "90000") {
                    setOpenId(platformType, null)
                }
                commonServerResponse
            }
    }

    fun modifyPhone(areaCode: String, phone: String, code: String): Observable<CommonServerResponse<Void?>> =
        PassportApiClient.getInstance().modifyPhone(areaCode, phone, code).map { it }

    fun getPhoneCode(areaCode: String, phone: String, template: String, validate: String?):
            Observable<CommonServerResponse<Void?>> =
        PassportApiClient.getInstance().getPhoneCode(areaCode, phone, template, validate).map { it }

    fun getRandomCode(username: String, idCard: String, phone: String):
            Observable<CommonServerResponse<String?>> =
        PassportApiClient.getInstance().getRandomCode(username, idCard, phone)
            .map {
                it
            }


    /**
     * Only Wechat, QQ and XiaoMi have a field here. For any other platform the bean is unchanged,
     * but it is still saved. The save runs asynchronously.
     */
    private fun setOpenId(platformType: PlatformType, openId: String?) {
        val userInfo = getUserInfo()
        when (platformType) {
            PlatformType.Wechat -> {
                userInfo.wechatOpenId = openId
            }
            PlatformType.QQ -> {
                userInfo.qqOpenId = openId
            }
            PlatformType.XiaoMi -> {
                userInfo.miOpenId = openId
            }
            else -> {
            }
        }
        saveUserInfo()
    }

    /**
     * Saves only when the group id actually changes.
     */
    fun updateGroupId(groupId: String) {
        getUserInfo().run {
            if (this.groupId != groupId) {
                this.groupId = groupId
                saveUserInfo()
            }
        }
    }

    /**
     * Each field is assigned only when it differs, but the save runs in every case.
     */
    fun updatePhone(phone: String, areaCode: String) {
        getUserInfo().run {
            if (this.phone != phone) {
                this.phone = phone
            }
            if (this.areaCode != areaCode) {
                this.areaCode = areaCode
            }
            saveUserInfo()
        }
    }

    /**
     * Notifies the backend and the passport service in parallel through merge. Results are ignored
     * and errors only logged. Local state such as isLogin and userInfo is not cleared here.
     */
    fun requestLogout() {
        val user = getUserInfo()
        val valsaroLogoutObservable = AccountApiClient.logout(user.uid, AppRegister.getDeviceId())
        val passportLogoutObservable = PassportApiClient.getInstance().logout()
        val allLogoutObservable = Observable
            .merge(valsaroLogoutObservable, passportLogoutObservable)
            .compose(NBSchedulers.IOToMainThreadSchedulers())
        allLogoutObservable.subscribe({ }, { e -> LogUtils.e(e) })
    }

    /**
     * Returns an empty string when the passport client holds no access token.
     */
    @Synchronized
    fun getToken(): String {
        return PassportApiClient.getInstance().accessToken ?: ""
    }

    fun getRefreshToken(): String {
        return PassportApiClient.getInstance().refreshToken ?: ""
    }

    /**
     * Shared by both load methods. On "90000" it passes the PassportUser to the bean's apply
     * method, saves the bean asynchronously and also stores the user through BioDataModel. The
     * response is returned as is.
     */
    private val save =
        Function<CommonServerResponse<PassportUser>, CommonServerResponse<PassportUser>> { item ->
            val code = item.code
            if (code == "90000") {
                getUserInfo().apply(item.data)
                saveUserInfo()
                BioDataModel().saveUserInfo(item.data)
            }
            item
        }

    /**
     * Holds the last refresh response, reused while refreshTime is recent.
     */
    private var refreshResult: CommonServerResponse<RefreshTokenResult>? = null
    /**
     * Server time, from AppRegister.getServerTime, of the last refresh attempt; null until the
     * first one.
     */
    private var refreshTime: Long? = null

    /**
     * Synchronized, so callers that arrive together share one refresh. With refreshTime 100000, a
     * call at 105000 returns the cached response because 5000 < 10000, while a call at 110000
     * refreshes again.
     */
    @Synchronized
    fun refreshToken(): CommonServerResponse<RefreshTokenResult>? {
        Log.d(TAG, "refreshToken: ")
        val currentTime = AppRegister.getServerTime()

        Log.d(
            TAG, "refreshToken: currentTime = $currentTime," +
                    " refreshTime = $refreshTime"
        )
        if (refreshTime == null || currentTime - refreshTime!! >= 10 * 1000) {
            // The lookup key is the email, or the phone when the email is null. The blocking
            // region lookup may switch the passport client's region before the refresh. Errors
            // become a "90004" response so the refresh still goes ahead. The lookup is skipped
            // when no user is loaded.
            val email = if (!::userInfo.isInitialized) null else if (userInfo.email == null) userInfo.phone else userInfo.email
            if (::userInfo.isInitialized) PassportApiClient.getInstance().getRegion(email)
                .onErrorReturn {
                    CommonServerResponse<CheckAccountResult>().apply {
                        code = "90004"
                    }
                }
                .blockingFirst().let {
                    if (it.code == "90000" && it.data.region != null) {
                        PassportApiClient.getInstance().changeRegion(it.data.region)
                    }
                }
            // This call returns synchronously. On success the new access token is passed to
            // NbHttpClient. refreshTime is updated even on failure, so a failed response is also
            // reused within the window.
            val response = PassportApiClient.getInstance().refreshAccessToken()
            if (response.code == NbResponseCode.SUCCESS) {
                NbHttpClient.getInstance().setToken(response.data.accessToken)
            }
            refreshResult = response
            refreshTime = AppRegister.getServerTime()
        }
        return refreshResult
    }



    /**
     * Seed given to AESUtils.decrypt when reading the older preference entries in handlePreSP.
     */
    private const val ENCRYPT_SEED = "account_token"

    /**
     * Migrates from older preference files: AES-encrypted user and passport JSON from the USER
     * file, and the region from a separate file. Nothing is copied unless the user, its region,
     * the passport result and the old region are all present. The USER file is cleared only by
     * finishVersionUpgrade, so the migration repeats on every init until then.
     */
    private fun handlePreSP() {
        val userPreference = SPManager.getPreference(AccountConstants.USER, true);
        val oldUserJson = userPreference.get(AccountConstants.USER_INFO, "")
        val oldUserInfo: UserInfoBean? = if (oldUserJson.isNullOrEmpty())  null else Gson().fromJson(AESUtils.decrypt(ENCRYPT_SEED, oldUserJson), UserInfoBean::class.java)

        val passportLoginResultJson = userPreference.get(AccountConstants.KEY_PASSPORT_LOGIN_RESULT, "")
        val oldPassportInfo = if (passportLoginResultJson.isNullOrEmpty())  null else Gson().fromJson(AESUtils.decrypt(ENCRYPT_SEED, passportLoginResultJson), PassportLoginResult::class.java)

        //用户当前所在的地区 (bj,sh,ore,sg,eu等)
        val oldRegion = SPManager.getPreference(AccountConstants.PERSISTENCE_FILE_NAME, true).get(AccountConstants.SERVER_REGION_KEY, "")
        // An empty stored region counts as missing, which stops the migration.
        var validOldRegion: String? = if (oldRegion.isNullOrEmpty() || oldRegion.length <= 0) null else oldRegion

        //旧的用户信息、注册地、passport 信息或地区为空时，视为用户没有登录，直接返回
        if (oldUserInfo == null || oldUserInfo.region == null || oldPassportInfo == null || validOldRegion == null) {
            return
        } else {
            //保存旧的用户信息
            saveUserInfo(oldUserInfo)
            //保存旧的 passport 登录结果
            passportLoginResult = oldPassportInfo
            // The passport result goes to memory and the encrypted store. selectedRegion then
            // takes the converted old region, which also notifies listeners. registerRegion
            // receives the old user's region, the same value saveUserInfo has already written.
            cacheTempPassportLoginResult(oldPassportInfo)
            //从旧的SharedPref中获取用户的地区来判定用户注册地
            selectedRegion = convertRegionName(validOldRegion!!)!!
            //保存用户注册地
            registerRegion = oldUserInfo!!.region!!
            isLogin = true
            //升级完成标记
            isVersionUpgrade = true
        }
    }

    /**
     * result is only logged. Clearing the old USER file removes the user and passport entries that
     * handlePreSP needs, so later inits no longer migrate.
     */
    fun finishVersionUpgrade(result: Boolean = true) {
        Log.d("AccountUpgrade","VersionUpgrade finish by result "+result)
        isVersionUpgrade = false
        SPManager.getPreference(AccountConstants.USER, true).clear()
    }

    /**
     * 海外版将华北(bj)转换为新加坡(sg)
     */
    fun convertRegionName(region: String?): String? {
        // Only overseas builds rewrite the name, and "bj" is matched case-insensitively, so "BJ"
        // becomes "sg". Other names, domestic builds and null pass through unchanged.
        var realRegionName: String? = region
        if (NBAppConfig.isOverseas) {
            realRegionName = region?.let { if (it.equals("bj", true)) "sg" else it }
        }
        return realRegionName
    }


    /**
     * Builds the account to prefill after an upgrade from the cached passport result, treating
     * empty strings as absent. Domestic builds prefer the phone, then the email; others prefer the
     * email, then the phone. An overseas account with an empty email and a set phone yields a
     * Phone entry. The result is null when neither is set or nothing is cached.
     */
    fun getTempUpgradeAccountInfo(): AccountInfoBean? {

        val passportInfo: PassportLoginResult = getTempCachedPassportLoginResult() ?: return null
        //可能返回 null 或者有内容
        val legalPhone = passportInfo.phone.let {
            if (it == null || it.length == 0) null else it
        }
        //可能返回 null 或者有内容
        val legalEmail = passportInfo.email.let {
            if (it == null || it.length == 0) null else it
        }
        //国内账户优先使用手机号，海外账户优先使用邮箱
        return if (NBAppConfig.isDomestic && legalPhone != null)
            AccountInfoBean(
                passportInfo.areaCode,
                legalPhone,
                AccountType.Phone
            )
        else if (NBAppConfig.isDomestic && legalEmail != null)
            AccountInfoBean(
                passportInfo.areaCode,
                legalEmail,
                AccountType.Email
            )
        else if (!NBAppConfig.isDomestic && legalEmail != null)
            AccountInfoBean(
                passportInfo.areaCode,
                legalEmail,
                AccountType.Email
            )
        else if (!NBAppConfig.isDomestic && legalPhone != null)
            AccountInfoBean(
                passportInfo.areaCode,
                legalPhone,
                AccountType.Phone
            )
        else
            null

    }



}
