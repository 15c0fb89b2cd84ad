/*
 * Shows a user's profile page: a collapsing header filled from user info, with a list of that
 * user's feed posts below it that supports pull-to-refresh and load-more. initView reads the uid
 * from the intent, wires up scrolling, refresh and the list, subscribes to the event bus and asks
 * the LogoutHelper presenter for the first page of feeds. onResume asks the presenter for user
 * info, which comes back through onUserInfo and is cached in userInfo. Clicks and the more menu
 * act on that cached bean through the presenter's follow, block and ban calls. Bus events with
 * method 4 or 5 remove a feed or update the follow state, and the bus subscription is released in
 * onDestroy.
 */
package cn.valsaro.valsaro.business.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.dialog.DialogMenuAdapter;
import cn.valsaro.libraries.dialog.DialogMenuItem;
import cn.valsaro.libraries.image.ImageLoader;
import cn.valsaro.libraries.image.ImageOptions;
import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.xrecyclerview.XRecyclerView;
import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonres.widget.CircleImageView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.common.NbReportActivity;
import cn.valsaro.valsaro.business.mine.model.BlockStatusView;
import cn.valsaro.valsaro.business.mine.model.LogoutHelper;
import cn.valsaro.valsaro.business.mine.model.MineMomentView;
import cn.valsaro.valsaro.business.nfans.adapter.NFansAdapter;
import cn.valsaro.valsaro.business.nfans.event.NFansEvent;
import cn.valsaro.valsaro.business.nfans.detail.NFansDetailActivity;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansInfoBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.UserAuthInfoBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.UserInfoBean;
import cn.valsaro.valsaro.config2.session.AccountManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * @remark 显示"动态"
 */
public class MainMineMomentActivity extends BaseActivity implements MineMomentView, BlockStatusView {
    @BindView(R.id.toolbar)
    RelativeLayout mToolbar;
    @BindView(R.id.tvTitle)
    TextView mTvMineTitle;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.collapsingToolbar)
    CollapsingToolbarLayout mCollapsingToolbar;
    @BindView(R.id.tvMineUserName)
    TextView mTvMineUserName;
    @BindView(R.id.imgUserHead)
    CircleImageView mImgUserHead;
    @BindView(R.id.imgUserGender)
    ImageView mImgUserGender;
    @BindView(R.id.tvMineSignature)
    TextView mTvMineSignature;
    @BindView(R.id.llAuthDevice)
    LinearLayout mLlAuthDevice;
    @BindView(R.id.llMedal)
    LinearLayout mLlMedal;
    @BindView(R.id.imgMineLevel)
    ImageView mImgMineLevel;
    @BindView(R.id.tvGrade)
    TextView mTvGrade;
    @BindView(R.id.tvMedal)
    TextView mTvMedal;
    @BindView(R.id.llMineBottom)
    LinearLayout mLlMineBottom;
    @BindView(R.id.imgAttention)
    ImageView mImgAttention;
    @BindView(R.id.imgMore)
    ImageView mImgMore;
    @BindView(R.id.llHeadLayout)
    LinearLayout mLlHead;
    @BindView(R.id.tvAttention)
    TextView mTvAttention;
    @BindView(R.id.scrollView)
    NestedScrollView mScrollView;
    /**
     * Header fade progress, held between 0 and the scroll threshold set in initView; the toolbar
     * alpha and title alpha are both derived from it.
     */
    private int scrollOffset = 0;
    private Context mContext;

    /**
     * Holds the current bus subscription. subscribeEvents replaces it after an error, so onDestroy
     * always releases the latest one.
     */
    private Subscription subscription;
    /**
     * Backing list handed to NFansAdapter when the adapter is built in initRecyclerView.
     */
    List<NFansInfoBean> feeds;
    NFansAdapter adapter;
    LinearLayout emptyView;
    /**
     * Created in initView before the first loadFeeds call. The refresh listeners read this field
     * only when they fire, so it is set by then.
     */
    LogoutHelper presenter;
    private String userId;           // 用户id
    private String userName;          // 用户姓名
    private DialogMenuAdapter menuDialog;
    AlertDialog dialog;

    /**
     * Stays null until the first onUserInfo call. The more and follow click paths return early
     * while it is null, because showMoreMenu and the follow branch read its flags.
     */
    private UserInfoBean.DataBean userInfo;

    /**
     * Back, more, follow and medal taps share this one handler. Both medal views open the same
     * medal screen for the viewed uid.
     */
    @OnClick({R.id.imgBack, R.id.imgMore, R.id.llAttention, R.id.llMedal, R.id.tvMedal})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgMore:
                if (userInfo == null) {
                    return;
                }
                showMoreMenu(mContext, userId, userName);
                break;
            case R.id.llAttention:
                if (userInfo == null) {
                    return;
                }
                // Follow and unfollow need a session. A guest is sent to login and the cached
                // follow flag is left unchanged.
                if (BaseApplication.appConfig.isLogin()) {
                    // isFollow 1 means already followed, so the tap asks for confirmation through
                    // the presenter's dialog. Any other value, including unknown ones, follows
                    // directly.
                    if (userInfo.getIsFollow() == 1) {
                        presenter.showUnfollowDialog(mContext, userId, userName);
                    } else {
                        presenter.follow(userId);
                    }
                } else {
                    BaseApplication.appConfig.toLogin();
                }
                break;
            case R.id.llMedal:
            case R.id.tvMedal:
                Intent intent = new Intent(mContext, MineMedalActivity.class);

                intent.putExtra("uid", userId);
                startActivity(intent);
                break;
        }
    }

    /**
     * Returns 0 instead of a layout id. The toolbar used here is bound from the content layout
     * (R.id.toolbar).
     */
    @Override
    public int getTitleBarLayoutId() {
        return 0;
    }

    /**
     * Builds the menu from the cached userInfo at the moment of the tap. Report is always item 0.
     * The block or unblock item appears only when isBlock is exactly 1 or 0. The ban or unban item
     * is added last, and only when the current account has ban permission.
     */
    public void showMoreMenu(Context context, String uid, String name) {
        menuDialog = new DialogMenuAdapter(context);
        List<DialogMenuItem> stringList = new ArrayList<>();
        stringList.add(new DialogMenuItem(context.getString(R.string.report), ContextCompat.getColor(context, R.color.color_black_80)));
        // The block label follows the current flag. Flag 1 offers to cancel the block and flag 0
        // offers to block. onBlocked and onUnblocked flip the flag so the next menu shows the
        // other label.
        if (userInfo.getIsBlock() == 1) {
            stringList.add(new DialogMenuItem(context.getString(R.string.mine_setting_black_cancel), ContextCompat.getColor(context, R.color.color_black_80)));
        } else if (userInfo.getIsBlock() == 0) {
            stringList.add(new DialogMenuItem(context.getString(R.string.mine_setting_black), ContextCompat.getColor(context, R.color.color_black_80)));
        }
        if (BaseApplication.appConfig.hasBanPermission()) {
            if (BaseApplication.appConfig.isBannedGroup(userInfo.getGroupId()))
                stringList.add(new DialogMenuItem(context.getString(R.string.nfans_more_cancel_ban_post), ContextCompat.getColor(context, R.color.color_black_80)));
            else
                stringList.add(new DialogMenuItem(context.getString(R.string.nfans_more_ban_post), ContextCompat.getColor(context, R.color.color_black_80)));
        }

        menuDialog.setItems(stringList);

        // The click listener reads the dialog field when a tap happens. create() assigns that
        // field before show(), so dismiss() reaches this dialog.
        dialog = new AlertDialog.Builder(context)
                .setGravity(Gravity.CENTER)
                .setCancelable(true)
                .setAdapter(menuDialog, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Intent intent;
                        Bundle bundle;
                        // which starts as the position of the tapped item in stringList and is
                        // shifted past the block slot when no block item was added.
                        if (which >= 1 && userInfo.getIsBlock() != 0 && userInfo.getIsBlock() != 1) {
                            which++;
                        }
                        // Example: isBlock is 2 and the user has ban permission, so the menu holds
                        // [report, ban]. Tapping ban gives which 1, which becomes 2, and case 2
                        // handles it. With isBlock 0, the same tap position 1 stays 1 and blocks.
                        switch (which) {
                            case 0:
                                // 举报数据
                                if (BaseApplication.appConfig.isLogin()) {
                                    intent = new Intent(mContext, NbReportActivity.class);
                                    bundle = new Bundle();
                                    // userInfo carries the viewed uid, set in onUserInfo, so the
                                    // report screen knows whom the report targets. Type 2 selects
                                    // the user-report mode, and case 2 reuses this screen with
                                    // type 6.
                                    bundle.putSerializable("report", userInfo);
                                    bundle.putInt("type", 2);
                                    intent.putExtras(bundle);
                                    mContext.startActivity(intent);
                                } else {
                                    BaseApplication.appConfig.toLogin();
                                }
                                break;
                            case 1:
                                if (BaseApplication.appConfig.isLogin()) {
                                    if (userInfo.getIsBlock() == 1) {
                                        presenter.unblock(userId);
                                    } else if (userInfo.getIsBlock() == 0) {
                                        presenter.block(userId, userName);
                                    }
                                } else {
                                    BaseApplication.appConfig.toLogin();
                                }
                                break;
                            case 2:
                                if (BaseApplication.appConfig.isLogin()) {
                                    // For a user whose group is already banned, this item lifts
                                    // the ban through the presenter with type 2 and empty strings.
                                    // Otherwise it opens the report screen with type 6 to collect
                                    // the ban details.
                                    if (BaseApplication.appConfig.isBannedGroup(userInfo.getGroupId())) {
                                        presenter.banPost(userId, userName, 2, "", "");
                                    } else {
                                        intent = new Intent(mContext, NbReportActivity.class);
                                        bundle = new Bundle();
                                        bundle.putSerializable("report", userInfo);
                                        bundle.putInt("type", 6);
                                        intent.putExtras(bundle);
                                        mContext.startActivity(intent);
                                    }
                                } else {
                                    BaseApplication.appConfig.toLogin();
                                }
                                break;
                        }
                        // Dismisses after every item. This includes taps that only redirected a
                        // guest to login.
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    @Override
    public void inject(ActivityComponent component) {
        component.inject(this);
    }

    @Override
    public void onUserAuthInfo(UserAuthInfoBean.DataBean data) {

    }

    /**
     * Stores the bean after stamping it with the viewed uid and redraws the whole header from it.
     * The view containers are cleared first, so calling this again (for example after onResume
     * reloads the info) does not stack icons.
     */
    @Override
    public void onUserInfo(UserInfoBean.DataBean data) {
        data.setUid(userId);
        userInfo = data;

        mTvMineTitle.setText(data.getUsername());
        mTvMineUserName.setText(data.getUsername());

        // On the user's own page, the avatar saved in the local account wins over the server copy
        // when it is non-empty. Otherwise the server avatar is used if present, and if neither
        // applies the view keeps whatever it already shows.
        if (BaseApplication.appConfig.isLogin() && BaseApplication.appConfig.getUid().equals(userId) && !StringUtils.isEmpty(AccountManager.getInstance(mContext).getAvatar()))
            ImageLoader.getInstance().loadImage(mContext, new ImageOptions.ImageOptionsBuilder().placeholder(R.drawable.nb_default_header).url(AccountManager.getInstance(mContext).getAvatar()).imageView(mImgUserHead).build());
        else if (!StringUtils.isEmpty(data.getAvatar())) {
            ImageLoader.getInstance().loadImage(mContext, new ImageOptions.ImageOptionsBuilder().placeholder(R.drawable.nb_default_header).url(data.getAvatar()).imageView(mImgUserHead).build());
        }

        // Gender 1 shows the male icon and 2 the female icon. Any other value hides the icon.
        if (data.getGender() == 1) {
            mImgUserGender.setVisibility(View.VISIBLE);
            mImgUserGender.setImageResource(R.drawable.sex_male);
        } else if (data.getGender() == 2) {
            mImgUserGender.setVisibility(View.VISIBLE);
            mImgUserGender.setImageResource(R.drawable.sex_female);
        } else {
            mImgUserGender.setVisibility(View.GONE);
        }

        // An empty signature leaves the text view's existing text in place.
        if (!StringUtils.isEmpty(data.getSign()))
            mTvMineSignature.setText(data.getSign());
        mImgMineLevel.setImageResource(data.getLevelImageResId(data.getLevel()));
        mTvGrade.setText(data.getGroupName());

        mLlMedal.removeAllViews();
        if (data.getMedalList() != null && data.getMedalList().size() != 0) {
            mTvMedal.setVisibility(View.GONE);
            mLlMedal.setVisibility(View.VISIBLE);

            // Shows at most four medals, read from the end of the list backwards. Example: with 6
            // medals, i = 0..3 gives num = 5, 4, 3, 2, so the last four appear newest-index first.
            // With 2 medals, num = 1, 0.
            for (int i = 0; i < (data.getMedalList().size() > 4 ? 4 : data.getMedalList().size()); i++) {
                int num = data.getMedalList().size() - i - 1;
                ImageView imageView = new ImageView(mContext);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int) StringUtils.dp2px(mContext, 35), (int) StringUtils.dp2px(mContext, 35));
                imageView.setPadding(0, 15, 0, 15);
                imageView.setLayoutParams(layoutParams);
                ImageLoader.getInstance().loadImage(mContext, new ImageOptions.ImageOptionsBuilder().url(data.getMedalList().get(num)).imageView(imageView).build());
                mLlMedal.addView(imageView);
            }
        } else {
            mTvMedal.setVisibility(View.VISIBLE);
            mLlMedal.setVisibility(View.GONE);
        }

        // Unlike medals, every auth image is shown, at a smaller 15dp size. A null list leaves the
        // row empty after the clear.
        mLlAuthDevice.removeAllViews();
        if (null != data.getAuthImg()) {
            for (int i = 0; i < data.getAuthImg().size(); i++) {
                ImageView imageView = new ImageView(mContext);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int) StringUtils.dp2px(mContext, 15), (int) StringUtils.dp2px(mContext, 15));
                imageView.setPadding(0, 2, 0, 2);
                imageView.setLayoutParams(layoutParams);
                ImageLoader.getInstance().loadImage(mContext, new ImageOptions.ImageOptionsBuilder().url(data.getAuthImg().get(i)).imageView(imageView).build());
                mLlAuthDevice.addView(imageView);
            }
        }

        // Only follow values 1 and 0 restyle the button. Any other value keeps the previous text
        // and icon.
        if (data.getIsFollow() == 1) {
            mTvAttention.setText(getString(R.string.attent_attented));
            setSkinImage(mImgAttention, R.drawable.nb_ic_add_attented);
            setSkinTextColor(mTvAttention, R.color.color_text_black_50);
        } else if (data.getIsFollow() == 0) {
            mTvAttention.setText(getString(R.string.attent_add_btn));
            setSkinImage(mImgAttention, R.drawable.nb_ic_add_attention);
            setSkinTextColor(mTvAttention, R.color.color_text_black_90);
        }

        // 皮肤
        if (data.getSkinStatus() == 1) {
           // Skin status 1 forces a fixed header background. Otherwise setSkinAttr registers the
           // background as a skin attribute with its default drawable.
           mLlHead.setBackgroundResource(R.drawable.nb_mine_bg_skin_batman);
        } else {
            setSkinAttr(mLlHead, "background", R.drawable.nb_mine_bg);
        }
    }

    /**
     * Broadcasts a method-5 "follow" event carrying the uid and new status. This activity's own
     * subscriber in subscribeEvents handles that pair and updates the follow button.
     */
    @Override
    public void postFollowEvent(String uid, int isFollow) {
        Bundle bundle = new Bundle();
        NFansInfoBean bean = new NFansInfoBean();
        bean.setUid(uid);
        bean.setFollowStatus(isFollow);
        NFansEvent event = new NFansEvent();
        event.setMethod(5);
        bundle.putSerializable("infobean", bean);
        bundle.putSerializable("operate", "follow");
        event.setBundle(bundle);
        RxBus.getInstance().post(event);
    }

    /**
     * loadMode 2 is the refresh request (from initView and the first refresh listener) and 1 is
     * load-more. On a refresh that returns nothing, the list stays cleared and the empty view
     * stays visible. On a load-more that returns nothing, nothing changes.
     */
    @Override
    public void showFeeds(List<NFansInfoBean> feedsList, int loadMode) {
        if (loadMode == 2) {
            // 刷新时清空列表
            adapter.clearData();
            emptyView.setVisibility(View.VISIBLE);
        }
        if (feedsList != null && feedsList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            adapter.addData(feedsList);
            adapter.e();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_moment_v5;
    }

    @Override
    public void onBeforeInit() {

    }

    /**
     * The order matters here. The uid is read first, the adapter and empty view are built before
     * the first loadFeeds, and the bus is subscribed before any feed can raise events.
     */
    @Override
    public void initView() {
        mContext = this;
        userId = getIntent().getStringExtra("uid");
        // Viewing one's own page hides the follow bar and the more button. A guest (null session
        // uid) or a null intent uid falls through to showing them.
        if (BaseApplication.appConfig.getUid() != null && BaseApplication.appConfig.getUid().equals(userId)) {
            mLlMineBottom.setVisibility(View.GONE);
            mImgMore.setVisibility(View.GONE);
        } else {
            mLlMineBottom.setVisibility(View.VISIBLE);
            mImgMore.setVisibility(View.VISIBLE);
        }

        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // Last reported scroll position, used to skip work once the header has fully faded in.
            private int lastScrollY = 0;
            private int threshold = com.scwang.smartrefresh.layout.g.a_2.a(170.0F);
            // Masking with 0xFFFFFF keeps only the RGB bits of the color so an alpha byte can be
            // ORed in later.
            private int backgroundColor = ContextCompat.getColor(getApplicationContext(), R.color.color_black) & 0xFFFFFF;

            @Override
            public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fades only while the previous position was below the threshold. Example: with
                // threshold 340 and scrollY 170, the offset is 170, the title alpha is 0.5, and
                // the toolbar alpha byte is 170*255/340 = 127. A jump past the threshold is
                // clamped to it, so the last update reaches full opacity.
                if (lastScrollY < threshold) {
                    scrollY = Math.min(threshold, scrollY);
                    scrollOffset = scrollY > threshold ? threshold : scrollY;
                    mTvMineTitle.setAlpha(scrollOffset * 1.0f / threshold);
                    mToolbar.setBackgroundColor((((scrollOffset * 255 / threshold) << 24) | backgroundColor));
                }

                // Stores the clamped value while fading and the raw value after that.
                lastScrollY = scrollY;
            }
        });

        // The title starts invisible and is faded in by the scroll listener.
        mTvMineTitle.setAlpha(0);

        // The first listener reloads from scratch with mode 2, and the second appends with mode 1.
        // Both use the uid read above.
        mRefreshLayout.a(new com.scwang.smartrefresh.layout.f.c_2() {
            @Override
            public void a_(h refreshLayout) {
                presenter.loadFeeds(userId, 2);
            }
        });
        mRefreshLayout.a(new com.scwang.smartrefresh.layout.f.a_2() {
            @Override
            public void a(h refreshLayout) {
                presenter.loadFeeds(userId, 1);
            }
        });

        presenter = new LogoutHelper(mContext);
        userName = getIntent().getStringExtra("username");
        mTvMineUserName.setText(userName);
        initRecyclerView();
        subscribeEvents();
        presenter.loadFeeds(userId, 2);

        applyStatusBarPadding(mToolbar);
        applyStatusBarMargin(mImgUserHead);

        // Grows the header by the difference between the actual status bar height and the base
        // class's normal height. The toolbar padding and avatar margin shift by the status bar in
        // the same way.
        ViewGroup.LayoutParams layoutParams = mLlHead.getLayoutParams();
        layoutParams.height += getStatusBarHeight() - mNormalStatusBarHeight;
        mLlHead.setLayoutParams(layoutParams);
    }

    /**
     * The header view inflated here contains the empty-state layout that showFeeds toggles.
     * emptyView therefore stays null until this method runs.
     */
    public void initRecyclerView() {
        feeds = new ArrayList<>();
        adapter = new NFansAdapter(mContext, feeds);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.c(true);
        layoutManager.d(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        View moreContainer = LayoutInflater.from(mContext).inflate(R.layout.activity_mine_moment_v3_header, null);
        moreContainer.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
        emptyView = (LinearLayout) moreContainer.findViewById(R.id.llEmpty);
        mRecyclerView.addHeaderView(moreContainer);
        // Passes the tapped position to the detail screen. A method-4 event carrying that position
        // back removes the matching feed in subscribeEvents.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object item, int position) {
                NFansInfoBean bean = (NFansInfoBean) item;
                Intent intent = new Intent();
                intent.setClass(mContext, NFansDetailActivity.class);
                intent.putExtra("feed_id", bean.getFeedsId());
                Bundle bundle = new Bundle();
                bundle.putInt("feed_position", position);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object item, int position) {
                return false;
            }
        });
    }

    /**
     * Updates only the cached flag, which showMoreMenu reads for its block item and its tap
     * mapping.
     */
    @Override
    public void onBlocked() {
        userInfo.setIsBlock(1);
    }

    @Override
    public void onUnblocked() {
        userInfo.setIsBlock(0);
    }

    /**
     * Reloads the header info for the same uid. Its result arrives again through onUserInfo.
     */
    @Override
    public void refreshUserInfo() {
        presenter.loadUserInfo(userId);
    }

    /**
     * Listens for NFansEvent on the bus. Method 4 drops a feed that was removed elsewhere. Method
     * 5 with "follow" updates the cached follow flag and the button, and method 5 with "ban"
     * reloads user info.
     */
    public void subscribeEvents() {
        subscription = RxBus.getInstance().toObservable(NFansEvent.class).a(new rx.b.b_2() {
            private void onEvent(NFansEvent nFansEvent) {
                if (nFansEvent.getMethod() == 4) {
                    Bundle bundle = nFansEvent.getBundle();
                    if (null != bundle) {
                        int position = bundle.getInt("feed_position");
                        // The list entry removed is position - 1, and a position of 0 or a missing
                        // value is ignored.
                        if (position > 0) {
                            adapter.getDataList().remove(position - 1);
                            adapter.e();
                        }
                    }
                } else if (nFansEvent.getMethod() == 5) {
                    Bundle bundle = nFansEvent.getBundle();
                    if (bundle != null) {
                        NFansInfoBean bean = (NFansInfoBean) bundle.getSerializable("infobean");
                        String operate = bundle.getString("operate");
                        if (operate.equals("follow")) {
                            if (bean.getFollowStatus() == 1) {
                                userInfo.setIsFollow(1);
                                mTvAttention.setText(getString(R.string.attent_attented));
                                mImgAttention.setImageResource(R.drawable.nb_ic_add_attented);
                                mTvAttention.setTextColor(ContextCompat.getColor(mContext, R.color.color_black_50));
                            } else if (bean.getFollowStatus() == 0) {
                                userInfo.setIsFollow(0);
                                mTvAttention.setText(getString(R.string.attent_main_sub_title_attent));
                                mImgAttention.setImageResource(R.drawable.nb_ic_add_attention);
                                mTvAttention.setTextColor(ContextCompat.getColor(mContext, R.color.color_black_90));
                            }
                        } else if (operate.equals("ban")) {
                            presenter.loadUserInfo(userId);
                        }
                    }
                }
            }

            // The bus delivers untyped objects, so each call is cast to the event type before
            // handling.
            @Override
            public void call(Object o) {
                onEvent((NFansEvent) o);
            }
        }, new rx.b.b_2() {
            // Under Rx rules an error ends this subscription, so a new one is made to keep
            // receiving events.
            private void onError(Throwable throwable) {
                subscribeEvents();
            }

            @Override
            public void call(Object o) {
                onError((Throwable) o);
            }
        });

    }

    @Override
    public void finishRefreshing() {
        if (mRefreshLayout.n()) {
            mRefreshLayout.l();
        }
        if (mRefreshLayout.o()) {
            mRefreshLayout.m();
        }
    }

    /**
     * Unsubscribes before the base teardown, so no bus event reaches this activity's views after
     * it is destroyed.
     */
    @Override
    public void onDestroy() {
        if (null != subscription && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads user info every time the screen returns to the front. Changes made elsewhere,
        // such as a report or ban, then show in the header.
        presenter.loadUserInfo(userId);
    }
}
