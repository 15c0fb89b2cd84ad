/*
 * Supplies a verification-code presenter whose request observable always fails at once with an
 * error, so no request is made for any area code or account.
 */
package cn.valsaro.device

import cn.valsaro.commonlibs.verify.GetVerificationCodeContract
import cn.valsaro.commonlibs.verify.GetVerificationCodePresenter
import cn.valsaro.lib.network.core.CommonServerResponse

import io.reactivex.Observable

class Presenter(view: GetVerificationCodeContract.View) : GetVerificationCodePresenter(view) {
    override fun getObservable(areaCode: String?,
                               account: String): Observable<CommonServerResponse<Void>> {

        return Observable.error(Throwable("接口未提供"))
    }
}
