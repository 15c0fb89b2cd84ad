/*
 * Shows a list of videos for the string passed in as the "param1" argument, reusing the home
 * screen's HomePresenter and HomeVideoAdapter. initViews builds the presenter and adapter over one
 * list, sets up the XRecyclerView and requests the first page. Pull-to-refresh asks again with
 * action 2, and load-more asks with action 1. Pages come back through the HomeView methods
 * implemented here: addVideoList clears first when the action is 2 and appends otherwise. Tapping
 * an item opens HomeVideoDetailActivity with that item.
 */
package cn.valsaro.valsaro.business.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.valsaro.libraries.recyclerview.adapter.ItemClickListeners.ItemClickListener;
import cn.valsaro.libraries.recyclerview.xrecyclerview.XRecyclerView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.home.detail.HomeVideoDetailActivity;
import cn.valsaro.valsaro.business.home.main.adapter.HomeVideoAdapter;
import cn.valsaro.valsaro.business.home.main.presenter.HomePresenter;
import cn.valsaro.valsaro.business.home.main.presenter.HomeView;
import cn.valsaro.valsaro.common.base.LazyFragment;
import cn.valsaro.valsaro.common.retrofit.service.beans.HomeNewsBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.HomeVideoBean;

import java.util.ArrayList;
import java.util.List;

public class MineVideoFragment extends LazyFragment implements XRecyclerView.LoadingListener, HomeView {
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    HomeVideoAdapter videoAdapter;
    List<HomeVideoBean.DataBean> videoList;
    private HomePresenter presenter;
    private static final String ARG_PARAM1 = "param1";
    /**
     * null when the fragment has no arguments or no "param1" entry. It is passed as-is to every
     * loadVideoListPage call.
     */
    private String argValue;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            argValue = getArguments().getString(ARG_PARAM1);
        }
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
        presenter = new HomePresenter(this);
        videoList = new ArrayList<>();
        // The adapter is given videoList when it is built. Later pages go through the adapter's
        // clear and addAll, not through this field.
        videoAdapter = new HomeVideoAdapter(context, videoList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(videoAdapter);
        mRecyclerView.setLoadEnable(true);
        mRecyclerView.setLoadingListener(this);
        View headView = new View(context);
        mRecyclerView.n(headView);
        videoAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object item, int position) {
                // The detail screen receives the tapped position as "position" and the item as
                // "video". The cast to HomeVideoBean.DataBean matches what addVideoList puts in
                // the adapter.
                Intent intent = new Intent(context, HomeVideoDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                bundle.putSerializable("video", (HomeVideoBean.DataBean) item);
                intent.putExtras(bundle);
                context.startActivity(intent);

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object item, int position) {
                // Returning false leaves long presses unhandled by this listener.
                return false;
            }
        });
        // The first page uses action 2, the same as a refresh, so addVideoList clears the adapter
        // before adding.
        presenter.loadVideoListPage(argValue, 2);
    }

    @Override
    public void addNewsList(List<HomeNewsBean.DataBean> data, int pullAction) {

    }

    @Override
    public void addVideoList(List<HomeVideoBean.DataBean> data, int pullAction) {
        // Example: with 10 items shown and 5 returned, a refresh (2) leaves 5 items, while a
        // load-more (1) leaves 15. Any action other than 2 appends.
        if (pullAction == 2) {
            videoAdapter.clear();

        }
        videoAdapter.addAll(data);
        // The whole list is redrawn after either path.
        videoAdapter.notifyDataSetChanged();
    }

    @Override
    public void hideLoading() {
        mRecyclerView.z();
        mRecyclerView.A();
    }

    @Override
    public void onRefresh() {
        presenter.loadVideoListPage(argValue, 2);
    }

    @Override
    public void onLoadMore() {
        // Action 1 makes addVideoList append the new page after the current items.
        presenter.loadVideoListPage(argValue, 1);
    }
}
