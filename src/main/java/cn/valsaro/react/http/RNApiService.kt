/*
 * Declares two form-encoded POST endpoints on relative paths. One fetches a module package by
 * version and model name, and the other reports that a package version was applied, answering with
 * a Boolean.
 */
package cn.valsaro.react.http

import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.react.bean.RNZipBean

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface RNApiService {
    @FormUrlEncoded
    @POST("user/rn/package")
    fun getRNZip(
        @Field("version")version: Int,
        @Field("model_name")moduleName: String
    ): Observable<CommonServerResponse<RNZipBean>>

    @FormUrlEncoded
    @POST("user/rn/successful")
    fun successApply(
        @Field("version")version: Int,
        @Field("model_name")moduleName: String,
    ): Observable<CommonServerResponse<Boolean>>
}
