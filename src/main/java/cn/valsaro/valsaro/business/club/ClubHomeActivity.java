/*
 * Shows one club's home page. The club id comes from the launching intent and is stored in the
 * ClubUserInfo singleton. The club home data is fetched on every resume, on pull-to-refresh, on a
 * new intent and on presenter reload, and bindClub then fills the header, leader block, notice,
 * members and activities. ClubUserInfo is shared state (club id, name, member total, leader flag,
 * the user's own club id) that updateJoinButton and onClick read, so bindClub updates it before
 * calling updateJoinButton. A scroll listener fades in the title and toolbar background over the
 * first stretch of scrolling.
 */
package cn.valsaro.valsaro.business.club;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.image.ImageLoader;
import cn.valsaro.libraries.image.ImageOptions;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.commonres.widget.CircleImageView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.club.adapter.ClubActiveAdapter;
import cn.valsaro.valsaro.business.club.adapter.ClubMemberAdapter;
import cn.valsaro.valsaro.business.club.presenter.ClubPresenter;
import cn.valsaro.valsaro.business.club.presenter.ClubView;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.ApiSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitClient;
import cn.valsaro.valsaro.common.retrofit.service.ClubService;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubHomeBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubInfo;
import cn.valsaro.valsaro.config2.session.AccountManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import solid.ren.skinlibrary.d.f;

public class ClubHomeActivity extends BaseActivity implements ClubView {

    private Context context;
    /**
     * Id from the "club_id" extra; replaced in onNewIntent and sent with every load.
     */
    private String clubId;
    /**
     * Last club returned by the server; null until a load succeeds, and set back to null when a
     * response has no club, which is what the activity-list and leader-info clicks check.
     */
    private ClubInfo club;

    @BindView(R.id.header) View mHeaader;
    @BindView(R.id.scrollView) NestedScrollView mScrollView;
    @BindView(R.id.refreshLayout) SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.status_bar_placeholder) View mStatusBarPlaceHolder;
    @BindView(R.id.refresh_header) View mRefreshHeader;
    @BindView(R.id.toolbar) RelativeLayout mToolbar;
    @BindView(R.id.imageView) ImageView mImageView;
    @BindView(R.id.parallax) ImageView mHeadImg;
    @BindView(R.id.imgSetting) ImageView mImgSetting;
    @BindView(R.id.tvClubName) TextView mTvClubName;
    @BindView(R.id.tvMileage) TextView mTvMileage;
    @BindView(R.id.tvBeLeader) TextView mTvBeLeader;
    @BindView(R.id.tvMember) TextView mTvMember;
    @BindView(R.id.tvLeaderName) TextView mTvLeaderName;
    @BindView(R.id.tvNotice) TextView mTvNotice;
    @BindView(R.id.rvMember) RecyclerView mRvMember;
    @BindView(R.id.tvTitle) TextView mTvTitle;
    @BindView(R.id.llAllRank) LinearLayout llAllRank;
    @BindView(R.id.llAllActive) LinearLayout llAllActive;
    @BindView(R.id.llLeaderInfo) LinearLayout mLlLeaderInfo;
    @BindView(R.id.llLeaderEmpty) LinearLayout mLlLeaderEmpty;
    @BindView(R.id.imgLeaderAvatar) CircleImageView mImgLeaderAvatar;

    /**
     * Target toolbar color; each of its channels is scaled by the scroll fraction in the listener
     * below.
     */
    private int titleBarColor;

    public ClubMemberAdapter memberAdapter;

    @BindView(R.id.rvActive) RecyclerView mRvActive;
    public ClubActiveAdapter activeAdapter;
    @BindView(R.id.tvAdd) TextView mTvAdd;
    @BindView(R.id.tvCreateActive) TextView mTvCreateActive;

    /**
     * Created near the end of initView, so the lifecycle hooks null-check it before use.
     */
    public ClubPresenter presenter;

    @Override public int getLayoutId() {
        return R.layout.activity_club_main_homepage;
    }

    /**
     * Tags the settings launch so onActivityResult reacts only to the result from that screen.
     */
    private int requestCode = 10;

    @Override public void initView() {
        context = this;

        // The leader flag is cleared to 0 until bindClub confirms the user leads this club, so
        // updateJoinButton below cannot show leader controls carried over from another club.
        clubId = getIntent().getStringExtra("club_id");
        ClubUserInfo.getInstance().setClubId(clubId);
        ClubUserInfo.getInstance().setLeader(0);

        titleBarColor = f.a(R.color.color_title_bar);
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            private int lastScrollY = 0;
            // Scroll distance over which the title and toolbar go from fully transparent to fully
            // shown.
            private int h = com.scwang.smartrefresh.layout.g.a_2.a(170.0F);
            private int color = ContextCompat.getColor(getApplicationContext(), R.color.color_white) & 0x00ffffff;

            @Override public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Runs only while the previous position was below h, so once a scroll event starts
                // at or past h the toolbar keeps its last computed color.
                if (lastScrollY < h) {
                    // Clamping keeps the fraction titleAlphaOffset / h at most 1.
                    scrollY = Math.min(h, scrollY);
                    titleAlphaOffset = scrollY > h ? h : scrollY;
                    mTvTitle.setAlpha(titleAlphaOffset * 1f / h);
                    int red = Color.red(titleBarColor);
                    int green = Color.green(titleBarColor);
                    int blue = Color.blue(titleBarColor);
                    // Builds an ARGB int with alpha and each RGB channel scaled by
                    // titleAlphaOffset / h, using integer division before the shifts; with h = 340
                    // and offset 170, alpha is 255*170/340 = 127 and a red of 200 becomes 100, so
                    // the bar moves from transparent black toward titleBarColor.
                    int alpha = 255 * titleAlphaOffset / h << (3 * 8) | (red * titleAlphaOffset / h << (8 * 2)) | (green
                            * titleAlphaOffset / h << 8) | (blue * titleAlphaOffset / h);
                    mToolbar.setBackgroundColor(alpha);
                }

                lastScrollY = scrollY;
            }
        });

        // The title starts hidden to match the unscrolled state, because the listener only runs
        // once a scroll happens.
        mTvTitle.setAlpha(0f);

        // Pull-to-refresh reloads the same club id held in the field.
        mRefreshLayout.a(new com.scwang.smartrefresh.layout.f.c_2() {
            @Override public void a_(com.scwang.smartrefresh.layout.a.h refreshLayout) {
                loadClub(clubId);
            }
        });

        memberAdapter = new ClubMemberAdapter(this, new ArrayList<>());
        mRvMember.setLayoutManager(new GridLayoutManager(context, 4));
        mRvMember.setAdapter(memberAdapter);

        activeAdapter = new ClubActiveAdapter(this, new ArrayList<>());
        mRvActive.setLayoutManager(new LinearLayoutManager(context));
        mRvActive.setAdapter(activeAdapter);
        mRvActive.setHasFixedSize(true);
        // The activity list sits inside the NestedScrollView, so its own nested scrolling is off
        // and the outer view scrolls it with the header.
        mRvActive.setNestedScrollingEnabled(false);

        // Runs before any data arrives, using the shared membership state and the leader flag just
        // reset to 0.
        updateJoinButton();

        presenter = new ClubPresenter(this);

        applyStatusBarMargin(mStatusBarPlaceHolder);
        applyStatusBarMargin(mRefreshHeader);
        ViewGroup.LayoutParams lp = mHeaader.getLayoutParams();
        // The header grows by the difference between the real status bar height and
        // mNormalStatusBarHeight, e.g. 24 vs 20 px makes it 4 px taller; equal heights leave it
        // unchanged.
        lp.height += getStatusBarHeight() - mNormalStatusBarHeight;
        mHeaader.setLayoutParams(lp);
    }

    @Override public void setupComponent(ActivityComponent activityComponent) {
    }

    @Override public int getActionBarLayoutId() {
        return 0;
    }

    @Override protected void onResume() {
        super.onResume();

        if (presenter != null) {
            presenter.resume();
        }

        // Reloading on each resume shows fresh data after returning from the settings, notice or
        // leader screens.
        loadClub(clubId);
    }

    public void loadClub(String clubId) {
        ClubService service = RetrofitClient.getInstance().getRetrofit().create(ClubService.class);
        RetrofitClient.getInstance().subscribe(service.getClubHome(clubId), new ApiSubscriber<ClubHomeBean>() {
            @Override public void onSuccess(ClubHomeBean clubHomeBean) {
                super.onSuccess(clubHomeBean);

                // Code 1 is success, and a null data block leaves the screen as it was; any other
                // code shows the server description as a toast when it is non-empty.
                if (clubHomeBean.getCode() == 1) {
                    if (clubHomeBean.getData() != null) {
                        bindClub(clubHomeBean.getData());
                    }
                } else {
                    if (!StringUtils.isEmpty(clubHomeBean.getDescription())) {
                        ToastUtils.showToast(context, clubHomeBean.getDescription());
                    }
                }
            }

            @Override public void onNext(ClubHomeBean clubHomeBean) {
                super.onNext(clubHomeBean);
            }

            @Override public void onError(Throwable throwable) {
                super.onError(throwable);
                // onCompleted makes the same refresh-layout call, so it runs whether the request
                // fails or finishes.
                mRefreshLayout.l();
            }

            @Override public void onCompleted() {
                super.onCompleted();
                mRefreshLayout.l();
            }
        });
    }

    private int scrollOffset = 0;

    private int titleAlphaOffset = 0;

    /**
     * Cases that set intent break to the shared startActivity at the end; cases that handle
     * everything themselves return early.
     */
    @OnClick({R.id.imgLeft, R.id.tvBeLeader, R.id.llAllRank, R.id.llAllActive, R.id.imgSetting, R.id.tvAdd, R.id.imgChange,
            R.id.tvNotice, R.id.tvCreateActive, R.id.llLeaderInfo})
    public void onClick(View view) {
        Intent intent = null;

        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                return;
            case R.id.tvBeLeader:
                // Applying to lead needs login and membership, where membership means the shared
                // club id equals the user's own club id; a guest is sent to login through the
                // presenter.
                if (AccountManager.getInstance(context).isLogin()) {
                    if (!ClubUserInfo.getInstance().getClubId().equals(ClubUserInfo.getInstance().getMyClubId())) {
                        ToastUtils.showToast(context, "您不是该俱乐部成员，请先加入该俱乐部");
                        return;
                    }

                    intent = new Intent(context, ClubBeLeaderActivity.class);
                } else {
                    presenter.toLogin();
                    return;
                }
                break;
            case R.id.llAllRank:
                intent = new Intent(context, ClubMemberActivity.class);
                break;

            case R.id.tvNotice:
                intent = new Intent(context, ClubNoticeActivity.class);
                break;

            case R.id.llAllActive:
                // The activity list screen needs the club name, so the click does nothing until a
                // club has loaded.
                if (club != null) {
                    intent = new Intent(context, ClubActiveActivity.class);
                    intent.putExtra("club_name", club.getClubName());
                } else {
                    return;
                }
                break;

            case R.id.imgChange:
                intent = new Intent(context, ClubSelectAreaActivity.class);
                break;

            case R.id.tvAdd:
                if (AccountManager.getInstance(context).isLogin()) {
                    // The name comes from ClubUserInfo, which bindClub fills; before the first
                    // load it holds whatever was stored earlier.
                    presenter.joinClub(ClubUserInfo.getInstance().getClubId(), ClubUserInfo.getInstance().getClubName());
                } else {
                    presenter.toLogin();
                }
                return;

            case R.id.tvCreateActive:
                intent = new Intent(context, ClubActiveEditActivity.class);
                break;

            case R.id.imgSetting:
                intent = new Intent(context, ClubSettingActivity.class);
                // Launched for a result under requestCode so its outcome can close this screen.
                startActivityForResult(intent, requestCode);
                return;

            case R.id.llLeaderInfo:
                // The leader's page opens only when the club has a leader, i.e. leader status 1.
                if (club != null && club.getLeaderStatus() == 1) {
                    AccountManager.getInstance(context).openUserPage(club.getLeaderUid(), club.getLeaderName());
                }
                return;

            default:
                return;
        }

        startActivity(intent);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When settings returns RESULT_OK this screen closes and ClubActivity opens in its place;
        // other results are ignored.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            finish();
            startActivity(new Intent(context, ClubActivity.class));
        }
    }

    public void bindClub(ClubHomeBean.DataBean data) {

        ClubInfo club = data.getClub();
        // The club is stored even when null, so later clicks see that no club is loaded before
        // this method stops.
        this.club = club;

        if (this.club == null) {
            return;
        }

        ClubUserInfo.getInstance().setClubId(this.club.getClubId());
        ClubUserInfo.getInstance().setClubName(this.club.getClubName());
        ClubUserInfo.getInstance().setTotalNum(this.club.getTotalNum());
        // Flag 1 only when the club has a leader and that leader's uid equals the current user's
        // uid; otherwise 0.
        ClubUserInfo.getInstance().setLeader(club.getLeaderStatus() != 0 && club.getLeaderUid().equals(BaseApplication.appConfig.getUid()) ? 1 : 0);

        // Must follow the shared-state updates above, since the button rules read them.
        updateJoinButton();

        // init headers
        ImageLoader.getInstance().load(context, new ImageOptions.Builder().imageView(mHeadImg).url(club.getHeadImg()).placeholder(R.drawable.nb_club_img_default).build());

        // 会长
        if (club.getLeaderStatus() == 0) {
            mLlLeaderInfo.setVisibility(View.GONE);
            mLlLeaderEmpty.setVisibility(View.VISIBLE);

            // This status comes from the response data, not the club: 1 disables the button and
            // shows the auditing text, and any other value shows the apply text and enables it.
            if (data.getLeaderStatus() == 1) {
                mTvBeLeader.setEnabled(false);
                mTvBeLeader.setText(R.string.mine_club_auditing);
            } else {
                mTvBeLeader.setEnabled(true);
                mTvBeLeader.setText(R.string.club_main_be_leader);
            }
        } else {
            // The leader flag was already set above for this club; it is 1 only when the leader
            // is the signed-in user.
            if (club.getLeaderUid().equals(BaseApplication.appConfig.getUid())) {
                ClubUserInfo.getInstance().setLeader(1);
            }

            mLlLeaderInfo.setVisibility(View.VISIBLE);
            mLlLeaderEmpty.setVisibility(View.GONE);
        }

        mTvClubName.setText(club.getClubName());
        mTvMember.setText(getString(R.string.club_main_member_count, club.getTotalNum()));
        // Text is the mileage label, the raw total and a literal "km" suffix.
        mTvMileage.setText(getString(R.string.club_main_mileage) + club.getTotalMileage() + "km");
        mTvLeaderName.setText(club.getLeaderName());

        // 会长头像
        ImageLoader.getInstance().load(context, new ImageOptions.Builder().imageView(mImgLeaderAvatar).url(club.getLeaderAvatar()).placeholder(R.drawable.nb_default_header).build());

        mTvTitle.setText(club.getClubName());

        // init bulletin content
        if (!StringUtils.isEmpty(data.getNotice())) {
            mTvNotice.setText("【公告】 " + data.getNotice());
        }

        // init member
        if (data.getMembers() != null) {
            memberAdapter.clear();
            memberAdapter.addAll(data.getMembers());
            memberAdapter.refresh();
        }

        if (data.getActivities() != null) {
            activeAdapter.clear();
            activeAdapter.addAll(data.getActivities());
            activeAdapter.refresh();
        }
    }

    /**
     * Three cases: the user has no club, so join is shown and enabled; the user belongs to a
     * different club, so join is hidden; the user belongs to this club, so it shows the added
     * text, disabled.
     */
    public void updateJoinButton() {
        if (StringUtils.isEmpty(ClubUserInfo.getInstance().getMyClubId())) {
            mTvAdd.setVisibility(View.VISIBLE);

            mTvAdd.setEnabled(true);
            mTvAdd.setText(getString(R.string.club_main_add));
        } else if (!ClubUserInfo.getInstance().getClubId().equals(ClubUserInfo.getInstance().getMyClubId())) {
            mTvAdd.setVisibility(View.GONE);
        } else {
            mTvAdd.setVisibility(View.VISIBLE);

            mTvAdd.setEnabled(false);
            mTvAdd.setText(getString(R.string.club_main_added));
        }

        // Settings and create-activity appear for the leader or any member of this club, and are
        // hidden for everyone else.
        if (ClubUserInfo.getInstance().isLeader() || ClubUserInfo.getInstance().getClubId().equals(ClubUserInfo.getInstance().getMyClubId())) {
            mImgSetting.setVisibility(View.VISIBLE);
            mTvCreateActive.setVisibility(View.VISIBLE);
        } else {
            mImgSetting.setVisibility(View.GONE);
            mTvCreateActive.setVisibility(View.GONE);
        }
    }

    @Override public void onJoinSuccess() {
        // The added state is set directly, then updateJoinButton recomputes it from the shared
        // state, which overrides this if the stored own-club id does not match.
        mTvAdd.setEnabled(false);
        mTvAdd.setText(R.string.club_main_added);

        updateJoinButton();
    }

    @Override public void onReload() {
        // Presenter callback; reloads the club currently shown.
        loadClub(clubId);
    }

    @Override protected void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);

        // A new intent switches clubs in place, resetting the shared state the same way initView
        // does before loading.
        clubId = getIntent().getStringExtra("club_id");
        ClubUserInfo.getInstance().setClubId(clubId);
        ClubUserInfo.getInstance().setLeader(0);
        loadClub(clubId);
    }

    @Override protected void onPause() {
        super.onPause();

        if (presenter != null) {
            presenter.pause();
        }
    }

    @Override public void onLoadFinished() {

    }
}
