/*
 * Callbacks FansPresenter calls: a loaded page with its load type, a successful removal, and the
 * end of a load.
 */
package cn.valsaro.valsaro.business.mine.account;

import cn.valsaro.valsaro.common.retrofit.service.beans.NFansInfoBean;

import java.util.List;

public interface FansView {
    void showFans(List<NFansInfoBean> list, int type);

    void onActionSuccess();

    void onLoadFinished();
}
