/*
 * Keeps the user's agreement state in the default common preferences and syncs it with the server.
 * init stores the listener, starts an asynchronous fetch of the newest agreement version into the
 * cached remote version, and resends any acceptance not yet confirmed as uploaded. agree sets the
 * agreed flag, copies the cached remote version into the agreed version and reports it.
 * agreementRequired compares those two versions, so its answer depends on the fetch having
 * finished. The URL builders join an H5 page path with an optional version, login extras and the
 * app language, and the to* methods open the result through the web provider.
 */
package cn.valsaro.support.business

import cn.valsaro.commonlibs.app.InitApiSource
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.nbnet.NbH5UrlHelper
import cn.valsaro.commonlibs.nbnet.NbSubscriber
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.WebProvider
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.commonlibs.rx.RetryFunc
import cn.valsaro.support.web.appendParams
import cn.valsaro.tools.manager.SPManager
import cn.valsaro.tools.util.AppUtils

import com.google.gson.JsonObject

object AgreementManager {

    /**
     * Backs every getter and setter here under the KEY_ constants, so the state survives app
     * restarts.
     */
    private var sp = SPManager.getDefPreferenceCommon()
    private var onAgreementListener: OnAgreementListener? = null
    /**
     * Both providers are looked up once, when the object is first initialized.
     */
    val webProviderImpl: WebProvider = ProviderManager.getProvider("/web/provider") as WebProvider
    val accountProviderImpl: AccountProvider = ProviderManager.getProvider("/account/provider/account") as AccountProvider

    /**
     * The listener check must run before KEY_AGREED is written, so the listener fires only on the
     * first agreement. The version stored is whatever the last fetch cached, or 0 if no fetch has
     * succeeded yet.
     */
    fun agree() {
        if (!isAgreed()) {
            onAgreementListener?.onFirstAgreed()
        }
        sp.put(KEY_AGREED, true)
        setAgreedVersion(getRemoteVersion())
        upload(getAgreedVersion())
    }

    fun isAgreed(): Boolean = sp.get(KEY_AGREED, false) as Boolean

    /**
     * Stays 0 until a version fetch succeeds.
     */
    private fun getRemoteVersion(): Int {
        return sp.get(KEY_REMOTE_VERSION, 0) as Int
    }

    private fun setRemoteVersion(version: Int) {
        sp.put(KEY_REMOTE_VERSION, version)
    }

    private fun getAgreedVersion(): Int = sp.get(KEY_AGREED_VERSION, 0) as Int

    private fun setAgreedVersion(version: Int) {
        sp.put(KEY_AGREED_VERSION, version)
    }

    private fun getUploaded() = sp.get(KEY_UPLOADED, false)

    private fun setUploaded(uploaded: Boolean) {
        sp.put(KEY_UPLOADED, uploaded)
    }

    /**
     * 未同意过，或最新版本高于已同意的版本时，需要（重新）同意协议
     */
    fun agreementRequired(): Boolean {
        // Example: agreed version 2 with a cached remote version of 3 gives true, while equal
        // values or a cached 0 give false.
        return if (!isAgreed()) {
            true
        } else {
            val remoteVersion = getRemoteVersion()
            //比较已同意的版本号和最新版本号
            remoteVersion > getAgreedVersion()
        }
    }

    /**
     * Call once at startup. The listener is kept for later agree calls and is invoked right away
     * if agreement was already given.
     */
    fun init(listener: OnAgreementListener?) {
        this.onAgreementListener = listener
        if (isAgreed()) {
            listener?.onFirstAgreed()
        }

        // Runs without a callback, so it only refreshes the cached remote version, later and
        // asynchronously.
        getNewestVersion()
        checkAndUpload()
    }

    /**
     * The flag stays false until an upload succeeds, so an upload that failed or never finished is
     * retried with the agreed version on the next init.
     */
    private fun checkAndUpload() {
        if (!getUploaded()) {
            upload(getAgreedVersion())
        }
    }


    private fun upload(version: Int, type: String = "1") {
        // Cleared before the request, so only a confirmed success marks the version as reported.
        setUploaded(false)
        InitApiSource.updatePrivacyLog(type, version)
                .compose(NBSchedulers.IOToMainThreadSchedulers())
                .subscribe(object : NbSubscriber<JsonObject>() {
                    override fun onSuccess(desc: String, t: JsonObject) {
                        setUploaded(true)
                    }
                })
    }

    /**
     * On success the server's version is cached and passed to the callback. After the retries are
     * used up, the callback receives 1 and the cache is left unchanged.
     */
    private fun getNewestVersion(callback: ((Int) -> Unit)? = null) {
        InitApiSource.getAgreementVersion()
                .retryWhen(RetryFunc(5, 500))
                .compose(NBSchedulers.IOToMainThreadSchedulers())
                .subscribe(object : NbSubscriber<JsonObject>() {
                    override fun onSuccess(desc: String, t: JsonObject) {
                        // Reads the integer field version from the response body.
                        val version = t["version"].asInt
                        setRemoteVersion(version)
                        callback?.invoke(version)
                    }

                    override fun onFailure(error: Throwable?) {
                        super.onFailure(error)
                        // 请求失败时按版本 1 回调
                        callback?.invoke(1)
                    }
                })
    }

    fun toUserAgreement(addVersion: Boolean = false, allowRevoke: Boolean = false) {
        webProviderImpl.toWebActivity(getUserAgreementUrl(addVersion, allowRevoke))
    }

    /**
     * Builds the URL in order: the page URL, then version set to the agreed version if addVersion
     * is set, then the getExtraMap entries if allowRevoke is set, and always language last.
     * Example: addVersion true with agreed version 2 adds version=2 before language.
     */
    fun getUserAgreementUrl(addVersion: Boolean = false, allowRevoke: Boolean = false): String {
        val url = NbH5UrlHelper.getWholeUrl(H5_USER_AGREEMENT).let {
            if (addVersion) {
                appendParams(it, mapOf("version" to getAgreedVersion().toString()))
            } else {
                it
            }
        }.let {
            if (allowRevoke) {
                appendParams(it, getExtraMap())
            } else {
                it
            }
        }
        return appendParams(url, mapOf("language" to LanguageManager.getInstance().appLanguage))
    }

    fun toPrivacyPolicy(addVersion: Boolean = false, allowRevoke: Boolean = false) {
        webProviderImpl.toWebActivity(getPrivacyPolicyUrl(addVersion, allowRevoke))
    }

    /**
     * Uses the same steps as getUserAgreementUrl, starting from the privacy policy page.
     */
    fun getPrivacyPolicyUrl(addVersion: Boolean = false, allowRevoke: Boolean = false): String {
        val url = NbH5UrlHelper.getWholeUrl(H5_PRIVACY_POLICY).let {
            if (addVersion) {
                appendParams(it, mapOf("version" to getAgreedVersion().toString()))
            } else {
                it
            }
        }.let {
            if (allowRevoke) {
                appendParams(it, getExtraMap())
            } else {
                it
            }
        }
        return appendParams(url, mapOf("language" to LanguageManager.getInstance().appLanguage))
    }

    /**
     * Logged-in users get isLogin=1 plus the device id, platform Android and the app version code
     * as client_ver. Otherwise only isLogin=0 is sent.
     */
    fun getExtraMap(): Map<String, String> {
        return if (accountProviderImpl.isLogin()) {
            mapOf(
                    "isLogin" to "1",
                    "device_id" to accountProviderImpl.getDeviceId(),
                    "platform" to "Android",
                    "client_ver" to "${AppUtils.getVersionCode(BaseApplication.getAppContext())}"
            )
        } else {
            mapOf("isLogin" to "0")
        }
    }

}
