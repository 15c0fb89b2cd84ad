/*
 * Shows activities waiting for audit as a paged list with pull-to-refresh and load-more. onRefresh
 * calls loadActives(2), which resets the paging cursor lastActId to "0" and clears the old rows
 * once results arrive. onLoadMore calls loadActives(1), which continues from the id of the last
 * item received. Tapping a row opens ClubActiveDetailActivity for that activity. A Bundle posted
 * on RxBus with action_club_refresh true triggers a refresh, and onDestroy releases that
 * subscription.
 */
package cn.valsaro.valsaro.business.club;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.xrecyclerview.XRecyclerView;
import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.club.adapter.ClubAuditActiveAdapter;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.ApiSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitClient;
import cn.valsaro.valsaro.common.retrofit.service.ClubService;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubAuditActiveBean;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class ClubAuditActiveActivity extends BaseActivity implements XRecyclerView.LoadingListener {
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;

    private Context context;
    private ClubAuditActiveAdapter adapter;
    private String clubId;
    /**
     * Paging cursor: the act id of the last item in the most recent non-empty page, reset to "0"
     * on refresh.
     */
    private String lastActId;

    private Subscription busSubscription;

    /**
     * The item click handler reads rows from this list, which is the same list given to the
     * adapter.
     */
    private List<ClubAuditActiveBean.DataBean> activeList = new ArrayList<>();

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void inject(ActivityComponent activityComponent) {
    }

    /**
     * Mode 2 is a refresh and replaces the rows; any other mode appends. An empty page keeps the
     * previous cursor and shows the "no more" toast, so the next load-more sends the same cursor
     * again.
     */
    public void onActivesLoaded(List<ClubAuditActiveBean.DataBean> actives, int mode) {
        if (mode == 2) {
            adapter.clearData();
            mRecyclerView.a(0);
        }

        if (actives.size() > 0) {
            // The cursor comes from the last element. For a page whose final item has act id "57",
            // the next load-more sends "57".
            lastActId = actives.get(actives.size() - 1).getActId();
        } else {
            ToastUtils.showToast(context, context.getString(R.string.no_more));
        }

        adapter.addData(actives);
        adapter.notifyDataSetChanged();
    }

    public void loadActives(final int mode) {
        // Admins query without a club id
        String clubId = ClubUserInfo.getInstance().isAdmin() ? "" : this.clubId;

        // A refresh restarts paging from "0", so stale rows are cleared in onActivesLoaded only
        // after new data arrives.
        if (mode == 2) {
            this.lastActId = "0";
        }

        ClubService clubService = RetrofitClient.getInstance().getRetrofit().create(ClubService.class);
        RetrofitClient.getInstance()
                .subscribe(clubService.getAuditActives(clubId, this.lastActId, "0", "1"), new ApiSubscriber<ClubAuditActiveBean>() {
                    @Override
                    public void onResponse(ClubAuditActiveBean response) {
                        super.onResponse(response);
                        // A non-1 code shows the server description when it is present and leaves
                        // the list unchanged.
                        if (response.getCode() != 1) {
                            if (!StringUtils.isEmpty(response.getDescription())) {
                                ToastUtils.showToast(context, response.getDescription());
                            }
                        } else {
                            onActivesLoaded(response.getData(), mode);
                        }
                    }

                    // Both completion and error stop the refresh and load indicators, so a failed
                    // request does not leave them spinning.
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        finishRefreshLoad();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        finishRefreshLoad();
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_club_audit_person;
    }

    @Override
    public void initView() {
        context = this;
        clubId = ClubUserInfo.getInstance().getClubId();

        mTvTitle.setText(context.getString(R.string.club_setting_audit_active));

        adapter = new ClubAuditActiveAdapter(context, activeList);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setRefreshEnable(true);
        mRecyclerView.setLoadEnable(true);
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setRefreshing(true);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder holder, Object data, int position) {
                Intent intent = new Intent();
                // The click position is shifted by one before indexing, so position 1 reads the
                // first activity.
                intent.putExtra("act_id", activeList.get(position - 1).getActId());
                intent.setClass(context, ClubActiveDetailActivity.class);
                context.startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder holder, Object data, int position) {
                return false;
            }
        });

        busSubscription = RxBus.getInstance().toObservable(Bundle.class).subscribe(new Action1<Bundle>() {
            @Override
            public void call(Bundle bundle) {
                // Only bundles with this flag true cause a reload; every other bundle on the bus
                // is ignored.
                boolean success = bundle.getBoolean("action_club_refresh");
                if (success) {
                    onRefresh();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        loadActives(2);
    }

    @Override
    public void onLoadMore() {
        loadActives(1);
    }

    @OnClick({R.id.imgLeft})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
        }
    }

    public void finishRefreshLoad() {
        mRecyclerView.z();
        mRecyclerView.A();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing before super.onDestroy keeps later bus events from calling onRefresh on a
        // destroyed screen.
        if (busSubscription != null && !busSubscription.isUnsubscribed()) {
            busSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
