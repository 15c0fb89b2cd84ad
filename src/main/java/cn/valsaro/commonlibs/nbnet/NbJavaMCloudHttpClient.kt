/*
 * A singleton encrypting client for the JAVA_M_CLOUD region. It adds IotHeaderInterceptor and
 * shares NbHttpClient's cache directory. The test-server flag is read from NBAppConfig once, when
 * the companion creates the instance.
 */
package cn.valsaro.commonlibs.nbnet

import android.content.Context

import cn.valsaro.commonlibs.base.NBAppConfig

import java.io.File

import okhttp3.OkHttpClient

class NbJavaMCloudHttpClient private constructor() : CommonHttpClient(
    NbJavaMCloudServerRegion.JAVA_M_CLOUD,
    NBAppConfig.isTestServer()
) {

    override fun getCacheDir(context: Context): File {
        return NbHttpClient.getCacheDir(context)
    }

    /**
     * The interceptor is added before the superclass customization runs on the same builder.
     */
    override fun customizeOkHttpClient(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        builder.addInterceptor(IotHeaderInterceptor())
        return super.customizeOkHttpClient(builder)
    }

    override fun needEncrypt(): Boolean {
        return true
    }

    companion object {

        private val instance: NbJavaMCloudHttpClient = NbJavaMCloudHttpClient()

        fun getInstance(): NbJavaMCloudHttpClient {
            return instance
        }
    }
}
