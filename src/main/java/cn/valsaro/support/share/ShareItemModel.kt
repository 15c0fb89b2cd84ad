/*
 * Share-row item that ties a SharePlatform to its icon and title resource ids; ShareDialog casts
 * share-row items to this type.
 */
package cn.valsaro.support.share

data class ShareItemModel(
    val sharePlatform: SharePlatform,
    override var icon: Int,
    override var title: Int
) : IShareItem
