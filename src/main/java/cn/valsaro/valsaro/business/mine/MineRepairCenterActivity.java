/*
 * Two-tab screen whose pager holds MineRepairPhoneFragment at page 0 and MineRepairAddressFragment
 * at page 1. currentTab records the chosen tab, and updateTabs applies it by recoloring both
 * subtitle texts, setting the selected state of their containers and moving the pager. The left
 * and right subtitle clicks set currentTab to 0 or 1 and call updateTabs, and the back image
 * finishes the activity. initView must add the fragments before the first updateTabs call, because
 * updateTabs moves the pager to an index that must already exist.
 */
package cn.valsaro.valsaro.business.mine;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.widget.NoSlidingViewPager;
import cn.valsaro.libraries.widget.viewpager.FragmentListPagerAdapter;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

public class MineRepairCenterActivity extends BaseActivity {

    private Context context;
    private FragmentListPagerAdapter pagerAdapter;
    private MineRepairAddressFragment addressFragment;
    private MineRepairPhoneFragment phoneFragment;
    /**
     * 0 means the left tab and page 0, 1 the right tab and page 1; any other value makes
     * updateTabs do nothing.
     */
    private int currentTab;

    @BindView(R.id.imgLeft) ImageView mImgLeft;
    @BindView(R.id.tvTitle) TextView mTvTitle;
    @BindView(R.id.llSubTitleLeft) LinearLayout mLlSubTitleLeft;
    @BindView(R.id.tvSubTitleLeft) TextView mTvSubTitleLeft;
    @BindView(R.id.llSubTitleRight) LinearLayout mLlSubTitleRight;
    @BindView(R.id.tvSubTitleRight) TextView mTvSubTitleRight;
    @BindView(R.id.vPager) NoSlidingViewPager mViewPager;

    /**
     * Tab index equals pager index, which holds only while the fragments are added in the order
     * used in initView.
     */
    private void updateTabs() {
        switch(currentTab) {
            case 0:
                // The selected tab gets white text and the other the select color, together with
                // the matching setSelected state.
                mTvSubTitleLeft.setTextColor(getResources().getColor(R.color.color_white));
                mTvSubTitleRight.setTextColor(getResources().getColor(R.color.color_message_title_select));
                mLlSubTitleLeft.setSelected(true);
                mLlSubTitleRight.setSelected(false);
                mViewPager.setCurrentItem(0);
                break;
            case 1:
                mTvSubTitleLeft.setTextColor(getResources().getColor(R.color.color_message_title_select));
                mTvSubTitleRight.setTextColor(getResources().getColor(R.color.color_white));
                mLlSubTitleLeft.setSelected(false);
                mLlSubTitleRight.setSelected(true);
                mViewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void setDataSnapshot(ActivityComponent activityComponent) {
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_repairing_center;
    }

    @Override
    public void initView() {
        context = this;
        mTvTitle.setText(R.string.mine_service_maintenance);
        phoneFragment = new MineRepairPhoneFragment();
        addressFragment = new MineRepairAddressFragment();
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager());
        // Order matters: phone becomes page 0 and address page 1, matching the tab indices in
        // updateTabs.
        pagerAdapter.addFragment(phoneFragment,"");
        pagerAdapter.addFragment(addressFragment,"");
        mViewPager.setAdapter(pagerAdapter);
        // updateTabs is called directly because the initial colors and selection state are applied
        // only there.
        currentTab = 0;
        updateTabs();
    }

    @OnClick({ R.id.imgLeft, R.id.llSubTitleLeft, R.id.llSubTitleRight })
    public void onClick(View view) {
        // Each tab click only sets currentTab and reapplies updateTabs, so tab switching stays in
        // one place.
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.llSubTitleLeft:
                currentTab = 0;
                updateTabs();
                break;
            case R.id.llSubTitleRight:
                currentTab = 1;
                updateTabs();
                break;
        }
    }
}
