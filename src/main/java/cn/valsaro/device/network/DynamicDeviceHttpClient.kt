/*
 * An HTTP client that behaves as CommonHttpClient except that its cache lives in the app cache dir
 * under post/device.
 */
package cn.valsaro.device.network

import android.content.Context

import cn.valsaro.commonlibs.nbnet.CommonHttpClient
import cn.valsaro.lib.network.core.ServerRegion

import java.io.File

class DynamicDeviceHttpClient constructor(defRegion: ServerRegion, useTestServer: Boolean) :
    CommonHttpClient(defRegion, useTestServer) {

    override fun getCacheDir(context: Context): File {
        return File(File(context.cacheDir, "post"), "device")
    }
}
