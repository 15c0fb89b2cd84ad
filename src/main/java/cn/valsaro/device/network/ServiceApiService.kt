/*
 * Declares one suspending Retrofit form POST that sends a nullable serial number and returns the
 * initial-SN check result in the common response wrapper.
 */
package cn.valsaro.device.network

import cn.valsaro.device.bean.InitSnCheckBean
import cn.valsaro.lib.network.core.CommonServerResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ServiceApiService {
    //自耗品检查sn是否为出厂初始化sn
    @FormUrlEncoded
    @POST("app-api/self-service/replace-parts/sn/v1/init-check")
    suspend fun checkInitSn(@Field("sn") sn: String?): CommonServerResponse<InitSnCheckBean>
}
