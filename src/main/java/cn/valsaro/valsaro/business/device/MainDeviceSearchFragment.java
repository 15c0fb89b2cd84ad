/*
 * Runs a Bluetooth device search screen: it lists found devices, connects to the one the user taps
 * or one that matches a remembered or current device address, and animates between a searching
 * look and an idle look. DeviceSearchPresenter does the searching, connecting, disconnecting and
 * password checks. Results come back through the DeviceSearchView callbacks onDeviceEvent,
 * onBluetoothState and onSearchViewEvent, which hand events to mSearchEventAction or switch on
 * numeric codes. The fields mSearchState and the static searchMode decide which branch each event
 * takes, and showSearchingState and showIdleState redraw the screen from them. initViews creates
 * the presenter and adapter that every later callback uses. Location, permission and
 * Bluetooth-enable prompts restart the search when their results come back.
 */
package cn.valsaro.valsaro.business.device;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.bluetooth.BluetoothMessage;
import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.log.LogUtil;
import cn.valsaro.libraries.manager.BluetoothManager;
import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.utils.StringUtil;
import cn.valsaro.libraries.utils.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.adapter.DeviceListAdapter;
import cn.valsaro.valsaro.business.device.contract.DeviceEvent;
import cn.valsaro.valsaro.business.device.contract.DeviceSearchView;
import cn.valsaro.valsaro.business.device.presenter.DeviceSearchPresenter;
import cn.valsaro.valsaro.business.main.MainActivity;
import cn.valsaro.valsaro.common.base.BaseFragment;
import cn.valsaro.valsaro.common.dialog.PasswordDialog;
import cn.valsaro.valsaro.common.widget.misearchview.SearchView;
import cn.valsaro.valsaro.config2.LocationCache;
import cn.valsaro.valsaro.config2.UnitSettings;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MainDeviceSearchFragment extends BaseFragment implements DeviceSearchView {

    /**
     * Two title images share the title area; initViews hides this one and shows mImgCompanyEn.
     */
    @BindView(R.id.imgTitle)
    ImageView mImgCompany;

    @BindView(R.id.llTip)
    LinearLayout mLlTip;

    @BindView(R.id.tvSearch)
    TextView mTvSearch;

    @BindView(R.id.imgCross)
    ImageView mImgCross;

    @BindView(R.id.tvTipAction)
    TextView mTvTipAction;

    @BindView(R.id.rvDevices)
    RecyclerView mRvDevices;

    /**
     * Container of the device list; initViews sizes it to 40% of the screen height and pins it to
     * the bottom, and the search and idle animators fade it and shift it vertically.
     */
    @BindView(R.id.rlList)
    RelativeLayout mRlList;

    /**
     * Animated search view: showSearchingState starts it and grows it in, the idle animators
     * shrink it to zero, and tapping it while searching or connecting runs the listener set in
     * initViews.
     */
    @BindView(R.id.svSearchView)
    SearchView mSvSearch;

    @BindView(R.id.rlTitle)
    RelativeLayout mRlCompany;

    @BindView(R.id.imgCrossBg)
    ImageView mImgCrossBg;

    @BindView(R.id.tvTip)
    TextView mTvTip;
    @BindView(R.id.llWeather)
    LinearLayout mLlWeather;
    @BindView(R.id.rlWeather)
    RelativeLayout mRlWeather;
    /**
     * Arrow beside the weather panel; expandWeather and collapseWeather rotate it between 0 and
     * 180 degrees.
     */
    @BindView(R.id.imgWeatherArrow)
    ImageView mImgDown;
    @BindView(R.id.imgWeatherIcon)
    ImageView mImgWeatherIcon;
    @BindView(R.id.tvWeatherInfo)
    TextView mTvWeatherInfo;
    @BindView(R.id.imgTitleEn)
    ImageView mImgCompanyEn;

    private DeviceSearchPresenter mPresenter;

    /**
     * Holds the found devices; its size decides which idle animation plays, and addDevice returns
     * whether a device was new.
     */
    private DeviceListAdapter mDeviceAdapter;

    /**
     * Built on the first -4 or -3 event and reused for every later password prompt.
     */
    private PasswordDialog mPasswordDialog;

    /**
     * Tracks the dialog checkbox and is sent with each password to confirmPassword.
     */
    private boolean mRememberPassword;

    /**
     * Built lazily on first use and reused on later calls; onDestroyView nulls them because they
     * target views of the destroyed layout.
     */
    private AnimatorSet mSearchStartAnimator;
    private AnimatorSet mSearchStopAnimator;
    private AnimatorSet mHideAnimator;
    private AnimatorSet mRevealAnimator;

    /**
     * Holds the delayed first startScan set up in initViews; onBluetoothState and onDestroyView
     * unsubscribe it so that call cannot run after the scan was started some other way or after
     * the view is gone.
     */
    private Subscription mStartSearchSubscription;

    /**
     * Screen state as this class sets it: 0 after idle, failure or disconnect, 1 once
     * search_started arrives, 2 just before a connect call, 3 after view event 0. Click handlers
     * and event branches read it to ignore taps and found devices while searching or connecting.
     */
    private int mSearchState;
    /**
     * True when initViews found a connected current device; the next state-0 Bluetooth message
     * then starts the scan instead of being reported as a failed connection.
     */
    private boolean mAutoSearchPending;

    // 搜索模式：2 重连当前设备，3 自动连接保存的设备，5 不自动搜索
    private static int searchMode;

    /**
     * Weather panel height animators and arrow rotations, each built on first use inside
     * expandWeather or collapseWeather.
     */
    private ValueAnimator mExpandAnimator;
    private ValueAnimator mCollapseAnimator;
    private RotateAnimation mExpandRotate;
    private RotateAnimation mCollapseRotate;

    /**
     * Starts true, so the panel counts as open and the first arrow tap collapses it.
     */
    private boolean mWeatherExpanded = true;

    /**
     * -1 means not measured yet; whichever of expandWeather or collapseWeather runs first reads
     * the panel height once, and both animators then use it as the full height.
     */
    private int mWeatherPanelHeight = -1;

    /**
     * Only one permission or location dialog is kept: each method that shows a new one first
     * dismisses any that is showing.
     */
    private AlertDialog mPermissionDialog;

    /**
     * Stops requestBluetoothEnable from stacking system prompts; it is cleared when the result for
     * request code 1001 arrives.
     */
    private boolean mBluetoothEnableRequested;
    /**
     * Set after the unsupported-device event (-6) and cleared by its own Action1; while it is
     * non-null, onBluetoothState skips its connection-failure toast so only the unsupported toast
     * shows.
     */
    private Subscription mTimeoutSubscription;

    /**
     * One seventh of the screen height, set in initViews; how far the title rises in the first
     * searching animation. Example: a 1920 px screen gives 274 px.
     */
    private int slideDistance;

    public static MainDeviceSearchFragment newInstance() {
        return new MainDeviceSearchFragment();
    }

    /**
     * searchMode is static, so a mode set here before the fragment exists, or carried over from
     * another instance, takes effect at the next startScan; startScan, the found-device branch,
     * the search view listener and the stopped event read or reset it.
     */
    public static void setSearchMode(int mode){
        searchMode = mode;
    }

    /**
     * Settles searchMode before asking the presenter to search. Mode 1 drops to 0 and searches
     * normally; mode 2 with no current device drops to 0 and returns without searching; mode 2
     * with a device keeps 2 and searches; mode 5 returns and stays 5; any other mode becomes 3
     * when a last device address is saved, so found devices are matched against it.
     */
    private void startScan(){
        if (searchMode == 1) {
            searchMode = 0;
        } else if (searchMode == 2){
            if (BluetoothManager.getInstance().getCurrentDevice() == null) {
                // 没有可重连的设备
                searchMode = 0;
                return;
            }
        }else if(searchMode==5) {
            return;
        } else if (UnitSettings.getInstance(mContext).getLastDeviceAddress() != null){
            // 存在保存的设备地址则进入自动连接模式
            searchMode = 3;
        }

        mPresenter.startSearch();
    }

    /**
     * Switches to the searching look. The first call uses mSearchStartAnimator, which moves the
     * title and fades in tip and list; later calls use mSearchStopAnimator, which grows the search
     * view back from the zero scale left by showIdleState. The idle animators are ended first so
     * their end values cannot overwrite the new ones partway through.
     */
    private void showSearchingState(){
        if(mHideAnimator!=null && mHideAnimator.isRunning()){
            mHideAnimator.end();
        }
        if(mRevealAnimator!=null && mRevealAnimator.isRunning()){
            mRevealAnimator.end();
        }

        AnimatorSet searchAnimator;
        // First-time path: the title is lifted only here and no other animator moves it back, so
        // it stays up through later idle and searching switches.
        if(mSearchStartAnimator==null){
            mSvSearch.setAlpha(1.0f);
            mSvSearch.startAnimations();
            mSearchStartAnimator = new AnimatorSet();
            // 创建公司 logo 的动画
            PropertyValuesHolder sxHolder = PropertyValuesHolder.ofFloat(View.SCALE_X,  0.5f); //scaleX缩放
            PropertyValuesHolder syHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.5f); //scaleY缩放
            PropertyValuesHolder tyHolder = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -slideDistance);//transitionY变换
            // Title shrinks to half size and rises by slideDistance over 1000 ms; the holders give
            // end values only, so it animates from wherever it currently is.
            ObjectAnimator logoVar = ObjectAnimator.ofPropertyValuesHolder(mRlCompany,sxHolder,syHolder,tyHolder); //组合动画
            logoVar.setDuration(1000); //动画时间1秒

            //控件渐变出现
            PropertyValuesHolder apHolder = PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f); //透明度0-1变换
            // apHolder is shared by the tip, the action tip and the list, so all three fade to
            // full opacity.
            ObjectAnimator tipVar = ObjectAnimator.ofPropertyValuesHolder(mLlTip,apHolder); //组合动画
            tipVar.setDuration(1000); //

            //创建开始扫描按钮的动画
            PropertyValuesHolder sxHolder1 = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.5f);
            PropertyValuesHolder syHolder1 = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.5f);
            PropertyValuesHolder apHolder1 = PropertyValuesHolder.ofFloat(View.ALPHA, 0f);
            // The search button shrinks and fades out while the title moves.
            ObjectAnimator searchBtnVar = ObjectAnimator.ofPropertyValuesHolder(mTvSearch,sxHolder1,syHolder1,apHolder1); //组合动画
            searchBtnVar.setDuration(1000); //

            // No duration is set, so this uses the ObjectAnimator default and starts after the
            // 1000 ms delay, once the first phase is over.
            ObjectAnimator idleTipVar = ObjectAnimator.ofPropertyValuesHolder(mTvTipAction,apHolder); //
            idleTipVar.setStartDelay(1000);

            //创建列表出现动画
            ObjectAnimator listVar = ObjectAnimator.ofPropertyValuesHolder(mRlList,apHolder);
            // The list fades in only after 1000 ms, once the title has moved out of its way.
            listVar.setDuration(1000);
            listVar.setStartDelay(1000);

            // All five start together; the delays split them into a first 1000 ms phase and a
            // second phase for the list and action tip.
            mSearchStartAnimator.playTogether(logoVar,tipVar,searchBtnVar,idleTipVar,listVar); //进入界面的动画与离开界面的动画一起执行;

            //初始状态
            mRlList.setAlpha(0f);
            // The alpha holders give only end values and read the current alpha as the start, so
            // list and tip must be set to 0 here before start or they would not fade in.
            mLlTip.setAlpha(0f);
            searchAnimator = mSearchStartAnimator;
        }else {
            //恢复初始状态
            if(mSearchStartAnimator!=null){
                mSearchStartAnimator.end();
            }
            // Later searches: the title is already up, so this set swaps the button for the search
            // view and fades the tip, list and action tip back in.
            if(mSearchStopAnimator==null){
                mSearchStopAnimator= new AnimatorSet();
                PropertyValuesHolder sxHolder = PropertyValuesHolder.ofFloat(View.SCALE_X,  0.5f); //scaleX缩放
                PropertyValuesHolder syHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.5f); //scaleY缩放
                PropertyValuesHolder apHolder = PropertyValuesHolder.ofFloat(View.ALPHA, 0f); //透明度0-1变换
                ObjectAnimator outVar = ObjectAnimator.ofPropertyValuesHolder(mTvSearch,sxHolder,syHolder,apHolder); //组合动画
                outVar.setDuration(1000);

                //底部文字出现
                PropertyValuesHolder sxHolder1 = PropertyValuesHolder.ofFloat(View.SCALE_X,  1.f); //scaleX缩放
                PropertyValuesHolder syHolder1 = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.f); //scaleY缩放
                PropertyValuesHolder apHolder1 = PropertyValuesHolder.ofFloat(View.ALPHA, 1.f); //透明度0-1变换
                ObjectAnimator  tipOutVar = ObjectAnimator.ofPropertyValuesHolder(mLlTip,sxHolder1,syHolder1,apHolder1); //组合动画
                // The bottom tip returns in 500 ms, faster than the 1000 ms of the other parts.
                tipOutVar.setDuration(500);

                //创建搜索view的动画
                PropertyValuesHolder sxHolder2 = PropertyValuesHolder.ofFloat(View.SCALE_X,  1.f);
                PropertyValuesHolder syHolder2 = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.f);
                PropertyValuesHolder apHolder2 = PropertyValuesHolder.ofFloat(View.ALPHA, 1.f);
                ObjectAnimator searchViewVar = ObjectAnimator.ofPropertyValuesHolder(mSvSearch,sxHolder2,syHolder2,apHolder2); //组合动画
                searchViewVar.setDuration(1000); //

                //创建列表出现动画
                ObjectAnimator listVar = ObjectAnimator.ofPropertyValuesHolder(mRlList,apHolder1); //组合动画
                listVar.setDuration(1000);
                listVar.setStartDelay(1000);

                ObjectAnimator titleTipIn = ObjectAnimator.ofPropertyValuesHolder(mTvTipAction,apHolder1);
                titleTipIn.setStartDelay(1000);

                mSearchStopAnimator.playTogether(outVar,tipOutVar,searchViewVar,listVar,titleTipIn);
            }else {
                // Cancelling keeps the partial values of the previous run; the resets below
                // overwrite them before the restart.
                mSearchStopAnimator.cancel();
            }
            // Reset the start values this set animates from: without them the search view would
            // stay at the zero scale showIdleState left, and the list would keep the upward shift
            // from the found-devices idle branch.
            mSvSearch.setScaleX(0);
            mSvSearch.setScaleY(0);
            mSvSearch.setAlpha(0);
            mSvSearch.setVisibility(View.VISIBLE);

            mRlList.setAlpha(0);
            mRlList.setTranslationY(0);
            searchAnimator = mSearchStopAnimator;
        }
        searchAnimator.start();

        // The button is disabled while searching, and the no-device cross images from the empty
        // idle state are hidden.
        mTvSearch.setEnabled(false);
        mImgCross.setVisibility(View.GONE);
        mImgCrossBg.setVisibility(View.GONE);

        // Picks the action tip text: connecting when a connect is under way (state 2) or when
        // searching in reconnect mode 2, otherwise searching in state 1. It starts at alpha 0 so
        // the delayed animator fades it in; in any other state the text is left unchanged.
        if(mSearchState == 2 || (mSearchState == 1 && searchMode == 2)){
            mTvTipAction.setAlpha(0);
            mTvTipAction.setVisibility(View.VISIBLE);
            mTvTipAction.setText(R.string.device_bluetooth_connecting);
        }else if(mSearchState == 1){
            mTvTipAction.setAlpha(0);
            mTvTipAction.setVisibility(View.VISIBLE);
            mTvTipAction.setText(R.string.device_bluetooth_searching);
        }
    }

    /**
     * Switches to the idle look after a search or connection ends. Running searching animators are
     * ended so they jump to their final values first. mHideAnimator then plays when the list has
     * devices, and mRevealAnimator plays when it is empty.
     */
    private void showIdleState(){
        if(mSearchStartAnimator!=null && mSearchStartAnimator.isRunning()){
            mSearchStartAnimator.end();
        }
        if(mSearchStopAnimator!=null && mSearchStopAnimator.isRunning()){
            mSearchStopAnimator.end();
        }

        // Found-devices case: the button grows back while the bottom tip and search view shrink
        // away, leaving only the list.
        if(mHideAnimator==null) {
            mHideAnimator = new AnimatorSet();
            // button back
            PropertyValuesHolder sxHolder_ = PropertyValuesHolder.ofFloat(View.SCALE_X,  1.f); //scaleX缩放
            PropertyValuesHolder syHolder_ = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.f); //scaleY缩放
            PropertyValuesHolder apHolder_ = PropertyValuesHolder.ofFloat(View.ALPHA, 1.f); //透明度0-1变换
            ObjectAnimator outVar1 = ObjectAnimator.ofPropertyValuesHolder(mTvSearch, sxHolder_, syHolder_, apHolder_); //组合动画
            outVar1.setDuration(1000);

            //底部文字消失
            PropertyValuesHolder sxHolder1 = PropertyValuesHolder.ofFloat(View.SCALE_X,  0f); //scaleX缩放
            PropertyValuesHolder syHolder1 = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f); //scaleY缩放
            PropertyValuesHolder apHolder1 = PropertyValuesHolder.ofFloat(View.ALPHA, 0f); //透明度1-0变换
            ObjectAnimator  tipOutVar = ObjectAnimator.ofPropertyValuesHolder(mLlTip,sxHolder1,syHolder1,apHolder1); //组合动画
            tipOutVar.setDuration(500);

            //searchView out
            PropertyValuesHolder sxHolder = PropertyValuesHolder.ofFloat(View.SCALE_X,  0f); //scaleX缩放
            PropertyValuesHolder syHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f); //scaleY缩放
            PropertyValuesHolder apHolder = PropertyValuesHolder.ofFloat(View.ALPHA, 0f); //透明度0-1变换
            ObjectAnimator searchOutVar = ObjectAnimator.ofPropertyValuesHolder(mSvSearch,sxHolder,syHolder,apHolder);
            searchOutVar.setDuration(500);

            mHideAnimator.playTogether(outVar1,tipOutVar,searchOutVar);
        }else {
            // 动画如果在运行的状态，调用 end() 则跳到结束状态;
            // 通过 cancel 方法取消的动画，呈现当前的状态;
            mHideAnimator.end();
        }

        // No-device case: the same button and search view motions as mHideAnimator, but the bottom
        // tip stays and the no-device icon bounces in.
        if(mRevealAnimator==null) {
            mRevealAnimator= new AnimatorSet();
            // buttion back
            PropertyValuesHolder sxHolder_ = PropertyValuesHolder.ofFloat(View.SCALE_X,  1.f); //scaleX缩放
            PropertyValuesHolder syHolder_ = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.f); //scaleY缩放
            PropertyValuesHolder apHolder_ = PropertyValuesHolder.ofFloat(View.ALPHA, 1.f); //透明度0-1变换
            ObjectAnimator outVar1 = ObjectAnimator.ofPropertyValuesHolder(mTvSearch, sxHolder_, syHolder_, apHolder_); //组合动画
            outVar1.setDuration(1000);

            //searchView out
            PropertyValuesHolder sxHolder = PropertyValuesHolder.ofFloat(View.SCALE_X,  0f); //scaleX缩放
            PropertyValuesHolder syHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f); //scaleY缩放
            PropertyValuesHolder apHolder = PropertyValuesHolder.ofFloat(View.ALPHA, 0f); //透明度0-1变换
            ObjectAnimator searchOutVar = ObjectAnimator.ofPropertyValuesHolder(mSvSearch,sxHolder,syHolder,apHolder);
            searchOutVar.setDuration(500);

            //创建弹出 icon 的动画
            PropertyValuesHolder sxHolder2 = PropertyValuesHolder.ofFloat(View.SCALE_X,  1.4f,0.6f,1.3f,0.7f,1.2f,0.8f,1.1f,0.9f,1f);
            // Scale keyframes swing above and below 1 with shrinking amplitude, 1.4 and 0.6, then
            // 1.3 and 0.7, down to 1, so the icon wobbles and settles.
            PropertyValuesHolder syHolder2 = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.4f,0.6f,1.3f,0.7f,1.2f,0.8f,1.1f,0.9f,1f);
            ObjectAnimator iconVar = ObjectAnimator.ofPropertyValuesHolder(mImgCross,sxHolder2,syHolder2);
            iconVar.setDuration(1000);


            mRevealAnimator.playTogether(outVar1,searchOutVar);
            // The bounce is chained after searchOutVar, so it runs from 500 to 1500 ms, while the
            // button and search view start at 0.
            mRevealAnimator.play(iconVar).after(searchOutVar);
        }else {
            mRevealAnimator.end();
        }

        // Both branches set the button to the research text; only the animation differs.
        if(mDeviceAdapter.getDevices().size()>0){ // have device found
            //底部文字重新出现

            mTvSearch.setText(R.string.device_bluetooth_research);

            // 列表向上移动
            int rlListHeight = mRvDevices.getHeight();
            // Lifts the list so its centre sits at 60% of the screen height, the middle of the
            // lower 80%. Example: screen 2000 px, list 400 px: wholeHeight 1600, distance
            // (1600-400)/2 = 600, and the list moves from 1600-2000 up to 1000-1400.
            int screenHeight = StringUtil.getScreenHeight(mContext);
            int wholeHeight = (int) (screenHeight*0.8f);
            int distance = (wholeHeight-rlListHeight)/2;
            PropertyValuesHolder tyHolder = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -distance);//transitionY变换
            ObjectAnimator listVar = ObjectAnimator.ofPropertyValuesHolder(mRlList,tyHolder); //组合动画
            listVar.setDuration(500);
            listVar.start();

            mHideAnimator.start();
        }else{
            mTvSearch.setText(R.string.device_bluetooth_research);

            // 叉号变成搜索不到设备
            mImgCross.setScaleX(0);
            // The icon starts at zero scale so the reveal bounce grows it from nothing.
            mImgCross.setScaleY(0);
            loadImage(mImgCross, R.drawable.nb_search_no_device);
            mImgCross.setVisibility(View.VISIBLE);
            mImgCrossBg.setVisibility(View.VISIBLE);

            mRevealAnimator.start();
        }
        // Re-enables the button that showSearchingState disabled and hides the action tip until
        // the next search.
        mTvSearch.setEnabled(true);

        mTvTipAction.setAlpha(0);
    }

    @Override
    public int getToolbarResId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_device_search_v2;
    }

    /**
     * Sets up views, presenter and adapter, then disconnects and schedules the first startScan.
     * mAutoSearchPending is read from the current device before disconnect is called, so the
     * state-0 message that disconnect causes can be told apart from a failed connection.
     */
    @Override
    public void initViews() {
        mSearchState = 0;
        mImgCompany.setVisibility(View.GONE);
        mImgCompanyEn.setVisibility(View.VISIBLE);
        // Example: a 1920 px tall screen gives slideDistance 274.
        slideDistance = StringUtil.getScreenHeight(getContext()) /7;
        //rlList 高度设为屏幕的 0.4，底部对齐
        int screenWidth = StringUtil.getScreenWidth(mContext);
        int screenHeight = StringUtil.getScreenHeight(mContext);
        // Example: a 1080x1920 screen gives a 1080x768 list with a 1152 top margin, so its bottom
        // meets the screen bottom.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, (int) (screenHeight * 0.4f));
        lp.topMargin = screenHeight - lp.height;
        mRlList.setLayoutParams(lp);
        mRlList.setGravity(Gravity.BOTTOM);


        // Tap on the animating search view. In state 1 it stops the search. In state 2 or 3 with
        // reconnect mode 2 it drops to mode 0 and state 1, then stops the search. In state 2 or 3
        // in any other mode it disconnects and goes idle at once. In state 0 it does nothing.
        mSvSearch.setSearchingOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchState == 1) {
                } else if (mSearchState == 2 || mSearchState == 3) {
                    if (searchMode == 2) {
                        searchMode = 0;
                        mSearchState = 1;
                    } else {
                        mSearchState = 0;
                        mPresenter.disconnect();
                        showIdleState();
                        return;
                    }
                } else {
                    return;
                }
                mPresenter.stopSearch();
            }
        });

        // The presenter is created before the adapter's click listener or the delayed startScan
        // can reach it.
        mPresenter = new DeviceSearchPresenter(this);
        mPresenter.initialize();

        mDeviceAdapter = new DeviceListAdapter(mContext);
        mDeviceAdapter.setOnItemClickListener(mItemClickListener);
        mRvDevices.setLayoutManager(new LinearLayoutManager(mContext));
        mRvDevices.setAdapter(mDeviceAdapter);
        mDeviceAdapter.notifyDataSetChanged();

        NbBluetoothDevice device = BluetoothManager.getInstance().getCurrentDevice();
        // 当前设备已连接时，等断开后再开始搜索
        mAutoSearchPending = device != null && device.isConnected();

        // Disconnect before scanning. If the state-0 message this causes arrives before the
        // delayed call, onBluetoothState unsubscribes that call and runs startScan itself.
        mPresenter.disconnect();
        mStartSearchSubscription = Observable
                .b(300, TimeUnit.MILLISECONDS)
                .a(AndroidSchedulers.a())
                .a(new Action1<Long>() {
                    @Override
                    public void call(Long Long) {
                        startScan();
                    }
                });
    }

    /**
     * 弹框提示用户开启定位
     */
    @Override
    public void showLocationTipDialog() {
        // Replaces any showing dialog with one that opens the system location settings under
        // request code 1002; onActivityResult then checks location and restarts the search.
        if (mPermissionDialog != null && mPermissionDialog.isShowing()) {
            mPermissionDialog.dismiss();
            mPermissionDialog = null;
        }

        mPermissionDialog = new AlertDialog.Builder(mContext)
                .setMessage(getString(R.string.location_tip_enable))
                .setPositiveButton(getString(R.string.window_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 跳转
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 1002);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.window_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        mPermissionDialog.show();
    }

    /**
     * Handles results of the screens this fragment opens. For 1002 the location state is read
     * directly, because the settings screen's result code is not used. For 1001 RESULT_OK restarts
     * the search and anything else shows a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1002:
                if (LocationCache.getInstance(getActivity()).isLocationEnabled(getActivity())) {
                    // 重新开启搜索动作
                    mPresenter.startSearch();
                } else {
                    // 提示开启失败
                    ToastUtils.show(mContext, R.string.location_tip_enable_tip);
                }
                break;
            // Clearing the flag before the result is checked lets a denied request be asked again
            // by the next requestBluetoothEnable.
            case 1001:
                // 蓝牙开启结果
                mBluetoothEnableRequested = false;
                if (Activity.RESULT_OK == resultCode) {
                    // 重新开启搜索动作
                    mPresenter.startSearch();
                } else {
                    // 提示开启失败
                    ToastUtils.show(mContext, R.string.device_permission_deny_open_bt);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Applies each search event passed on by onDeviceEvent: search_started clears the list and
     * shows the searching look, stopped or canceled go idle unless a connect is under way, and
     * found-device handling depends on searchMode.
     */
    private Action1<DeviceEvent.DeviceEventInfo> mSearchEventAction = new Action1<DeviceEvent.DeviceEventInfo>() {
        @Override
        public void call(DeviceEvent.DeviceEventInfo deviceEvent) {
            if (deviceEvent == null) {
                return;
            }
            if ("search_started".equals(deviceEvent.getAction())) {
                // 开始搜索
                mSearchState = 1;
                mDeviceAdapter.clear();
                mDeviceAdapter.notifyDataSetChanged();
                showSearchingState();

            } else if ("search_stopped".equals(deviceEvent.getAction())
                    || "search_canceled".equals(deviceEvent.getAction())) {
                if (mSearchState != 2) { // 当前处于非连接过程中
                    int counts = mDeviceAdapter.getDevices().size();
                    mSearchState = 0;
                    showIdleState();
                }
                // Reset even while connecting, so reconnect and auto-connect modes last for a
                // single search.
                searchMode = 0;
            } else if ("search_found_device".equals(deviceEvent.getAction())) {

                // Reconnect mode: found devices are not listed. The device whose address equals
                // the current device's address is connected after the search stops; state 2 is set
                // first so the following stop event does not go idle.
                if(searchMode == 2){
                    NbBluetoothDevice device = deviceEvent.getDevice();
                    if(device==null){
                        return;
                    }
                    String mac1 = BluetoothManager.getInstance().getCurrentDevice().bluetoothDevice.getAddress();
                    String mac2 = device.bluetoothDevice.getAddress();
                    if(mac2!=null && mac2.equals(mac1)){
                        // 找到了要重连的设备
                        mSearchState = 2;
                        mPresenter.stopSearch();
                        mPresenter.connect(device);
                    }
                }else if(searchMode == 3){
                    // Auto-connect mode: every found device is listed, and the one matching the
                    // saved address is connected. mac2.equals(mac1) is false when no address is
                    // saved.
                    NbBluetoothDevice device = deviceEvent.getDevice();
                    if(device==null){
                        return;
                    }
                    // 添加到设备列表
                    mDeviceAdapter.addDevice(deviceEvent.getDevice());
                    mDeviceAdapter.notifyDataSetChanged();
                    String mac1 = UnitSettings.getInstance(mContext).getLastDeviceAddress();
                    String mac2 = device.bluetoothDevice.getAddress();
                    if(mac2!=null && mac2.equals(mac1)){
                        // 找到了保存的设备
                        mSearchState = 2;
                        mPresenter.stopSearch();
                        mPresenter.connect(device);
                        mTvTipAction.setText(R.string.device_bluetooth_connecting);
                    }
                }else{
                    if(mSearchState == 2){
                        // 防止连接中其它设备会冲进列表
                        return;
                    }
                    // 判断是否是新设备
                    boolean isNewDevice = mDeviceAdapter.addDevice(deviceEvent.getDevice());
                    // addDevice reports whether the device was new, so a repeated sighting does
                    // not redraw the list.
                    if (isNewDevice) {
                        // 更新设备列表
                        mDeviceAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * Tapping a listed device connects to it. While searching, state 2 is set before stopSearch so
     * the stop event does not go idle, and only the tip text changes; from idle,
     * showSearchingState runs with state already 2 and so shows the connecting text. The list is
     * cleared so no other device can be tapped meanwhile.
     */
    private BaseRecyclerAdapter.OnItemClickListener mItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, Object object, int position) {
            if (object instanceof NbBluetoothDevice) {
                if (mSearchState == 1) {
                    mSearchState = 2;
                    mTvTipAction.setText(R.string.device_bluetooth_connecting);
                    mPresenter.stopSearch();
                } else {
                    mSearchState = 2;
                    showSearchingState();
                }
                mDeviceAdapter.clear();
                mDeviceAdapter.notifyDataSetChanged();
                mPresenter.connect((NbBluetoothDevice) object);
            }
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object object, int position) {
            return false;
        }
    };

    /**
     * Handles numeric events: -6, -2, -1 and -5 go idle and reset state to 0, -4 and -3 show the
     * password dialog, and 0 marks the connection done. onBluetoothState and onDestroyView also
     * call it with -5 and -2.
     */
    @Override
    public void onSearchViewEvent(int event, Object ... objects) {
        switch (event) {
            case -6:
                // 设备不支持
                showIdleState();
                mSearchState = 0;
                if(mTimeoutSubscription!=null && !mTimeoutSubscription.isUnsubscribed()){
                    mTimeoutSubscription.unsubscribe();
                }
                // Any older subscription is unsubscribed first so its Action1 cannot null this new
                // one early; until this one's Action1 runs, onBluetoothState suppresses its
                // failure toast.
                mTimeoutSubscription = Observable.b(3, TimeUnit.SECONDS)
                        .a(new Action1<Long>(){
                            @Override
                            public void call(Long l) {
                                mTimeoutSubscription = null;
                            }
                        });
                ToastUtils.show(mContext, R.string.device_not_support);
                break;
            case -4:
                // 开始输入密码认证
                String errorTip = getString(R.string.password_dialog_tip_error);
                // The dialog is built once and shared with event -3. Its positive handler does not
                // dismiss it; it closes on event 0 or -5, or on cancel, which also disconnects.
                if(mPasswordDialog==null){
                    mPasswordDialog = new PasswordDialog.PasswordDialogBuilder(mContext)
                            .setTitle(R.string.password_dialog_title)
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .addPasswordInput()
                            .setCheckBox(null, false, true, new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    mRememberPassword = isChecked;
                                }
                            })
                            .setPositiveButton(getString(R.string.window_sure), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String pwd = mPasswordDialog.getPasswordEdit().getText().toString();
                                    mPresenter.confirmPassword(mRememberPassword, pwd);
                                }
                            })
                            .setNegativeButton(getString(R.string.window_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mPresenter.disconnect();
                                    mPasswordDialog.dismiss();
                                }
                            })
                            .create();
                }
                // If the dialog is already showing, this event is a repeat and the error text
                // appears; on first showing errorTip becomes empty, so the tip starts blank.
                if(mPasswordDialog!=null){
                    if(!mPasswordDialog.isShowing()){
                        mPasswordDialog.show();
                        errorTip = "";
                    }
                    // 显示错误信息
                    TextView textView = mPasswordDialog.getTipView();
                    if (textView != null) {
                        textView.setText(errorTip);
                        if (textView.getVisibility() != View.VISIBLE) {
                            textView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                break;
            // The disconnect comes after going idle, so the screen is reset before the link is
            // dropped; onBluetoothState maps message type 1 to this event.
            case -2:
                // 连接超时
                showIdleState();
                mSearchState = 0;
                ToastUtils.show(mContext, R.string.password_dialog_tip_connect_timeout);
                mPresenter.disconnect();
                break;
            case -1:
                // 连接失败
                showIdleState();
                mSearchState = 0;
                ToastUtils.show(mContext, R.string.device_connecting_failure);
                break;
            // Shows the password dialog with any earlier input cleared, building it if needed;
            // unlike -4 it leaves the tip text alone.
            case -3:
                if(mPasswordDialog==null){
                    mPasswordDialog = new PasswordDialog.PasswordDialogBuilder(mContext)
                            .setTitle(R.string.password_dialog_title)
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .addPasswordInput()
                            .setCheckBox(null, false, true, new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    mRememberPassword = isChecked;
                                }
                            })
                            .setPositiveButton(getString(R.string.window_sure), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String pwd = mPasswordDialog.getPasswordEdit().getText().toString();
                                    mPresenter.confirmPassword(mRememberPassword, pwd);
                                }
                            })
                            .setNegativeButton(getString(R.string.window_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                   mPresenter.disconnect();
                                   mPasswordDialog.dismiss();
                                }
                            })
                            .create();
                }else{
                    EditText et = mPasswordDialog.getPasswordEdit();
                    if(et!=null){
                        et.setText("");
                    }
                }

                if(!mPasswordDialog.isShowing()){
                    mPasswordDialog.show();
                }
                break;
            case -5:
                showIdleState();
                mSearchState = 0;
                if (mPasswordDialog != null && mPasswordDialog.isShowing()) {
                    mPasswordDialog.dismiss();
                }
                break;
            // Connection done: closes the dialog, sets state 3 and, when MainActivity's current
            // tab index is 1, asks it to show the search fragment. The cast requires the host
            // activity to be MainActivity.
            case 0:
                if (mPasswordDialog != null && mPasswordDialog.isShowing()) {
                    mPasswordDialog.dismiss();
                }
                mSearchState = 3;
                MainActivity mainActivity = (MainActivity) getActivity();
                int index = mainActivity.getCurrentTab();
                if (1 == index) {
                    mainActivity.showSearchFragment();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Maps Bluetooth messages to screen changes. Type 0 with state 0 either starts the pending
     * first scan or counts as a lost connection through -5; type 257 with state 2 goes through -5
     * as well; type 1 is treated as the timeout event -2. The failure toast is skipped while
     * mTimeoutSubscription is set.
     */
    @Override
    public void onBluetoothState(BluetoothMessage message) {
        rx.Observable.a(message)
                .b(AndroidSchedulers.a())
                .a(new Action1<BluetoothMessage>() {
                    @Override
                    public void call(BluetoothMessage bluetoothMessage) {
                        if (bluetoothMessage.getType() == 0) {
                            switch (bluetoothMessage.getState()) {
                                case 0:
                                    mSearchState = 0;
                                    // Pending after initViews disconnected a connected device:
                                    // cancel the delayed first scan and start now. The flag is
                                    // then cleared so later state-0 messages are handled as
                                    // failures.
                                    if(mAutoSearchPending){
                                        if(mStartSearchSubscription!=null && !mStartSearchSubscription.isUnsubscribed()){
                                            mStartSearchSubscription.unsubscribe();
                                        }
                                        mStartSearchSubscription = null;
                                        // 直接开始一个搜索动作
                                        startScan();
                                        mAutoSearchPending = false;
                                    }else{
                                        if (mTimeoutSubscription == null) {
                                            ToastUtils.show(mContext, R.string.device_connecting_failure);
                                        }
                                        onSearchViewEvent(-5, new Object[0]);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } else if (bluetoothMessage.getType() == 257) {
                            if (bluetoothMessage.getState() == 2) {
                                mSearchState = 0;
                                onSearchViewEvent(-5, new Object[0]);

                                if(mTimeoutSubscription==null){
                                    ToastUtils.show(mContext, R.string.device_connecting_failure);
                                }
                            }
                        } else if(bluetoothMessage.getType()==1){
                            onSearchViewEvent(-2, new Object[0]);
                        }
                    }
                });
    }

    /**
     * Passes each event to mSearchEventAction; a Throwable reaching the error Action1 is logged
     * and its message shown as a toast.
     */
    @Override
    public void onDeviceEvent(DeviceEvent.DeviceEventInfo event) {
        rx.Observable.a(event)
                .b(AndroidSchedulers.a())
                .a(mSearchEventAction, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e("devlog", "Happened exception. Throwable:" + throwable.getMessage());
                        ToastUtils.show(mContext, throwable.getMessage());
                    }
                });
    }

    @Override
    public void requestLocationPermissions(String[] permissions) {
        // Null or empty arrays are ignored; otherwise the system request uses code 2001, which
        // onRequestPermissionsResult handles.
        if (permissions == null || permissions.length < 1) {
            return;
        }
        boolean showSettingGo = false;
        // 系统弹出请求; a denial is answered by the settings dialog in onRequestPermissionsResult.
        requestPermissions(permissions, 2001);

        if (showSettingGo) {
            if (mPermissionDialog != null && mPermissionDialog.isShowing()) {
                mPermissionDialog.dismiss();
                mPermissionDialog = null;
            }

            mPermissionDialog = new AlertDialog.Builder(mContext)
                    .setMessageId(R.string.device_permission_deny_coarse_location)
                    .setMessageGravity(Gravity.CENTER)
                    .setPositiveButton(R.string.window_go_setting, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 打开设置界面
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create();
            mPermissionDialog.show();
        }
    }

    /**
     * Opens the system Bluetooth-enable prompt under code 1001; the flag blocks repeat prompts
     * until onActivityResult clears it.
     */
    @Override
    public void requestBluetoothEnable() {
        if (mBluetoothEnableRequested) {
            return;
        }
        mBluetoothEnableRequested = true;

        Intent enabler = new Intent(
                BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enabler, 1001);
    }

    /**
     * Only the first grant result is checked: granted restarts the search, and anything else
     * replaces any showing dialog with one linking to this app's page in system settings. Code
     * 2002 is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 2001:
                if (grantResults != null && grantResults.length >= 1 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted.
                    // 重新开启搜索动作
                    mPresenter.startSearch();
                } else {
                    // Permission Denied
                    if (mPermissionDialog != null && mPermissionDialog.isShowing()) {
                        mPermissionDialog.dismiss();
                        mPermissionDialog = null;
                    }

                    mPermissionDialog = new AlertDialog.Builder(mContext)
                            .setMessageId(R.string.device_permission_deny_coarse_location)
                            .setMessageGravity(Gravity.CENTER)
                            .setPositiveButton(R.string.window_go_setting, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 打开设置界面
                                    Intent intent = new Intent();
                                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .create();
                    mPermissionDialog.show();
                }
                break;
            case 2002:
                break;
        }
    }

    /**
     * The search button runs disconnect then startSearch only in states 0 and 3, ignoring taps
     * while searching (1) or connecting (2); it calls the presenter directly, so searchMode is not
     * adjusted as in startScan. The arrow toggles the weather panel and flips mWeatherExpanded.
     */
    @OnClick({R.id.llWeatherArrow, R.id.tvSearch})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSearch:
                if (mSearchState == 1) {
                    return;
                } else if (mSearchState == 2) {
                    return;
                } else {
                    mPresenter.disconnect();
                    mPresenter.startSearch();
                }
                break;
            case R.id.llWeatherArrow:
                if (mWeatherExpanded) {
                    collapseWeather();
                    mWeatherExpanded = false;
                } else {
                    expandWeather();
                    mWeatherExpanded = true;
                }
                break;
            default:

                break;
        }
    }

    /**
     * Grows the weather panel from 0 to its full height over 500 ms while turning the arrow from
     * 180 back to 0 degrees. The full height is measured on first use, so it must be taken while
     * the panel is open; mWeatherExpanded starts true, so collapse normally runs first and records
     * it.
     */
    public void expandWeather() {
        if (mExpandAnimator == null) {
            if (mWeatherPanelHeight < 0) {
                mWeatherPanelHeight = mLlWeather.getHeight();
            }
            mExpandAnimator = ValueAnimator.ofInt(0, mWeatherPanelHeight);
            mExpandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int h = (int) mExpandAnimator.getAnimatedValue();
                    // Setting the layout height and requesting layout resizes the panel on every
                    // frame.
                    mLlWeather.getLayoutParams().height = h;
                    mLlWeather.requestLayout();
                }
            });
            mExpandAnimator.setDuration(500);
        }

        if (mExpandRotate == null) {
            mExpandRotate = new RotateAnimation(0 + 180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            mExpandRotate.setInterpolator(new LinearInterpolator());
            mExpandRotate.setFillAfter(true);
            mExpandRotate.setDuration(500);
        }

        mImgDown.startAnimation(mExpandRotate);
        mExpandAnimator.start();
    }

    /**
     * Mirrors expandWeather: animates from full height to 0 and turns the arrow to 180 degrees;
     * setFillAfter keeps the arrow turned after the animation ends.
     */
    public void collapseWeather() {
        if (mCollapseAnimator == null) {
            if (mWeatherPanelHeight < 0) {
                mWeatherPanelHeight = mLlWeather.getHeight();
            }
            mCollapseAnimator = ValueAnimator.ofInt(mWeatherPanelHeight, 0);
            mCollapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int h = (int) mCollapseAnimator.getAnimatedValue();
                    mLlWeather.getLayoutParams().height = h;
                    mLlWeather.requestLayout();
                }
            });
            mCollapseAnimator.setDuration(500);
        }

        if (mCollapseRotate == null) {
            mCollapseRotate = new RotateAnimation(0, 0 + 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            mCollapseRotate.setInterpolator(new LinearInterpolator());
            mCollapseRotate.setFillAfter(true);
            mCollapseRotate.setDuration(500);
        }

        mImgDown.startAnimation(mCollapseRotate);
        mCollapseAnimator.start();
    }

    /**
     * Cancels the delayed first scan, destroys the presenter and runs -5 to go idle and close the
     * password dialog. The animator fields are then nulled because they target the destroyed
     * views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mStartSearchSubscription!=null && !mStartSearchSubscription.isUnsubscribed()){
            mStartSearchSubscription.unsubscribe();
        }
        mStartSearchSubscription = null;
        mPresenter.destroy();
        onSearchViewEvent(-5, new Object[0]);
        mSearchStartAnimator = null;
        mSearchStopAnimator = null;
        mHideAnimator = null;
        mRevealAnimator = null;
    }

    /**
     * Stops an active search when the fragment pauses; connections are left as they are.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(mPresenter.isSearching()){
            mPresenter.stopSearch();
        }
    }
}
