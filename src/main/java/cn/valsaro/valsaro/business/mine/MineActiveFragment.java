/*
 * Lists one kind of the user's activities, chosen by the tab type in its arguments, in an
 * XRecyclerView that supports pull to refresh and load more. initViews reads the arguments, builds
 * the adapter and starts a first load through ClubActiveListPresenter. The presenter then returns
 * results through showActiveList and ends loading through hideProgress. Update type 2 replaces the
 * list, and type 1 appends to it.
 */
package cn.valsaro.valsaro.business.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import butterknife.BindView;

import cn.valsaro.libraries.recyclerview.xrecyclerview.XRecyclerView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.club.adapter.ClubActiveAdapter;
import cn.valsaro.valsaro.business.club.mvp.ClubActiveListPresenter;
import cn.valsaro.valsaro.business.club.mvp.ClubActiveListView;
import cn.valsaro.valsaro.common.base.LazyFragment;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubActiveInfo;

import java.util.ArrayList;
import java.util.List;

public class MineActiveFragment extends LazyFragment implements XRecyclerView.LoadingListener, ClubActiveListView {
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;


    public ClubActiveAdapter adapter;
    private String uid;

    private int tabType;// 1 参加过的活动  2 发布活动

    /**
     * param1 becomes uid and param2 the tab type; both are read back in initViews, and with no
     * arguments tabType stays 0.
     */
    public static MineActiveFragment newInstance(String param1, int param2) {
        MineActiveFragment fragment = new MineActiveFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putInt("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showActiveList(List<ClubActiveInfo> actives, int updateType) {
        // For type 2, as from a pull to refresh or the first load, the old items are dropped and
        // the list scrolls to the top before the new page is added; otherwise the page is simply
        // appended.
        if (updateType == 2) {
            adapter.clear();
            mRecyclerView.scrollToItem(0);
        }
        adapter.addAll(actives);
        adapter.refresh();
    }

    @Override
    public void onRefresh() {
        // presenter is only set in initViews, so these loading callbacks assume it has already
        // run.
        presenter.loadActives(tabType, 2);
    }

    @Override
    public void onLoadMore() {
        presenter.loadActives(tabType, 1);
    }

    @Override
    public int getHeaderLayoutId() {
        return 0;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_mine_active;
    }

    private ClubActiveListPresenter presenter;

    @Override
    public void initViews() {
        if (getArguments() != null) {
            uid = getArguments().getString("param1");
            tabType = getArguments().getInt("param2");
        }
        adapter = new ClubActiveAdapter(context, new ArrayList<ClubActiveInfo>(), tabType);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setRefreshing(true);
        mRecyclerView.setRefreshEnable(true);
        mRecyclerView.setLoadEnable(true);
        presenter = new ClubActiveListPresenter(this);
        // 2  首次加载
        presenter.loadActives(tabType, 2);
    }

    @Override
    public void hideProgress() {
        // Both indicators are stopped, since the fragment does not track whether a refresh or a
        // load more was running.
        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();
    }
}
