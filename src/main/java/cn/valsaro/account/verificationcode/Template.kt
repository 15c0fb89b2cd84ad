package cn.valsaro.account.verificationcode

/**
 * Each value picks one request in GetVerificationCodePresenter.getObservable.
 */
enum class Template {
    //登录
    PHONE_LOGIN,
    //发送重置密码的验证码
    PHONE_FIND_PWD,
    //发送注册的验证码
    PHONE_REGISTER,
    //发送验证手机
    PHONE_VERIFY,
    //email
    EMAIL_FIND_PWD,
    EMAIL_VERIFY,
    //modify
    MODIFY_PHONE,
    MODIFY_EMAIL,
    //email验证码注册
    EMAIL_REGISTER,
    //email验证码登陆
    EMAIL_LOGIN
}
