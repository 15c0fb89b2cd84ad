/*
 * Pairs the view and presenter interfaces for requesting a verification code; the view also
 * handles the loading state and countdown ticks.
 */
package cn.valsaro.commonlibs.verify

import cn.valsaro.commonlibs.mvp.BasePresenter
import cn.valsaro.commonlibs.mvp.LoadingView

interface GetVerificationCodeContract {

    interface View : LoadingView,CountDownTimerView {

        /**
         * 获取验证码的结果回调
         */
        fun onGetVerificationCodeResult(success: Boolean, error: Throwable?)

    }

    interface Presenter : BasePresenter {

        /**
         * 获取验证码
         */
        fun getVerificationCode(areaCode: String?, account: String)


    }
}
