package cn.valsaro.friendspicture;

import android.support.v4.view.ViewPager;

/**
 * Keeps the preview's pendingIndex on the page shown, for the delete and confirm buttons.
 */
class PhotoPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final FriendsCriclePhotoActivity activity;

    PhotoPageChangeListener(FriendsCriclePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.pendingIndex = position;
    }
}
