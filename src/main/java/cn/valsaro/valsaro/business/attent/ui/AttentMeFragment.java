/*
 * Shows one page of the tabbed list. The presenter is built with the value 2 and reports back
 * through the AttentListView methods, while the pull-to-refresh list asks it for data through
 * onRefresh and onLoadMore. showList swaps in the presenter's list, and the adapter's follow and
 * unfollow callbacks edit the eachFollow flag of the matching row in that list and redraw it. A
 * row tap passes that row's fuid and user name to openMoments.
 */
package cn.valsaro.valsaro.business.attent.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.valsaro.libraries.recyclerview.adapter.ItemClickListeners;
import cn.valsaro.libraries.recyclerview.xrecyclerview.XRecyclerView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.attent.adapter.AttentListAdapter;
import cn.valsaro.valsaro.business.attent.model.AttentModel;
import cn.valsaro.valsaro.business.attent.presenter.AttentListPresenter;
import cn.valsaro.valsaro.business.attent.view.AttentListView;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.base.LazyFragment;
import cn.valsaro.valsaro.common.retrofit.service.beans.AttentListBean;

import java.util.ArrayList;
import java.util.List;

public class AttentMeFragment extends LazyFragment implements AttentListView, XRecyclerView.LoadingListener {

    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;

    @BindView(R.id.tvMessage)
    TextView mTvMessage;

    private Context mContext;

    private AttentListPresenter mPresenter;

    private AttentListAdapter mAdapter;

    /**
     * Holds the last total shown. Following or unfollowing a follower leaves it unchanged, since that
     * person still follows the user.
     */
    int mFollowCount;

    private List<AttentListBean.DataBean.DataListBean> mDataList = new ArrayList<>();

    @Override
    public void initViews() {

        mContext = getActivity();

        // The presenter and the adapter both receive 2; AttentMineFragment passes 1 in both
        // places.
        mPresenter = new AttentListPresenter(mContext, 2, this);

        mAdapter = new AttentListAdapter(mContext, mDataList, 2, mFollowListener, mUnfollowListener);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With no item animator, notifyDataSetChanged redraws rows without change animations.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setRefreshEnable(true);
        mRecyclerView.setLoadEnable(true);
        mRecyclerView.setLoadingListener(this);
        // Called after setLoadingListener, so a refresh started here can reach onRefresh.
        mRecyclerView.setRefreshing(true);

        mAdapter.setOnItemClickListener(new ItemClickListeners.ItemClickListener() {

            // The row is read from the presenter's getDataList2, not from mDataList; tapping
            // position 3 opens index 2.
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, Object dataObj, int position) {
                // position 0 is taken by the refresh header
                BaseApplication.appComponent
                        .openMoments(mPresenter.getDataList2().get(position - 1).getFuid(),
                                mPresenter.getDataList2().get(position - 1).getUserName());
            }

            @Override
            public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, Object dataObj, int position) {
                return false;
            }
        });
    }

    @Override
    public void hideLoading(int page) {
        // page is not used; the same two list calls run in showError and showEmpty.
        mRecyclerView.z();
        mRecyclerView.A();
    }


    @Override
    public void showList(List<AttentListBean.DataBean.DataListBean> list) {
        // Replaces the list reference, so the follow callbacks below then edit the list last
        // shown, which the adapter also holds.
        mDataList = list;
        mAdapter.setData(mDataList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showTotalCount(int count) {

        // Stored before either branch so the unfollow callback can rewrite the header with the
        // same number; zero shows its own message instead of the formatted count.
        mFollowCount = count;

        if (count == 0) {
            mTvMessage.setText(mContext.getResources().getString(R.string.attent_attent_me_null));
        } else {
            String str = mContext.getResources().getString(R.string.attent_attent_me_count);
            mTvMessage.setText(String.format(str, count));
        }
    }

    @Override
    public void showError() {
        mRecyclerView.z();
        mRecyclerView.A();
    }

    @Override
    public void onRefresh() {
        // The adapter is emptied and redrawn before loading, so old rows do not stay on screen
        // while the request runs; loadList gets 2 here and 1 in onLoadMore.
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
        mPresenter.loadList(2);
    }

    @Override
    public void showEmpty() {
        mRecyclerView.z();
        mRecyclerView.A();
        // setNoMore(true) is the only step showEmpty adds over showError.
        mRecyclerView.setNoMore(true);
    }

    @Override
    public void onLoadMore() {
        mPresenter.loadList(1);
    }

    @Override
    public int getHeaderLayoutId() {
        return 0;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_attent;
    }


    /**
     * Marks only the first row whose fuid matches. As in the unfollow path, the total is left
     * unchanged. If nothing matches, the list is redrawn as it was.
     */
    AttentModel.FollowCallback mFollowListener = new AttentModel.FollowCallback() {
        @Override
        public void onSuccess(String uid) {
            int size = mDataList.size();
            for (int i = 0; i < size; i++) {
                if (TextUtils.equals(mDataList.get(i).getFuid(), uid)) {
                    mDataList.get(i).setEachFollow(1);
                    break;
                }
            }

            showList(mDataList);
        }

        @Override
        public void onFailure() {

        }
    };

    /**
     * Clears the mutual mark on the first row whose fuid matches. The total is left unchanged, as
     * that person still follows the user; the header is rewritten with the same number.
     */
    AttentModel.UnfollowCallback mUnfollowListener = new AttentModel.UnfollowCallback() {
        @Override
        public void onSuccess(String uid) {
            int size = mDataList.size();
            for (int i = 0; i < size; i++) {
                if (TextUtils.equals(mDataList.get(i).getFuid(), uid)) {
                    mDataList.get(i).setEachFollow(0);
                    break;
                }
            }

            showList(mDataList);

            showTotalCount(mFollowCount);
        }

        @Override
        public void onFailure() {

        }
    };

}
