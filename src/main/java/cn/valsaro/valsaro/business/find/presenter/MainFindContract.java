/*
 * Declares the view interface that MainFindPresenter drives when the discovery page data arrives.
 */
package cn.valsaro.valsaro.business.find.presenter;

import cn.valsaro.valsaro.common.base.Marker2;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubActiveInfo;
import cn.valsaro.valsaro.common.retrofit.service.beans.MainFindInforBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.NearbyBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.RankInfoBean;

import java.util.List;

/**
 * Only a holder for the nested view interface.
 */
public class MainFindContract {

    /**
     * MainFindPresenter calls hideLoading first, then the show methods, then showFinished on
     * success, or showLoadError on failure.
     */
    public interface MainFindView extends Marker2{

        /**
         * Called with the response's carousel list.
         */
        void showBanners(List<MainFindInforBean.DataBean.ImageBean> imageBeen);

        /**
         * This and the next three show methods are called in the order set by the response's
         * orders field.
         */
        void showPhotos(List<MainFindInforBean.DataBean.PhotosListBean> list);

        void showClubActivities(List<ClubActiveInfo> clubActivityList);

        void showRankings(List<RankInfoBean> rankInfoList);

        void showNearby(List<NearbyBean.NearbyInfoBean> nearbyInfoBeanList);

        /**
         * Called after a successful response has been dispatched to the sections.
         */
        void showFinished();

        void showLoadError();

        void hideLoading();

    }

}
