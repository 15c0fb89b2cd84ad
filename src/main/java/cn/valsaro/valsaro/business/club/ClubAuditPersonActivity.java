/*
 * Shows a paged list of member sign-ups waiting for audit in the current user's club, with
 * pull-to-refresh and load-more. onRefresh and onLoadMore call loadAudits with mode 2 or 1. Mode 2
 * resets the cursor lastActId to "0" and replaces the rows when data arrives; mode 1 appends the
 * rows after the last act id received. Tapping a row opens ClubAuditPersonDetailActivity for that
 * activity. A Bundle posted on RxBus with action_club_refresh true reloads the list until
 * onDestroy unsubscribes.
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
import cn.valsaro.valsaro.business.club.adapter.ClubAuditPersonAdapter;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.ApiSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitClient;
import cn.valsaro.valsaro.common.retrofit.service.ClubService;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubAuditPersonBean;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class ClubAuditPersonActivity extends BaseActivity implements XRecyclerView.LoadingListener {
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;

    private Context context;
    private List<ClubAuditPersonBean.DataBean> persons = new ArrayList<>();
    private ClubAuditPersonAdapter adapter;
    private String clubId;
    /**
     * Paging cursor: the act id of the last entry in the most recent non-empty page, reset to "0"
     * on refresh.
     */
    private String lastActId;

    private Subscription busSubscription;

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void inject(ActivityComponent activityComponent) {
    }

    /**
     * Mode 2 clears the adapter before adding, and other modes append. An empty result leaves the
     * cursor as it was and shows the "no more" toast.
     */
    public void onAuditsLoaded(List<ClubAuditPersonBean.DataBean> audits, int mode) {
        if (mode == 2) {
            adapter.clearData();
            mRecyclerView.a(0);
        }

        if (audits.size() > 0) {
            // For a page ending with act id "57", the next load-more request sends "57".
            lastActId = audits.get(audits.size() - 1).getActId();
        } else {
            ToastUtils.showToast(context, context.getString(R.string.no_more));
        }

        adapter.addData(audits);
        adapter.notifyDataSetChanged();
    }

    /**
     * Callers pass the clubId field read in initView.
     */
    public void loadAudits(String clubId, final int mode) {

        if (mode == 2) {
            this.lastActId = "0";
        }

        ClubService clubService = RetrofitClient.getInstance().getRetrofit().create(ClubService.class);
        RetrofitClient.getInstance()
                .subscribe(clubService.getAuditPersons(clubId, this.lastActId, "1"), new ApiSubscriber<ClubAuditPersonBean>() {
                    @Override
                    public void onResponse(ClubAuditPersonBean response) {
                        super.onResponse(response);
                        // A non-1 code only shows the server description when one is present; the
                        // rows and the cursor stay as they were.
                        if (response.getCode() != 1) {
                            if (!StringUtils.isEmpty(response.getDescription())) {
                                ToastUtils.showToast(context, response.getDescription());
                            }
                        } else {
                            onAuditsLoaded(response.getData(), mode);
                        }
                    }

                    // Both completion and error end the refresh and load indicators.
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

        mTvTitle.setText(context.getString(R.string.club_setting_audit_attend));
        clubId = ClubUserInfo.getInstance().getClubId();

        // With no club id the method returns early, so no adapter, loading listener or bus
        // subscription is set up. The null check in onDestroy handles the subscription that was
        // never made.
        if (StringUtils.isEmpty(clubId)) {
            ToastUtils.showToast(context, "Club id is null");
            return;
        }

        adapter = new ClubAuditPersonAdapter(context, persons);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder holder, Object data, int position) {
                Intent intent = new Intent();
                intent.putExtra("club_id", clubId);
                // The position is shifted by one before indexing, so position 1 reads the first
                // entry.
                intent.putExtra("club_active_id", persons.get(position - 1).getActId());
                // Sends false for club_audit_has to the detail screen.
                intent.putExtra("club_audit_has", false);
                intent.setClass(context, ClubAuditPersonDetailActivity.class);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder holder, Object data, int position) {
                return false;
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setRefreshEnable(true);
        mRecyclerView.setLoadEnable(true);
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setRefreshing(true);


        busSubscription = RxBus.getInstance().toObservable(Bundle.class).subscribe(new Action1<Bundle>() {
            @Override
            public void call(Bundle bundle) {
                // Only a true flag triggers a reload; other bundles on the bus are ignored.
                boolean success = bundle.getBoolean("action_club_refresh");
                if (success) {
                    onRefresh();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        loadAudits(clubId, 2);
    }

    @Override
    public void onLoadMore() {
        loadAudits(clubId, 1);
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
        // Unsubscribing before super.onDestroy stops bus events from reloading a destroyed screen.
        if (busSubscription != null && !busSubscription.isUnsubscribed()) {
            busSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
