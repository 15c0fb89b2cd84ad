/*
 * One ad with separate light-theme and dark-theme images plus its jump target.
 */
package cn.valsaro.moment.data.bean

data class AdItem(
    val img_light: String,
    val img_dark: String,
    val jumpPage: String,
)
