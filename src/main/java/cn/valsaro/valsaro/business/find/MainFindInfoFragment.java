/*
 * Builds the Find tab: a banner plus a vertical container into which the menu, club, rank and
 * nearby sections are inflated, each one the first time the presenter sends it data. initView
 * creates the presenter, and loadData passes it the user id, tokens and session key that
 * requestLocation collects. Results come back through the MainFindContract view callbacks, which
 * swap in new lists and toggle section visibility. A timer cycles the rank card through rankList;
 * it is replaced whenever a non-empty rank list arrives and cancelled in onDestroyView. Location
 * permission and service state decide whether the nearby section shows its list, a no-data image
 * or a settings prompt, and onClick routes taps to web pages or screens.
 */
package cn.valsaro.valsaro.business.find;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.valsaro.libraries.bluetooth.BluetoothManager;
import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.image.ImageLoader;
import cn.valsaro.libraries.image.ImageOptions;
import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.util.LocaleUtils;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.commonres.widget.CircleImageView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.attent.presenter.FollowHelper;
import cn.valsaro.valsaro.business.club.ClubActiveDetailActivity;
import cn.valsaro.valsaro.business.club.ClubActivity;
import cn.valsaro.valsaro.business.club.ClubHomeActivity;
import cn.valsaro.valsaro.business.club.ClubUserInfo;
import cn.valsaro.valsaro.business.find.adapter.ClubActiveAdapter;
import cn.valsaro.valsaro.business.find.adapter.NearbyAdapter;
import cn.valsaro.valsaro.business.find.community.CommunityActivity;
import cn.valsaro.valsaro.business.find.nearby.NearbyBaiduActivity;
import cn.valsaro.valsaro.business.find.nearby.NearbyGoogleActivity;
import cn.valsaro.valsaro.business.find.nshop.NShopActivity;
import cn.valsaro.valsaro.business.find.presenter.MainFindContract;
import cn.valsaro.valsaro.business.find.presenter.MainFindPresenter;
import cn.valsaro.valsaro.business.find.rank.RankActivity;
import cn.valsaro.valsaro.config2.AnalyticsHelper;
import cn.valsaro.valsaro.config2.LocationCache;
import cn.valsaro.valsaro.config2.session.AccountManager;
import cn.valsaro.valsaro.config.ApiConfig;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.base.BaseFragment;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubActiveInfo;
import cn.valsaro.valsaro.common.retrofit.service.beans.MainFindInforBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.NearbyBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.RankInfoBean;
import cn.valsaro.valsaro.common.widget.webview.NbWebActivity;

import com.bangcle.comapiprotect.CheckCodeUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.robinhood.ticker.TickerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.f.c_2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Serves as its own banner adapter and banner click handler (a and b), as the click listener for
 * every inflated section, and as the view side of the find contract. Most section views are not
 * bound from the layout: they stay null until their show method inflates them.
 */
public class MainFindInfoFragment extends BaseFragment implements View.OnClickListener, BGABanner.a_2, BGABanner.c_2, MainFindContract.FindInfoView {
    @BindView(R.id.llFindMain)
    LinearLayout mLlFindMain;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.nestedScrollView)
    NestedScrollView mNestedScrollView;
    LinearLayout menuView;
    LinearLayout mallOnlineLayout;
    LinearLayout forumLayout;
    LinearLayout nshopLayout;
    LinearLayout slotLayout;
    ImageView mallOnlineImage;
    ImageView forumImage;
    ImageView nshopImage;
    ImageView slotImage;
    LinearLayout clubView;
    LinearLayout clubLayout;
    @BindView(R.id.banner)
    BGABanner mBanner;
    /**
     * Replaced by showBanner. Banner click positions index into this list, so it must keep the
     * same order as the image list given to the banner.
     */
    List<MainFindInforBean.DataBean.ImageBean> bannerImages = new ArrayList<>();
    RecyclerView clubRecycler;
    private ClubActiveAdapter clubAdapter;
    private List<ClubActiveInfo> clubActives = new ArrayList<>();

    private MainFindPresenter presenter;

    @BindView(R.id.srlContent)
    SmartRefreshLayout mRefreshLayout;

    LinearLayout rankView;
    LinearLayout rankLocationLayout;
    LinearLayout rankLayout;
    CircleImageView avatarView;
    TextView rankLocationText;
    TextView rankDeviceText;
    TickerView rankTicker;
    TickerView mileageTicker;
    TickerView rankNameTicker;
    public static MainFindInfoFragment newInstance() {
        return new MainFindInfoFragment();
    }

    @Override
    public int getTitleLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_find_v2;
    }

    /**
     * Called from onResume and onHiddenChanged. It refreshes only when the fragment is on screen,
     * the refresh layout is bound and the presenter's shouldRefresh agrees, so switching back to
     * the tab does not always reload.
     */
    private void refreshIfVisible() {
        if (isVisible() && mRefreshLayout != null && presenter.shouldRefresh()) {
            mRefreshLayout.p();
        }
    }

    @Override
    public void initView() {
        mImgLeft.setVisibility(View.INVISIBLE);
        mTvTitle.setText(R.string.main_find);
        // Created before the refresh listener is registered, because that listener's loadData call
        // goes straight to the presenter.
        presenter = new MainFindPresenter(this);

        mBanner.setAdapter(this);
        mBanner.setOnItemClickListener(this);

        // Each pull-to-refresh runs loadData with whatever credentials requestLocation has stored
        // so far.
        mRefreshLayout.a(new c_2() {
            @Override
            public void a_(h refreshLayout) {
                loadData();
            }
        });
        mRefreshLayout.p();

        // Runtime permission checks exist only from Android M. On older devices, or when coarse
        // location is already granted, the else branch asks for a location fix at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // The request code 2001 must match the check in onRequestPermissionsResult, which
            // either loads data with the current credentials or starts requestLocation.
            requestPermissions(new String[] { Manifest.permission.ACCESS_COARSE_LOCATION }, 2001);
        } else {
            requestLocation();
        }
    }

    @Override
    public void scrollToTop() {
        mNestedScrollView.scrollTo(0, 0);
    }

    @Override
    public void a(BGABanner banner, View itemView, Object model, int position) {
        // The parameter is copied into a final local so that the anonymous Glide target can
        // capture it.
        final View view = itemView;
        Glide.b(mContext).a(model).a(R.drawable.nb_img_default).b(R.drawable.nb_img_default)
                .b(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        ((ImageView) view).setImageDrawable(resource);
                    }
                });
    }

    @Override
    public void b(BGABanner banner, View itemView, Object model, int position) {
        // Guards against a position that is not in bannerImages, for example when the banner still
        // shows items from an earlier, longer list.
        if(position < bannerImages.size()) {
            // Entries with an empty link are display-only, so tapping them does nothing.
            if(!StringUtils.isEmpty(bannerImages.get(position).getUrl())){
                Bundle bundle = new Bundle();
                // The web activity receives the link, the banner id, an analytics name and the
                // login URL through these bundle keys.
                bundle.putString("web_url", bannerImages.get(position).getUrl());
                bundle.putString("web_id", bannerImages.get(position).getBannerId());
                bundle.putString("web_umeng_name", "Banner");
                Intent intent = new Intent();
                bundle.putString("web_login_url", ApiConfig.LOGIN_URL);
                intent.setClass(mContext, NbWebActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);

                AnalyticsHelper.getInstance().onEvent(mContext, AnalyticsHelper.EVENT_BANNER, bannerImages.get(position).getBannerId());
            }
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onLoadComplete() {
        // Ends whichever refresh-layout state is active, then reveals the main container. That
        // container stays hidden until the first load completes.
        if(mRefreshLayout.n()){
            mRefreshLayout.l();
        }
        if(mRefreshLayout.o()){
            mRefreshLayout.m();
        }
        mLlFindMain.setVisibility(View.VISIBLE);
    }

    @Override
    public void finishRefresh() {
        mRefreshLayout.l();
    }
    @Override
    public void showBanner(List<MainFindInforBean.DataBean.ImageBean> dataBeanList) {
        // A null list leaves the banner and bannerImages unchanged. An empty list clears both.
        if(dataBeanList != null) {
            bannerImages = dataBeanList;
            List<String> imgs = new ArrayList<>();
            List<String> data = new ArrayList<>();
            // Builds two parallel lists in the same order: image URLs to render and image ids as
            // the matching data. Position i in the banner therefore lines up with
            // bannerImages.get(i).
            for (int i = 0, size = dataBeanList.size(); i < size; i++) {
                imgs.add(dataBeanList.get(i).getImgUrl());
                data.add(dataBeanList.get(i).getImgId());

            }
            mBanner.a(imgs, data);
        }
    }
    @Override
    public void showClubActives(List<ClubActiveInfo> dataBeanList) {
        // The section is inflated and wired only once. Later calls just swap data and toggle
        // visibility, so the listener and the addView below run a single time.
        if (clubView == null) {
            clubView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_main_find_2, null);
            clubLayout = (LinearLayout) clubView.findViewById(R.id.llClub);
            clubRecycler = (RecyclerView) clubView.findViewById(R.id.rvClubActive);
            clubAdapter = new ClubActiveAdapter(mContext, clubActives);
            clubRecycler.setLayoutManager(new LinearLayoutManager(mContext));
            clubRecycler.setItemAnimator(null);
            clubRecycler.setAdapter(clubAdapter);
            clubRecycler.setNestedScrollingEnabled(false);

            // The click handler reads clubActives when the tap happens, so it follows the list
            // swapped in by later calls, not the list present at setup.
            clubAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public boolean onItemLongClick(View view, RecyclerView.t holder, Object data, int position) {
                    return false;
                }

                @Override
                public void onItemClick(View view, RecyclerView.t holder, Object data, int position) {
                    Intent intent = new Intent();
                    intent.putExtra("act_id", clubActives.get(position).getActiveId());
                    intent.setClass(mContext, ClubActiveDetailActivity.class);
                    mContext.startActivity(intent);
                }
            });
            // The club header routes through onClick's llClub case.
            clubLayout.setOnClickListener(this);
            // Sections are appended to mLlFindMain in the order their show methods are first
            // called, so the presenter's callback order sets the on-screen order.
            mLlFindMain.addView(clubView);
        }

        // A null or empty result hides the whole club section rather than showing an empty list.
        if (dataBeanList != null && dataBeanList.size() > 0) {
            clubActives = dataBeanList;
            clubAdapter.setData(clubActives);
            clubAdapter.e();
            clubView.setVisibility(View.VISIBLE);
        } else {
            clubView.setVisibility(View.GONE);
        }
    }

    /**
     * Position in rankList shown on the card. It is shared by showCurrentRank, the rotation timer
     * and the avatar click handler.
     */
    private int rankIndex = 0;
    private List<RankInfoBean> rankList = new ArrayList<>();

    @Override
    @SuppressLint("WrongConstant")
    public void showRankList(List<RankInfoBean> dataBeanList) {
        // Inflated once, like the other sections. The tickers are configured here, so later calls
        // only change text.
        if(rankView == null){
            rankView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_main_find_3, null);
            rankLocationLayout = (LinearLayout) rankView.findViewById(R.id.llRankLocation);
            rankLayout = (LinearLayout) rankView.findViewById(R.id.llRank);
            avatarView = (CircleImageView) rankView.findViewById(R.id.imgAvatar);
            rankLocationText = (TextView) rankView.findViewById(R.id.tvRankLocation);
            rankDeviceText = (TextView) rankView.findViewById(R.id.tvRankDevice);
            rankTicker = (TickerView) rankView.findViewById(R.id.tickerRank);
            mileageTicker = (TickerView) rankView.findViewById(R.id.tickerMileage);
            rankNameTicker = (TickerView) rankView.findViewById(R.id.tickerRankName);

            // The name ticker uses a shorter animation and smaller text, aligned left. The rank
            // and mileage tickers share one setup, aligned right.
            rankNameTicker.setCharacterList(com.robinhood.ticker.e.a());
            rankNameTicker.setAnimationDuration(500);
            rankNameTicker.setAnimationInterpolator(new OvershootInterpolator());
            rankNameTicker.setGravity(Gravity.LEFT);
            rankNameTicker.setTextColor(getResources().getColor(R.color.color_white));
            rankNameTicker.setTextSize(45);

            rankTicker.setCharacterList(com.robinhood.ticker.e.a());
            rankTicker.setAnimationDuration(1000);
            rankTicker.setAnimationInterpolator(new OvershootInterpolator());
            rankTicker.setGravity(Gravity.RIGHT);
            rankTicker.setTextColor(getResources().getColor(R.color.color_white));
            rankTicker.setTextSize(60);

            mileageTicker.setCharacterList(com.robinhood.ticker.e.a());
            mileageTicker.setAnimationDuration(1000);
            mileageTicker.setAnimationInterpolator(new OvershootInterpolator());
            mileageTicker.setGravity(Gravity.RIGHT);
            mileageTicker.setTextColor(getResources().getColor(R.color.color_white));
            mileageTicker.setTextSize(60);

            // Tapping the avatar opens that user's profile; tapping the card goes through onClick
            // by its id.
            avatarView.setOnClickListener(this);
            rankView.setOnClickListener(this);
            mLlFindMain.addView(rankView);
        }

        if(dataBeanList != null && dataBeanList.size() > 0){
            rankList = dataBeanList;
            // The previous timer is cancelled before a new one starts, so two timers never advance
            // the same index at once.
            if(rankSubscription != null) {
                rankSubscription.unsubscribe();
            }
            rankLayout.setVisibility(View.VISIBLE);

            // Rotation restarts from the first entry of the new list.
            startRankRotation();
        }else{
            // An empty or null list hides only the inner rank card; the section wrapper stays in
            // the container.
            rankLayout.setVisibility(View.GONE);
        }
    }
    private Subscription rankSubscription;

    private void showCurrentRank() {
        // Reads the entry at rankIndex. Callers keep rankIndex below rankList.size().
        RankInfoBean currentRank = rankList.get(rankIndex);
        rankNameTicker.setText(currentRank.getUsername());
        // The device label is derived from the entry's serial number through the Bluetooth
        // manager, not taken directly from the server data.
        rankDeviceText.setText(BluetoothManager.getInstance().getDeviceName(currentRank.getSn()));
        // Entries without a city hide the whole location row instead of showing an empty label.
        if(TextUtils.isEmpty(currentRank.getCity())){
            rankLocationLayout.setVisibility(View.GONE);
        }else{
            rankLocationLayout.setVisibility(View.VISIBLE);
            rankLocationText.setText(currentRank.getCity());
        }
        // Numbers are turned into text by string concatenation. A rank of 7 becomes "7", and a
        // mileage of 120 becomes "120km".
        rankTicker.setText(currentRank.getRank()+"");
        mileageTicker.setText(currentRank.getMileage()+"km");

        // The default header image shows while the avatar loads.
        ImageOptions options = new ImageOptions.ImageOptionsBuilder()
                .placeholder(R.drawable.nb_default_header)
                .url(currentRank.getAvatar())
                .into(avatarView)
                .build();
        ImageLoader.getInstance().load(this.mContext, options);
    }

    // Shows the next rank entry every 5 seconds, wrapping around at the end of the list
    private void startRankRotation() {
        // Resetting to zero before the first display keeps a new, possibly shorter list from being
        // indexed past its end.
        rankIndex = 0;
        showCurrentRank();
        rankSubscription = Observable.b(5L, TimeUnit.SECONDS)
                .b(rx.e.a_2.d())
                .a(AndroidSchedulers.a())
                .a(10000L)
                .a(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // The index is advanced first and wrapped only when it reaches the list
                        // size. With three entries, the card shows 0 at start, then 1 and 2 on
                        // later ticks, and the third tick turns 3 back into 0.
                        rankIndex ++;
                        // Ticks that arrive after the subscription is cancelled change no views.
                        if (!rankSubscription.isUnsubscribed()) {
                            if (rankList.size() <= rankIndex) {
                                rankIndex = 0;
                            }
                            showCurrentRank();
                        }
                    }
                });
    }

    /**
     * Nearby section views, null until the first showNearby call inflates them.
     */
    LinearLayout nearbyView;
    RecyclerView nearbyRecycler;
    RelativeLayout nearbySettingLayout;
    RelativeLayout nearbyNoInfoLayout;
    TextView nearbySettingText;
    private NearbyAdapter nearbyAdapter;
    private List<NearbyBean.NearbyInfoBean> nearbyList = new ArrayList<>();
    @Override
    public void showNearby(List<NearbyBean.NearbyInfoBean> dataBeanList) {
        if(nearbyView == null){
            nearbyView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_main_find_4, null);
            nearbyRecycler = (RecyclerView) nearbyView.findViewById(R.id.rvNearby);
            nearbySettingLayout = (RelativeLayout) nearbyView.findViewById(R.id.rlNearbySetting);
            nearbyNoInfoLayout = (RelativeLayout) nearbyView.findViewById(R.id.rlNearbyNoInfo);
            nearbySettingText = (TextView) nearbyView.findViewById(R.id.tvNearBySetting);
            // The follow callback captures the tapped position and resolves the uid from
            // nearbyList at tap time.
            nearbyAdapter = new NearbyAdapter(mContext, nearbyList, new NearbyAdapter.OnFollowClickListener() {
                @Override
                public void onFollowClick(final int position) {
                    FollowHelper.getInstance().follow(nearbyList.get(position).getUid(), new FollowHelper.FollowCallback() {
                        @Override
                        public void onSuccess(String message) {
                            // On success only the local item is marked followed (status 1) and the
                            // adapter gets the list again. A failed follow leaves the item
                            // unchanged.
                            nearbyList.get(position).setFollowedStatus(1);
                            nearbyAdapter.setData(nearbyList);
                            nearbyAdapter.e();
                        }

                        @Override
                        public void onFailed() {

                        }
                    });

                }
            });
            // The nearby list scrolls horizontally inside the vertical page, and nested scrolling
            // is turned off.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.b(LinearLayoutManager.HORIZONTAL);
            nearbyRecycler.setLayoutManager(linearLayoutManager);
            nearbyRecycler.setItemAnimator(null);
            nearbyRecycler.setAdapter(nearbyAdapter);
            nearbyRecycler.setNestedScrollingEnabled(false);

            // Both the section body and its settings prompt route through onClick by view id.
            nearbyView.setOnClickListener(this);
            nearbySettingLayout.setOnClickListener(this);
            mLlFindMain.addView(nearbyView);
        }

        // With data, the list is shown and the settings prompt hidden. Control then falls through
        // to hide the no-data image.
        if(dataBeanList != null && dataBeanList.size() > 0){
            nearbyList = dataBeanList;
            nearbyAdapter.setData(nearbyList);
            nearbyAdapter.e();
            nearbyRecycler.setVisibility(View.VISIBLE);
            nearbySettingLayout.setVisibility(View.GONE);
        }else{
            // With no data, the message depends on location permission: with permission a no-data
            // image is shown, without it a prompt that opens the permission flow.
            if(isLocationEnabled()) {
                // The background image is chosen by language code: "zh" and "ko" have their own
                // images, and every other language uses the English one.
                if (TextUtils.equals(LocaleUtils.getLanguage(), "zh")) {
                    applyViewAttr(nearbyNoInfoLayout, "background", R.drawable.nb_find_menu_nearby_no_info_zh);
                } else if (TextUtils.equals(LocaleUtils.getLanguage(), "ko")) {
                    applyViewAttr(nearbyNoInfoLayout, "background", R.drawable.nb_find_menu_nearby_no_info_ko);
                } else {
                    applyViewAttr(nearbyNoInfoLayout, "background", R.drawable.nb_find_menu_nearby_no_info_en);
                }
                nearbyRecycler.setVisibility(View.GONE);
                nearbySettingLayout.setVisibility(View.GONE);
                nearbyNoInfoLayout.setVisibility(View.VISIBLE);
                // The early return matters: without it the line after this block would hide the
                // no-data image that was just made visible.
                return;
            }else{
                if (TextUtils.equals(LocaleUtils.getLanguage(), "zh")) {
                    applyViewAttr(nearbySettingLayout, "background", R.drawable.nb_find_menu_nearby_need_setting_zh);
                } else if (TextUtils.equals(LocaleUtils.getLanguage(), "ko")) {
                    applyViewAttr(nearbySettingLayout, "background", R.drawable.nb_find_menu_nearby_need_setting_ko);
                } else {
                    applyViewAttr(nearbySettingLayout, "background", R.drawable.nb_find_menu_nearby_need_setting_en);
                }
                nearbyRecycler.setVisibility(View.GONE);
                // The settings branch also falls through, so the no-data image is hidden below.
                nearbySettingLayout.setVisibility(View.VISIBLE);
            }
        }

        // Reached on the data path and on the settings path, never when the no-data image is
        // shown.
        nearbyNoInfoLayout.setVisibility(View.GONE);

    }

    @Override
    public void showMenu(List<MainFindInforBean.DataBean.PhotosListBean> dataBeanList) {
        // Inflated once. The four menu tiles each route through onClick by their ids.
        if(menuView == null){
            menuView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_main_find_1, null);

            mallOnlineLayout = (LinearLayout) menuView.findViewById(R.id.llMallOnline);
            forumLayout = (LinearLayout) menuView.findViewById(R.id.llValsaroForum);
            nshopLayout = (LinearLayout) menuView.findViewById(R.id.llNShop);
            slotLayout = (LinearLayout) menuView.findViewById(R.id.llslot);

            mallOnlineImage = (ImageView) menuView.findViewById(R.id.imgMallOnline);
            forumImage = (ImageView) menuView.findViewById(R.id.imgValsaroForum);
            nshopImage = (ImageView) menuView.findViewById(R.id.imgNShop);
            slotImage = (ImageView) menuView.findViewById(R.id.imgSlot);

            mallOnlineLayout.setOnClickListener(this);
            forumLayout.setOnClickListener(this);
            nshopLayout.setOnClickListener(this);
            slotLayout.setOnClickListener(this);

            mLlFindMain.addView(menuView);
        }

        // Only a non-null empty list hides the menu. A null list keeps the menu visible with
        // whatever images it already has.
        if(dataBeanList != null && dataBeanList.size() <= 0){
            menuView.setVisibility(View.GONE);
        }else {
            menuView.setVisibility(View.VISIBLE);
            // Server images are applied only when there are at least four entries. Indices 0 to 3
            // map in order to the mall, forum, shop and slot tiles; with fewer entries the tiles
            // keep their layout images.
            if(dataBeanList != null && dataBeanList.size() > 3) {
                ImageOptions options1 = new ImageOptions.ImageOptionsBuilder()
                        .url(dataBeanList.get(0).getPhotoUrl())
                        .placeholder(R.drawable.nb_find_menu_mall_online_bg)
                        .error(R.drawable.nb_find_menu_mall_online_bg)
                        .into(mallOnlineImage)
                        .build();
                ImageLoader.getInstance().load(this.mContext, options1);

                ImageOptions options2 = new ImageOptions.ImageOptionsBuilder()
                        .url(dataBeanList.get(1).getPhotoUrl())
                        .placeholder(R.drawable.nb_find_menu_valsaro_forum_bg)
                        .error(R.drawable.nb_find_menu_valsaro_forum_bg)
                        .into(forumImage)
                        .build();
                ImageLoader.getInstance().load(this.mContext, options2);

                ImageOptions options3 = new ImageOptions.ImageOptionsBuilder()
                        .url(dataBeanList.get(2).getPhotoUrl())
                        .placeholder(R.drawable.nb_find_menu_nshop_bg)
                        .error(R.drawable.nb_find_menu_nshop_bg)
                        .into(nshopImage)
                        .build();
                ImageLoader.getInstance().load(this.mContext, options3);

                ImageOptions options4 = new ImageOptions.ImageOptionsBuilder()
                        .url(dataBeanList.get(3).getPhotoUrl())
                        .placeholder(R.drawable.nb_find_menu_nshop_bg)
                        .error(R.drawable.nb_find_menu_nshop_bg)
                        .into(slotImage)
                        .build();
                ImageLoader.getInstance().load(this.mContext, options4);
            }
        }
    }

    /**
     * Credentials passed to the presenter. They start as empty strings and are filled in only when
     * requestLocation succeeds, so loads started before that send empty values.
     */
    private String userId = "";
    private String accessToken = "";
    private String refreshToken = "";
    private String sessionKey = "";



    /**
     * Single entry point for loading. It is used by pull-to-refresh, by a successful location fix
     * and by a denied permission result.
     */
    public void loadData() {
        presenter.requestData(userId, accessToken, refreshToken, sessionKey);
    }

    private void requestLocation() {
        // The location callback delivers the tokens directly; the user id and session key are read
        // back from the same LocationCache instance, and then data is reloaded.
        LocationCache.getInstance(mContext).startLocation(new LocationCache.LocationCallback() {
            @Override
            public void onLocationSuccess(String accessToken, String refreshToken) {
                MainFindInfoFragment.this.accessToken = accessToken;
                MainFindInfoFragment.this.refreshToken = refreshToken;
                userId = LocationCache.getInstance(mContext).getUserId();
                sessionKey = LocationCache.getInstance(mContext).getSessionKey();
                loadData();
            }

            @Override
            public void onLocationFailed(int isSuccess) {

            }
        });
    }
    /**
     * Request code for the location-settings screen, checked in onActivityResult.
     */
    private int locationRequestCode = 10;
    private AlertDialog locationDialog;

    public void showLocationDialog(DialogInterface.OnClickListener goSettingListener) {
        // A dialog that is already showing is dismissed first, so at most one location dialog is
        // on screen.
        if (locationDialog != null && locationDialog.isShowing()) {
            locationDialog.dismiss();
            locationDialog = null;
        }
        // The positive button runs the listener chosen by checkLocationPermission. The negative
        // button's handler adds no behaviour of its own.
        locationDialog = new AlertDialog.Builder(mContext)
                .setMessage(R.string.location_tip_enable)
                .setGravity(Gravity.CENTER)
                .setPositiveButton(R.string.window_go_setting, goSettingListener)
                .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        locationDialog.show();
    }

    /**
     * Reached from the nearby settings prompt. It picks where the dialog's settings button leads:
     * the app's permission page when permission is missing, or the system location switch when
     * permission is held but location is off.
     */
    public void checkLocationPermission() {
        DialogInterface.OnClickListener goSettingListener;
        // True after an earlier denial that can still be asked about again; this path also sends
        // the user to the app details page instead of asking again in place.
        if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            goSettingListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                    startActivity(intent);
                }
            };
        } else if (!LocationCache.getInstance(mContext).hasLocationPermission()) {
            // 应用没有获取定位权限
            goSettingListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 跳转到系统设置权限页面，手动打开应用权限
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                    startActivity(intent);
                }
            };
        } else {
            // With both permission and location service on, no dialog is needed: the location
            // request starts directly.
            if (LocationCache.getInstance(mContext).isLocationServiceEnabled()) {
                // 手机打开了定位开关
                requestLocation();
                return;
            }
            // 手机没打开定位开关
            goSettingListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 去设置定位开关
                    Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

                    // Started for a result so that onActivityResult can retry the location request
                    // when the user comes back.
                    startActivityForResult(locationIntent, locationRequestCode);
                }
            };
        }
        showLocationDialog(goSettingListener);
    }

    /**
     * Below Android M there is no runtime permission to check, so this always returns true there.
     * The location service switch itself is not checked.
     */
    public boolean isLocationEnabled() {
        boolean enable = true;
        // From M on, only the permission state reported by LocationCache counts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            enable = LocationCache.getInstance(mContext).hasLocationPermission();
        }
        return enable;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Location is requested again whatever the result code, since the settings screen reports
        // no useful result.
        if (requestCode == locationRequestCode) {
            requestLocation();
        }
    }

    @Override
    public void onClick(View v) {
        Intent mIntent;
        Bundle bundle;
        switch (v.getId()){
            case R.id.imgAvatar:
                // An empty list makes the avatar tap do nothing, and an index beyond the list is
                // wrapped to zero before the profile is opened.
                if(rankList != null) {
                    if (rankList.size() == 0) {
                        return;
                    }
                    if (rankList.size() <= rankIndex) {
                        rankIndex = 0;
                    }
                    BaseApplication.appConfig.openUserInfo(rankList.get(rankIndex).getUid(), rankList.get(rankIndex).getUsername());
                }
                break;
            case R.id.llClub:
                Intent intent = null;
                // Logged-in users who belong to a club go to that club's home page with its id.
                // Everyone else goes to the club list screen.
                if(AccountManager.getInstance(mContext).isLoggedIn()) {
                    String clubId = ClubUserInfo.getInstance().getClubId();
                    if (!StringUtils.isEmpty(clubId)) {
                        intent = new Intent();
                        intent.putExtra("club_id", clubId);
                        intent.setClass(mContext, ClubHomeActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        startActivity(new Intent(mContext, ClubActivity.class));
                    }
                }else{
                    startActivity(new Intent(mContext, ClubActivity.class));
                }
                break;
            case R.id.llMallOnline:
                // The mall tile opens a fixed link with a localized title and an analytics name.
                bundle = new Bundle();
                bundle.putString("web_url", "https://mall.vendor.example");
                bundle.putString("web_title", getString(R.string.find_menu_text_mail));
                bundle.putString("web_umeng_name", "Mall Online");
                mIntent = new Intent(mContext, NbWebActivity.class);
                mIntent.putExtras(bundle);
                mContext.startActivity(mIntent);
                break;
            case R.id.llNShop:
                bundle = new Bundle();
                bundle.putString("web_url", ApiConfig.NSHOP_URL);
                bundle.putString("web_title", getString(R.string.find_menu_text_nshop));
                bundle.putString("web_login_url", ApiConfig.LOGIN_URL);
                // The flag is set only when a user id is present; anonymous users open the shop
                // without it.
                if(!TextUtils.isEmpty(AccountManager.getInstance(mContext).getUid())) {
                    bundle.putBoolean("need_login_frist",true);
                }
                mIntent = new Intent(mContext, NShopActivity.class);
                mIntent.putExtras(bundle);
                mContext.startActivity(mIntent);
                break;
            case R.id.llValsaroForum:
                String url = "http://forum.vendor.example/portal.php?mod=index&mobile=2&";
                // The forum link is the base address plus a URL-encoded check code computed from a
                // JSON object holding the platform and the uid. The uid is an empty string when
                // there is no account.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("app", "android");
                    String uid = AccountManager.getInstance(mContext).getUid();
                    if (!TextUtils.isEmpty(uid)) {
                        jsonObject.put("uid", uid);
                    }
                    else{
                        jsonObject.put("uid", "");
                    }
                    String s = CheckCodeUtil.instance().checkCode(jsonObject);
                    url += URLEncoder.encode(s, "UTF-8");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                bundle = new Bundle();
                bundle.putString("web_url", url);
                bundle.putString("web_title", getString(R.string.find_menu_text_community));
                bundle.putString("web_umeng_name", "Community");
                // The login URL passed here is the bare forum base address.
                bundle.putString("web_login_url", "http://forum.vendor.example/portal.php?mod=index&mobile=2&");
                mIntent = new Intent(mContext, CommunityActivity.class);
                mIntent.putExtras(bundle);
                mContext.startActivity(mIntent);
                break;
            case R.id.llRankLayout:
                startActivity(new Intent(mContext, RankActivity.class));
                break;
            case R.id.llNearByLayout:
                // The nearby screen requires login; anonymous users are sent to the login flow and
                // nothing else opens.
                if(!BaseApplication.appConfig.isLoggedIn()){
                    BaseApplication.appConfig.toLogin();
                    return;
                }
                Intent nearByIntent;
                // The account setting chooses which of the two map-based nearby screens opens.
                if(AccountManager.getInstance(getContext()).useBaiduMap()) {
                    nearByIntent = new Intent(mContext, NearbyBaiduActivity.class);
                }else{
                    nearByIntent = new Intent(mContext, NearbyGoogleActivity.class);
                }
                startActivity(nearByIntent);
                break;
            case  R.id.rlNearbySetting:
                // The settings prompt only appears when permission is missing, so it leads into
                // the permission and location dialog flow.
                checkLocationPermission();
                break;
            case R.id.llslot:
                bundle = new Bundle();
                bundle.putString("web_url", ApiConfig.SLOTS_URL);
                bundle.putString("web_umeng_name", "H5 Slots");
                bundle.putString("web_login_url", ApiConfig.LOGIN_URL);

                // Reuses the intent variable declared in the llClub case. Its scope is the whole
                // switch block, and it is assigned here before use.
                intent = new Intent();
                intent.setClass(mContext, NbWebActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);

                // The slot event is recorded with an empty label.
                AnalyticsHelper.getInstance().onEvent(mContext, AnalyticsHelper.EVENT_SLOTS,"");
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the rank timer so that ticks no longer reach views that are being destroyed.
        if(rankSubscription != null) {
            rankSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Switching back to this tab can trigger a refresh.
        refreshIfVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen can trigger a refresh under the same conditions.
        refreshIfVisible();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2001) {
            // A missing or denied result still loads data, with whatever credentials are stored,
            // and tells the user to enable location. A grant starts the location request, which
            // reloads when it succeeds.
            if (grantResults == null || grantResults.length < 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                loadData();
                ToastUtils.showToast(mContext, mContext.getString(R.string.location_tip_enable_tip));
            } else {
                requestLocation();
            }
        }

    }
}
