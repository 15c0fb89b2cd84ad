/*
 * Callbacks the login presenter uses to report a finished login, a failed one, a third-party
 * signup to finish, a newly linked account, or a cancelled platform authorization.
 */
package cn.valsaro.valsaro.business.login.presenter;

import cn.valsaro.valsaro.common.retrofit.service.beans.LoginInfoBean;

public interface LoginListener {
    void onThirdPartyLoginRequired(String loginType, String openId, String token, String unionid);
    void onLoginFailed();
    void onLoginSuccess(LoginInfoBean.DataBean dataBean, String uid);
    void onNewUserDetected(LoginInfoBean.DataBean dataBean, String loginType, String openId, String uid);
    void onThirdPartyCancelled();
}
