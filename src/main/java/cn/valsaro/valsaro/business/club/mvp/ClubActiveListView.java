/*
 * Callbacks a ClubActiveListPresenter uses to deliver a page of activities and stop progress.
 */
package cn.valsaro.valsaro.business.club.mvp;

import cn.valsaro.valsaro.common.retrofit.service.beans.ClubActiveInfo;

import java.util.List;

public interface ClubActiveListView {
    public void showActiveList(List<ClubActiveInfo> activeList, int mode);
    public void hideProgress();

}
