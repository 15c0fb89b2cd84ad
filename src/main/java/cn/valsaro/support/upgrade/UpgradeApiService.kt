/*
 * Declares four form-encoded POST endpoints for upgrade popups. Two take a popupType and return
 * version data as UpgradeDataBean. The other two take an id and return UpgradeUrlDataBean. Each
 * pair has one path under notLogin and one without.
 */
package cn.valsaro.support.upgrade

import cn.valsaro.lib.network.core.CommonServerResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Retrofit Service，配合 Retrofit 使用
 */
interface UpgradeApiService {
    @POST("app-api/app-version/version-popup/v1/version-popup")
    @FormUrlEncoded
    fun checkUpdate(@Field("popupType") popupType: Int): Observable<CommonServerResponse<UpgradeDataBean>>

    @POST("app-api/app-version/version-popup/notLogin/v1/version-popup")
    @FormUrlEncoded
    fun checkUpdateNotLogin(@Field("popupType") popupType: Int): Observable<CommonServerResponse<UpgradeDataBean>>

    /**
     * Sends the id as a form field.
     */
    @POST("app-api/app-version/version-popup/notLogin/v1/popup-info")
    @FormUrlEncoded
    fun checkUpdateUrlNotLogin(@Field("id") id: String): Observable<CommonServerResponse<UpgradeUrlDataBean>>

    @POST("app-api/app-version/version-popup/v1/popup-info")
    @FormUrlEncoded
    fun checkUpdateUrl(@Field("id") id: String): Observable<CommonServerResponse<UpgradeUrlDataBean>>
}
