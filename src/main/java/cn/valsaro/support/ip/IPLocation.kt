/*
 * Holds a location resolved from the IP and decides whether it is in mainland China.
 */
package cn.valsaro.support.ip

const val CODE_CHINA = "CN"
const val HK = "香港"
const val MO = "澳门"
const val TW = "台湾"

data class IPLocation(
    val country: String,
    val countryEnglish: String,
    val countryCode: String,
    val province: String,
    val city: String
) {

    /**
     * True only for code CN with a province other than the three listed. For example, CN with 香港
     * gives false.
     */
    fun isInMainland(): Boolean {
        // 台湾、香港、澳门不属于大陆
        return countryCode == CODE_CHINA && province != HK && province != MO && province != TW
    }
}
