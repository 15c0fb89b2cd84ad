/*
 * Login page view: verification-channel callbacks plus hooks to show an error and hide progress.
 */
package cn.valsaro.valsaro.business.login.presenter;

import cn.valsaro.valsaro.business.account.verify.VerifyChannelCallback;

public interface LoginPageView extends VerifyChannelCallback {

    void showError();

    void hideProgress();
}
