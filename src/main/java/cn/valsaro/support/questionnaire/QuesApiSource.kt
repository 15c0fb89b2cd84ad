/*
 * Wraps QuesApiService on the NbHttpClient instance and fills in the values callers may leave out.
 * Fetching defaults the vehicle type to 0 and the wnumber to an empty string. Submitting looks up
 * the username from the account provider on every call.
 */
package cn.valsaro.support.questionnaire

import cn.valsaro.commonlibs.nbnet.NbHttpClient
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.lib.network.core.ApiServiceSource
import cn.valsaro.lib.network.core.CommonServerResponse

import io.reactivex.Observable

object QuesApiSource : ApiServiceSource<QuesApiService>(QuesApiService::class.java, NbHttpClient.getInstance()) {

    const val QUES_MOMENT = "PU5AFVe0"
    const val QUES_DEVICE = "xsfP9Nf7"

    fun getQuestionnaire(
        positionId: String,
        vehicleType: Int = 0,
        sn: String = ""
    ): Observable<CommonServerResponse<QuesResponse>> {
        // The service takes its arguments in a different order: vehicle type, wnumber, then
        // position id.
        return service.getQuestionnaire(vehicleType, sn, positionId)
    }

    fun answerQuestionnaire(
        questionNum: String,
        questionTitle: String,
        questionType: Int,
        operationType: Int,
        answerOptions: String,
        moreFeedback: String = ""
    ): Observable<CommonServerResponse<Void>> {
        // Read on every call, so a null username is sent as an empty string; the cast throws if no
        // account provider is registered.
        val username =
            (ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUsername() ?: ""
        return service.answerQuestionnaire(username, questionNum, questionTitle, questionType, operationType, answerOptions, moreFeedback)
    }
}
