/*
 * Shows a ranking screen with three modes kept in rankType (1, 2 or 3), each backed by its own
 * ViewPager and TitleFragmentPagerAdapter of RankItemFragment pages. initView creates the adapters
 * and fills them in addRankFragments. It then wires the pagers and sub-tab focus listeners and
 * applies the intent's mode through setRankType, which swaps pager visibility and copies page
 * titles onto the tvSub row. Sub-tab focus and pager selection drive each other through
 * focusChangeListener and pageChangeListener. A login event from RxBus sets needsRefresh so that
 * onResume reloads every adapter, and onDestroy may switch MainActivity to tab 1 after the
 * disconnect banner was tapped.
 */
package cn.valsaro.valsaro.business.find.rank;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.app.AppContext;
import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.connection.BluetoothManager;
import cn.valsaro.libraries.widget.viewpager.TitleFragmentPagerAdapter;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.main.MainActivity;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

import rx.Subscription;
import rx.functions.Action1;

public class RankActivity extends BaseActivity {

    @BindView(R.id.tvRankDay)
    TextView mTvRankDay;
    @BindView(R.id.tvRankWeek)
    TextView mTvRankWeek;
    @BindView(R.id.tvRankTotal)
    TextView mTvRankTotal;

    /**
     * Sub-tab row: tvSub0 to tvSub7 show the week or total adapter's page titles by position;
     * tvSub8 is never given a title here and selectSubPage ignores it.
     */
    @BindView(R.id.tvSub0)
    TextView mTvSub0;
    @BindView(R.id.tvSub1)
    TextView mTvSub1;
    @BindView(R.id.tvSub2)
    TextView mTvSub2;
    @BindView(R.id.tvSub3)
    TextView mTvSub3;
    @BindView(R.id.tvSub4)
    TextView mTvSub4;
    @BindView(R.id.tvSub5)
    TextView mTvSub5;
    @BindView(R.id.tvSub6)
    TextView mTvSub6;
    @BindView(R.id.tvSub7)
    TextView mTvSub7;
    @BindView(R.id.tvSub8)
    TextView mTvSub8;

    @BindView(R.id.imgLeft)
    ImageView mImgLeft;

    /**
     * Banner that initView shows when the disconnect tip is enabled and no device is connected;
     * tapping it sets returnToMain and closes this screen.
     */
    @BindView(R.id.llDisconnectInfo)
    LinearLayout mLlDisconnectInfo;
    @BindView(R.id.llTabViewPager)
    LinearLayout mLlTabViewPager;
    @BindView(R.id.tvDisconnect)
    TextView mTvDisconnect;

    /**
     * One pager per rank mode; for types 1 to 3, setRankType makes exactly one of them visible and
     * hides the other two.
     */
    @BindView(R.id.vPagerDay)
    ViewPager mPagerDay;
    @BindView(R.id.vPagerWeek)
    ViewPager mPagerWeek;
    @BindView(R.id.vPagerTotal)
    ViewPager mPagerTotal;

    /**
     * The day pager's adapter, holding a single untitled page; weekAdapter holds two titled pages
     * and totalAdapter eight, all filled once by addRankFragments.
     */
    private TitleFragmentPagerAdapter adapter;
    private TitleFragmentPagerAdapter weekAdapter;
    private TitleFragmentPagerAdapter totalAdapter;

    /**
     * Current mode as last passed to setRankType; any int is stored, but only 1 to 3 change the
     * views, and both listeners read it to pick the pager a sub-tab drives.
     */
    private int rankType;

    /**
     * Kept so that onDestroy can end the RxBus login subscription.
     */
    private Subscription loginSubscription;
    /**
     * Set by the login event and consumed, then cleared, in onResume.
     */
    private boolean needsRefresh;

    /**
     * Resolved color values bound by ButterKnife; the tab coloring in setRankType uses the
     * resource ids colorDefaultId and colorSelectId instead.
     */
    @BindColor(R.color.color_title_default)
    int mColorTextDefault;

    @BindColor(R.color.color_title_select)
    int mColorTextSelect;

    /**
     * Set only by tapping the disconnect banner and read in onDestroy after the screen finishes.
     */
    private boolean returnToMain = false;

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.activity_rank_title;
    }

    @Override
    public void inject(ActivityComponent activityComponent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_rank;
    }

    /**
     * Type 1 returns right after showing the day pager and hiding the sub-tab row, so no sub-tab
     * gets focus. Types 2 and 3 break out to focusSubTab so the focused sub-tab matches the
     * pager's current page. Any other value leaves the views untouched. initView must have filled
     * weekAdapter and totalAdapter first, since their titles are read here.
     */
    public void setRankType(int type) {
        rankType = type;
        switch (type) {
            case 1: {
                setSkinTextColor(mTvRankDay, colorSelectId);
                setSkinTextColor(mTvRankWeek, colorDefaultId);
                setSkinTextColor(mTvRankTotal, colorDefaultId);
                mPagerDay.setVisibility(View.VISIBLE);
                mPagerWeek.setVisibility(View.GONE);
                mPagerTotal.setVisibility(View.GONE);
                mLlTabViewPager.setVisibility(View.GONE);
            }
            return;
            case 2: {
                setSkinTextColor(mTvRankDay, colorDefaultId);
                setSkinTextColor(mTvRankWeek, colorSelectId);
                setSkinTextColor(mTvRankTotal, colorDefaultId);
                mPagerDay.setVisibility(View.GONE);
                mPagerWeek.setVisibility(View.VISIBLE);
                mPagerTotal.setVisibility(View.GONE);
                mLlTabViewPager.setVisibility(View.VISIBLE);
                // Only two week pages exist, so every sub-tab from tvSub2 on is hidden.
                mTvSub2.setVisibility(View.GONE);

                mTvSub3.setVisibility(View.GONE);
                mTvSub4.setVisibility(View.GONE);
                mTvSub5.setVisibility(View.GONE);
                mTvSub6.setVisibility(View.GONE);
                mTvSub7.setVisibility(View.GONE);
                mTvSub8.setVisibility(View.GONE);

                mTvSub0.setText(weekAdapter.getPageTitle(0));
                mTvSub1.setText(weekAdapter.getPageTitle(1));
            }
            break;
            case 3: {
                setSkinTextColor(mTvRankDay, colorDefaultId);
                setSkinTextColor(mTvRankWeek, colorDefaultId);
                setSkinTextColor(mTvRankTotal, colorSelectId);
                mPagerDay.setVisibility(View.GONE);
                mPagerWeek.setVisibility(View.GONE);
                mPagerTotal.setVisibility(View.VISIBLE);
                mLlTabViewPager.setVisibility(View.VISIBLE);
                // Re-shows the sub-tabs that week mode hid; totalAdapter has eight pages, indices
                // 0 to 7.
                mTvSub2.setVisibility(View.VISIBLE);
                mTvSub3.setVisibility(View.VISIBLE);
                mTvSub4.setVisibility(View.VISIBLE);
                mTvSub5.setVisibility(View.VISIBLE);
                mTvSub6.setVisibility(View.VISIBLE);
                mTvSub7.setVisibility(View.VISIBLE);

                // Titles are read by position, so the sub-tab order follows the order in which
                // addRankFragments added pages, including the connected-device ordering.
                mTvSub0.setText(totalAdapter.getPageTitle(0));
                mTvSub1.setText(totalAdapter.getPageTitle(1));
                mTvSub2.setText(totalAdapter.getPageTitle(2));
                mTvSub3.setText(totalAdapter.getPageTitle(3));
                mTvSub4.setText(totalAdapter.getPageTitle(4));
                mTvSub5.setText(totalAdapter.getPageTitle(5));
                mTvSub6.setText(totalAdapter.getPageTitle(6));
                mTvSub7.setText(totalAdapter.getPageTitle(7));
            }
            break;
            default:
                return;
        }
        // Example: switching to week while mPagerWeek sits on page 1 focuses tvSub1; its focus
        // listener then calls setCurrentItem(1), which leaves the pager where it is.
        focusSubTab(type == 2 ? mPagerWeek.getCurrentItem() : mPagerTotal.getCurrentItem());
    }


    /**
     * Maps a sub-tab view id to page index 0 to 7 and moves the given pager there; tvSub8 and any
     * other id return without moving it.
     */
    public void selectSubPage(int id, ViewPager pager) {
        int index;
        switch (id) {
            case R.id.tvSub0:
                index = 0;
                break;
            case R.id.tvSub1:
                index = 1;
                break;
            case R.id.tvSub2:
                index = 2;
                break;
            case R.id.tvSub3:
                index = 3;
                break;
            case R.id.tvSub4:
                index = 4;
                break;
            case R.id.tvSub5:
                index = 5;
                break;
            case R.id.tvSub6:
                index = 6;
                break;
            case R.id.tvSub7:
                index = 7;
                break;
            case R.id.tvSub8:
                return;
            default:
                return;
        }
        pager.setCurrentItem(index);
    }

    /**
     * Color resource ids rather than resolved colors, passed to setSkinTextColor to mark the
     * selected and unselected rank tabs.
     */
    int colorDefaultId = R.color.color_title_default;
    int colorSelectId = R.color.color_title_select;

    /**
     * Order matters: the adapters must exist before addRankFragments fills them, and they must be
     * filled before setRankType reads their page titles.
     */
    @Override
    public void initView() {
        adapter = new TitleFragmentPagerAdapter(getSupportFragmentManager());
        weekAdapter = new TitleFragmentPagerAdapter(getSupportFragmentManager());
        totalAdapter = new TitleFragmentPagerAdapter(getSupportFragmentManager());

        addRankFragments();
        bindFocusListeners();
        // All three pagers share pageChangeListener, which ignores selections while rankType is 1.
        mPagerDay.setAdapter(adapter);
        mPagerDay.addOnPageChangeListener(pageChangeListener);
        mPagerWeek.setAdapter(weekAdapter);
        mPagerWeek.addOnPageChangeListener(pageChangeListener);
        mPagerTotal.setAdapter(totalAdapter);
        mPagerTotal.addOnPageChangeListener(pageChangeListener);

        //显示蓝牙连接提示
        NbBluetoothDevice device = BluetoothManager.getInstance().getCurrentDevice();
        // The banner appears only when the config allows it and there is either no current device
        // or one that is not connected.
        if (BaseApplication.appConfig.isDisconnectTipEnabled() && (device == null || !device.isConnected())) {
            mLlDisconnectInfo.setVisibility(View.VISIBLE);
            // fromHtml lets the string resource carry markup for the banner text.
            mTvDisconnect.setText(Html.fromHtml(getString(R.string.rank_disconnect)));
        } else {
            mLlDisconnectInfo.setVisibility(View.GONE);
        }

        // The starting mode comes from the "selectType" extra and falls back to 1, the day view,
        // when the extra is absent.
        rankType = getIntent().getIntExtra("selectType", 1);
        setRankType(rankType);

        // Only a Bundle whose "login" entry equals "login" counts. It notifies appConfig and marks
        // the lists for refresh on the next onResume; other bundles, or ones without that key, are
        // ignored.
        loginSubscription = RxBus.getInstance().toObservable(Bundle.class).subscribe(new Action1<Bundle>() {
            @Override
            public void call(Bundle bundle) {
                String str = bundle.getString("login");
                if (str != null && str.equals("login")) {
                    needsRefresh = true;
                    BaseApplication.appConfig.onUserLogin();
                }
            }
        });
    }

    /**
     * Each page is a RankItemFragment built from a rank type and a sub index; the first argument
     * matches the mode whose adapter holds the page. Every path adds one local page plus seven
     * device-type pages to totalAdapter, giving the eight titles setRankType reads.
     */
    public void addRankFragments() {
        adapter.addFragment(RankItemFragment.newInstance(1, 0), null);

        weekAdapter.addFragment(RankItemFragment.newInstance(2, 0), getString(R.string.rank_sub_title_local));
        weekAdapter.addFragment(RankItemFragment.newInstance(2, 1), getString(R.string.rank_sub_title_type));

        totalAdapter.addFragment(RankItemFragment.newInstance(3, 0), getString(R.string.rank_sub_title_local));
        NbBluetoothDevice device = BluetoothManager.getInstance().getCurrentDevice();
        // Without a connected device, the device-type pages use a fixed default order.
        if (device == null || !device.isConnected()) {
            totalAdapter.addFragment(RankItemFragment.newInstance(3, 1), getString(R.string.dev_type_nine));
            totalAdapter.addFragment(RankItemFragment.newInstance(3, 2), getString(R.string.dev_type_one));
            totalAdapter.addFragment(RankItemFragment.newInstance(3, 4), getString(R.string.dev_type_mk2));
            totalAdapter.addFragment(RankItemFragment.newInstance(3, 3), getString(R.string.dev_type_mini));
            totalAdapter.addFragment(RankItemFragment.newInstance(3, 5), getString(R.string.dev_type_scooter_all));
            totalAdapter.addFragment(RankItemFragment.newInstance(3, 6), getString(R.string.dev_type_plus));
            totalAdapter.addFragment(RankItemFragment.newInstance(3, 32), getString(R.string.dev_type_nano));
        } else {
            // 当前连接设备的类型排在最前
            int deviceType = BluetoothManager.getInstance().getCurrentDevice().getDeviceType();
            switch (deviceType) {
                case 3:
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 3), getString(R.string.dev_type_mini));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 1), getString(R.string.dev_type_nine));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 2), getString(R.string.dev_type_one));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 4), getString(R.string.dev_type_mk2));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 5), getString(R.string.dev_type_scooter_all));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 6), getString(R.string.dev_type_plus));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 32), getString(R.string.dev_type_nano));
                    break;
                case 5:
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 5), getString(R.string.dev_type_scooter_all));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 1), getString(R.string.dev_type_nine));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 2), getString(R.string.dev_type_one));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 4), getString(R.string.dev_type_mk2));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 3), getString(R.string.dev_type_mini));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 6), getString(R.string.dev_type_plus));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 32), getString(R.string.dev_type_nano));
                    break;
                case 6:
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 6), getString(R.string.dev_type_plus));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 5), getString(R.string.dev_type_scooter_all));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 1), getString(R.string.dev_type_nine));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 2), getString(R.string.dev_type_one));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 4), getString(R.string.dev_type_mk2));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 3), getString(R.string.dev_type_mini));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 32), getString(R.string.dev_type_nano));
                    break;
                case 2:
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 2), getString(R.string.dev_type_one));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 1), getString(R.string.dev_type_nine));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 4), getString(R.string.dev_type_mk2));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 3), getString(R.string.dev_type_mini));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 5), getString(R.string.dev_type_scooter_all));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 6), getString(R.string.dev_type_plus));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 32), getString(R.string.dev_type_nano));
                    break;
                case 4:
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 4), getString(R.string.dev_type_mk2));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 1), getString(R.string.dev_type_nine));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 2), getString(R.string.dev_type_one));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 3), getString(R.string.dev_type_mini));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 5), getString(R.string.dev_type_scooter_all));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 6), getString(R.string.dev_type_plus));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 32), getString(R.string.dev_type_nano));
                    break;
                case 32:
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 32), getString(R.string.dev_type_nano));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 6), getString(R.string.dev_type_plus));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 5), getString(R.string.dev_type_scooter_all));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 1), getString(R.string.dev_type_nine));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 2), getString(R.string.dev_type_one));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 4), getString(R.string.dev_type_mk2));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 52), getString(R.string.dev_type_es2));
                    break;
                case 52:
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 52), getString(R.string.dev_type_es2));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 6), getString(R.string.dev_type_plus));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 5), getString(R.string.dev_type_scooter_all));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 1), getString(R.string.dev_type_nine));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 2), getString(R.string.dev_type_one));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 4), getString(R.string.dev_type_mk2));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 32), getString(R.string.dev_type_nano));
                    break;
                default:
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 1), getString(R.string.dev_type_nine));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 2), getString(R.string.dev_type_one));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 4), getString(R.string.dev_type_mk2));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 3), getString(R.string.dev_type_mini));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 5), getString(R.string.dev_type_scooter_all));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 6), getString(R.string.dev_type_plus));
                    totalAdapter.addFragment(RankItemFragment.newInstance(3, 32), getString(R.string.dev_type_nano));
                    break;
            }
        }
    }

    /**
     * Moves focus to the sub-tab for a page position. The default branch covers position 0 and any
     * value outside 1 to 8, falling back to tvSub0. Gaining focus fires focusChangeListener, which
     * may move the pager.
     */
    public void focusSubTab(int position) {
        switch (position) {
            default:
                mTvSub0.requestFocus();
                break;
            case 1:
                mTvSub1.requestFocus();
                break;
            case 2:
                mTvSub2.requestFocus();
                break;
            case 3:
                mTvSub3.requestFocus();
                break;
            case 4:
                mTvSub4.requestFocus();
                break;
            case 5:
                mTvSub5.requestFocus();
                break;
            case 6:
                mTvSub6.requestFocus();
                break;
            case 7:
                mTvSub7.requestFocus();
                break;
            case 8:
                mTvSub8.requestFocus();
                break;
        }
    }


    /**
     * Every sub-tab shares one listener, which tells them apart by view id in selectSubPage.
     */
    public void bindFocusListeners() {
        mTvSub0.setOnFocusChangeListener(focusChangeListener);
        mTvSub1.setOnFocusChangeListener(focusChangeListener);
        mTvSub2.setOnFocusChangeListener(focusChangeListener);
        mTvSub3.setOnFocusChangeListener(focusChangeListener);
        mTvSub4.setOnFocusChangeListener(focusChangeListener);
        mTvSub5.setOnFocusChangeListener(focusChangeListener);
        mTvSub6.setOnFocusChangeListener(focusChangeListener);
        mTvSub7.setOnFocusChangeListener(focusChangeListener);
        mTvSub8.setOnFocusChangeListener(focusChangeListener);
    }

    /**
     * The sub-tab ids are bound here but have no case, so clicking them does nothing in this
     * method; their effect comes through focus.
     */
    @OnClick({R.id.imgLeft, R.id.tvRankDay, R.id.tvRankWeek, R.id.tvRankTotal, R.id.imgInfoClose, R.id.llDisconnectInfo,
                R.id.tvSub0, R.id.tvSub1, R.id.tvSub2, R.id.tvSub3,R.id.tvSub4,R.id.tvSub5, R.id.tvSub6, R.id.tvSub7, R.id.tvSub8})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llDisconnectInfo:
                // No break: after setting returnToMain this falls through to finish(), as the back
                // button does.
                returnToMain = true;
            case R.id.imgLeft:
                finish();
                break;
            case R.id.tvRankDay:
                setRankType(1);
                break;
            case R.id.tvRankWeek:
                setRankType(2);
                break;
            case R.id.tvRankTotal:
                setRankType(3);
                break;
            case R.id.imgInfoClose:
                // Closing the banner only hides it for this screen instance.
                mLlDisconnectInfo.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Keeps sub-tab focus in step with swipes; only page selection is handled.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Day mode has no sub-tab row, so its selections are ignored.
            if (rankType == 2 || rankType == 3) {
                //选中的时候修改底部tab
                focusSubTab(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Gaining focus on a sub-tab pages the pager of the current mode; focus loss and day mode are
     * ignored. Together with pageChangeListener this forms a loop that ends, because
     * setCurrentItem to the current page and requestFocus on the focused view trigger no further
     * callbacks.
     */
    public View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (rankType == 2) {
                    selectSubPage(v.getId(), mPagerWeek);
                } else if (rankType == 3) {
                    selectSubPage(v.getId(), mPagerTotal);
                }
            }
        }
    };

    /**
     * Unsubscribes before super.onDestroy so the login callback no longer runs for this screen.
     * After that, if the banner was tapped and AppContext reports MainActivity as current, its tab
     * 1 is selected; the class-name check makes the cast match.
     */
    @Override
    protected void onDestroy() {
        if (loginSubscription != null && !loginSubscription.isUnsubscribed()) {
            loginSubscription.unsubscribe();
        }
        super.onDestroy();
        if (returnToMain &&
            AppContext.getInstance().getCurrentActivity().getClass().getName().equals(MainActivity.class.getName())) {
            MainActivity activity = (MainActivity) AppContext.getInstance().getCurrentActivity();
            activity.selectTab(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 登录后刷新排行列表
        if (needsRefresh) {
            // Returns with needsRefresh still true when any adapter is missing, so the refresh
            // waits for a later resume.
            if (adapter == null || weekAdapter == null || totalAdapter == null) {
                return;
            }
            // notifyDataSetChanged makes each pager re-query its adapter after a login.
            adapter.notifyDataSetChanged();
            weekAdapter.notifyDataSetChanged();
            totalAdapter.notifyDataSetChanged();
            needsRefresh = false;
        }
    }
}
