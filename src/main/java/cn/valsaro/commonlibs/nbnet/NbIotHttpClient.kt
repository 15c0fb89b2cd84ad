/*
 * A singleton HTTP client for the BJ IoT region. It adds IotHeaderInterceptor, shares
 * NbHttpClient's cache directory and turns encryption off.
 */
package cn.valsaro.commonlibs.nbnet

import android.content.Context

import java.io.File

import okhttp3.OkHttpClient

class NbIotHttpClient private constructor() : CommonHttpClient(NbIotServerRegion.BJ, false) {

    override fun getCacheDir(context: Context): File {
        return NbHttpClient.getCacheDir(context)
    }

    override fun customizeOkHttpClient(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        // Added before the superclass customization runs on the same builder.
        builder.addInterceptor(IotHeaderInterceptor())
        return super.customizeOkHttpClient(builder)
    }

    override fun needEncrypt(): Boolean {
        return false
    }

    companion object {
        /**
         * Created eagerly with the companion, so it is the only instance the private constructor
         * allows.
         */
        private val instance: NbIotHttpClient = NbIotHttpClient()
        fun getInstance(): NbIotHttpClient {
            return instance
        }
    }
}
