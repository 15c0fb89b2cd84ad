/*
 * Adds to the feed callbacks the showing of one info item and a signal that its loading ended.
 */
package cn.valsaro.valsaro.business.nfans.mvp;

import cn.valsaro.valsaro.common.retrofit.service.beans.NFansInfoBean;

public interface NFansInfoView extends NFansFeedView {

    void showInfo(NFansInfoBean info);

    void onInfoComplete();
}
