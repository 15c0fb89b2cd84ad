package cn.valsaro.friendspicture;

import android.view.View;

/**
 * Leaves the photo preview without keeping its deletions.
 */
class PhotoExitListener implements View.OnClickListener {
    private final FriendsCriclePhotoActivity activity;

    PhotoExitListener(FriendsCriclePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
