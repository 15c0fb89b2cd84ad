/*
 * Callback fired by AgreementManager on first agreement, and at init when agreement was already
 * given.
 */
package cn.valsaro.support.business

interface OnAgreementListener {

    //同意协议后触发的回调
    fun onFirstAgreed()
}
