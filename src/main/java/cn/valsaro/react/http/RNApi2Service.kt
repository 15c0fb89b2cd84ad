/*
 * Declares the Retrofit endpoints for React Native branch listing, module zip lookup and
 * update-strategy queries, all sent as form-encoded POST bodies. RNApi2Source calls the three
 * Observable methods after filling in environment and branch. getRNUpdateStrategy is a suspend
 * function that RNApi2Source runs on Dispatchers.IO.
 */
package cn.valsaro.react.http

import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.react.bean.RNBranchBean
import cn.valsaro.react.bean.RNUpdateStrategyBean
import cn.valsaro.react.bean.RNZipBean

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface RNApi2Service {
    /**
     * Page size defaults to BRANCH_PAGE_SIZE (20) and application defaults to 1, so RNApi2Source
     * passes only environment, the branch filter and the page.
     */
    @FormUrlEncoded
    @POST("/app-api/rn/branch-list")
    fun getRNBranch(
        @Field("environment") environment: Int,
        @Field("branchName") branchName: String,
        @Field("page") page: Int,
        @Field("size") size: Int = BRANCH_PAGE_SIZE,
        @Field("application") application: Int = 1,
    ): Observable<CommonServerResponse<RNBranchBean>>

    /**
     * current_version is sent as a Long while version is an Int, and branch_name falls back to
     * RELEASE_BRANCH_NAME when a caller omits it.
     */
    @FormUrlEncoded
    @POST("/app-api/rn/module-url")
    fun getRNZip(
        @Field("model_name") modelName: String,
        @Field("current_version") currentVersion: Long,
        @Field("environment") environment: Int,
        @Field("version") version: Int,
        @Field("branch_name") branchName: String = RELEASE_BRANCH_NAME,
        @Field("application") application: Int = 1,
    ): Observable<CommonServerResponse<RNZipBean>>

    /**
     * Takes the same fields as getRNZip but posts to the not-login path; RNApi2Source uses it only
     * for RebindModule when no account is logged in.
     */
    @FormUrlEncoded
    @POST("/app-api/rn/not-login/module-url")
    fun getRNZipUnLogin(
        @Field("model_name") modelName: String,
        @Field("current_version") currentVersion: Long,
        @Field("environment") environment: Int,
        @Field("version") version: Int,
        @Field("branch_name") branchName: String = RELEASE_BRANCH_NAME,
        @Field("application") application: Int = 1,
    ): Observable<CommonServerResponse<RNZipBean>>

    /**
     * application has a default yet comes before the required branchName, so Kotlin callers must
     * pass branchName by name, as RNApi2Source does.
     */
    @FormUrlEncoded
    @POST("/app-api/rn/v1/update-strategy")
    suspend fun getRNUpdateStrategy(
        @Field("platform") platform: String,
        @Field("current_version") currentVersion: Long,
        @Field("environment") environment: Int,
        @Field("application") application: Int = 1,
        @Field("branch_name") branchName:String
    ): CommonServerResponse<RNUpdateStrategyBean>
}
