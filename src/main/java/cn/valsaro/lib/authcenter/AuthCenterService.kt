/*
 * Handles temporary auth-code requests from the host app: it checks the bundle argument, runs the
 * network call in a main-thread coroutine, and reports the result through the callback.
 * Constructing the service initialises the shared API client, and that must happen before any
 * request reads its instance.
 */
package cn.valsaro.lib.authcenter

import android.os.Bundle

import cn.valsaro.lib.authcenter.data.AuthCenterApiClient
import cn.valsaro.nbvapp.annotations.VAppService
import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.IVAppInitializer
import cn.valsaro.nbvapp.api.core.data.ERROR_PARAM_EXCEPTION
import cn.valsaro.nbvapp.api.core.data.VAppFailure
import cn.valsaro.nbvapp.api.service.IAuthCenterService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

@VAppService
class AuthCenterService : IVAppInitializer(), IAuthCenterService {
    /**
     * SupervisorJob keeps one failed request from cancelling the others, and release cancels every
     * request still pending.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    init {
        AuthCenterApiClient.init()
    }

    override fun getTmpAuthCode(bundle: Bundle, callback: IVAppCallback) {
        // A missing key and an empty string are both rejected without a network call.
        val subClientId = bundle.getString("subClientId") ?: ""
        if (subClientId.isEmpty()) {
            callback.invoke(VAppFailure(ERROR_PARAM_EXCEPTION))
            return
        }
        scope.launch {
            try {
                val result = AuthCenterApiClient.instance.getTmpAuthCode(subClientId)
                callback.invoke(result)
            } catch (e: Exception) {
                callback.invoke(VAppFailure(ERROR_PARAM_EXCEPTION))
            }
        }
    }

    fun release() {
        scope.cancel()
    }
}
