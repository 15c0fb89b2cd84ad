/*
 * Declares four suspending Retrofit form POSTs for theme data. One fetches a batch show config by
 * uid and a single serial-number parameter string. The other three, keyed by uid and wnumber,
 * fetch the latest theme version, cancel the theme red dot and fetch banner skeleton sizes.
 */
package cn.valsaro.device.network

import cn.valsaro.device.topguide.bean.BannerSkeletonSize
import cn.valsaro.device.topguide.bean.EntranceResult
import cn.valsaro.device.topguide.bean.ThemeVersionBean
import cn.valsaro.lib.network.core.CommonServerResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Every parameter is nullable, and Retrofit leaves a field out of the form body when its value is
 * null, so the server sees it missing rather than empty.
 */
interface TopGuideApiService {

    /**
     * 获取顶部引导配置
     */
    @FormUrlEncoded
    @POST("/app-api/theme/v1/batch-show-config")
    suspend fun getTopGuideConfig(
        @Field("uid") uid: String?,
        @Field("snParams[]") snParams: String?
    ): CommonServerResponse<EntranceResult>

    /**
     * 获取主题包最新的版本号
     */
    @FormUrlEncoded
    @POST("/app-api/theme/v1/get-new-version")
    suspend fun getThemeVersion(
        @Field("uid") uid: String?,
        @Field("wnumber") wnumber: String?,
    ): CommonServerResponse<ThemeVersionBean>

    /**
     * 取消主题红点
     */
    @FormUrlEncoded
    @POST("/app-api/theme/v1/cancel-reddot")
    suspend fun clearThemeRedBadge(
        @Field("uid") uid: String?,
        @Field("wnumber") wnumber: String?,
    ): CommonServerResponse<Unit>

    /**
     * 获取banner的通用配置
     */
    @FormUrlEncoded
    @POST("/app-api/theme/v1/get-app-front-common-config")
    suspend fun getBannerConfig(
        @Field("uid") uid: String?,
        @Field("wnumber") wnumber: String?
    ): CommonServerResponse<BannerSkeletonSize>
}
