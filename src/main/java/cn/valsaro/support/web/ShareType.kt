/*
 * Maps each short share-type code sent by web pages to its share target and SharePlatform; local
 * save, feed posting and more carry no platform.
 */
package cn.valsaro.support.web

import cn.valsaro.support.share.SharePlatform

/**我们的 shareType ，type可以等于字符串"wb"（新浪微博）、"qq"、"wx"（微信好友）
 * 、"wf"（微信朋友圈）、"fb"（Facebook）、"sl"（保存本地）、"comm"（发布动态）、"more"（更多） */
enum class ShareType(val type: String, val platform: SharePlatform? = null) {
    WeiBo("wb", SharePlatform.SinaWeibo),
    QQ("qq", SharePlatform.QQ),
    WeChat("wx", SharePlatform.Wechat),
    WeChatMoments("wf", SharePlatform.WechatMoments),
    Facebook("fb", SharePlatform.Facebook),
    SaveLocal("sl"),
    Feed("comm"),
    MORE("more")
}
