package cn.valsaro.thirdparty.core;

/**
 * 各个平台SDK调用登录第三方平台的回调监听器
 */
public interface LoginListener {

    /** 登录成功回调*/
    void onLoginSuccess(PlatformType platform, PlatformUserInfo userInfo);

    /** 登录取消回调*/
    void onLoginCancel(PlatformType platform);

    /** 登录失败回调*/
    void onLoginFailed(PlatformType platform, Throwable error);
}
