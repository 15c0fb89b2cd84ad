/*
 * Holds the callbacks of the search results screen. Each call receives the full collected list of
 * feeds or users, and it can hide the loading indicator.
 */
package cn.valsaro.valsaro.business.nfans.mvp;

import cn.valsaro.valsaro.common.base.Marker2;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansInfoBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.UserBaseInfo;

import java.util.List;

public class NFansSearchResultContract {

    public static interface SearchResultView extends Marker2 {

        /**
         * The list passed is the presenter's whole collected list, not only the newest page.
         */
        void showFeeds(List<NFansInfoBean> feedsList);

        void showUsers(List<UserBaseInfo> userList);

        void hideLoading();
    }
}
