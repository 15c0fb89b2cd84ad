/*
 * Builds the user profile screen: name, avatar, gender, signature, level, coins, medals, message
 * and follow badges, and the daily sign-in row. It also routes taps on each row to other screens
 * and switches between the day and night skins. On resume it asks the LogoutHelper presenter to
 * load user info and repaints from values cached in BaseApplication.userManager; showUserInfo and
 * onSignSuccess are the MineView callbacks that repaint from fresh data. The RxBus subscriptions
 * made in initViews trigger reloads or badge updates and are released in onDestroyView. userInfo
 * holds the last loaded profile and is read by the sign-in and skin-switch code.
 */
package cn.valsaro.valsaro.business.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.app.AppContext;
import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.image.ImageLoader;
import cn.valsaro.libraries.image.ImageOptions;
import cn.valsaro.libraries.util.ClickUtil;
import cn.valsaro.libraries.util.LocaleUtils;
import cn.valsaro.libraries.util.SkinUtil;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonres.widget.CircleImageView;
import cn.valsaro.libraries.widget.SwitchView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.attent.ui.AttentMainActivity;
import cn.valsaro.valsaro.business.jpush.JPushReceiver;
import cn.valsaro.valsaro.business.login.LoginActivity;
import cn.valsaro.valsaro.business.login.RegisterEmailActivity;
import cn.valsaro.valsaro.business.login.RegisterPhoneActivity;
import cn.valsaro.valsaro.business.message.MessageMainActivity;
import cn.valsaro.valsaro.business.mine.model.LogoutHelper;
import cn.valsaro.valsaro.business.mine.model.MineView;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.base.BaseFragment;
import cn.valsaro.valsaro.common.retrofit.RetrofitClient;
import cn.valsaro.valsaro.common.retrofit.service.beans.UserAuthInfoBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.UserInfoBean;
import cn.valsaro.valsaro.common.widget.webview.NbWebActivity;
import cn.valsaro.valsaro.config.ApiConfig;
import cn.valsaro.valsaro.config2.AnalyticsHelper;
import cn.valsaro.valsaro.config2.AppManager;
import cn.valsaro.valsaro.config2.EventRegistry;
import cn.valsaro.valsaro.config2.session.AccountManager;

import com.bangcle.comapiprotect.CheckCodeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import solid.ren.skinlibrary.c_2;

/**
 * Implements MineView, so the LogoutHelper built in initViews receives this fragment as its view
 * object.
 */
public class MainMineFragment extends BaseFragment implements MineView {


    @BindView(R.id.imgUserHead)
    CircleImageView mImgUserHead;
    @BindView(R.id.imgUserGender)
    ImageView mImgUserGender;
    @BindView(R.id.tvMineUserName)
    TextView mTvMineUserName;
    @BindView(R.id.tvMineSignature)
    TextView mTvMineSignature;
    @BindView(R.id.imgMineLevel)
    ImageView mImgMineLevel;
    @BindView(R.id.tvGrade)
    TextView mTvGrade;
    @BindView(R.id.llMedal)
    LinearLayout mLlMedal;
    @BindView(R.id.tvNCoin)
    TextView mTvNCoin;

    @BindView(R.id.tvSign)
    TextView mTvSign;

    @BindView(R.id.llSign)
    LinearLayout mLlSign;

    @BindView(R.id.svNight)
    SwitchView mSvNight;
    @BindView(R.id.rlBackground)
    RelativeLayout mRlBackground;
    @BindView(R.id.tvAttentCount)
    TextView mTvAttentCount;
    @BindView(R.id.llUnLogin)
    LinearLayout mLlUnLogin;
    @BindView(R.id.llUserInfo)
    LinearLayout mLlUserInfo;
    @BindView(R.id.llUserGrade)
    LinearLayout mLlUserGrade;
    @BindView(R.id.llItemService)
    LinearLayout mLlItemService;
    @BindView(R.id.llItemMoment)
    LinearLayout mLlItemMoment;
    @BindView(R.id.llItemAttent)
    LinearLayout mLlItemAttent;
    @BindView(R.id.llItemMessage)
    LinearLayout mLlItemMessage;
    @BindView(R.id.tvMessageCount)
    TextView mTvMessageCount;
    @BindView(R.id.llTaskDetail)
    LinearLayout mTvTaskDetail;

    /**
     * Unlike the other subscriptions, subscribeEvents reassigns this one on every call, with no
     * null check.
     */
    public Subscription loginSubscription;
    private Subscription eventSubscription;
    /**
     * The profile last passed to showUserInfo. It is null until the first load, so onSignSuccess
     * and the night switch test it before use.
     */
    private UserInfoBean.DataBean userInfo;

    /**
     * Created in initViews and given this fragment. refreshData, sign and loadUserInfo are all
     * called on it, so every handler that uses it must run after initViews.
     */
    LogoutHelper presenter;
    private Subscription messageSubscription;
    private Subscription receiverSubscription;

    public static MainMineFragment newInstance() {
        return new MainMineFragment();
    }

    /**
     * Two bus listeners reload the profile: one after a login event and one after a network-client
     * event.
     */
    private void subscribeEvents() {
        loginSubscription = RxBus.getInstance()
                .toObservable(LoginActivity.LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LoginActivity.LoginEvent>() {
                    @Override
                    public void call(LoginActivity.LoginEvent event) {
                        // Only a login event carrying code 1000 triggers a refresh; all other
                        // codes are ignored.
                        if (1000 == event.getCode()) {
                            presenter.refreshData();
                        }
                    }
                });

        // The null check keeps a second listener from being added while one is still held;
        // onDestroyView resets the field to null so the next initViews subscribes again.
        if (eventSubscription == null) {
            eventSubscription = RxBus.getInstance()
                    .toObservable(RetrofitClient.RetrofitEvent.class)
                    .subscribe(new Action1<RetrofitClient.RetrofitEvent>() {
                        @Override
                        public void call(RetrofitClient.RetrofitEvent event) {
                            // Only code 0 leads to a refresh.
                            if (event.getCode() == 0) {
                                //refresh user info
                                presenter.refreshData();
                            }
                        }
                    });
        }
    }

    @Override
    public void showAuthInfo(UserAuthInfoBean.DataBean data) {

    }

    @Override
    public void showUserInfo(UserInfoBean.DataBean data) {

        // The bean is stored before the widgets are filled, so later handlers see the newest
        // profile.
        userInfo = data;

        // Gender, signature, auth flag and club id are copied into the user manager, where
        // refreshLocalInfo later reads the signature.
        BaseApplication.userManager.setGender(data.getGender());
        BaseApplication.userManager.setSign(data.getSign());
        BaseApplication.userManager.setAuth(data.isAuth());
        BaseApplication.userManager.setClubId(data.getClubId());

        mTvMineUserName.setText(data.getUsername());


        // An avatar cached in AccountManager takes priority. The server's avatar URL is used only
        // when that cached value is empty, and both loads show the default header image as a
        // placeholder.
        if (StringUtils.isEmpty(AccountManager.getInstance(mContext).getCachedAvatar())) {
            ImageLoader.getInstance().load(mContext,
                    new ImageOptions.ImageOptionsBuilder()
                            .placeholder(R.drawable.nb_default_header)
                            .url(data.getAvatar()).into(mImgUserHead)
                            .build());
        } else {
            ImageLoader.getInstance().load(mContext,
                    new ImageOptions.ImageOptionsBuilder()
                            .placeholder(R.drawable.nb_default_header)
                            .url(AccountManager.getInstance(mContext).getCachedAvatar()).into(mImgUserHead)
                            .build());
        }

        // Gender 1 shows the male icon and 2 the female icon; any other value, such as 0, hides
        // the icon entirely.
        if (data.getGender() == 1) {
            mImgUserGender.setVisibility(View.VISIBLE);
            mImgUserGender.setImageResource(R.drawable.sex_male);
        } else if (data.getGender() == 2) {
            mImgUserGender.setVisibility(View.VISIBLE);
            mImgUserGender.setImageResource(R.drawable.sex_female);
        } else {
            mImgUserGender.setVisibility(View.GONE);
        }


        if (!StringUtils.isEmpty(data.getSign())) {
            mTvMineSignature.setText(data.getSign());
        } else {
            mTvMineSignature.setText(getString(R.string.mine_default_signature));
        }

        // The bean maps its own level number to a drawable id.
        mImgMineLevel.setImageResource(data.getLevelImageResId(data.getLevel()));

        mTvGrade.setText(data.getGroupName());
        mTvNCoin.setText(data.getNPointCount());

        //显示勋章
        mLlMedal.removeAllViews();
        // The medal strip is cleared first, so reloading never stacks duplicate icons. With a null
        // list the strip stays empty but keeps its previous visibility.
        if (data.getMedalList() != null) {
            int count = data.getMedalList().size();

            if (count > 0) {
                mLlMedal.setVisibility(View.VISIBLE);
            } else {
                mLlMedal.setVisibility(View.GONE);
            }

            // At most six medals are drawn.
            int shown = count > 6 ? 6 : count;

            for (int i = 0; i < shown; i++) {
                ImageView imageView = new ImageView(mContext);

                // Each icon is 30dp square, converted to pixels, with 20 pixels of right padding
                // as spacing.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) StringUtils.dp2px(mContext, 30),
                        (int) StringUtils.dp2px(mContext, 30));
                imageView.setPadding(0, 0, 20, 0);
                imageView.setLayoutParams(params);
                // Icons are taken from the end of the list backwards. For example, with count 8,
                // the loop loads indices 7, 6, 5, 4, 3 and 2, so the last entries come first.
                ImageLoader.getInstance().load(mContext, new ImageOptions.ImageOptionsBuilder().url(data.getMedalList().get(count - i - 1)).into(imageView).build());

                mLlMedal.addView(imageView);
            }
        }

        // When sign-in is disabled in AccountManager, the row is left untouched here.
        if (!AccountManager.getInstance(mContext).isSignDisabled()) {
            // Status 0 makes the row tappable and shows the reward, e.g. coin "5" gives the sign
            // label followed by " +5". Any other status disables the row and shows the signed
            // text.
            if (data.getSignInfo().getStatus() == 0) {
                mLlSign.setVisibility(View.VISIBLE);
                mLlSign.setEnabled(true);
                mTvSign.setEnabled(true);
                mTvSign.setText(getString(R.string.mine_sign) + " +" + data.getSignInfo().getCoin());
            } else {
                mLlSign.setVisibility(View.VISIBLE);
                mLlSign.setEnabled(false);
                mTvSign.setEnabled(false);
                mTvSign.setText(R.string.mine_signed);
            }
        }

        // Skin status 1 forces its own background whatever the night setting is; otherwise the
        // boolean from c_2.c(mContext) picks the night or default drawable.
        if (userInfo != null && userInfo.getSkinStatus() == 1) {
            mRlBackground.setBackgroundResource(R.drawable.nb_mine_bg_skin_batman);
        } else {
            if (c_2.c(mContext)) {
                mRlBackground.setBackgroundResource(R.drawable.nb_mine_bg_skin_night);
            } else {
                mRlBackground.setBackgroundResource(R.drawable.nb_mine_bg);
            }
        }
    }

    /**
     * Repaints from the values cached in the user manager, without waiting for the network.
     * onResume calls it after starting the remote load.
     */
    public void refreshLocalInfo() {

        // An empty cached name leaves the current text as it is. An empty signature, by contrast,
        // falls back to the default string.
        if (!StringUtils.isEmpty(BaseApplication.userManager.getUsername())) {
            mTvMineUserName.setText(BaseApplication.userManager.getUsername());
        }

        if (!StringUtils.isEmpty(BaseApplication.userManager.getSign())) {
            mTvMineSignature.setText(BaseApplication.userManager.getSign());
        } else {
            mTvMineSignature.setText(getString(R.string.mine_default_signature));
        }

        // The check reads the user manager's avatar, but the URL that is loaded comes from
        // AccountManager.getAvatarUrl.
        if (!StringUtils.isEmpty(BaseApplication.userManager.getAvatar())) {
            ImageLoader.getInstance().load(mContext,
                    new ImageOptions.ImageOptionsBuilder()
                            .placeholder(R.drawable.nb_default_header)
                            .url(AccountManager.getInstance(mContext).getAvatarUrl()).into(mImgUserHead)
                            .build());
        }

        // The sign row is hidden here. It becomes visible again only in showUserInfo or
        // onSignSuccess.
        mLlSign.setVisibility(View.GONE);
        if (c_2.c(mContext)) {
            mRlBackground.setBackgroundResource(R.drawable.nb_mine_bg_skin_night);
        } else {
            mRlBackground.setBackgroundResource(R.drawable.nb_mine_bg);
        }


        // Login state switches between the login/register block and the profile and grade blocks;
        // exactly one side is visible.
        if (BaseApplication.userManager.isLoggedIn()) {
            mLlUnLogin.setVisibility(View.GONE);
            mLlUserInfo.setVisibility(View.VISIBLE);
            mLlUserGrade.setVisibility(View.VISIBLE);
        } else {
            mLlUnLogin.setVisibility(View.VISIBLE);
            mLlUserInfo.setVisibility(View.GONE);
            mLlUserGrade.setVisibility(View.GONE);
        }

        // The llOverseas row is looked up on rootView each time and is hidden when the user
        // manager reports overseas.
        if (BaseApplication.userManager.isOverseas()) {
            rootView.findViewById(R.id.llOverseas).setVisibility(View.GONE);

        } else {
            rootView.findViewById(R.id.llOverseas).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSignSuccess() {
        // Puts the row straight into its signed, disabled state, matching what showUserInfo shows
        // for a nonzero status.
        mLlSign.setVisibility(View.VISIBLE);
        mLlSign.setEnabled(false);
        mTvSign.setEnabled(false);
        mTvSign.setText(R.string.mine_signed);

        if (userInfo != null) {
            // Both strings are parsed and added before the empty string is appended, so "120" and
            // "5" display as "125", not "1205".
            mTvNCoin.setText(Integer.parseInt(userInfo.getNPointCount()) + Integer.parseInt(userInfo.getSignInfo().getCoin()) + "");
        }
    }

    @Override
    public int getTitleBarHeight() {
        // Returns 0 for the title bar height reported to BaseFragment.
        return 0;
    }

    @Override
    public int getLayoutId() {
        // The layout whose ids the @BindView fields refer to.
        return R.layout.fragment_mine_v3;
    }

    @Override
    public void initViews() {
        // The presenter is built first because the bus callbacks registered below call into it.
        presenter = new LogoutHelper(this);

        // The null check matters because onDestroyView nulls this field and initViews can run
        // again for a new view.
        if (messageSubscription == null) {
            messageSubscription = RxBus.getInstance().toObservable(EventRegistry.MineCountEvent.class).subscribe(new Action1<EventRegistry.MineCountEvent>() {
                @Override
                public void call(EventRegistry.MineCountEvent event) {
                    // A count above zero appears as a badge number, and zero or less hides the
                    // badge. The follow count below works the same way.
                    if (event.getMessageCount() > 0) {
                        mTvMessageCount.setText(event.getMessageCount() + "");
                        mTvMessageCount.setVisibility(View.VISIBLE);
                    } else {
                        mTvMessageCount.setVisibility(View.GONE);
                    }

                    if (event.getAttentCount() > 0) {
                        mTvAttentCount.setText(event.getAttentCount() + "");
                        mTvAttentCount.setVisibility(View.VISIBLE);
                    } else {
                        mTvAttentCount.setVisibility(View.GONE);
                    }
                }
            });
        }

        // The count request is made only after the badge listener exists, so an event it leads to
        // can reach that listener.
        EventRegistry.getInstance().requestMineCount();

        if(receiverSubscription == null){
            receiverSubscription = RxBus.getInstance().toObservable(JPushReceiver.NotificationEvent.class).subscribe(new Action1<JPushReceiver.NotificationEvent>() {
                @Override
                public void call(JPushReceiver.NotificationEvent event) {
                    // A notification event reruns onResume, which reloads user info and repaints
                    // the screen.
                    onResume();
                }
            });
        }

        subscribeEvents();

        // The switch and nightMode both start from c_2.c(mContext), so setting the initial checked
        // state does not count as a change for analytics.
        boolean isNight = c_2.c(mContext);
        mSvNight.setChecked(isNight);
        nightMode = isNight;
        mSvNight.setOnChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                // Turning night on picks its background first: the skin-status-1 drawable if
                // logged in with that status, otherwise the night drawable. Then the skin is
                // applied.
                if (checked) {
                    if (BaseApplication.userManager.isLoggedIn() && userInfo != null && userInfo.getSkinStatus() == 1) {
                        mRlBackground.setBackgroundResource(R.drawable.nb_mine_bg_skin_batman);
                    } else {
                        mRlBackground.setBackgroundResource(R.drawable.nb_mine_bg_skin_night);
                    }
                    SkinUtil.applyNightSkin(AppContext.getInstance().getContext());
                    // The listener passed here has empty bodies, so no result of this call is
                    // handled.
                    solid.ren.skinlibrary.c.b_2.a().a("skin_night_180725.skin", new solid.ren.skinlibrary.e() {
                        @Override
                        public void a() {

                        }

                        @Override
                        public void a(String s) {

                        }

                        @Override
                        public void b() {

                        }
                    });
                } else {
                    // Turning night off applies the day skin, calls e() on the same object, and
                    // then restores the matching day background.
                    SkinUtil.applyDaySkin(AppContext.getInstance().getContext());
                    solid.ren.skinlibrary.c.b_2.a().e();
                    if (BaseApplication.userManager.isLoggedIn() && userInfo != null && userInfo.getSkinStatus() == 1) {
                        mRlBackground.setBackgroundResource(R.drawable.nb_mine_bg_skin_batman);
                    } else {
                        mRlBackground.setBackgroundResource(R.drawable.nb_mine_bg);
                    }
                }

                // nightMode remembers the last reported state, so an analytics event fires only
                // when the switch value really differs from it.
                if (nightMode != checked) {
                    nightMode = checked;
                    if (checked) {
                        AnalyticsHelper.getInstance().trackEvent(mContext, AnalyticsHelper.SKIN_SWITCH_EVENT, AnalyticsHelper.NIGHT_MODE_LABEL);
                    } else {
                        AnalyticsHelper.getInstance().trackEvent(mContext, AnalyticsHelper.SKIN_SWITCH_EVENT, AnalyticsHelper.DAY_MODE_LABEL);
                    }
                }
            }
        });

        registerView(mLlSign);
    }

    /**
     * Starts as false; initViews overwrites it from the current skin before the listener can read
     * it.
     */
    private boolean nightMode = false;

    /**
     * Each listed id lands in this one handler. Cases that set intent and break share the
     * startActivity at the end, while cases that start something themselves or need login return
     * early.
     */
    @OnClick({R.id.tvLogin, R.id.llItemFeedback, R.id.llSign, R.id.tvRegister, R.id.rlItemSetting, R.id.llItemCollect, R.id.imgUserHead, R.id.llItemAttent, R.id.llItemMessage, R.id.llMedal, R.id.llItemMoment, R.id.llNPoint, R.id.llItemActive, R.id.llItemService})
    public void onClick(View view) {
        // Only assigned on paths that reach the shared startActivity; every other path returns
        // before it.
        Intent intent;
        switch (view.getId()) {
            case R.id.imgUserHead:
                intent = new Intent(mContext, MineSettingActivity.class);
                // The avatar opens the settings screen with extra 2.
                intent.putExtra("extra", 2);
                break;
            case R.id.llMedal:
                intent = new Intent(mContext, MineMedalActivity.class);
                intent.putExtra("uid", BaseApplication.userManager.getUid());
                break;
            case R.id.llItemService:
                mContext.startActivity(new Intent(mContext, MineServiceActivity.class));
                return;
            case R.id.llItemAttent:
                // Follow, message, collect and active rows need login; without it the user
                // manager's login flow starts and nothing else opens.
                if (BaseApplication.userManager.isLoggedIn()) {
                    intent = new Intent(mContext, AttentMainActivity.class);
                } else {
                    BaseApplication.userManager.gotoLogin();
                    return;
                }
                break;
            case R.id.llItemMessage:
                if (BaseApplication.userManager.isLoggedIn()) {
                    intent = new Intent();
                    intent.setClass(mContext, MessageMainActivity.class);
                } else {
                    BaseApplication.userManager.gotoLogin();
                    return;
                }
                break;
            case R.id.llItemCollect:
                if (BaseApplication.userManager.isLoggedIn()) {
                    intent = new Intent(mContext, MineCollectActivity.class);
                } else {
                    BaseApplication.userManager.gotoLogin();
                    return;
                }
                break;
            // Shares the current user's id and name when logged in, or goes to login; either way
            // it returns without the shared start.
            case R.id.llItemMoment:
                if (BaseApplication.userManager.isLoggedIn()) {
                    BaseApplication.userManager.shareMoment(BaseApplication.userManager.getUid(), BaseApplication.userManager.getUsername());
                } else {
                    BaseApplication.userManager.gotoLogin();
                }
                return;
            // Opens the point-record page in the web screen, passing a login URL and a flag that
            // login is needed first.
            case R.id.llNPoint:
                String url = ApiConfig.POINT_RECORD_URL;
                Bundle bundle = new Bundle();
                bundle.putString("web_url", url);
                bundle.putString("web_title", getString(R.string.mine_point_record));
                bundle.putString("web_login_url", ApiConfig.LOGIN_URL);
                bundle.putBoolean("need_login_frist", true);
                intent = new Intent(mContext, NbWebActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                return;
            case R.id.llItemActive:
                if (BaseApplication.userManager.isLoggedIn()) {
                    intent = new Intent(mContext, MineActiveActivity.class);
                } else {
                    BaseApplication.userManager.gotoLogin();
                    return;
                }
                break;
            case R.id.rlItemSetting:
                mContext.startActivity(new Intent(mContext, MineAppSettingActivity.class));
                return;
            case R.id.llItemFeedback:
                // webUrl starts as the bare feedback URL, so if the JSON or encoding step throws,
                // the page still opens without parameters.
                String webUrl = ApiConfig.FEEDBACK_URL;
                try {
                    JSONObject object = new JSONObject();
                    String uid = AccountManager.getInstance(mContext).getUid();
                    if (!TextUtils.isEmpty(uid)) {
                        // A missing uid is sent as an empty string rather than being left out.
                        object.put("uid", uid);
                    } else {
                        object.put("uid", "");
                    }
                    object.put("app", "android");
                    object.put("AppVersion", AppManager.getInstance().getVersionName(mContext));
                    object.put("MobileModel", LocaleUtils.getDeviceModel());
                    object.put("MobileSystem", LocaleUtils.getSystemVersion());
                    object.put("Language", LocaleUtils.getLanguage());
                    // The device and app fields go through CheckCodeUtil. The result is
                    // URL-encoded as UTF-8 before being appended, followed by a language
                    // parameter.
                    String codes = CheckCodeUtil.instance().checkCode(object);
                    codes = URLEncoder.encode(codes, "UTF-8");

                    webUrl = ApiConfig.FEEDBACK_URL + codes + "&language=" + LocaleUtils.getLanguage();

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                bundle = new Bundle();
                bundle.putString("web_url", webUrl);
                bundle.putString("web_title", mContext.getString(R.string.mine_item_help));
                bundle.putString("web_umeng_name", "H5 FeedBack");
                bundle.putString("web_login_url", "http://forum.example/forum.php?forumlist=1&mobile=2&");
                bundle.putBoolean("need_finish", true);
                intent = new Intent(mContext, NbWebActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                return;
            case R.id.tvLogin:
                BaseApplication.userManager.gotoLogin();
                return;
            case R.id.tvRegister:

                // The country code picks the register screen. bj, sg, any other code and a null
                // country all go to phone registration with type 1.
                String country = BaseApplication.userManager.getCountry();
                if (country != null) {
                    switch (country) {
                        case "bj":
                        case "sg":
                            intent = new Intent(mContext, RegisterPhoneActivity.class);
                            break;
                        // ore, fra and mos open email registration with type 1 and
                        // hasPhoneRegister false, and start it here instead of at the end.
                        case "ore":
                        case "fra":
                        case "mos":
                            intent = new Intent(mContext, RegisterEmailActivity.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("hasPhoneRegister", false);
                            startActivity(intent);
                            return;
                        default:
                            intent = new Intent(mContext, RegisterPhoneActivity.class);
                            break;
                    }
                } else {
                    intent = new Intent(mContext, RegisterPhoneActivity.class);
                }

                // Reached only by the phone registration paths.
                intent.putExtra("type", 1);
                break;
            case R.id.llSign:
                // Taps that ClickUtil.isFastClick(2000) reports as repeated are dropped, so
                // several quick taps send one sign request.
                if (!ClickUtil.isFastClick(2000)) {
                    presenter.sign();
                }
                return;
            // The llLevel id is not among the ids in the annotation above.
            case R.id.llLevel:
                return;
            default:
                return;

        }

        // The single launch point for every case that breaks out of the switch.
        startActivity(intent);
    }


    @Override
    public void onDestroyView() {

        // All bus subscriptions are released here; initViews recreates the null ones.
        if (loginSubscription != null && !loginSubscription.isUnsubscribed()) {
            // Unsubscribed but not set to null, since subscribeEvents reassigns it anyway.
            loginSubscription.unsubscribe();
        }

        if (eventSubscription != null && !eventSubscription.isUnsubscribed()) {
            eventSubscription.unsubscribe();
        }
        // Set to null so the null check in subscribeEvents lets the next view subscribe again.
        eventSubscription = null;

        if (messageSubscription != null && !messageSubscription.isUnsubscribed()) {
            messageSubscription.unsubscribe();
        }
        messageSubscription = null;

        if (receiverSubscription != null && !receiverSubscription.isUnsubscribed()) {
            receiverSubscription.unsubscribe();
        }
        receiverSubscription = null;

        // The base call comes after every listener is released, so no bus callback runs after this
        // point.
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The remote load starts only when a uid is cached; the local repaint below runs either
        // way.
        if (BaseApplication.userManager.getUid() != null) {
            presenter.loadUserInfo(BaseApplication.userManager.getUid());
        }

        // Sign-row visibility follows the sign-disabled flag in AccountManager.
        if (AccountManager.getInstance(mContext).isSignDisabled()) {
            mLlSign.setVisibility(View.GONE);
        } else {
            mLlSign.setVisibility(View.VISIBLE);
        }


        // Repaints from cached values without waiting for the network.
        refreshLocalInfo();
    }


}
