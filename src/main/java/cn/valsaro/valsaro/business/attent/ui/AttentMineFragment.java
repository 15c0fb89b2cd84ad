/*
 * Shows the other page of the tabbed list; the presenter and adapter are built with 1 and report
 * back through the AttentListView methods. The fragment also keeps mFollowCount, the total last
 * passed to showTotalCount. Its follow and unfollow callbacks move that total by one when a listed
 * row matches, then write it back to the header. The list reloads through onRefresh on each resume
 * as well as on pull-to-refresh.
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

public class AttentMineFragment extends LazyFragment implements AttentListView, XRecyclerView.LoadingListener {

    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;

    @BindView(R.id.tvMessage)
    TextView mTvMessage;

    private Context mContext;

    private AttentListPresenter mPresenter;

    private AttentListAdapter mAdapter;

    private List<AttentListBean.DataBean.DataListBean> mDataList = new ArrayList<>();

    /**
     * Set by showTotalCount. A count of 10 becomes 9 after an unfollow of a listed person and 10
     * again after following back.
     */
    private int mFollowCount;

    @Override
    public void initViews() {

        mContext = getActivity();

        mPresenter = new AttentListPresenter(mContext, 1, this);

        mAdapter = new AttentListAdapter(mContext, mDataList, 1, mFollowListener, mUnfollowListener);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setRefreshEnable(true);
        mRecyclerView.setLoadEnable(true);
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setRefreshing(true);

        mAdapter.setOnItemClickListener(new ItemClickListeners.ItemClickListener() {

            // Row data come from the presenter's getDataList2; position 1 maps to index 0.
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
        // page is ignored; the same calls run in showError.
        mRecyclerView.z();
        mRecyclerView.A();
    }


    @Override
    public void showList(List<AttentListBean.DataBean.DataListBean> list) {
        // mDataList now points at the given list, which the follow callbacks scan and edit in
        // place.
        mDataList = list;
        mAdapter.setData(mDataList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showTotalCount(int count) {

        mFollowCount = count;

        // Zero shows its own message; the total is stored before either branch.
        if (count == 0) {
            mTvMessage.setText(mContext.getResources().getString(R.string.attent_attent_mine_null));
        } else {
            String str = mContext.getResources().getString(R.string.attent_attent_mine_count);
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
        // Old rows are cleared and redrawn before the request; 2 goes to loadList here and 1 in
        // onLoadMore.
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
        mPresenter.loadList(2);
    }

    @Override
    public void showEmpty() {
        mRecyclerView.z();
        mRecyclerView.A();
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

    AttentModel.FollowCallback mFollowListener = new AttentModel.FollowCallback() {
        @Override
        public void onSuccess(String uid) {

            int size = mDataList.size();
            for (int i = 0; i < size; i++) {
                if (TextUtils.equals(mDataList.get(i).getFuid(), uid)) {
                    // Sets the row's showAttentBtn flag to false. The count rises only when a row
                    // matches, so an unknown uid leaves the number as it was, though the header is
                    // still rewritten.
                    mDataList.get(i).setShowAttentBtn(false);
                    mFollowCount += 1;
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

    AttentModel.UnfollowCallback mUnfollowListener = new AttentModel.UnfollowCallback() {
        @Override
        public void onSuccess(String uid) {

            int size = mDataList.size();
            for (int i = 0; i < size; i++) {
                if (TextUtils.equals(mDataList.get(i).getFuid(), uid)) {
                    // Sets the flag back to true and lowers the count by one; for example, a total
                    // of 1 becomes 0, which switches showTotalCount to the zero message.
                    mDataList.get(i).setShowAttentBtn(true);
                    mFollowCount -= 1;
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


    @Override
    public void onResume() {

        // The refresh starts before super.onResume, so each return to this page reloads the list
        // and the total from the presenter.
        onRefresh();

        super.onResume();
    }
}
