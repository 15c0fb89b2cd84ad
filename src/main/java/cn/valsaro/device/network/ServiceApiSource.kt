package cn.valsaro.device.network

import android.util.Log
import kotlin.coroutines.cancellation.CancellationException
import cn.valsaro.commonlibs.nbnet.NbJava1HttpClient
import cn.valsaro.commonlibs.nbnet.NbResponseCode
import cn.valsaro.lib.network.core.ApiServiceSource

object ServiceApiSource : ApiServiceSource<ServiceApiService>(
    ServiceApiService::class.java, NbJava1HttpClient.getInstance()
) {
    // 检查sn是否为初始化sn
    suspend fun checkInitSn(sn: String?): Boolean? {
        // Returns false for any non-success code and null when the check failed with an exception.
        return try {
            val response = service.checkInitSn(sn)
            if (response.code == NbResponseCode.SUCCESS) {
                // A success with null data throws here and is then reported as null.
                Log.d(
                    "ServiceApiSource",
                    "checkInitSn result initSnCheck: ${response.data!!.initSnCheck}"
                )
                response.data!!.isInitSn
            } else {
                false
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
    }
}
