/*
 * Shows battery details as one or two pages in a ViewPager, each page an
 * InfoBatteryMark2ContentFragment given a label, a byte value and a page index. initView picks the
 * pages from the device type and the battery mode of the session. Types 4, 42 and 52 need a
 * DeviceModelV1, V2 or V3 session respectively. Mode 3 adds two pages and shows the subtitle bar;
 * modes 1 and 2 add a single page and hide the bar. Two listeners keep the subtitles and pager in
 * step: focusing a subtitle selects its page, and selecting a page focuses its subtitle. Selecting
 * a page also stops the other page presenter's polling, starts the selected one's, and records the
 * position with setCachedParam3.
 */
package cn.valsaro.valsaro.business.device;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.connection.BluetoothManager;
import cn.valsaro.libraries.connection.BluetoothSession;
import cn.valsaro.libraries.connection.DeviceModelV1;
import cn.valsaro.libraries.connection.DeviceModelV2;
import cn.valsaro.libraries.connection.DeviceModelV3;
import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.widget.viewpager.TabFragmentAdapter;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity2;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

/**
 * Mark2电池信息界面
 */
public class InfoBatteryMark2Activity extends BaseActivity2 {

    private Context context;

    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvSubTitleLeft)
    TextView mTvSubTitleLeft;
    @BindView(R.id.tvSubTitleRight)
    TextView mTvSubTitleRight;
    @BindView(R.id.vViewPager)
    ViewPager mViewPager;
    @BindView(R.id.vBlock)
    View mVBlock;
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.llTitle)
    LinearLayout mLlTitle;

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void inject(ActivityComponent activityComponent) {

    }

    /**
     * Pages are kept in the order added. Positions 0 and 1 are what onPageSelected and the two
     * subtitles refer to.
     */
    private TabFragmentAdapter pagerAdapter;

    @Override
    public void initView() {
        context = this;
        mTvTitle.setText(R.string.device_setting_menu_battery);

        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager());
        BluetoothSession bluetoothSession = BluetoothManager.getInstance().getSession();
        NbBluetoothDevice nbBluetoothDevice= BluetoothManager.getInstance().getDevice();
        // Stays -1 when no device is connected. That value matches no case, so the pager gets no
        // pages.
        int model = -1;
        if(nbBluetoothDevice != null){
            model = nbBluetoothDevice.getDeviceType();
        }
        // 电池模式: 1 仅电池1, 2 仅电池2, 3 双电池
        switch (model) {
            // Type 4 needs a DeviceModelV1 session and uses bytes 0x13 and 0x14. The third
            // newInstance argument is the page's position in the pager.
            case 4:{
                if(bluetoothSession != null && bluetoothSession instanceof DeviceModelV1){
                    switch (((DeviceModelV1)bluetoothSession).getBatteryMode()) {
                        // Mode 3 adds both pages, copies their titles into the two subtitles, and
                        // shows the bar and mVBlock.
                        case 3:
                            pagerAdapter.addFragment(InfoBatteryMark2ContentFragment.newInstance("Battery1", (byte) 0x13,0), getString(R.string.info_battery_battery1));
                            pagerAdapter.addFragment(InfoBatteryMark2ContentFragment.newInstance("Battery2", (byte) 0x14,1), getString(R.string.info_battery_battery2));
                            mTvSubTitleLeft.setText(pagerAdapter.getPageTitle(0));
                            mTvSubTitleRight.setText(pagerAdapter.getPageTitle(1));
                            mVBlock.setVisibility(View.VISIBLE);
                            mLlTitle.setVisibility(View.VISIBLE);
                            break;
                        // A single page hides the subtitle bar and mVBlock. The page is created
                        // with index 0 even when it is Battery2.
                        case 2:
                            pagerAdapter.addFragment(InfoBatteryMark2ContentFragment.newInstance("Battery2", (byte) 0x14,0), getString(R.string.info_battery_battery2));
                            mLlTitle.setVisibility(View.GONE);
                            mVBlock.setVisibility(View.GONE);
                            break;
                        case 1:
                            pagerAdapter.addFragment(InfoBatteryMark2ContentFragment.newInstance("Battery1", (byte) 0x13,0), getString(R.string.info_battery_battery1));
                            mLlTitle.setVisibility(View.GONE);
                            mVBlock.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
            // Type 42 follows the same pattern with a DeviceModelV2 session and bytes 0x11 and
            // 0x12.
            case 42:
                if(bluetoothSession != null && bluetoothSession instanceof DeviceModelV2){
                    switch (((DeviceModelV2)bluetoothSession).getBatteryMode()) {
                        case 3:
                            pagerAdapter.addFragment(InfoBatteryMark2ContentFragment.newInstance("Battery1", (byte) 0x11,0), getString(R.string.info_battery_battery1));
                            pagerAdapter.addFragment(InfoBatteryMark2ContentFragment.newInstance("Battery2", (byte) 0x12,1), getString(R.string.info_battery_battery2));
                            mTvSubTitleLeft.setText(pagerAdapter.getPageTitle(0));
                            mTvSubTitleRight.setText(pagerAdapter.getPageTitle(1));
                            mVBlock.setVisibility(View.VISIBLE);
                            mLlTitle.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            pagerAdapter.addFragment(InfoBatteryMark2ContentFragment.newInstance("Battery2", (byte) 0x12,0), getString(R.string.info_battery_battery2));
                            mLlTitle.setVisibility(View.GONE);
                            mVBlock.setVisibility(View.GONE);
                            break;
                        case 1:
                            pagerAdapter.addFragment(InfoBatteryMark2ContentFragment.newInstance("Battery1", (byte) 0x11,0), getString(R.string.info_battery_battery1));
                            mLlTitle.setVisibility(View.GONE);
                            mVBlock.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                }
                break;
            // Type 52 follows the same pattern with a DeviceModelV3 session and bytes 0x22 and
            // 0x23.
            case 52:
                if(bluetoothSession != null && bluetoothSession instanceof DeviceModelV3){
                switch (((DeviceModelV3)bluetoothSession).getBatteryMode()) {
                    case 3:
                        pagerAdapter.addFragment(InfoBatteryMark2ContentFragment.newInstance("Battery1", (byte) 0x22,0), getString(R.string.info_battery_battery1));
                        pagerAdapter.addFragment(InfoBatteryMark2ContentFragment.newInstance("Battery2", (byte) 0x23,1), getString(R.string.info_battery_battery2));
                        mTvSubTitleLeft.setText(pagerAdapter.getPageTitle(0));
                        mTvSubTitleRight.setText(pagerAdapter.getPageTitle(1));
                        mVBlock.setVisibility(View.VISIBLE);
                        mLlTitle.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        pagerAdapter.addFragment(InfoBatteryMark2ContentFragment.newInstance("Battery2", (byte) 0x23,0), getString(R.string.info_battery_battery2));
                        mLlTitle.setVisibility(View.GONE);
                        mVBlock.setVisibility(View.GONE);
                        break;
                    case 1:
                        pagerAdapter.addFragment(InfoBatteryMark2ContentFragment.newInstance("Battery1", (byte) 0x22,0), getString(R.string.info_battery_battery1));
                        mLlTitle.setVisibility(View.GONE);
                        mVBlock.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                }
                break;
            // Unknown types leave the adapter empty and leave the subtitle bar at its layout
            // visibility.
            default:
                break;
        }


        // The focus listeners are attached before requestFocus below, so the initial focus already
        // drives the pager.
        mTvSubTitleLeft.setOnFocusChangeListener(focusChangeListener);
        mTvSubTitleRight.setOnFocusChangeListener(focusChangeListener);

        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(pageChangeListener);
        mViewPager.setCurrentItem(0);
        // Sets the cached value on the fragment class to the starting page, just as onPageSelected
        // does on later page changes.
        InfoBatteryMark2ContentFragment.setCachedParam3(0);
        // Focusing the left subtitle runs focusChangeListener, which sets the pager to page 0.
        mTvSubTitleLeft.requestFocus();
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Records the new page on the fragment class, then hands polling to the selected
            // page's presenter. The other presenter is stopped first, so swiping to page 1 stops
            // Battery1 before starting Battery2.
            InfoBatteryMark2ContentFragment.setCachedParam3(position);
            // Looks up both pages by position and drives their presenter fields directly.
            InfoBatteryMark2ContentFragment fragment1 = (InfoBatteryMark2ContentFragment)pagerAdapter.getItem(0);
            InfoBatteryMark2ContentFragment fragment2 = (InfoBatteryMark2ContentFragment)pagerAdapter.getItem(1);
            switch (position) {
                case 0:
                    fragment2.presenter.stopPolling();
                    fragment1.presenter.startPolling();
                    // Moving focus to the matching subtitle keeps the highlighted tab in line with
                    // the page. The focus listener then asks the pager for the page it is already
                    // showing.
                    mTvSubTitleLeft.requestFocus();
                    break;
                case 1:
                    fragment1.presenter.stopPolling();
                    fragment2.presenter.startPolling();
                    mTvSubTitleRight.requestFocus();
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Gaining focus on the left subtitle shows page 0 and on the right subtitle page 1. Losing
     * focus does nothing.
     */
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                switch (view.getId()) {
                    case R.id.tvSubTitleLeft:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.tvSubTitleRight:
                        mViewPager.setCurrentItem(1);
                        break;
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_info_battery_mark2;
    }

    /**
     * Subtitle taps are bound here but have no case in the switch. Their paging comes from the
     * focus listener, and only imgLeft closes the screen.
     */
    @OnClick({R.id.imgLeft, R.id.tvSubTitleLeft, R.id.tvSubTitleRight})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
