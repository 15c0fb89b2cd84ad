/*
 * Pages through a club's members in a five-column grid, using the club id that ClubUserInfo
 * already holds. The first load, pull-to-refresh and load-more all call loadMembers with a mode,
 * and each request sends lastListId as a cursor: "0" for the first page, otherwise the listId of
 * the last member received. A refresh replaces the list and scrolls to the top, while load-more
 * appends, and both request end paths stop the refresh and load-more indicators.
 */
package cn.valsaro.valsaro.business.club;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.recyclerview.xrecyclerview.XRecyclerView;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.club.adapter.ClubMemberAdapter;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.ApiSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitClient;
import cn.valsaro.valsaro.common.retrofit.service.ClubService;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubMemberBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubMemberInfo;

import java.util.ArrayList;
import java.util.List;

public class ClubMemberActivity extends BaseActivity implements XRecyclerView.LoadingListener {
    public ClubMemberAdapter memberAdapter;

    private Context context;
    private String clubId;
    /**
     * Paging cursor; "0" asks for the first page.
     */
    private String lastListId = "0";
    @BindView(R.id.tvTitle) TextView mTvTitle;
    @BindView(R.id.recyclerView) XRecyclerView mRecyclerView;
    @BindView(R.id.imgLeft) ImageView mImgLeft;

    @Override public int getLayoutId() {
        return R.layout.activity_club_common_list;
    }

    @Override public void initView() {
        context = this;

        mTvTitle.setText(getString(R.string.club_member_title));

        memberAdapter = new ClubMemberAdapter(this, new ArrayList<ClubMemberInfo>());
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        mRecyclerView.setAdapter(memberAdapter);
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setRefreshing(true);
        mRecyclerView.setRefreshEnable(true);
        mRecyclerView.setLoadEnable(true);

        // Read from the shared state, so it is the club last set by the club home screen.
        clubId = ClubUserInfo.getInstance().getClubId();

        // The first load uses mode 2 like a refresh, and type 1 like every other call in this
        // class.
        loadMembers(clubId, 2, 1);
    }

    @Override public void setupComponent(ActivityComponent activityComponent) {
    }

    @Override public int getActionBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @OnClick(R.id.imgLeft)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                return;
        }
    }

    @Override public void onRefresh() {
        loadMembers(clubId, 2, 1);
    }

    @Override public void onLoadMore() {
        // Mode 1 keeps the current cursor, so the request continues after the last member shown.
        loadMembers(clubId, 1, 1);
    }

    /**
     * Both indicators are stopped because a finished request may have come from either gesture.
     */
    public void finishRefreshing() {
        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();
    }

    // how: 2 reloads from the first page, 1 loads the next page
    public void loadMembers(String id, final int how, int type) {
        // The cursor is reset before the request, so a refresh always starts from the first page.
        if (how == 2) {
            lastListId = "0";
        }

        ClubService service = RetrofitClient.getInstance().getRetrofit().create(ClubService.class);
        RetrofitClient.getInstance().subscribe(service.getClubMembers(id, lastListId, type), new ApiSubscriber<ClubMemberBean>() {
            @Override public void onSuccess(ClubMemberBean clubMemberBean) {
                super.onSuccess(clubMemberBean);

                if (clubMemberBean.getCode() == 1) {
                    if (clubMemberBean.getData() != null) {
                        List<ClubMemberInfo> list = clubMemberBean.getData().getMember();
                        showMembers(list, how);

                        // The cursor advances only on a non-empty page; if the last member has
                        // listId "57", the next load-more sends "57", and an empty page leaves the
                        // cursor where it was.
                        if (list.size() > 0) {
                            lastListId = list.get(list.size() - 1).getListId();
                        }
                    }
                } else {
                    if (!StringUtils.isEmpty(clubMemberBean.getDescription())) {
                        ToastUtils.showToast(context, clubMemberBean.getDescription());
                    }
                }
            }

            @Override public void onNext(ClubMemberBean clubMemberBean) {
                super.onNext(clubMemberBean);
            }

            @Override public void onError(Throwable throwable) {
                super.onError(throwable);
                // The same cleanup runs in onCompleted, so the indicators stop on either outcome.
                finishRefreshing();
            }

            @Override public void onCompleted() {
                super.onCompleted();

                finishRefreshing();
            }
        });
    }

    public void showMembers(List<ClubMemberInfo> list, int how) {
        // A reload clears the adapter and scrolls to the first item before adding, while mode 1
        // only appends.
        if (how == 2) {
            memberAdapter.clear();
            mRecyclerView.scrollToItem(0);
        }

        memberAdapter.addAll(list);
        memberAdapter.refresh();
    }
}
