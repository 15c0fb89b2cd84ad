/*
 * Callbacks for requesting a verification code and submitting self-authentication data.
 */
package cn.valsaro.account.selfauth

interface ISelfAuth {
    //获取验证码
    fun onRequestVerifyCode(arg:CodeArg)
    //提交
    fun onSubmit(authData:SelfAuthData)
}
