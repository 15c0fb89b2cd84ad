/*
 * Declares one Retrofit call, separate from DeviceApiService, that posts an environment value and
 * emits the list of dynamic package branches inside the common response envelope.
 */
package cn.valsaro.device.network

import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.library.bluetooth.dynamic.bean.DynamicBranchBean

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface DeviceDebugApiService {

    @FormUrlEncoded
    @POST("user/automation/package-branch-list")
    fun getDynamicPackageBranchList(
        @Field("environment") environment: Int,
    ): Observable<CommonServerResponse<List<DynamicBranchBean>>>

}
