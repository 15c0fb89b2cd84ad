/*
 * Hosts the two home lists in a ViewPager, with the video list at page 0 and the news list at page
 * 1. It keeps the colours of the two title tabs in step with the visible page. Tab clicks and page
 * swipes both pass through selectTab, which moves the pager and recolours the tabs.
 */
package cn.valsaro.valsaro.business.home.main;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.widget.viewpager.TabFragmentAdapter;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseFragment;

/**
 * 该类名称为MainHomeFragment
 * 首页父级界面，用viewpager展示首页子界面
 */
public class MainHomeFragment extends BaseFragment {
    private TabFragmentAdapter pagerAdapter;
    private int currentPage;


    @BindView(R.id.tvNews)
    TextView mTvNews;
    @BindView(R.id.tvVideo)
    TextView mTvVideo;
    @BindView(R.id.vPager)
    ViewPager mViewPager;
    @BindColor(R.color.color_title_default)
    int mColorTextDefault;
    @BindColor(R.color.color_title_select)
    int mColorTextSelect;

    public static MainHomeFragment newInstance() {
        return new MainHomeFragment();
    }


    @Override
    public int getTitleLayoutId() {
        return R.layout.fragment_home_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView() {

        // Uses the child fragment manager because the pages are fragments nested inside this one.
        pagerAdapter = new TabFragmentAdapter(getChildFragmentManager());

        // Insertion order fixes the page indexes that onClick and selectTab rely on:
        // HomeVideoFragment is 0 and HomeNewsFragment is 1.
        pagerAdapter.addFragment(new HomeVideoFragment(), null);
        pagerAdapter.addFragment(new HomeNewsFragment(), null);
        mViewPager.setAdapter(pagerAdapter);
        // currentPage is only ever assigned 0, so the pager opens on the video page.
        mViewPager.setCurrentItem(currentPage);
        mViewPager.addOnPageChangeListener(pageChangeListener);

        currentPage = 0;
        selectTab(0);

    }

    @OnClick({R.id.tvNews, R.id.tvVideo})
    public void onClick(View view) {
        // Maps each tab view to its page index; any other view id returns without changing the
        // page.
        int index = 0;
        switch (view.getId()) {
            case R.id.tvNews:
                index = 1;
                break;
            case R.id.tvVideo:
                index = 0;
                break;
            default:
                return;
        }
        selectTab(index);

    }


    public void selectTab(int index) {
        // Jumps with no page animation. When reached from onPageSelected, the pager is already on
        // this index. An index other than 0 or 1 moves the pager but leaves both tab colours
        // unchanged.
        mViewPager.setCurrentItem(index, false);
        switch (index) {
            case 0:
                mTvVideo.setTextColor(mColorTextSelect);
                mTvNews.setTextColor(mColorTextDefault);
                break;
            case 1:
                mTvVideo.setTextColor(mColorTextDefault);
                mTvNews.setTextColor(mColorTextSelect);
                break;
        }

    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Sends swipes through selectTab so the highlighted tab follows the page even when no
            // tab was clicked.
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
