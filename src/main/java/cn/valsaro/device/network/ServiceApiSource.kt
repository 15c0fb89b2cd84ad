package cn.valsaro.device.network

import android.util.Log
import cn.valsaro.commonlibs.nbnet.NbJava1HttpClient
import cn.valsaro.commonlibs.nbnet.NbResponseCode
import cn.valsaro.lib.network.core.ApiServiceSource

object ServiceApiSource : ApiServiceSource<ServiceApiService>(
    ServiceApiService::class.java, NbJava1HttpClient.getInstance()
) {
    // 检查sn是否为初始化sn
    suspend fun checkInitSn(sn: String?): Boolean? {
        // Returns false for any non-success code or exception, so false can also mean the check
        // did not run.
        return try {
            val response = service.checkInitSn(sn)
            if (response.code == NbResponseCode.SUCCESS) {
                // A success with null data throws here and is then reported as false.
                Log.d(
                    "ServiceApiSource",
                    "checkInitSn result initSnCheck: ${response.data!!.initSnCheck}"
                )
                response.data!!.isInitSn
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }
}
