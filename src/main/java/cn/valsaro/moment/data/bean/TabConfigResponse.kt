/*
 * Holds a tab config block with nullable TabConfigItem children; only type must be non-null.
 */
package cn.valsaro.moment.data.bean

data class TabConfigResponse(
    val type: String,
    val layout: Int?,
    val title: String?,
    val linkUrl: String?,
    val child: List<TabConfigItem>?
)
