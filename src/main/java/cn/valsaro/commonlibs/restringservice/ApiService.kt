/*
 * Declares one Retrofit call that posts three integers as form fields and suspends until a
 * server-wrapped RestringTextBean comes back.
 */
package cn.valsaro.commonlibs.restringservice

import cn.valsaro.commonlibs.restringservice.bean.RestringTextBean
import cn.valsaro.lib.network.core.CommonServerResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiService {
    @FormUrlEncoded
    @POST("/app-api/text-package/text-url")
    suspend fun getText(
        @Field("current_version") currentVersion: Int, // 当前版本号
        @Field("environment") environment: Int, // 环境
        @Field("version") version: Int // 版本号
    ): CommonServerResponse<RestringTextBean>
}
