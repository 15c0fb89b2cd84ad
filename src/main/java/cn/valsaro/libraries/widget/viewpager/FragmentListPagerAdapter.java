/*
 * Feeds a ViewPager from two parallel lists, fragments and their page titles, that stay
 * index-aligned: addFragment appends to both, removeFragment drops the same index from both, and
 * getCount, getItem and getPageTitle read them by position, returning 0 or null before the first
 * add.
 */
package cn.valsaro.libraries.widget.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;
    private ArrayList<String> titles;

    public FragmentListPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void removeFragment(final int index) {
        // Indexes outside 0..size-1 are ignored, so with two fragments an index of 2 or -1 leaves
        // both lists untouched.
        if (fragments == null || index < 0 || index >= fragments.size()) {
            return;
        }
        fragments.remove(index);
        titles.remove(index);
    }

    public void addFragment(final Fragment fragment, final String title) {
        // Both lists are created on the first add, and an existing titles list is emptied so that
        // its indexes match the new fragment list.
        if (fragments == null) {
            fragments = new ArrayList<>();
            if (titles == null) {
                titles = new ArrayList<>();
            } else {
                titles.clear();
            }
        }
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public int getCount() {
        if (fragments != null) {
            return fragments.size();
        }
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments != null) {
            return fragments.get(position);
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles != null) {
            return titles.get(position);
        }
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment the FragmentManager already holds for this position
        // instead of calling getItem, so that instance replaces the list entry.
        final Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.set(position, fragment);

        return fragment;
    }
}
