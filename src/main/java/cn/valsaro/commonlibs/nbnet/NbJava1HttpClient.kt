/*
 * A singleton client for the JAVA1 region that shares NbHttpClient's cache directory.
 */
package cn.valsaro.commonlibs.nbnet

import android.content.Context

import java.io.File

/**
 * The constructor is public, so instances beyond getInstance() can be created.
 */
class NbJava1HttpClient : CommonHttpClient(NbJava1ServerRegion.JAVA1, false) {

    override fun getCacheDir(context: Context): File {
        return NbHttpClient.getCacheDir(context)
    }

    companion object {
        private val instance: NbJava1HttpClient = NbJava1HttpClient()
        fun getInstance(): NbJava1HttpClient {
            return instance
        }
    }
}
