/*
 * Carries an account with its type, area code, verification code, ISO code and region as one
 * Serializable value.
 */
package cn.valsaro.account.data.bean

import cn.valsaro.account.AccountType
import java.io.Serializable

data class AccountInfoBean(
    val areaCode: String? = "86",
    var account: String,
    var accountType: AccountType?,
    var verificationCode: String? = null,
    var isoCode: String? = null,
    var region: String = "bj"
) :
    Serializable

const val EXTRA_ACCOUNT_INFO = "accountInfo"
