/*
 * Singleton that both extends ApiServiceSource and implements TopGuideApiService, so callers use
 * this object directly while each method forwards its arguments unchanged to the inherited
 * service.
 */
package cn.valsaro.device.network

import cn.valsaro.commonlibs.nbnet.NbJava2HttpClient
import cn.valsaro.device.topguide.bean.BannerSkeletonSize
import cn.valsaro.device.topguide.bean.EntranceResult
import cn.valsaro.device.topguide.bean.ThemeVersionBean
import cn.valsaro.lib.network.core.ApiServiceSource
import cn.valsaro.lib.network.core.CommonServerResponse

/**
 * Built on NbJava2HttpClient, as the NimbleOS source is, while the init-SN source uses
 * NbJava1HttpClient.
 */
object TopGuideApiSource : ApiServiceSource<TopGuideApiService>(
    TopGuideApiService::class.java,
    NbJava2HttpClient.getInstance()
), TopGuideApiService {

    override suspend fun getTopGuideConfig(
        uid: String?,
        snParams: String?
    ): CommonServerResponse<EntranceResult> {
        return service.getTopGuideConfig(uid, snParams)
    }

    override suspend fun getThemeVersion(
        uid: String?,
        wnumber: String?
    ): CommonServerResponse<ThemeVersionBean> {
        return service.getThemeVersion(uid, wnumber)
    }

    override suspend fun clearThemeRedBadge(
        uid: String?,
        wnumber: String?
    ): CommonServerResponse<Unit> {
        // The data type is Unit, so callers can learn the outcome only from the response code.
        return service.clearThemeRedBadge(uid, wnumber)
    }

    override suspend fun getBannerConfig(
        uid: String?,
        wnumber: String?
    ): CommonServerResponse<BannerSkeletonSize> {
        return service.getBannerConfig(uid, wnumber)
    }
}
