/*
 * Lists the supported platforms, each optionally paired with an app package name and a client
 * class name, both held as plain strings. A platform's name is its constant name in lowercase, and
 * findByName maps a string back to a constant.
 */
package cn.valsaro.thirdparty.core;

import android.text.TextUtils;

import java.util.Locale;

public enum PlatformType {
    QQ("com.tencent.mobileqq", "cn.valsaro.thirdparty.qq.QQ"),
    /**
     * Only Wechat overrides the passport name, returning "weixin". Every other constant returns
     * its lowercase name.
     */
    Wechat("com.tencent.mm", "cn.valsaro.thirdparty.wechat.Wechat") {
        @Override
        public String getPassportName() {
            return "weixin";
        }
    },
    Facebook("com.facebook.katana", "cn.valsaro.thirdparty.facebook.FacebookClient"),
    // 小米账号登录
    XiaoMi(null, "cn.valsaro.thirdparty.xiaomi.Xiaomi"),
    /**
     * Uses the no-argument constructor, so both its package name and client name are null.
     */
    Valsaro,
    // weibo
    WeiBo("com.sina.weibo", "cn.valsaro.thirdparty.weibo.Weibo"),
    //google登录
    Google(null, "cn.valsaro.thirdparty.google.GoogleClient"),
    Twitter("com.twitter.android", "cn.valsaro.thirdparty.twitter.TwitterClient"),
    // 小红书
    Xiaohongshu("com.lorvodex.xhs", "cn.valsaro.thirdparty.xiaohongshu.Xiaohongshu"),
    // 抖音
    Douyin("com.ss.android.ugc.aweme", "cn.valsaro.thirdparty.douyin.Douyin"),
    ;

    private String clientName;
    private String packageName = null;

    /**
     * Lowercases the input with the English locale and compares it to each getName. For example,
     * "WeChat" becomes "wechat" and matches Wechat. Null, empty or unmatched input returns null.
     */
    public static PlatformType findByName(String name) {
        PlatformType flag = null;
        if (!TextUtils.isEmpty(name)) {
            PlatformType[] supportedPlatform = PlatformType.values();
            for (PlatformType platform : supportedPlatform) {
                if (TextUtils.equals(platform.getName(),
                        name.toLowerCase(Locale.ENGLISH))) {
                    flag = platform;
                }
            }
        }
        return flag;
    }

    PlatformType() {
    }

    PlatformType(String packageName) {
        this.packageName = packageName;
    }

    PlatformType(String packageName, String clientName) {
        this.packageName = packageName;
        this.clientName = clientName;
    }

    public String getName() {
        return name().toLowerCase(Locale.ENGLISH);
    }

    public String getPassportName() {
        return getName();
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClientName() {
        return clientName;
    }
}
