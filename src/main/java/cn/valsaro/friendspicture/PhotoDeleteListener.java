package cn.valsaro.friendspicture;

import android.view.View;

/**
 * Removes the shown picture from the preview's own lists; an emptied preview closes.
 */
class PhotoDeleteListener implements View.OnClickListener {
    private final FriendsCriclePhotoActivity activity;

    PhotoDeleteListener(FriendsCriclePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int index = activity.pendingIndex;
        if (activity.viewList == null || index < 0 || index >= activity.viewList.size()) return;
        activity.bitmapList.remove(index);
        if (index < activity.pathList.size()) activity.pathList.remove(index);
        activity.viewList.remove(index);
        if (activity.viewList.isEmpty()) {
            activity.finish();
            return;
        }
        activity.pendingIndex = Math.min(index, activity.viewList.size() - 1);
        activity.adapter.setViews(activity.viewList);
        activity.adapter.notifyDataSetChanged();
        activity.viewPager.setCurrentItem(activity.pendingIndex);
    }
}
