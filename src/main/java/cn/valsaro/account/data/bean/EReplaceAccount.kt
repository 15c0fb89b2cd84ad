/*
 * Lists the two kinds of value an account can be replaced with.
 */
package cn.valsaro.account.data.bean

enum class EReplaceAccount {
    /**
     * 替换为手机号
     */
    ReplacePhone,

    /**
     * 替换为邮箱
     */
    ReplaceEmail;
}
