/*
 * Holds one child entry of a tab config. All fields are nullable except jumpMark, which defaults
 * to true.
 */
package cn.valsaro.moment.data.bean

data class TabConfigItem(
    val title: String?,
    val lightUrl: String?,
    val darkUrl: String?,
    val linkUrl: String?,
    val labelId: String?,
    val color: String?,
    val nickname: String?,
    val avatar: String?,
    val jumpMark:Boolean = true
)
