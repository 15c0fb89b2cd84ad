/*
 * Callbacks AuthPresenter drives after a successful list load, authorization or cancellation.
 */
package cn.valsaro.valsaro.business.mine.account;

import cn.valsaro.valsaro.common.retrofit.service.beans.AuthListBean;

import java.util.List;

public interface AuthView {
    void showAuthList(String authedId, List<AuthListBean.DataBean.AuthBean> list);
    void onSubmitSuccess();
    void onCancelSuccess();
}
