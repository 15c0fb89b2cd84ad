/*
 * Debug HTTP client fixed to NbDebugServerRegion.BJ that shares NbHttpClient's cache directory and
 * supplies base parameters through NoUidParametersProvider; one eagerly created instance is
 * returned by getInstance().
 */
package cn.valsaro.commonlibs.nbnet

import android.content.Context
import cn.valsaro.lib.network.interceptor.BaseParametersInterceptor
import java.io.File

class NbDebugHttpClient : CommonHttpClient(NbDebugServerRegion.BJ, true) {

    override fun getCacheDir(context: Context): File = NbHttpClient.getCacheDir(context)

    override fun getParametersProvider(): BaseParametersInterceptor.ParametersProvider {
        return NoUidParametersProvider
    }

    companion object {
        private val instance: NbDebugHttpClient = NbDebugHttpClient()
        fun getInstance(): NbDebugHttpClient {
            return instance
        }
    }

}
