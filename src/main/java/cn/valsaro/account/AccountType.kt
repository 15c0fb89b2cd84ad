package cn.valsaro.account

/**
 * 账号类型：手机号、邮箱或用户名
 */
enum class AccountType {
    Phone,
    Email,
    Username,
}
