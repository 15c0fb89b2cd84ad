/*
 * Runs the app's main screen, where a bottom bar of four tabs (device, NFans, find, mine) swaps
 * fragments into the content frame, with an optional camera preview behind the bar and a
 * small-window ad dialog. selectTab is the central path: it sets each tab's text colour and
 * selected state, then calls the base class's showFragment with a fragment tag, and
 * fragmentChangeListener creates and adds the fragment for that tag when it reports state -1.
 * initData clears leftover fragments, picks the starting tab and subscribes to RxBus events that
 * switch tabs, toggle the mine badge and re-check tab visibility, and onDestroy unsubscribes and
 * ends the process. The device tab chooses between MainDeviceDbFragment and
 * MainDeviceSearchFragment based on the current Bluetooth device, and several overrides forward to
 * MainDeviceDbFragment only while it is currentFragment.
 */
package cn.valsaro.valsaro.business.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.advert.AdsBean;
import cn.valsaro.libraries.advert.AdsDialog;
import cn.valsaro.libraries.bluetooth.BluetoothSender;
import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.connect.BluetoothManager;
import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.util.LocaleUtils;
import cn.valsaro.libraries.util.NetworkUtils;
import cn.valsaro.libraries.util.ToastUtil;
import cn.valsaro.libraries.widget.camera.CameraPreviewView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.MainDeviceDbFragment;
import cn.valsaro.valsaro.business.device.MainDeviceSearchFragment;
import cn.valsaro.valsaro.business.find.MainFindInfoFragment;
import cn.valsaro.valsaro.business.home.main.MainHomeFragment;
import cn.valsaro.valsaro.business.jpush.JPushReceiver;
import cn.valsaro.valsaro.business.mine.MainMineFragment;
import cn.valsaro.valsaro.business.nfans.NFansManager;
import cn.valsaro.valsaro.business.nfans.event.NFansEvent;
import cn.valsaro.valsaro.business.nfans.main.MainNFansFragment;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.base.BaseFragment;
import cn.valsaro.valsaro.common.base.BaseActivity3;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.ApiSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitClient;
import cn.valsaro.valsaro.common.retrofit.service.AdsService;
import cn.valsaro.valsaro.common.retrofit.service.beans.AdsSmallWindowBean;
import cn.valsaro.valsaro.common.widget.webview.NbWebActivity;
import cn.valsaro.valsaro.config.ApiConfig;
import cn.valsaro.valsaro.config2.AnalyticsHelper;
import cn.valsaro.valsaro.config2.AppManager;
import cn.valsaro.valsaro.config2.EventRegistry;
import cn.valsaro.valsaro.config2.SessionManager;
import cn.valsaro.valsaro.config2.UnitSettings;
import cn.valsaro.valsaro.config2.session.AccountManager;

import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class MainActivity extends BaseActivity3 {
    /**
     * Set to this at the start of initData; the ad callbacks, the fragment listener and the
     * permission dialog all read it, so none of them may run before initData.
     */
    private Context mContext;

    @BindView(R.id.llDevice) LinearLayout mLlDevice;
    @BindView(R.id.imgDevice) ImageView mImgDevice;
    @BindView(R.id.tvDevice) TextView mTvDevice;
    @BindView(R.id.llFans) LinearLayout mLlNFans;
    @BindView(R.id.imgFans) ImageView mImgFans;
    @BindView(R.id.tvFans) TextView mTvFans;
    @BindView(R.id.llFind) LinearLayout mLlFind;
    @BindView(R.id.imgFind) ImageView mImgFind;
    @BindView(R.id.tvFind) TextView mTvFind;
    @BindView(R.id.llMine) LinearLayout mLlMine;
    @BindView(R.id.imgMine) ImageView mImgMine;
    @BindView(R.id.tvMine) TextView mTvMine;
    /**
     * Badge on the mine tab, shown by the MineCountEvent subscription when the count is above zero
     * and the account is not a guest.
     */
    @BindView(R.id.tvCountMine) TextView mTvCountMine;
    @BindView(R.id.llContent) LinearLayout mLlContent;
    @BindView(R.id.llBottomBg) LinearLayout mLlBottom;
    /**
     * Container that holds the CameraPreviewView while the preview is shown; hideCameraPreview
     * empties it.
     */
    @BindView(R.id.flCameraPreview) FrameLayout mFlCameraPreview;
    @BindView(R.id.imgFloat) ImageView mImgFloat;

    /**
     * Non-null exactly while the camera preview is shown; isCameraPreviewShown and
     * hideCameraPreview both test this.
     */
    private CameraPreviewView cameraPreview;

    @BindColor(R.color.colorTextDefault) int mColorTextDefault;
    @BindColor(R.color.colorTextSelect) int mColorTextSelect;
    /**
     * The setSkinTextColor calls take these resource ids, not the resolved colour ints bound
     * above.
     */
    int colorDefaultRes = R.color.colorTextDefault;
    int colorSelectRes = R.color.colorTextSelect;

    /**
     * Set in onKeyDown from the back key's repeat count and read in onKeyUp, so releasing a held
     * back key is not counted as a press.
     */
    private boolean isRepeatKey = false;
    /**
     * Time of the last back press that showed the exit warning; a second press within 2000 ms
     * finishes the activity.
     */
    private long lastBackTime = 0;
    /**
     * Time of the last NFans tab selection that did not post a refresh, used by
     * onDoubleTapRefresh.
     */
    private long lastClickTime = 0;

    /**
     * Each of these subscriptions is created once in initData behind a null check.
     */
    private Subscription mineCountSubscription;
    private Subscription timerSubscription;
    private Subscription bundleSubscription;
    private Subscription loginSubscription;

    /**
     * Rebuilt from RetrofitClient on every ad load.
     */
    private AdsService apiService;
    private Subscription adsSubscription;
    /**
     * Kept so the back key can dismiss an open ad dialog before the exit logic runs.
     */
    private AdsDialog adsDialog;

    /**
     * Tab index used by selectTab: 1 device, 2 NFans, 3 find, 4 mine; also changed by
     * showDeviceFragment and updateTabVisibility.
     */
    private int currentTab;

    /**
     * Acts only when MainDeviceDbFragment is the current fragment; called on tab switches while
     * the camera preview is up and after the camera permission is granted.
     */
    private void refreshDeviceFragment() {
        if(currentFragment instanceof MainDeviceDbFragment) {
            ((MainDeviceDbFragment) currentFragment).refreshCameraState();
        }
    }

    /**
     * Builds fragments on demand; tags must equal the simple class names that selectTab,
     * showSearchFragment and showDeviceFragment pass to showFragment.
     */
    private OnFragmentChangeListener fragmentChangeListener = new OnFragmentChangeListener() {
        @Override
        public void onFragmentChange(int loadingState, String tag) {
            // Only -1 does any work; -2, 0 and any other state are ignored.
            switch (loadingState) {
                // -1: create the fragment for the tag and add it
                case -1:
                    BaseFragment fragment = null;
                    if(MainFindInfoFragment.class.getSimpleName().equals(tag)) {
                        fragment = MainFindInfoFragment.newInstance();
                    } else if(MainMineFragment.class.getSimpleName().equals(tag)) {
                        fragment = MainMineFragment.newInstance();
                    } else if(MainDeviceDbFragment.class.getSimpleName().equals(tag)) {
                        fragment = MainDeviceDbFragment.newInstance();
                        // The device fragment is added here and the case returns early, so the
                        // shared add below never runs for it and the fragment is not added twice.
                        addFragment(R.id.flContent, fragment, MainDeviceDbFragment.class.getSimpleName());
                        NbBluetoothDevice device = BluetoothManager.getInstance().getCurrentDevice();
                        // The float image is shown only when a current device exists and its state
                        // is not 7, and only while the user has not closed it through onClick;
                        // with no device or state 7 its visibility is left as it was.
                        if(device != null && device.getState() != 7) {
                            if (!UnitSettings.getInstance(mContext).isFloatClosed()) {
                                // A Chinese locale picks a different drawable from every other
                                // locale.
                                int what = LocaleUtils.isChinese() ? R.drawable.nb_float_max_speed : R.drawable.nb_float_max_speed_en;
                                mImgFloat.setImageResource(what);
                                mImgFloat.setVisibility(View.VISIBLE);
                            } else {
                                mImgFloat.setVisibility(View.GONE);
                            }
                        }
                        return;
                    } else if(MainNFansFragment.class.getSimpleName().equals(tag)) {
                        fragment = MainNFansFragment.newInstance();
                    } else if (MainDeviceSearchFragment.class.getSimpleName().equals(tag)) {
                        fragment = MainDeviceSearchFragment.newInstance();
                    } else if(MainHomeFragment.class.getSimpleName().equals(tag)) {
                        fragment = MainHomeFragment.newInstance();
                    }
                    // A tag matching none of the names leaves fragment null, so nothing is added.
                    if (fragment != null) {
                        addFragment(R.id.flContent, fragment, tag);
                    }
                    break;
                case -2:
                case 0:
                    break;
            }
        }
    };

    /**
     * Removes each of the six known tags that is currently added, all in one transaction, so
     * initData starts from an empty content frame even when fragments with these tags are already
     * attached.
     */
    private void removeAllFragments() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Fragment fragment;

        fragment = findFragment(MainNFansFragment.class.getSimpleName());
        if(fragment != null && fragment.isAdded()) {
            transaction.remove(fragment);
        }
        fragment = findFragment(MainDeviceSearchFragment.class.getSimpleName());
        if(fragment != null && fragment.isAdded()) {
            transaction.remove(fragment);
        }
        fragment = findFragment(MainDeviceDbFragment.class.getSimpleName());
        if(fragment != null && fragment.isAdded()) {
            transaction.remove(fragment);
        }
        fragment = findFragment(MainFindInfoFragment.class.getSimpleName());
        if(fragment != null && fragment.isAdded()) {
            transaction.remove(fragment);
        }
        fragment = findFragment(MainHomeFragment.class.getSimpleName());
        if(fragment != null && fragment.isAdded()) {
            transaction.remove(fragment);
        }
        fragment = findFragment(MainMineFragment.class.getSimpleName());
        if(fragment != null && fragment.isAdded()) {
            transaction.remove(fragment);
        }

        // commitAllowingStateLoss lets the removal go through without throwing even if state has
        // already been saved.
        transaction.commitAllowingStateLoss();
    }

    /**
     * load small ad
     * */
    private void loadSmallWindowAd() {
        // Without a network no request is made and no dialog appears.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            return;
        }
        apiService = RetrofitClient.getInstance().getRetrofit().create(AdsService.class);
        adsSubscription = RetrofitClient.getInstance().subscribe(apiService.getSmallWindowAd(), new ApiSubscriber() {

            @Override public void onSuccess(Object data) {
                super.onSuccess(data);
                // The response is used only if it is a non-null AdsSmallWindowBean whose code is
                // 1; anything else is dropped silently.
                if (data == null) {
                    return;
                }
                if (!(data instanceof AdsSmallWindowBean)) {
                    return;
                }
                AdsSmallWindowBean bean = (AdsSmallWindowBean) data;
                if (bean.getCode() != 1) {
                    return;
                }

                final AdsSmallWindowBean.DataBean dataBean = bean.getData();
                if (dataBean != null) {
                    String actId = dataBean.getActId();
                    AdsSmallWindowBean.DataBean localBean =
                        UnitSettings.getInstance(mContext).getSmallWindowAd();
                    // Skips an ad already stored with the same actId unless the new showStatus is
                    // 0; for example a stored "A" plus an incoming "A" with showStatus 1 returns
                    // here, while showStatus 0 shows it again.
                    if (localBean != null && actId != null && dataBean.getShowStatus() != 0
                        && actId.equals(localBean.getActId())) {
                        return;
                    }
                    String image = dataBean.getImage();
                    // An ad without an image is neither shown nor saved.
                    if (TextUtils.isEmpty(image)) {
                        return;
                    }
                    final AdsBean adsBean = new AdsBean();
                    adsBean.setImage(image);
                    adsBean.setJumpUrl(dataBean.getJumpUrl());
                    adsBean.setActId(dataBean.getActId());
                    adsBean.setTitle(dataBean.getTitle());
                    // The dialog gets a copy of the ad fields, and its click listener opens the
                    // jump URL in NbWebActivity.
                    adsDialog = new AdsDialog(mContext, adsBean).init()
                        .setOnAdClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String url = adsBean.getJumpUrl();
                                // With no jump URL a click opens no page and logs no analytics
                                // event.
                                if (TextUtils.isEmpty(url)) {
                                    return;
                                }
                                Bundle bundle = new Bundle();
                                bundle.putString("web_url", url);
                                bundle.putString("web_umeng_name", "H5 Promotion active");
                                Intent intent = new Intent();
                                // When encrypt is 1 the web page also gets the login URL and the
                                // login-first flag.
                                if (dataBean.getEncrypt() == 1) {
                                    bundle.putString("web_login_url", ApiConfig.LOGIN_URL);
                                    bundle.putBoolean("need_login_frist", true);
                                }
                                intent.setClass(mContext, NbWebActivity.class);
                                intent.putExtras(bundle);
                                mContext.startActivity(intent);
                                // The click is logged with the ad's actId after the web page is
                                // started.
                                AnalyticsHelper.getInstance().onEvent(mContext, AnalyticsHelper.EVENT_SMALL_WINDOW_AD, adsBean.getActId());
                            }
                        })
                        .setType(-202);
                    // The ad is saved only after it is shown, which is what lets the actId check
                    // above skip it on the next load.
                    adsDialog.show();
                    UnitSettings.getInstance(mContext).setSmallWindowAd(dataBean);
                }
            }

            @Override public void onCompleted() {
                super.onCompleted();
            }
        });
    }

    /**
     * In device-only mode the NFans and find tabs are hidden, and a user on the NFans tab (2) is
     * moved to the device tab (1) through selectTab; otherwise both tabs are made visible again.
     */
    private void updateTabVisibility() {
        if (BaseApplication.instance.isDeviceOnlyMode()) {
            mLlNFans.setVisibility(View.GONE);
            mLlFind.setVisibility(View.GONE);
            if (currentTab == 2) {
                currentTab = 1;
                selectTab(currentTab);
            }
        } else {
            if (mLlNFans.getVisibility() == View.GONE) {
                mLlNFans.setVisibility(View.VISIBLE);
            }
            if (mLlFind.getVisibility() == View.GONE) {
                mLlFind.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Has three outcomes: a toast when there is no camera, a permission request with code 20001
     * when access is missing, or the preview itself; a later grant only refreshes the device
     * fragment and does not call this method.
     */
    private void showCameraPreview() {
        if(!CameraPreviewView.hasCamera(this)) {
            ToastUtil.showToast(this, "Do not have Camera device!");
        } else if(!CameraPreviewView.hasCameraPermission(this)) {
            CameraPreviewView.requestCameraPermission(this, 20001);

        } else {
            cameraPreview = new CameraPreviewView(this);
            mFlCameraPreview.addView(cameraPreview);
            // Light icons, white labels and transparent content and bar backgrounds let the
            // preview show through the UI.
            mImgDevice.setImageResource(R.drawable.nb_xml_tab_device_selector_light);
            mImgFans.setImageResource(R.drawable.nb_xml_tab_n_selector_light);
            mImgFind.setImageResource(R.drawable.nb_xml_tab_found_selector_light);
            mImgMine.setImageResource(R.drawable.nb_xml_tab_mine_selector_light);
            mTvDevice.setTextColor(getResources().getColor(R.color.color_white));
            mTvFans.setTextColor(getResources().getColor(R.color.color_white));
            mTvFind.setTextColor(getResources().getColor(R.color.color_white));
            mTvMine.setTextColor(getResources().getColor(R.color.color_white));
            mLlContent.setBackgroundColor(Color.TRANSPARENT);
            mLlBottom.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Does nothing when no preview is shown; otherwise it restores the skinned icons, colours and
     * backgrounds, styling the device tab as selected, then releases the preview and clears its
     * container.
     */
    private void hideCameraPreview() {
        if(cameraPreview != null) {
            setSkinImage(mImgDevice, R.drawable.nb_xml_tab_device_selector);
            setSkinImage(mImgFans, R.drawable.nb_xml_tab_n_selector);
            setSkinImage(mImgFind, R.drawable.nb_xml_tab_found_selector);
            setSkinImage(mImgMine, R.drawable.nb_xml_tab_mine_selector);
            setSkinTextColor(mTvDevice, colorSelectRes);
            setSkinTextColor(mTvFans, colorDefaultRes);
            setSkinTextColor(mTvFind, colorDefaultRes);
            setSkinTextColor(mTvMine, colorDefaultRes);
            setSkinAttr(mLlContent, "background", R.color.color_default_bg);
            setSkinAttr(mLlBottom, "background", R.color.color_default_bg);

            if (cameraPreview != null) {
                cameraPreview.release();
                cameraPreview = null;
            }
            mFlCameraPreview.removeAllViews();
        }
    }

    @Override
    public void onDeviceFragmentShown() {
        if(currentFragment instanceof MainDeviceDbFragment) {
            ((MainDeviceDbFragment) currentFragment).handleShown();
        }
    }

    @Override
    public int getInitialTab() {
        // Always 0; initData picks the real starting tab itself.
        return 0;
    }

    /**
     * Takes the device fragment's value when that fragment is current and returns non-null, and
     * falls back to the base class otherwise.
     */
    @Override
    public String getDeviceString(String key, String def) {
        if(currentFragment instanceof MainDeviceDbFragment) {
            String result = ((MainDeviceDbFragment) currentFragment).resolveString(key, def);
            if(result != null) {
                return result;
            }
        }
        return super.getDeviceString(key, def);
    }

    /**
     * Accepts 1 to 4; any other index returns before currentTab or the styling change.
     */
    public void selectTab(int index) {
        if(isCameraPreviewShown()) {
            refreshDeviceFragment();
        }
        Class cls;
        switch (index) {
            case 1:
                currentTab = index;
                setSkinTextColor(mTvFans, colorDefaultRes);
                setSkinTextColor(mTvDevice, colorSelectRes);
                setSkinTextColor(mTvFind, colorDefaultRes);
                setSkinTextColor(mTvMine, colorDefaultRes);
                mImgFans.setSelected(false);
                mImgDevice.setSelected(true);
                mImgFind.setSelected(false);
                mImgMine.setSelected(false);
                BluetoothManager manager = BluetoothManager.getInstance();
                if (manager != null) {
                    NbBluetoothDevice device = manager.getCurrentDevice();
                    // With a connected device showSearchFragment displays MainDeviceDbFragment;
                    // otherwise showDeviceFragment displays MainDeviceSearchFragment.
                    if (device != null && device.isConnected()) {
                        showSearchFragment();
                    } else {
                        showDeviceFragment();
                    }
                } else {
                    showDeviceFragment();
                }
                return;
            case 2:
                currentTab = index;
                setSkinTextColor(mTvFans, colorSelectRes);
                setSkinTextColor(mTvDevice, colorDefaultRes);
                setSkinTextColor(mTvFind, colorDefaultRes);
                setSkinTextColor(mTvMine, colorDefaultRes);
                cls = MainNFansFragment.class;
                mImgFans.setSelected(true);
                mImgDevice.setSelected(false);
                mImgFind.setSelected(false);
                mImgMine.setSelected(false);
                showFragment(cls.getSimpleName(), fragmentChangeListener);
                // Runs after the fragment is shown, so choosing the NFans tab twice within 2000 ms
                // also posts the refresh event.
                onDoubleTapRefresh();
                return;
            case 3:
                currentTab = index;
                setSkinTextColor(mTvFans, colorDefaultRes);
                setSkinTextColor(mTvDevice, colorDefaultRes);
                setSkinTextColor(mTvFind, colorSelectRes);
                setSkinTextColor(mTvMine, colorDefaultRes);
                cls = MainFindInfoFragment.class;
                mImgFans.setSelected(false);
                mImgDevice.setSelected(false);
                mImgFind.setSelected(true);
                mImgMine.setSelected(false);
                break;
            case 4:
                currentTab = index;
                setSkinTextColor(mTvFans, colorDefaultRes);
                setSkinTextColor(mTvDevice, colorDefaultRes);
                setSkinTextColor(mTvFind, colorDefaultRes);
                setSkinTextColor(mTvMine, colorSelectRes);
                cls = MainMineFragment.class;
                mImgFans.setSelected(false);
                mImgDevice.setSelected(false);
                mImgFind.setSelected(false);
                mImgMine.setSelected(true);
                break;
            default: return;
        }
        // Reached only by cases 3 and 4; cases 1 and 2 return earlier.
        showFragment(cls.getSimpleName(), fragmentChangeListener);
    }

    @Override
    public void injectComponent(ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }

    public void toggleCameraPreview(boolean show) {
        if(show) {
            showCameraPreview();
        } else {
            hideCameraPreview();
        }
    }

    @Override
    public void dispatchDeviceEvent(boolean svgNumber, Object... data) {
        // The device fragment gets the event first; if it returns true the event stops here,
        // otherwise the base class handles it.
        if(currentFragment instanceof MainDeviceDbFragment && ((MainDeviceDbFragment) currentFragment).handleDeviceEvent(svgNumber, data)) {
            return;
        } else {
            super.dispatchDeviceEvent(svgNumber, data);
        }
    }

    @Override public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * The empty body does not call super, so the base implementation writes nothing into outState.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
    }

    @Override public void initData() {
        // mContext must be set first, because the fragment listener and the later calls in this
        // method read it.
        mContext = this;
        removeAllFragments();

        if (!solid.ren.skinlibrary.c_2.c(mContext)) {
            solid.ren.skinlibrary.c.b_2.a().e();
        }

        // Started here and stopped in onDestroy.
        SessionManager.getInstance().start();
        AppManager.getInstance().init(this, false);

        // Starts on NFans (2) or device (1); in device-only mode updateTabVisibility turns 2 into
        // 1 and selects it, and selectTab below then selects the same tab again.
        if(BaseApplication.instance.isNFansFirst()) {
            currentTab = 2;
        } else {
            currentTab = 1;
        }
        updateTabVisibility();

        setTranslucent(false);
        selectTab(currentTab);

        // Extras from the launching intent, if there are any, go to JPushReceiver.handleExtras.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            JPushReceiver.handleExtras(this, bundle, true);
        }

        // Matched by the unregister call in onDestroy.
        EventRegistry.getInstance().register(this);

        if (this.mineCountSubscription == null) {
            // Action1 is used raw, so call casts each item to MineCountEvent before handling it.
            mineCountSubscription = RxBus.getInstance().toObservable(EventRegistry.MineCountEvent.class)
                    .subscribe(new Action1() {
                        public void onMineCountEvent(EventRegistry.MineCountEvent event) {
                            int count = event.getCount();
                            if ((count > 0) && (!AccountManager.getInstance(mContext).isGuest())) {
                                mTvCountMine.setVisibility(View.VISIBLE);
                            } else {
                                mTvCountMine.setVisibility(View.GONE);
                            }
                        }

                        @Override public void call(Object o) {
                            onMineCountEvent((EventRegistry.MineCountEvent) o);
                        }
                    });
        }

        if (timerSubscription == null) {
            // Each item this observable emits runs loadSmallWindowAd.
            timerSubscription =
                    Observable.b(1L, TimeUnit.SECONDS).subscribe(new Action1() {
                        public void onTimer(Long event) {
                            loadSmallWindowAd();
                        }

                        @Override public void call(Object o) {
                            onTimer((Long) o);
                        }
                    });
        }

        if (bundleSubscription == null) {

            // Any Bundle posted on RxBus whose searchDevice flag is true switches to the device
            // tab; other bundles are ignored.
            bundleSubscription = RxBus.getInstance().toObservable(Bundle.class)
                .subscribe(new Action1() {

                    public void onBundle(Bundle bundle) {
                        if (bundle.getBoolean("searchDevice", false)) {
                            selectTab(1);
                        }
                    }

                    @Override
                    public void call(Object object) {
                        onBundle((Bundle) object);
                    }
                });
        }

        if (loginSubscription == null) {
            loginSubscription = RxBus.getInstance()
                .toObservable(RetrofitClient.RetrofitEvent.class)
                .subscribe(new Action1() {
                    public void onLoginEvent(RetrofitClient.RetrofitEvent retrofitEvent) {
                        // A RetrofitEvent with code 0 re-checks which tabs are visible; other
                        // codes are ignored.
                        if (retrofitEvent.getCode() == 0) {
                            updateTabVisibility();
                        }
                    }

                    @Override
                    public void call(Object object) {
                        onLoginEvent((RetrofitClient.RetrofitEvent) object);
                    }
                });
        }
    }

    @Override
    public void onDeviceFragmentPaused() {
        if(currentFragment instanceof MainDeviceDbFragment) {
            ((MainDeviceDbFragment) currentFragment).handlePaused();
        }
    }

    @Override
    public void onDeviceFragmentResumed() {
        if(currentFragment instanceof MainDeviceDbFragment) {
            ((MainDeviceDbFragment) currentFragment).handleResumed();
        }
    }

    public boolean isCameraPreviewShown() {
        return cameraPreview != null;
    }

    /**
     * Hides the search fragment and shows MainDeviceDbFragment, returning the base showFragment
     * result; tab styling and currentTab are not touched here.
     */
    public boolean showSearchFragment() {
        hideFragment(MainDeviceSearchFragment.class.getSimpleName());
        return showFragment(MainDeviceDbFragment.class.getSimpleName(), fragmentChangeListener);
    }

    /**
     * Styles the device tab as selected, sets currentTab to 1, then hides MainDeviceDbFragment and
     * shows MainDeviceSearchFragment.
     */
    public boolean showDeviceFragment() {
        currentTab = 1;
        setSkinTextColor(mTvFans, colorDefaultRes);
        setSkinTextColor(mTvDevice, colorSelectRes);
        setSkinTextColor(mTvFind, colorDefaultRes);
        setSkinTextColor(mTvMine, colorDefaultRes);
        mImgFans.setSelected(false);
        mImgDevice.setSelected(true);
        mImgFind.setSelected(false);
        mImgMine.setSelected(false);
        hideFragment(MainDeviceDbFragment.class.getSimpleName());
        return showFragment(MainDeviceSearchFragment.class.getSimpleName(), fragmentChangeListener);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public boolean startSearchNormal() {
        // The search mode is stored statically before the search fragment is shown: 1 here, 2 for
        // pairing and 5 for retry.
        MainDeviceSearchFragment.setSearchMode(1);
        return showDeviceFragment();
    }

    public boolean startSearchPairing() {
        MainDeviceSearchFragment.setSearchMode(2);
        return showDeviceFragment();
    }

    public boolean startSearchRetry() {
        MainDeviceSearchFragment.setSearchMode(5);
        return showDeviceFragment();
    }

    // A second call within two seconds posts an event to the NFans page
    public void onDoubleTapRefresh() {
        // Worked example: a call at 0 ms records the time; a call at 1500 ms posts a type 9 event
        // without updating lastClickTime, so a call at 1900 ms posts again, and a call at 2500 ms
        // only records the time.
        long time = System.currentTimeMillis();
        if(time - lastClickTime > 2000) {
            lastClickTime = time;
            return;
        }
        NFansEvent event = new NFansEvent();
        event.setType(9);
        RxBus.getInstance().post(event);
    }

    @OnClick({R.id.llDevice, R.id.llFans, R.id.llFind, R.id.llMine, R.id.imgFloat})
    public void onClick(View view) {
        // The float image and device tab return directly; the other tabs map to indexes 2, 3 and 4
        // for selectTab.
        int index = 0;
        switch (view.getId()) {
            case R.id.imgFloat:
                // Saves the closed flag, so fragmentChangeListener keeps the float image hidden
                // from then on.
                UnitSettings.getInstance(mContext).setFloatClosed(true);
                mImgFloat.setVisibility(View.GONE);
                return;
            case R.id.llDevice:
                selectTab(1);
                return;
            case R.id.llFans:
                index = 2;
                break;
            case R.id.llFind:
                index = 3;
                break;
            case R.id.llMine:
                index = 4;
                break;
            default:
                return;
        }
        selectTab(index);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the session, stops the Bluetooth sender and clears the active flag if the current
        // device is active, then releases NFans, cancels toasts and notifies analytics.
        SessionManager.getInstance().stop();
        NbBluetoothDevice device = BluetoothManager.getInstance().getCurrentDevice();
        if(device != null && device.isActive()) {
            BluetoothSender.getInstance().stop();
            device.setActive(false);
        }
        NFansManager.getInstance().release();
        ToastUtil.cancelToast();
        MobclickAgent.onKillProcess(this);
        EventRegistry.getInstance().unregister();
        // The three RxBus subscriptions are assumed non-null here, as initData creates them.
        if(!mineCountSubscription.isUnsubscribed()) {
            mineCountSubscription.unsubscribe();
        }
        if (!bundleSubscription.isUnsubscribed()) {
            bundleSubscription.unsubscribe();
        }
        if (!loginSubscription.isUnsubscribed()) {
            loginSubscription.unsubscribe();
        }
        // Ends the whole process once teardown is done.
        System.exit(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Recorded only for the back key; onKeyUp reads it.
            isRepeatKey = event.getRepeatCount() != 0;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back closes the ad dialog first; otherwise it must be pressed twice within two seconds to exit
        if (KeyEvent.KEYCODE_BACK == keyCode && !isRepeatKey) {
            boolean intercept = false;
            if (adsDialog != null && adsDialog.isShowing()) {
                intercept = true;
                adsDialog.dismiss();
            } else {
                long nowTime = System.currentTimeMillis();
                if (fm.jiecao.jcvideoplayer_lib.e.o()) {
                    return true;
                }
                // Worked example: a press sets lastBackTime and shows the exit warning; a press
                // 1500 ms later finishes the activity, while one 2500 ms later shows the warning
                // again and restarts the window.
                if (nowTime - lastBackTime > 2000L) {
                    lastBackTime = nowTime;
                    intercept = true;
                    ToastUtil.showToast(this, R.string.exit_warning);
                } else {
                    ToastUtil.cancelToast();
                    finish();
                    intercept = true;
                }
            }

            // Every branch above sets intercept, so back releases are consumed here rather than
            // passed to the base class.
            return intercept || super.onKeyUp(keyCode, event);
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 20001) {
            // Only the first grant result is checked; when it is granted the device fragment is
            // refreshed.
            if(grantResults != null && grantResults.length >= 1 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                refreshDeviceFragment();
            }
        } else if(requestCode == 2001) {
            // For code 2001 a grant does nothing here, and a denial shows a dialog whose positive
            // button opens this app's details page in system settings.
            if(grantResults != null && grantResults.length >= 1 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {

            } else {
                new AlertDialog.Builder(mContext).setMessage(R.string.device_permission_deny_coarse_location).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL).setPositiveButton(R.string.window_go_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                        startActivity(intent);
                    }
                }).setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page states 1, 2 and 3 start the pairing, normal and retry searches; any other state
        // starts no search, and the menu and event registry are refreshed on every resume.
        switch (getPageState()) {
            case 1:
                startSearchPairing();
                break;
            case 2:
                startSearchNormal();
                break;
            case 3:
                startSearchRetry();
                break;
        }
        updateMenu();
        EventRegistry.getInstance().refresh();
    }
}
