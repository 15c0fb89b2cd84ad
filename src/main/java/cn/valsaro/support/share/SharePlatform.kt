/*
 * Maps each share target to the third-party PlatformType that performs the share; Wechat and
 * WechatMoments both map to PlatformType.Wechat.
 */
package cn.valsaro.support.share

import cn.valsaro.thirdparty.core.PlatformType

enum class SharePlatform(var platform: PlatformType) {
    QQ(PlatformType.QQ),
    Wechat(PlatformType.Wechat),
    Facebook(PlatformType.Facebook),
    SinaWeibo(PlatformType.WeiBo),
    WechatMoments(PlatformType.Wechat),
    Xiaohongshu(PlatformType.Xiaohongshu),
    Douyin(PlatformType.Douyin)
}
