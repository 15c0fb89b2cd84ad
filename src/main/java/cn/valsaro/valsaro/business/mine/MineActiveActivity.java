/*
 * Shows the user's activities in two swipeable tabs, attended and published, each a
 * MineActiveFragment inside a ViewPager. initView builds the pager adapter with both fragments,
 * wires the listeners and opens the first tab. Every tab change goes through selectTab, whether it
 * comes from a swipe (onPageSelected), a tap on a header row (onClick) or focus reaching a header
 * row. selectTab moves the pager and recolours the chosen tab's header text and underline.
 */
package cn.valsaro.valsaro.business.mine;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.widget.viewpager.FragmentListPagerAdapter;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

public class MineActiveActivity extends BaseActivity {

    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.llAttend)
    LinearLayout mLlAttend;
    @BindView(R.id.llPublish)
    LinearLayout mLlPublish;
    @BindView(R.id.tvAttend)
    TextView mTvAttend;
    @BindView(R.id.tvPublish)
    TextView mTvPublish;
    @BindView(R.id.vAttendIndicator)
    View mVAttendIndicator;
    @BindView(R.id.vPublishIndicator)
    View mVPublishIndicator;

    @BindView(R.id.tvTitle)
    TextView mTvTitle;

    @BindView(R.id.vViewPager)
    ViewPager mViewPager;

    /**
     * Colours resolved at bind time. mColorTextSelect paints the chosen tab's underline, while
     * header text colours go through setSkinTextColor by resource id.
     */
    @BindColor(R.color.color_text_black_80)
    int mColorTextDefault;
    @BindColor(R.color.color_nb_primary)
    int mColorTextSelect;

    private Context context;
    private FragmentListPagerAdapter adapter;


    /**
     * Only page selection matters here: swiping to a page calls selectTab with its index so the
     * headers follow the pager.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    /**
     * Maps focus gained on a header row to its page. Index 0 is the attended list and 1 the
     * published list, matching the order the fragments are added in initView.
     */
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                switch (v.getId()) {
                    case R.id.llAttend:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.llPublish:
                        mViewPager.setCurrentItem(1);
                        break;
                    default:
                        break;
                }
            }

        }
    };

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    /**
     * 切换指示器
     */
    public void selectTab(int position) {
        // Position 0 highlights the attended tab and 1 the published one; any other value only
        // moves the pager and leaves the headers as they were. ViewPager returns early when asked
        // for the page it already shows, so calling this from onPageSelected does not loop back
        // into it.
        mViewPager.setCurrentItem(position, false);
        switch (position) {
            case 0:
                mVAttendIndicator.setBackgroundColor(mColorTextSelect);
                mVPublishIndicator.setBackgroundColor(Color.TRANSPARENT);
                setSkinTextColor(mTvAttend,R.color.color_nb_primary);
                setSkinTextColor(mTvPublish,R.color.color_text_black_80);
                break;
            case 1:
                mVAttendIndicator.setBackgroundColor(Color.TRANSPARENT);
                mVPublishIndicator.setBackgroundColor(mColorTextSelect);
                setSkinTextColor(mTvAttend,R.color.color_text_black_80);
                setSkinTextColor(mTvPublish,R.color.color_nb_primary);
                break;
            default:
                break;
        }
    }

    @Override
    public void setDataSnapshot(ActivityComponent activityComponent) {
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_mine_active;
    }

    @Override
    public void initView() {
        context = this;
        mTvTitle.setText(R.string.mine_item_active);
        adapter = new FragmentListPagerAdapter(getSupportFragmentManager());
        // Tab types 1 and 2 tell each fragment which list to load, attended or published. The
        // first argument becomes the fragment's uid.
        MineActiveFragment activityList = MineActiveFragment.newInstance("uid", 1);
        MineActiveFragment publishList = MineActiveFragment.newInstance("uid", 2);
        adapter.addFragment(activityList, null);
        adapter.addFragment(publishList, null);
        mLlAttend.setOnFocusChangeListener(focusChangeListener);
        mLlPublish.setOnFocusChangeListener(focusChangeListener);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(pageChangeListener);
        mViewPager.setCurrentItem(0);
        // Giving the attended row focus runs focusChangeListener, which asks the pager for page 0
        // again.
        mLlAttend.requestFocus();
    }

    @OnClick({R.id.imgLeft, R.id.llAttend, R.id.llPublish})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.llAttend:
                selectTab(0);
                break;
            case R.id.llPublish:
                selectTab(1);
                break;
        }
    }

}
