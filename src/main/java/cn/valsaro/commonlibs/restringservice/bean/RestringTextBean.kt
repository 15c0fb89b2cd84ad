/*
 * Carries the text version and URL returned by ApiService.getText.
 */
package cn.valsaro.commonlibs.restringservice.bean

data class RestringTextBean(
    val textVersion: Int,
    val textUrl: String
)
