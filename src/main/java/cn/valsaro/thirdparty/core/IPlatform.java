package cn.valsaro.thirdparty.core;

import android.app.Activity;
import android.content.Context;

/**
 * 社交平台
 *
 */
public interface IPlatform {

    /** 获取平台的名称 */
    String getName();

    /** 设置操作回调对象 */
    void setActionListener(PlatformActionListener actionListener);

    /** 获取操作回调对象 */
    PlatformActionListener getActionListener();

    /** SDK初始化 */
    void init(Context context);

    /** 取得对应平台的用户信息并回调 */
    void getUserInfo(Activity callbackActivity);

    /** 发起分享，并回调 */
    void share(NBShare nbShare);
}
