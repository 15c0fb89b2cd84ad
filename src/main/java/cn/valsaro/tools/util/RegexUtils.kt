package cn.valsaro.tools.util

object RegexUtils {

    private val HTTP_URL = "^https?://[^\\s/$.?#][^\\s]*$".toRegex(RegexOption.IGNORE_CASE)

    private val EMAIL = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$".toRegex()

    /**
     * A valid mainland identity card number (see String.isValidIdNo).
     */
    @JvmStatic
    fun isIdNo(idNo: String?): Boolean = idNo != null && idNo.isValidIdNo()

    @JvmStatic
    fun isHttpUrl(url: String?): Boolean = url != null && HTTP_URL.matches(url.trim())

    @JvmStatic
    fun isEmail(email: String?): Boolean = email != null && EMAIL.matches(email.trim())
}
