/*
 * Holds the callbacks of the combined search screen. Matching feeds and users are passed with the
 * search keyword, alongside retry and loading-state signals.
 */
package cn.valsaro.valsaro.business.nfans.mvp;

import cn.valsaro.valsaro.common.base.Marker2;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansInfoBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.UserBaseInfo;

import java.util.List;

public class NFansSearchMainContract {

    public static interface SearchMainView extends Marker2 {


        /**
         * The string is the keyword that produced these results.
         */
        void showFeeds(List<NFansInfoBean> feedsList, String s);

        void showUsers(List<UserBaseInfo> userList, String s);

        void showRetry();

        void hideLoading();
    }
}
