/*
 * Extends the verification-code presenter. When oldPhone holds exactly 11 characters, it first
 * asks the passport API for that number's region and switches the client to it if one comes back.
 * It then requests the code through the parent. oldPhone must be set before getVerificationCode is
 * called; otherwise the request goes straight to the parent.
 */
package cn.valsaro.account.selfauth

import cn.valsaro.account.verificationcode.GetVerificationCodeContract
import cn.valsaro.account.verificationcode.GetVerificationCodePresenter
import cn.valsaro.account.verificationcode.Template
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.lib.network.exception.ApiException
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.lib.passport.account.PassportSubscriber
import cn.valsaro.lib.passport.account.beans.CheckAccountResult

class SelfAuthVerifyCodePresenter(template: Template, view: GetVerificationCodeContract.View) : GetVerificationCodePresenter(template, view) {

    var oldPhone: String? = null

    override fun getVerificationCode(areaCode: String?, account: String, validate: String?) {
        // A local function lets the anonymous subscriber reach the parent implementation, because
        // super cannot be called from inside that object.
        fun superCall() {
            super.getVerificationCode(areaCode, account, validate)
        }

        // Any other value, such as null or a 10-character number, skips the region lookup.
        if (oldPhone.isNullOrEmpty() || oldPhone?.length != 11) {
            super.getVerificationCode(areaCode, account, validate)
        } else {
            passportApiClient.getRegion(oldPhone!!)
                    .compose(NBSchedulers.IOToMainThreadSchedulers())
                    .subscribe(object : PassportSubscriber<CheckAccountResult>() {
                        override fun onSuccess(result: CheckAccountResult?) {
                            result?.let { rs ->
                                rs.region?.let { region ->
                                    passportApiClient.changeRegion(region)
                                }
                            }
                            // The code is requested on success whether or not a region came back,
                            // and also after server or other errors. A failed lookup therefore
                            // never stops the code request.
                            superCall()
                        }

                        override fun onServerError(e: ServerException) {
                            superCall()
                        }

                        override fun onOtherError(e: ApiException) {
                            superCall()
                        }
                    })
        }
    }
}
