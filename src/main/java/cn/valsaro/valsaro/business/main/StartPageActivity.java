/*
 * Drives the launch screen: it shows a splash image, then either shows a downloaded ad with a
 * five-second skip countdown or moves straight on to the guide or the main screen. All timing runs
 * through one Handler with three messages. STARTOVER ends the waiting phase, cancels both
 * subscriptions and starts either the countdown or the exit. COUNT_DOWN ticks once a second.
 * GO_NEXT_PAGE chooses the next activity and finishes this one. An ad is requested only after a
 * login-state event with state 0 arrives on the RxBus while the privacy dialog is not showing.
 * Before that, the privacy agreement must already be stored or be accepted in the dialog, which
 * otherwise blocks the flow.
 */
package cn.valsaro.valsaro.business.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.util.NetworkUtils;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.mine.MineAreaActivity;
import cn.valsaro.valsaro.business.mine.MinePrivacyActivity;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.insurance.InsuranceDialog;
import cn.valsaro.valsaro.common.retrofit.ApiSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitClient;
import cn.valsaro.valsaro.common.retrofit.service.AdsService;
import cn.valsaro.valsaro.common.retrofit.service.beans.AdsBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.AreaBean;
import cn.valsaro.valsaro.common.widget.webview.NbWebActivity;
import cn.valsaro.valsaro.config.AppConstants;
import cn.valsaro.valsaro.core.AnalyticsHelper;
import cn.valsaro.valsaro.core.SessionManager;
import cn.valsaro.valsaro.core.UnitSettings;
import cn.valsaro.valsaro.core.session.AccountManager;

import com.bumptech.glide.e_2;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 1.当没有网络或获取开机广告接口超时时显示应用默认开机页
 * 2.当获取到开机广告时显示开机广告,默认显示时间5s,显示时间可能由于点击跳转网页而停止
 * 3.如果开机广告跳转网页结束后返回，则启动应用
 */

public class StartPageActivity extends BaseActivity {
    private final static String logTag = AppConstants.TAG;

    /**
     * GO_NEXT_PAGE leaves the screen, STARTOVER ends the waiting phase, and COUNT_DOWN is one tick
     * of the ad timer.
     */
    private static final int MSG_GO_NEXT_PAGE = 1000;
    private static final int MSG_TIMER_STARTOVER = 2001;
    private static final int MSG_TIMER_COUNT_DOWN = 2002;

    @BindView(R.id.imgAdvertising)
    ImageView mImgAdvertising;

    @BindView(R.id.tvTime)
    TextView mTvCounter;

    /**
     * Null until showPrivacyDialog runs. While it is showing, both bus callbacks do nothing, and
     * onResume rebuilds it.
     */
    InsuranceDialog privacyDialog;

    /**
     * The first three start from values stored on an earlier launch and are overwritten by a fresh
     * ad response. adId is set only from a response, so the click event reports it only for a
     * freshly fetched ad.
     */
    private String adImage;
    private String adTitle;
    private String adJumpUrl;
    private String adId;

    /**
     * Read only by shouldShowGuide, which needs it to be true before the guide can be shown.
     */
    private boolean isNewVersion = false;

    /**
     * Set only when a response carries a non-empty image. STARTOVER reads it to choose between
     * showing the ad and leaving, and onCompleted reads it to decide whether to send STARTOVER
     * itself.
     */
    private boolean hasAd;
    /**
     * Seconds left on the skip label. It is set to 5 when the ad is shown.
     */
    private int countdown;

    private AdsService adsService;
    /**
     * Both are kept so that STARTOVER and onDestroy can cancel them.
     */
    private Subscription configSubscription;
    private Subscription adSubscription;

    private Context mContext;

    /**
     * Created with the no-argument Looper form, so messages run on the thread that constructs the
     * activity. Every view change in the callback relies on that thread being the UI thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GO_NEXT_PAGE:
                    // Both branches start a new activity and finish this one.
                    if (shouldShowGuide()) {
                        goToGuide();
                    } else {
                        goToMain();
                    }
                    break;
                case MSG_TIMER_STARTOVER:
                    // Clears any other queued STARTOVER, for example the two-second fallback when
                    // the image callback sends one early, so that the waiting phase ends only
                    // once.
                    handler.removeMessages(MSG_TIMER_STARTOVER);
                    // Cancelling the bus subscription stops later login events from requesting
                    // another ad. Cancelling the ad request stops a late response from setting
                    // hasAd or queuing another STARTOVER.
                    if (configSubscription != null && !configSubscription.isUnsubscribed()) {
                        configSubscription.unsubscribe();
                        configSubscription = null;
                    }
                    if (adSubscription != null && !adSubscription.isUnsubscribed()) {
                        adSubscription.unsubscribe();
                        adSubscription = null;
                    }
                    if (hasAd) {
                        mImgAdvertising.setVisibility(View.VISIBLE);
                        mImgAdvertising.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Offline taps only show a toast; the countdown keeps running.
                                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                                    ToastUtils.showToast(mContext, R.string.net_isnot_available);
                                    return;
                                }

                                // With an empty URL a tap does nothing. Otherwise the countdown is
                                // stopped while the web page is open, and onActivityResult moves
                                // on when the user comes back.
                                if (!TextUtils.isEmpty(adJumpUrl)) {
                                    handler.removeMessages(MSG_TIMER_COUNT_DOWN);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("web_title", "");
                                    bundle.putString("web_url", adJumpUrl);
                                    bundle.putString("web_umeng_name", "H5 AD");
                                    Intent intent = new Intent(mContext, NbWebActivity.class);
                                    intent.putExtras(bundle);
                                    // Request code 3000 must match the check in onActivityResult,
                                    // or returning from the page would leave the screen stuck with
                                    // no timer running.
                                    startActivityForResult(intent, 3000);

                                    AnalyticsHelper.getInstance().onEvent(mContext, AnalyticsHelper.AD_CLICK, adId);
                                }
                            }
                        });
                        // Labels 5, 4, 3, 2 and 1 are each shown for about one second. When the
                        // tick after 1 fires, countdown > 1 is false and the screen moves on,
                        // about five seconds after the ad appears.
                        countdown = 5;
                        mTvCounter.setText(Html.fromHtml(getString(R.string.advertisement_skip, countdown + "")));
                        mTvCounter.setVisibility(View.VISIBLE);
                        handler.sendEmptyMessageDelayed(MSG_TIMER_COUNT_DOWN, 1000);
                    } else {
                        // Removing first keeps at most one GO_NEXT_PAGE pending, so the next
                        // activity is not started twice.
                        handler.removeMessages(MSG_GO_NEXT_PAGE);
                        handler.sendEmptyMessage(MSG_GO_NEXT_PAGE);
                    }
                    break;
                case MSG_TIMER_COUNT_DOWN:
                    if (countdown > 1) {
                        countdown--;
                        mTvCounter.setText(Html.fromHtml(getString(R.string.advertisement_skip, countdown + "")));
                        handler.sendEmptyMessageDelayed(MSG_TIMER_COUNT_DOWN, 1000);
                    } else {
                        handler.sendEmptyMessage(MSG_GO_NEXT_PAGE);
                    }
                    break;
                default:
                    break;
            }

            // Returning false also passes the message to Handler.handleMessage, whose default does
            // nothing.
            return false;
        }
    });

    @Override
    public int getTitleBarLayoutId() {
        return 0;
    }


    @Override
    public void inject(ActivityComponent activityComponent) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_start_page;
    }

    @Override
    public void initView() {
        mContext = this;

        //加载预取的广告
        adImage = UnitSettings.getInstance(this).getAdImage();
        // hasAd stays false here, so these stored values alone never trigger the ad view. They
        // only matter if a response replaces them and sets hasAd.
        adJumpUrl = UnitSettings.getInstance(this).getAdJumpUrl();
        adTitle = UnitSettings.getInstance(this).getAdTitle();

        //开机页
        mImgAdvertising.setImageResource(R.drawable.nb_xml_splash_background);

        // The splash drawable stays up until the flow leaves the screen or an ad image replaces
        // it.
        mImgAdvertising.setVisibility(View.VISIBLE);

        configSubscription = RxBus.getInstance().toObservable(SessionManager.LoginStateEvent.class)
                .subscribe(new Action1<SessionManager.LoginStateEvent>() {
                    @Override
                    public void call(SessionManager.LoginStateEvent event) {

                        // Only state 0 starts an ad request. Other states are ignored, leaving the
                        // fallback STARTOVER from onAgreementChecked to carry the flow on.
                        if (event.getState() == 0) {
                            if (privacyDialog == null || !privacyDialog.isShowing()) {
                                requestAd();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A bus error skips the ad and ends waiting at once, unless the dialog is
                        // up, in which case its positive button sends STARTOVER later.
                        if (privacyDialog == null || !privacyDialog.isShowing()) {
                            handler.sendEmptyMessage(MSG_TIMER_STARTOVER);
                        }
                    }
                });

        // The agreement check waits until a location is stored or a fetch attempt ends,
        // successfully or not.
        if (AccountManager.getInstance(mContext).getLocation() == null) {
            SessionManager.getInstance().requestLocation(mContext, new SessionManager.LocationCallback() {
                @Override
                public void onSuccess() {
                    onAgreementChecked();
                }

                @Override
                public void onFailure() {
                    onAgreementChecked();
                }
            });
        } else {
            onAgreementChecked();
        }

        // Offline only adds a toast here; requestAd then sends STARTOVER at once, so the screen
        // still moves on.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            //提示网络错误
            ToastUtils.showToast(mContext, mContext.getString(R.string.net_timeout_tip));
        }
        fitStatusBar(mTvCounter);
    }

    public void onAgreementChecked() {
        // Each agreement upload runs only if its reported flag is not yet set, so repeated
        // launches do not upload it again.
        if (UnitSettings.getInstance(this).isPrivacyAgreed()) {
            if (!UnitSettings.getInstance(this).isPrivacyReported()) {
                SessionManager.getInstance().uploadAgreement(mContext, "1");
            }
            if (!UnitSettings.getInstance(this).isUserAgreementReported()) {
                SessionManager.getInstance().uploadAgreement(mContext, "3");
            }

            // Two-second fallback: if no ad arrives by then, STARTOVER runs with hasAd false and
            // the screen leaves. An ad response removes this message and queues its own.
            handler.sendEmptyMessageDelayed(MSG_TIMER_STARTOVER, 2000);
            SessionManager.getInstance().login();
        } else {
            //显示协议弹窗
            showPrivacyDialog();
        }
    }

    private void requestAd() {
        // Offline with hasAd false sends the screen straight to GO_NEXT_PAGE through STARTOVER.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            handler.sendEmptyMessage(MSG_TIMER_STARTOVER);
            return;
        }

        adsService = RetrofitClient.getInstance().getRetrofit().create(AdsService.class);

        adSubscription = RetrofitClient.getInstance().subscribe(adsService.getAds(),
                new ApiSubscriber() {
                    @Override
                    public void onSuccess(Object response) {
                        super.onSuccess(response);
                        // Any response cancels the fallback, and a new ad queues it again. STARTOVER
                        // then comes from the image callback or that fallback when there is an ad,
                        // or from onCompleted when there is not.
                        handler.removeMessages(MSG_TIMER_STARTOVER);
                        // Non-AdsBean responses and non-1 codes return after the fallback was
                        // removed, leaving onCompleted to send STARTOVER.
                        if (response == null || !(response instanceof AdsBean)) {
                            return;
                        }

                        AdsBean data = (AdsBean) response;
                        if (data.getCode() != 1) {
                            return;
                        }

                        AdsBean.DataBean bean = data.getData();
                        if (bean != null) {
                            String img = bean.getImage();
                            if (!TextUtils.isEmpty(img)) {
                                adImage = img;
                                adTitle = bean.getTitle();
                                adJumpUrl = bean.getJumpUrl();
                                adId = bean.getAd_id();
                                hasAd = true;
                                handler.sendEmptyMessageDelayed(MSG_TIMER_STARTOVER, 2000);

                                // The ad image is loaded over the splash placeholder. STARTOVER is
                                // sent from the load callback while the fallback is still queued;
                                // if the image is late or fails, the fallback starts the countdown.
                                e_2.b(mContext)
                                        .a(adImage)
                                        .a(R.drawable.nb_xml_splash_background)
                                        .a(com.bumptech.glide.d.b.b_2.ALL)
                                        .b(new com.bumptech.glide.h.b.d_2(mImgAdvertising) {
                                            @Override
                                            public void a(com.bumptech.glide.d.d.b.b_2 resource,
                                                    com.bumptech.glide.h.a.c_2<? super com.bumptech.glide.d.d.b.b_2> transition) {
                                                super.a(resource, transition);

                                                // Sent only while the fallback is still queued. If
                                                // the fallback already fired, a second STARTOVER
                                                // would reset countdown to 5 and start a second
                                                // chain of ticks.
                                                if (handler.hasMessages(MSG_TIMER_STARTOVER)) {
                                                    handler.sendEmptyMessage(MSG_TIMER_STARTOVER);
                                                }
                                            }
                                        });

                                // Stores title, image and URL for the next launch's initView; the
                                // ad id is not stored.
                                UnitSettings.getInstance(mContext).saveAd(adTitle, adImage, adJumpUrl);
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // With no ad, STARTOVER is sent at once so the screen does not wait for a
                        // fallback. With an ad, the queued fallback or the image callback ends the
                        // wait.
                        if (!hasAd) {
                            handler.removeMessages(MSG_TIMER_STARTOVER);
                            handler.sendEmptyMessage(MSG_TIMER_STARTOVER);
                        }
                        super.onCompleted();
                    }
                });
    }


    //判断是否需要显示新手引导页
    private boolean shouldShowGuide() {
        // Shows the guide only when isNewVersion is set and the stored version code is lower than
        // the installed one. GuideActivity saves that code, so the guide appears once per version.
        return isNewVersion && UnitSettings.getInstance(mContext).getLastVersionCode() < StringUtils.getVersionCode(mContext);
    }

    /**
     * 跳转MainActivity
     */
    public void goToMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing keeps Back from returning to the launch screen.
        finish();
    }

    /**
     * 跳转引导页
     */
    public void goToGuide() {
        startActivity(new Intent(this, GuideActivity.class));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the ad page, whatever its result code, leaves the screen without
        // restarting the countdown.
        if (requestCode == 3000) {
            handler.sendEmptyMessage(MSG_GO_NEXT_PAGE);
        }
    }

    @OnClick(value = {R.id.tvTime})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTime:
                // The pending tick is removed so it cannot send a second GO_NEXT_PAGE after this
                // one.
                handler.removeMessages(MSG_TIMER_COUNT_DOWN);
                handler.sendEmptyMessage(MSG_GO_NEXT_PAGE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing all three messages stops a delayed tick or transition from starting an activity
        // after this one is destroyed.
        handler.removeMessages(MSG_TIMER_STARTOVER);
        handler.removeMessages(MSG_TIMER_COUNT_DOWN);
        handler.removeMessages(MSG_GO_NEXT_PAGE);
        if (configSubscription != null && !configSubscription.isUnsubscribed()) {
            configSubscription.unsubscribe();
        }
        configSubscription = null;
        if (adSubscription != null && !adSubscription.isUnsubscribed()) {
            adSubscription.unsubscribe();
        }
        adSubscription = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilding the dialog picks up a region name changed on the area page, since
        // showPrivacyDialog reads it only when the dialog is built.
        if (!UnitSettings.getInstance(this).isPrivacyAgreed() && privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
            showPrivacyDialog();
        }
    }

    private void showPrivacyDialog() {
        // Read once here, so the dialog text changes only when the dialog is rebuilt.
        final String country = AreaBean.getRegionName(mContext);

        privacyDialog = new InsuranceDialog
                .InsuranceDialogBuilder(mContext)
                .useDefaultStyle()
                .setTitle(R.string.privacy_dlg_title)
                .setCancelable(false)
                .setMessage(getString(R.string.privacy_dlg_msg), getString(R.string.login_register_policy_text),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mContext.startActivity(new Intent(mContext, MinePrivacyActivity.class));
                            }
                        })
                .setSubMessage(getString(R.string.privacy_dlg_msg_2) + " " + country, country,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mContext.startActivity(new Intent(mContext, MineAreaActivity.class));
                            }
                        })
                .setPositiveButton(mContext.getString(R.string.window_agree_and_continue), ContextCompat.getColor(mContext, R.color.color_black),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Accepting stores both agreements, but only agreement "1" is
                                // uploaded here. Agreement "3" is uploaded by onAgreementChecked
                                // on a later launch, if its reported flag is still unset.
                                UnitSettings.getInstance(mContext).setPrivacyAgreed(true);
                                UnitSettings.getInstance(mContext).setUserAgreementAgreed(true);

                                // STARTOVER is posted, not run inline, so login and the upload are
                                // called before it is handled. With hasAd still false it leads
                                // straight to the next page.
                                handler.sendEmptyMessage(MSG_TIMER_STARTOVER);
                                SessionManager.getInstance().login();
                                SessionManager.getInstance().uploadAgreement(mContext, "1");
                            }
                        })
                .setNegativeButton(mContext.getString(R.string.window_exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining finishes the activity and then ends the whole process through
                        // System.exit.
                        finish();
                        System.exit(0);
                    }
                })
                .create();

        privacyDialog.show();
    }
}
