/*
 * Retrofit description of the upload-token endpoint: a form-encoded POST that sends its four
 * fields as given and returns the reply body as a String call.
 */
package cn.valsaro.commonlibs.cloud.net

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface NBCommonJava2ApiService {

    @FormUrlEncoded
    @POST("/app-api/common/v1/get-upload-token")
    fun getUploadToken(
        @Field("fileName") fileName: String,
        @Field("permissionType") permissionType: String,
        @Field("type") type: String,
        @Field("scene") scene: String
    ): Call<String>
}
