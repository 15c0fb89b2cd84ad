/*
 * Exposes the two home-activity endpoints as Observables of CommonServerResponse. The service
 * instance comes from ApiServiceSource, built from HomeActivityService and the shared
 * NbJava2HttpClient strategy. Each method forwards its arguments unchanged.
 */
package cn.valsaro.device.homeActivity

import cn.valsaro.commonlibs.nbnet.NbJava2HttpClient
import cn.valsaro.lib.network.core.ApiServiceSource
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.lib.network.core.RetrofitStrategy

import io.reactivex.Observable

object HomeActivityApiSource :
  ApiServiceSource<HomeActivityService>(HomeActivityService::class.java, NbJava2HttpClient.getInstance() as RetrofitStrategy) {

    fun submitTask(
        activityId: String,
        actionType: Int,
        infoGender: Int? = null,
        infoBirthday: String? = null
    ): Observable<CommonServerResponse<HomeActivityResultData>> {
      // Null gender and birthday pass through as is; performSubmit nulls them for the
      // not-participate action.
      return service.submitTask(activityId, actionType, infoGender, infoBirthday)
    }
    
    fun checkActivityStatus(): Observable<CommonServerResponse<ActivityStatusResponse>> {
      return service.checkActivityStatus()
    }

}
