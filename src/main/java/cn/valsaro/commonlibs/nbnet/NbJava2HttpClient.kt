/*
 * An encrypting client for the JAVA2 region that adds IotHeaderInterceptor and shares
 * NbHttpClient's cache directory. The shared instance fixes its region and test-server flag when
 * the companion initialises. createTestInstance builds a separate client for any region, using the
 * current NBAppConfig.isTestServer() value.
 */
package cn.valsaro.commonlibs.nbnet

import android.content.Context

import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.lib.network.core.ServerRegion

import java.io.File

import okhttp3.OkHttpClient

class NbJava2HttpClient private constructor(
        nbJava2ServerRegion: ServerRegion,
        inTestServer: Boolean
) : CommonHttpClient(nbJava2ServerRegion, inTestServer) {

    override fun getCacheDir(context: Context): File {
        return NbHttpClient.getCacheDir(context)
    }

    override fun customizeOkHttpClient(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        builder.addInterceptor(IotHeaderInterceptor())
        return super.customizeOkHttpClient(builder)
    }

    override fun needEncrypt(): Boolean {
        return true
    }

    companion object {

        /**
         * NBAppConfig.isTestServer() is read once here, so later changes do not reach this
         * instance.
         */
        private val instance: NbJava2HttpClient = NbJava2HttpClient(
                NbJava2ServerRegion.JAVA2,
                NBAppConfig.isTestServer()
        )

        fun getInstance(): NbJava2HttpClient {
            return instance
        }

        /**
         * Returns a new, uncached client on each call. It does not replace the shared instance.
         */
        fun createTestInstance(serverRegion: ServerRegion): NbJava2HttpClient {
            return NbJava2HttpClient(serverRegion, NBAppConfig.isTestServer())
        }
    }
}
