/*
 * Exposes the upgrade endpoints through a singleton that passes each call unchanged to a service
 * built from the shared NbJava2HttpClient. Callers get RxJava Observables back and choose their
 * own threads and subscriptions.
 */
package cn.valsaro.support.upgrade

import cn.valsaro.commonlibs.nbnet.NbJava2HttpClient
import cn.valsaro.lib.network.core.CommonServerResponse
import io.reactivex.Observable

/**
 * 通过 UpgradeApiService 获取，建议使用 RxJava 进行处理
 */
object UpgradeApiClient {
    /**
     * Built on first access of UpgradeApiClient and reused for every call.
     */
    private val mService = NbJava2HttpClient.getInstance().create(UpgradeApiService::class.java)

    /**
     * 检查版本更新内容
     */
    fun checkUpdate(popupType: Int): Observable<CommonServerResponse<UpgradeDataBean>> =
        mService.checkUpdate(popupType)

    /**
     * Uses the notLogin path, so the check can run without a logged-in session.
     */
    fun checkUpdateNotLogin(popupType: Int): Observable<CommonServerResponse<UpgradeDataBean>> =
        mService.checkUpdateNotLogin(popupType)

    fun checkUpdateUrlNotLogin(id: String): Observable<CommonServerResponse<UpgradeUrlDataBean>> =
        mService.checkUpdateUrlNotLogin(id)

    fun checkUpdateUrl(id: String): Observable<CommonServerResponse<UpgradeUrlDataBean>> =
        mService.checkUpdateUrl(id)

}
