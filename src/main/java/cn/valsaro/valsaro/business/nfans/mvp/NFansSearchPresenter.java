/*
 * Pages through user and moment search results for a query and collects them in `mUsers` and
 * `mMoments`, which the view is handed in full after each page. A `loadType` of 2 starts a fresh
 * search: it resets the paging cursor before the request and clears the list when a successful
 * page arrives. Other values append the next page. Both searches share one cursor, `mLastFeedId`,
 * which holds the id of the last item of whichever search last returned a page. The view must also
 * be a Context, used for toasts.
 */
package cn.valsaro.valsaro.business.nfans.mvp;

import android.content.Context;

import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.InjectableBase;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent2;
import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.NFansApi;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansInfoBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansSearchMomentBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansSearchUserBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.UserBaseInfo;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class NFansSearchPresenter extends InjectableBase {

    @Inject
    RetrofitManager mRetrofitManager;

    @Inject
    NFansApi mService;

    private NFansSearchResultContract.SearchResultView mView;

    private Context mContext;

    private NFansSearchUserBean mUserResult;

    private NFansSearchMomentBean mMomentResult;

    /**
     * Paging cursor sent with each request. It holds a user uid or a feed id, depending on which
     * search last added items.
     */
    private String mLastFeedId = "";

    /**
     * Collected results across pages; the getters return these same lists, not copies.
     */
    private List<UserBaseInfo> mUsers = new ArrayList<>();

    private List<NFansInfoBean> mMoments = new ArrayList<>();

    public NFansSearchPresenter(NFansSearchResultContract.SearchResultView view) {
        if (view != null) {
            mView = view;
            mContext = (Context) mView;
        }
    }

    /**
     * 加载/追加用户
     * @param userList
     * @param loadType 加载模式，为 2 时先清空已有列表
     */
    private void appendUsers(List<UserBaseInfo> userList, int loadType) {

        // Clearing waits until a successful response arrives, so earlier results stay until the
        // new first page replaces them.
        if (loadType == 2) {
            mUsers.clear();
        }
        // A null or empty page shows a "no more" toast and does not call `showUsers`, so the view
        // keeps what it had.
        if (userList != null && userList.size() > 0) {
            int size = userList.size();
            for (int i = 0; i < size; i++) {
                mUsers.add(userList.get(i));
                // The cursor becomes the last added item's uid. For example, a page of users u1,
                // u2 and u3 leaves `mLastFeedId` as u3's uid.
                if (i == size - 1) {
                    mLastFeedId = userList.get(i).getUid();
                }
            }
            mView.showUsers(mUsers);
        } else {
            ToastUtils.showToast(mContext, mContext.getString(R.string.no_more));
        }
        // Loading is hidden on both the filled and the empty page path.
        mView.hideLoading();
    }

    /**
     * Same as `appendUsers`, but for feeds, with the cursor taken from the last feed's id.
     */
    private void appendMoments(List<NFansInfoBean> feedsList, int loadType) {

        if (loadType == 2) {
            mMoments.clear();
        }
        if (feedsList != null && feedsList.size() > 0) {
            int size = feedsList.size();
            for (int i = 0; i < size; i++) {
                mMoments.add(feedsList.get(i));
                if (i == size - 1) {
                    mLastFeedId = feedsList.get(i).getFeedsId();
                }
            }
            mView.showFeeds(mMoments);
        } else {
            ToastUtils.showToast(mContext, mContext.getString(R.string.no_more));
        }
        mView.hideLoading();
    }

    @Override
    public void inject(ActivityComponent2 component) {
        component.inject(this);
    }

    public void searchUsers(final String query, final int loadType) {

        if (loadType == 2) {
            mLastFeedId = ""; //搜索用户lastFeed需要传空
        }

        // Sends the current cursor, so calls without `loadType` 2 request the page after the last
        // stored item.
        mRetrofitManager.enqueueCall(mService.searchUsers(query, mLastFeedId), new NbSubscriber() {

            @Override
            public void onNext(Object o) {
                onNextBean((NFansSearchUserBean) o);
            }

            @Override
            public void onUnhandled(Object o) {
                handleUserResult((NFansSearchUserBean) o);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On a request error only the loading state is hidden; the lists and the cursor
                // stay as they were.
                mView.hideLoading();
            }

            public void onNextBean(NFansSearchUserBean result) {
                super.onNext(result);
            }

            public void handleUserResult(NFansSearchUserBean result) {
                super.onUnhandled(result);
                mUserResult = result;
                // Hides loading before the code check, so a failed code leaves the view idle too;
                // `appendUsers` hides it again on success.
                mView.hideLoading();
                if (mUserResult.getCode() == 1) {
                    appendUsers(mUserResult.getData(), loadType);
                } else {
                    if (!StringUtils.isEmpty(mUserResult.getDescription())) {
                        ToastUtils.showToast(mContext, mUserResult.getDescription());
                    }
                }
            }
        });
    }

    public void searchMoments(final String query, final int loadType) {

        if (loadType == 2) {
            mLastFeedId = "0"; //搜索动态lastFeed需要传0
        }

        mRetrofitManager.enqueueCall(mService.searchFeeds(query, mLastFeedId), new NbSubscriber() {

            // Moment results are handled from `onNext`, whereas user results go through
            // `onUnhandled`.
            @Override
            public void onNext(Object o) {
                handleMomentResult((NFansSearchMomentBean) o);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.hideLoading();
            }

            public void handleMomentResult(NFansSearchMomentBean result) {
                super.onNext(result);
                mMomentResult = result;
                // A code of 1 appends the page. Otherwise loading is hidden and the server
                // description is shown as a toast if it is not empty.
                if (mMomentResult.getCode() == 1) {
                    appendMoments(mMomentResult.getData(), loadType);
                } else {
                    mView.hideLoading();
                    if (!StringUtils.isEmpty(mMomentResult.getDescription())) {
                        ToastUtils.showToast(mContext, mMomentResult.getDescription());
                    }
                }
            }
        });
    }

    /**
     * Returns the live list, so changes the caller makes are seen by later appends and clears.
     */
    public List<UserBaseInfo> getUsers() {
        return mUsers;
    }

    public List<NFansInfoBean> getMoments() {
        return mMoments;
    }
}
