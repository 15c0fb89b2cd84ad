/*
 * Club entry screen that loads club home data through ClubService and shows either a
 * recommended-club card or a no-club panel, plus a list of activities. Both initView and the
 * refresh callback call loadClubHome. Its subscription check lets only one request run at a time,
 * and a successful response with code 1 feeds showHomeData. When ClubUserInfo already holds a club
 * id, onResume redirects to ClubHomeActivity and closes this screen. Clicks lead to area
 * selection, all activities, the recommended club's home, or joining it through the presenter.
 * onDestroy releases the subscription and the presenter.
 */
package cn.valsaro.valsaro.business.club;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.club.adapter.ClubActiveAdapter;
import cn.valsaro.valsaro.business.club.presenter.ClubPresenter;
import cn.valsaro.valsaro.business.club.presenter.ClubView;
import cn.valsaro.valsaro.core.session.AccountManager;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.ApiSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitClient;
import cn.valsaro.valsaro.common.retrofit.service.ClubService;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubHomeBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubInfo;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.f.c_2;

import java.util.ArrayList;

import rx.Subscription;

public class ClubActivity extends BaseActivity implements ClubView {

    /**
     * Created in initView after the first loadClubHome call, so the lifecycle methods null-check
     * it.
     */
    public ClubPresenter presenter;
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.imgRight)
    ImageView mImgRight;
    @BindView(R.id.llRecommendClub)
    LinearLayout mLlRecommendClub;
    @BindView(R.id.tvClubName)
    TextView mTvClubName;
    @BindView(R.id.tvMileage)
    TextView mTvMileage;
    @BindView(R.id.tvLeader)
    TextView mTvLeader;
    @BindView(R.id.llNoClub)
    LinearLayout mLlNoClub;
    @BindView(R.id.rvActive)
    RecyclerView mRvActive;
    @BindView(R.id.srlContent)
    SmartRefreshLayout mSrlContent;
    @BindView(R.id.tvMember)
    TextView mTvMember;
    private Context context4;
    /**
     * Last data passed to showHomeData; it stays null until a load succeeds, and the click
     * handlers check for that.
     */
    private ClubHomeBean.DataBean clubData;
    public ClubActiveAdapter activeAdapter;
    /**
     * The current home request; while it is non-null and still subscribed, loadClubHome starts
     * nothing new.
     */
    private Subscription subscription;

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.activity_club_main_title;
    }

    @Override
    public void inject(ActivityComponent activityComponent) {

    }

    /**
     * A getRecommend() of 1 shows the recommended-club card, and any other value shows the no-club
     * panel. The activity list is cleared and refilled only when the response has one, so a null
     * list keeps the previous entries.
     */
    public void showHomeData(ClubHomeBean.DataBean dataBean) {
        clubData = dataBean;
        if (dataBean.getRecommend() == 1) {
            mLlRecommendClub.setVisibility(View.VISIBLE);
            mLlNoClub.setVisibility(View.GONE);
            ClubInfo recommendClub = dataBean.getRecommendClub();
            mTvClubName.setText(recommendClub.getClubName());
            mTvMember.setText(getString(R.string.club_main_member_count, recommendClub.getTotalNum()));
            // For example, a total mileage of 120 shows as the mileage label followed by ":
            // 120km".
            mTvMileage.setText(getString(R.string.club_main_mileage) + ": " + recommendClub.getTotalMileage() + "km");
            mTvLeader.setText(getString(R.string.club_main_leader) + ": " + recommendClub.getLeaderName());
        } else {
            mLlRecommendClub.setVisibility(View.GONE);
            mLlNoClub.setVisibility(View.VISIBLE);
        }
        if (dataBean.getActivities() != null) {
            activeAdapter.clearData();
            activeAdapter.addData(dataBean.getActivities());
            activeAdapter.notifyChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_club_main;
    }

    @Override
    public void initView() {
        context4 = this;
        setSkinImage(mImgRight, R.drawable.nb_club_add);

        mTvTitle.setText(R.string.find_menu_text_club);


        // The adapter starts empty and is filled by showHomeData.
        activeAdapter = new ClubActiveAdapter(this, new ArrayList<>());
        mRvActive.setLayoutManager(new LinearLayoutManager(context4));
        mRvActive.setAdapter(activeAdapter);
        mRvActive.setHasFixedSize(true);
        // With nested scrolling off, the list does not run its own nested scroll inside the
        // enclosing layout.
        mRvActive.setNestedScrollingEnabled(false);

        // The first load starts before the presenter exists; the response path only uses the
        // adapter and views.
        loadClubHome();
        presenter = new ClubPresenter(this);
        mSrlContent.a(new c_2() {
            @Override
            public void a_(RefreshLayout refreshLayout) {
                // Goes through the same in-flight guard, so a refresh during a running request
                // starts no second one.
                loadClubHome();
            }
        });
    }

    @Override
    protected boolean hasLoadingLayout() {
        return true;
    }

    @Override
    public void openClubHome() {
        // Does nothing until home data has loaded. Otherwise it opens the recommended club's home
        // and closes this screen.
        if (clubData != null) {
            Intent intent = new Intent();
            intent.putExtra("club_id", clubData.getRecommendClub().getClubId());
            intent.setClass(context4, ClubHomeActivity.class);
            context4.startActivity(intent);
            finish();
        }
    }

    @OnClick({R.id.imgLeft, R.id.tvAddClub, R.id.imgRight, R.id.llAllActive, R.id.tvAdd, R.id.llRecommendClub})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLeft:
                this.finish();
                break;
            // The add-club text and the title-bar image both open area selection.
            case R.id.tvAddClub:
            case R.id.imgRight:
                Intent intent = new Intent(context4, ClubSelectAreaActivity.class);
                startActivity(intent);
                break;
            case R.id.llRecommendClub:
                // Both are checked because the recommended club may be absent when the card is
                // hidden.
                if (clubData != null && clubData.getRecommendClub() != null) {
                    Intent intent1 = new Intent();
                    intent1.putExtra("club_id", clubData.getRecommendClub().getClubId());
                    intent1.setClass(context4, ClubHomeActivity.class);
                    context4.startActivity(intent1);
                }
                break;
            case R.id.llAllActive:
                Intent intent2 = new Intent(context4, ClubActiveActivity.class);
                startActivity(intent2);
                break;
            case R.id.tvAdd:
                // A logged-in user joins the recommended club by id and name. Anyone else is sent
                // to login first, and no join happens until home data exists.
                if (AccountManager.getInstance(context4).isLoggedIn()) {
                    if (clubData != null) {
                        presenter.joinClub(clubData.getRecommendClub().getClubId(), clubData.getRecommendClub().getClubName());
                    }
                } else {
                    presenter.requestLogin();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops the request callbacks from touching views after the screen is gone.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.resume();
        }

        // A saved club id makes this screen a pass-through: each resume closes it and opens that
        // club's home instead.
        if (!StringUtils.isEmpty(ClubUserInfo.getInstance().getClubId())) {
            this.finish();
            Intent intent = new Intent();
            intent.putExtra("club_id", ClubUserInfo.getInstance().getClubId());
            intent.setClass(context4, ClubHomeActivity.class);
            context4.startActivity(intent);
        }
    }

    @Override
    public void openSavedClub() {

        String clubID = ClubUserInfo.getInstance().getClubId();
        if (!StringUtils.isEmpty(clubID)) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("club_id", clubID);
            intent.setClass(context4, ClubHomeActivity.class);
            context4.startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        }

    }

    @Override
    public void showEmpty() {

    }

    public void loadClubHome() {
        // A new request is built only when none exists or the last one has ended.
        if (subscription == null || subscription.isUnsubscribed()) {
            ClubService clubService = RetrofitClient.getInstance().getRetrofit()
                    .create(ClubService.class);
            subscription = RetrofitClient.getInstance().subscribe(clubService.getClubHome(), new ApiSubscriber<ClubHomeBean>() {
                @Override
                public void onSuccess(ClubHomeBean responseBean) {
                    super.onSuccess(responseBean);
                    // Only response code 1 with non-null data updates the screen; other codes
                    // leave the current content as it is.
                    switch (responseBean.getCode()) {
                        case 1:
                            if (responseBean.getData() != null) {
                                showHomeData(responseBean.getData());
                            }
                            break;
                    }
                }

                @Override
                public void onNext(ClubHomeBean clubHomeBean) {
                    super.onNext(clubHomeBean);
                }

                // Ends the refresh state and hides the loading layout on completion. onError
                // does the same.
                @Override
                public void onCompleted() {
                    super.onCompleted();
                    mSrlContent.l();
                    if (hasLoadingLayout() && isLoadingVisible()) {
                        showLoading(false);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    mSrlContent.l();
                    if (hasLoadingLayout() && isLoadingVisible()) {
                        showLoading(false);
                    }
                }
            });
        }

    }
}
