package cn.valsaro.device.widget.dialog

import cn.valsaro.device.R
import cn.valsaro.support.share.IShareItem

/**
 * 盲盒图片的分享目标：微信、朋友圈、保存到本地、更多（系统分享）
 */
enum class ShareBlindBox(
    override var title: Int,
    override var icon: Int
) : IShareItem {
    WeChat(R.string.platform_wechat, R.drawable.ic_share_wechat),
    WechatMoments(R.string.platform_wechatmoments, R.drawable.ic_share_wechat_moment),
    Local(R.string.save_bitmap, R.drawable.ic_share_local),
    More(R.string.more, R.drawable.nb_icon_more)
}
