/*
 * HTTP client for this module that only overrides the cache directory, placing it at post/sps
 * under the app's cache dir.
 */
package cn.valsaro.device.sps.network

import android.content.Context

import cn.valsaro.commonlibs.nbnet.CommonHttpClient
import cn.valsaro.lib.network.core.ServerRegion

import java.io.File

open class SpsHttpClient(defRegion: ServerRegion, useTestServer: Boolean) :
    CommonHttpClient(defRegion, useTestServer) {
    override fun getCacheDir(context: Context): File {
        return File(File(context.cacheDir, "post"), "sps")
    }
}
