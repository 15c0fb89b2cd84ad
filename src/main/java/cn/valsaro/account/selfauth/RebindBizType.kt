/*
 * Integer codes for the phone-number rebinding business types, numbered one through four.
 */
package cn.valsaro.account.selfauth

/**
 * 重新绑定手机号码业务类型
 */
internal object RebindBizType {
    //更换手机号
    const val CHANGE_PHONE = 1
    const val UNBIND_OWNER = 2
    const val UNBIND_USED = 3
    // 登录态更换手机号
    const val LOGIN_CHANGE_PHONE = 4
}
