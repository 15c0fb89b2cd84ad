/*
 * Shows the news list on the home screen, with pull-to-refresh and load-more. Each XRecyclerView
 * callback checks login and connectivity, then asks HomeListPresenter for data. The presenter
 * answers through the HomeListView callbacks, where mode 2 replaces the rows and mode 1 appends.
 * initView builds the presenter, the adapter and two RxBus subscriptions: one reloads on a login
 * state event, the other patches one row's comment count. onDestroyView releases both
 * subscriptions.
 */
package cn.valsaro.valsaro.business.home.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.valsaro.libraries.log.LogUtils;
import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.utils.NetworkUtils;
import cn.valsaro.libraries.utils.ToastUtils;
import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.xrecyclerview.XRecyclerView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.home.detail.HomeNewsDetailActivity;
import cn.valsaro.valsaro.business.home.main.adapter.NewsAdapter;
import cn.valsaro.valsaro.business.home.main.presenter.HomeListPresenter;
import cn.valsaro.valsaro.business.home.main.presenter.HomeListView;
import cn.valsaro.valsaro.common.base.BaseFragment;
import cn.valsaro.valsaro.common.retrofit.service.beans.HomeNewsBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.HomeVideoBean;
import cn.valsaro.valsaro.config2.SessionManager;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 该类名称为HomeNewsFragment
 * 首页资讯列表界面
 */
public class HomeNewsFragment extends BaseFragment implements XRecyclerView.LoadingListener, HomeListView {

    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;

    /**
     * Created in initView, and onRefresh and onLoadMore dereference it, so the paging callbacks
     * depend on initView having run first.
     */
    HomeListPresenter presenter;
    List<HomeNewsBean.DataBean> newsList;
    NewsAdapter newsAdapter;
    /**
     * Both subscriptions are recreated on every initView and released in onDestroyView.
     */
    private Subscription loginSubscription;
    private Subscription commentSubscription;

    @Override
    public void onLoadMore() {
        // With no session the request is skipped without a toast and without calling
        // stopLoadingView.
        if (!SessionManager.getInstance().isLoggedIn()) {
            return;
        }
        if (!NetworkUtils.isConnected(getActivity())) {
            // When offline, stopLoadingView ends both indicators, because either a refresh or a
            // load-more may be showing.
            ToastUtils.show(modeClickListener, R.string.net_timeout_tip);
            stopLoadingView();
            return;
        }
        // Mode 1 makes showNewsList append this page after the rows already shown.
        presenter.loadNews(1);
    }

    @Override
    public void onRefresh() {
        if (!SessionManager.getInstance().isLoggedIn()) {
            return;
        }
        if (!NetworkUtils.isConnected(getActivity())) {
            ToastUtils.show(modeClickListener, R.string.net_timeout_tip);
            stopLoadingView();
            return;
        }
        // Mode 2 makes showNewsList clear the adapter first, so a refresh replaces the whole list.
        presenter.loadNews(2);
    }

    @Override
    public int getTitleLayoutId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_list;
    }

    @Override
    public void initView() {
        presenter = new HomeListPresenter(this);
        newsList = new ArrayList<>();
        newsAdapter = new NewsAdapter(modeClickListener, newsList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(newsAdapter);
        newsAdapter.notifyDataSetChanged();
        mRecyclerView.setRefreshEnable(true);
        mRecyclerView.setLoadEnable(true);
        mRecyclerView.setLoadingListener(this);
        // Runs after setLoadingListener(this), so the fragment is registered before the list
        // enters its refreshing state.
        mRecyclerView.setRefreshing(true);
        newsAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder holder, Object data, int position) {
                Intent intent = new Intent(modeClickListener, HomeNewsDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                // putSerializable takes a Serializable, so this cast compiles only because
                // HomeNewsBean.DataBean is one. The position travels with it.
                bundle.putSerializable("news", (HomeNewsBean.DataBean) data);
                intent.putExtras(bundle);
                modeClickListener.startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder holder, Object data, int position) {
                return false;
            }
        });
        LogUtils.debug("home", "HomeNewsFragment------>initView");
        loginSubscription = RxBus.getInstance().toObservable(SessionManager.LoginStateEvent.class).a(new Action1<SessionManager.LoginStateEvent>() {
            @Override
            public void call(SessionManager.LoginStateEvent loginStateEvent) {
                // Only state 0 causes a reload; every other state is ignored.
                if(loginStateEvent.getState() == 0){
                    LogUtils.debug("home", "HomeNewsFragment------>RxBus subscribe");
                    // A RuntimeException from onRefresh ends up as a debug log line instead of
                    // leaving this callback.
                    try {
                        onRefresh();
                    } catch (RuntimeException e) {
                        LogUtils.debug("home", "HomeNewsFragment------>refresh failed: " + e);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtils.debug("home", "HomeNewsFragment------>RxBus error: " + throwable);
            }
        });
        // The observable is keyed only by the Bundle type, so the "media" key decides which
        // Bundles count here: this fragment acts only on 2.
        commentSubscription = RxBus.getInstance().toObservable(Bundle.class).a(AndroidSchedulers.mainThread()).a(new Action1<Bundle>() {
            @Override
            public void call(Bundle bundle) {
                if (bundle.getInt("media", -1) == 2) {  //更新评论数数量
                    int position = bundle.getInt("position", -1);
                    String count = bundle.getString("count");
                    // position is one ahead of the data index. The row at position - 1 gets the
                    // new count and item position is redrawn. For example, position 3 updates
                    // getData().get(2) and notifies item 3. Position 0 and the -1 default are
                    // skipped.
                    if (position > 0) {
                        newsAdapter.getData().get(position - 1).setCommentCount(count);
                        newsAdapter.notifyItemChanged(position);
                    }
                }
            }
        });

    }

    @Override
    public void onDestroyView() {
        // The null checks and nulling make a repeated call harmless. Unsubscribing keeps the bus
        // handlers from touching this adapter after the view is gone.
        if (loginSubscription != null) {
            loginSubscription.unsubscribe();
            loginSubscription = null;
        }
        if (commentSubscription != null) {
            commentSubscription.unsubscribe();
            commentSubscription = null;
        }
        super.onDestroyView();
    }

    @Override
    public void stopLoadingView() {   //停止刷新状态
        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();
    }

    @Override
    public void showNewsList(List<HomeNewsBean.DataBean> mList, int mode) {
        // With 10 rows shown, a 10-item page in mode 1 gives 20 rows, and in mode 2 gives 10.
        if (mode == 2) {
            newsAdapter.clear();
        }
        newsAdapter.addData(mList);
        newsAdapter.notifyDataSetChanged();

    }

    /**
     * Left empty because this fragment lists only news; HomeListView still requires the method.
     */
    @Override
    public void showVideoList(List<HomeVideoBean.DataBean> mList, int mode) {

    }
}
