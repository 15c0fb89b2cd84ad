/*
 * Builds the temporary auth-code request from the stored access token, the account UUID and the
 * caller's sub-client id, and posts it through a lazily created Retrofit service. The server reply
 * becomes a success or failure result. The companion holds a single instance, which init must
 * create before use, and one HTTP client that all instances share.
 */
package cn.valsaro.lib.authcenter.data

import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.lib.passport.account.PassportApiClient
import cn.valsaro.lib.authcenter.data.bean.AuthCode
import cn.valsaro.nbvapp.api.core.data.ERROR_UNKNOWN_EXCEPTION
import cn.valsaro.nbvapp.api.core.data.ErrorInfo
import cn.valsaro.nbvapp.api.core.data.VAppFailure
import cn.valsaro.nbvapp.api.core.data.VAppResult
import cn.valsaro.nbvapp.api.core.data.VAppSuccess

class AuthCenterApiClient {
    private val mService: AuthCenterApiService by lazy {
        sHttpClient.create(AuthCenterApiService::class.java)
    }

    suspend fun getTmpAuthCode(subClientId: String): VAppResult {
        try {
            // A failed lookup or cast here throws, and the request then ends as the
            // unknown-exception failure below.
            val provider = ProviderManager.getProvider("/account/provider/account") as AccountProvider
            val params = HashMap<String, String>()
            // When no token is stored, the request still goes out with an empty accessToken.
            val accessToken = PassportApiClient.getInstance().getAccessToken() ?: ""
            params["accessToken"] = accessToken
            params["uuid"] = provider.getUuId()
            params["subClientId"] = subClientId
            val response = mService.getTmpAuthCode(params)
            // "90000" is the server's success code
            if (response.code == "90000") {
                // The success payload holds only the code, under the key "token".
                return VAppSuccess(mapOf("token" to (response.data as AuthCode).code))
            } else {
                return VAppFailure(
                    ErrorInfo(
                        response.code,
                        response.desc
                    )
                )
            }
        } catch (e: Exception) {
            return VAppFailure(ERROR_UNKNOWN_EXCEPTION)
        }
    }

    companion object {
        lateinit var instance: AuthCenterApiClient
        private var mInited: Boolean = false
        private val sHttpClient by lazy {
            AuthCenterHttpClient(
                AuthCenterServerRegion.BJ,
                NBAppConfig.isTestServer()
            )
        }

        fun init() {
            if (!mInited) {
                mInited = true
                instance = AuthCenterApiClient()
            }
        }
    }
}
