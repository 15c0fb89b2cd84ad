/*
 * Declares the one POST endpoint that applies for an auth code. It sends the parameter map as a
 * JSON body and returns the server's response envelope wrapping an AuthCode.
 */
package cn.valsaro.lib.authcenter.data

import cn.valsaro.lib.authcenter.data.bean.AuthCode
import cn.valsaro.lib.network.core.CommonServerResponse

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface AuthCenterApiService {
    @Headers("Content-Type: application/json")
    @POST("/auth-code/apply/v1")
    suspend fun getTmpAuthCode(
        @Body params: Map<String, String>
    ): CommonServerResponse<AuthCode>
}
