/*
 * Links the code screen to a presenter that requests or checks codes and may ask for a puzzle
 * captcha first.
 */
package cn.valsaro.account.verificationcode

import cn.valsaro.commonlibs.mvp.BasePresenter
import cn.valsaro.commonlibs.mvp.LoadingView

interface GetVerificationCodeContract {
    interface View : LoadingView {
        fun onGetVerificationCodeResult(success: Boolean, error: Throwable?)
        fun onNeedValidate(account: String)//需要拼图验证
    }

    interface Presenter : BasePresenter {
        /**
         * validate carries the token from the captcha shown after onNeedValidate.
         */
        fun getVerificationCode(areaCode: String?, account: String, validate: String?)
        fun checkVerificationCode(account: String, code: String)
    }
}
