/*
 * Singleton that serves the upload-token endpoint by handing each call to the Retrofit service
 * built from the interface and the NbJava2HttpClient instance.
 */
package cn.valsaro.commonlibs.cloud.net

import cn.valsaro.commonlibs.nbnet.NbJava2HttpClient
import cn.valsaro.lib.network.core.ApiServiceSource

import retrofit2.Call

object NBCommonJava2ApiSource : ApiServiceSource<NBCommonJava2ApiService>(
    NBCommonJava2ApiService::class.java,
    NbJava2HttpClient.getInstance()
), NBCommonJava2ApiService {

    override fun getUploadToken(
        fileName: String,
        permissionType: String,
        type: String,
        scene: String
    ): Call<String> {
        // Only builds the Call; the caller must execute or enqueue it.
        return service.getUploadToken(fileName, permissionType, type, scene)
    }
}
