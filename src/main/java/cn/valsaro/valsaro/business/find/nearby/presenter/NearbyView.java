/*
 * These are the callbacks through which NearbyPresenter hands results and loading state back to
 * the screen.
 */
package cn.valsaro.valsaro.business.find.nearby.presenter;

import cn.valsaro.valsaro.common.retrofit.service.beans.NearbyBean;

public interface NearbyView {

    void onOperationSucceeded();

    void showNearbyList(NearbyBean nearbybean);

    void hideLoading();

}
