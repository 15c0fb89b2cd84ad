/*
 * Carries a mobile number plus area code and old phone, both defaulted.
 */
package cn.valsaro.account.selfauth

data class CodeArg(
        val mobile: String,
        val areaCode: String = "86",
        val oldPhone: String = "")
