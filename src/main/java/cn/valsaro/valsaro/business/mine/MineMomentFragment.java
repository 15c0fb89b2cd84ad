/*
 * Shows a list of feed items for one user in an XRecyclerView, with a header view that holds the
 * empty-state layout. Loading goes through MinePresenter.loadFansList with a type: 2 for the first
 * load, pull-to-refresh and broadcast-triggered refresh, and 1 for load more. showFans receives a
 * batch with its type; type 2 clears the adapter first, and every type appends a non-empty batch.
 * A receiver registered in initViews refreshes the list on the "MineMomentFragment" action and is
 * unregistered in onDestroyView, so the two must stay paired. Tapping an item opens
 * NFansDetailActivity with that item's feeds id.
 */
package cn.valsaro.valsaro.business.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import cn.valsaro.libraries.recyclerview.adapter.ItemClickListeners;
import cn.valsaro.libraries.recyclerview.xrecyclerview.XRecyclerView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.mine.account.MinePresenter;
import cn.valsaro.valsaro.business.mine.account.UserProfileView;
import cn.valsaro.valsaro.business.nfans.adapter.MomentAdapter;
import cn.valsaro.valsaro.business.nfans.detail.NFansDetailActivity;
import cn.valsaro.valsaro.common.base.LazyFragment;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansInfoBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.UserAuthInfoBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

public class MineMomentFragment extends LazyFragment implements XRecyclerView.LoadingListener, UserProfileView {

    private MinePresenter presenter;
    /**
     * Backing list handed to the adapter in initViews; showFans changes it only through
     * adapter.clearData and adapter.addData.
     */
    List<NFansInfoBean> feeds;
    MomentAdapter adapter;
    /**
     * Registered on context in initViews and unregistered in onDestroyView, which therefore
     * assumes initViews has run.
     */
    BroadcastReceiver receiver;
    /**
     * Found inside the inflated header, so it shows above the list items rather than replacing the
     * list.
     */
    LinearLayout emptyView;

    /**
     * Read from the "param1" argument in onCreate; stays null when the fragment has no arguments,
     * and is passed to every load as is.
     */
    private String userId;

    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;

    @Override
    public void showAuthInfo(UserAuthInfoBean.DataBean data) {

    }

    @Override
    public void showUserInfo(UserInfoBean.DataBean data) {

    }

    @Override
    public void showFans(List<NFansInfoBean> fans, int type) {
        switch (type) {
            case 2:
                // a refresh starts over from an empty list, then falls through to show the new items
                adapter.clearData();
                // Shown here so that a refresh returning nothing leaves the empty state visible;
                // the branch below hides it again only when items arrive.
                emptyView.setVisibility(View.VISIBLE);
            default:
                // A null or empty batch changes nothing: after a type 2 clear this leaves an empty
                // list with the empty view shown, while for type 1 the current items stay as they
                // were.
                if (fans != null && fans.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    adapter.addData(fans);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }


    @Override
    public void onFollowResult(String message, int friendshipStatus) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onLoadMore() {
        // Type 1 asks for a further page, which showFans appends without clearing.
        presenter.loadFansList(userId, 1);
    }

    @Override
    public void onRefresh() {
        presenter.loadFansList(userId, 2);
    }

    @Override
    public int getHeaderLayoutId() {
        return 0;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_home_list;
    }

    @Override
    public void initViews() {
        // Created before any load call so the presenter has this view to deliver results to.
        presenter = new MinePresenter(this);
        feeds = new ArrayList<>();
        adapter = new MomentAdapter(context, feeds);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLoadEnable(true);
        mRecyclerView.setLoadingListener(this);

        // Inflated with a null parent, which is why the layout params are set by hand on the next
        // line.
        View head = LayoutInflater.from(context).inflate(R.layout.activity_mine_moment_v3_header, null);
        head.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        emptyView = (LinearLayout) head.findViewById(R.id.llEmpty);
        mRecyclerView.addHeaderView(head);
        adapter.setOnItemClickListener(new ItemClickListeners.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object item, int position) {
                // The cast relies on the adapter holding only NFansInfoBean items.
                NFansInfoBean bean = (NFansInfoBean) item;
                Intent intent = new Intent();
                intent.setClass(context, NFansDetailActivity.class);

                intent.putExtra("feed_id", bean.getFeedsId());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object item, int position) {
                return false;
            }
        });


        // The first load uses type 2, the refresh path, so it starts from a cleared adapter.
        presenter.loadFansList(userId, 2);

        // Any broadcast with this action string refreshes the list, for example after a feed is
        // posted elsewhere.
        IntentFilter intentFilter = new IntentFilter("MineMomentFragment");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                onRefresh();
            }
        };
        context.registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onRefreshDone() {
        // Both are ended on every callback because it is not tracked whether a refresh or a
        // load-more was in progress.
        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getString("param1");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        context.unregisterReceiver(receiver);
    }
}
