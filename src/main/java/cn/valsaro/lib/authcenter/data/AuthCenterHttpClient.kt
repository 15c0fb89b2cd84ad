/*
 * Configures the Retrofit client for the auth center. The OkHttp builder gets a header interceptor
 * and an encrypt-and-sign interceptor before the base class customisation runs. Region checks and
 * region switches accept only this module's region enum.
 */
package cn.valsaro.lib.authcenter.data

import android.text.TextUtils

import cn.valsaro.lib.authcenter.data.interceptor.CommonHeaderInterceptor
import cn.valsaro.lib.authcenter.data.interceptor.EncryptAndSignInterceptor
import cn.valsaro.lib.network.core.RetrofitStrategy
import cn.valsaro.lib.network.core.ServerRegion

import okhttp3.OkHttpClient

class AuthCenterHttpClient(
    region: AuthCenterServerRegion = AuthCenterServerRegion.BJ,
    isTestServer: Boolean = false
) : RetrofitStrategy(region, isTestServer) {
    override fun customizeOkHttpClient(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        // Interceptors run in the order they were added, so the common headers are set before the
        // encrypt-and-sign step sees the request.
        return builder
            .addInterceptor(CommonHeaderInterceptor())
            .addInterceptor(EncryptAndSignInterceptor())
            .run { super.customizeOkHttpClient(this) }
    }

    override fun isSupportRegion(region: ServerRegion?): Boolean {
        return if (region is AuthCenterServerRegion) {
            // Matching is by enum name, so any value of this enum passes, and a region of any
            // other type is refused.
            AuthCenterServerRegion.entries.find {
                TextUtils.equals(it.name, region.name)
            } != null
        } else {
            false
        }
    }

    override fun getCurrentServerRegion(): AuthCenterServerRegion {
        return super.getCurrentServerRegion() as AuthCenterServerRegion
    }

    fun changeRegion(regionName: String): Boolean {
        // An unknown name returns false and leaves the current region as it was.
        val region = AuthCenterServerRegion.entries.find {
            TextUtils.equals(it.name, regionName)
        }
        return if (null != region) {
            changeRegion(region)
        } else {
            false
        }
    }
}
