/*
 * Extends UserInfoView with a follow result per feed id and type, a fans list with its load type
 * and a refresh-done signal.
 */
package cn.valsaro.valsaro.business.mine.account;

import cn.valsaro.valsaro.common.retrofit.service.beans.NFansInfoBean;

import java.util.List;

public interface UserProfileView extends UserInfoView {
    void onFollowResult(String feedsId, int type);
    void showFans(List<NFansInfoBean> list, int type);
    void onRefreshDone();
}
