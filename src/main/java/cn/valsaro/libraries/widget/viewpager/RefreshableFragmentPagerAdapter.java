/*
 * Makes a ViewPager rebuild every page on notifyDataSetChanged: the page count is stored first,
 * then getItemPosition answers POSITION_NONE that many times before using the default, so 3 pages
 * give 3 POSITION_NONE answers.
 */
package cn.valsaro.libraries.widget.viewpager;

import android.support.v4.app.FragmentManager;

public class RefreshableFragmentPagerAdapter extends FragmentListPagerAdapter {

    private int pendingRefreshes = 0;

    public RefreshableFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getItemPosition(Object object) {
        if (pendingRefreshes > 0) {
            pendingRefreshes--;
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        pendingRefreshes = getCount();
        super.notifyDataSetChanged();
    }
}
