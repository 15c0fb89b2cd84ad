/*
 * Carries one bind or unbind outcome per platform, with an optional error code.
 */
package cn.valsaro.account.accountmanager

import cn.valsaro.thirdparty.core.PlatformType

data class BindResult(
    val platformType: PlatformType,
    val result: Boolean,
    val code: String? = ""
)
