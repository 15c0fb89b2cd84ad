/*
 * View callbacks for showing a user's auth info and profile data, each as its bean's DataBean, and
 * for hiding a loading indicator.
 */
package cn.valsaro.valsaro.business.mine.account;

import cn.valsaro.valsaro.common.retrofit.service.beans.UserAuthInfoBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.UserInfoBean;

public interface UserInfoView {
    void showAuthInfo(UserAuthInfoBean.DataBean data);

    void showUserInfo(UserInfoBean.DataBean info);

    void hideLoading();
}
