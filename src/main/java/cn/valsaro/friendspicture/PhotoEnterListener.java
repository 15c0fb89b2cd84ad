package cn.valsaro.friendspicture;

import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;

/**
 * Confirms the preview: the pictures left in it replace the picked ones in PhotoStore.
 */
class PhotoEnterListener implements View.OnClickListener {
    private final FriendsCriclePhotoActivity activity;

    PhotoEnterListener(FriendsCriclePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PhotoStore.bitmaps = new ArrayList<Bitmap>();
        for (Object bitmap : activity.bitmapList) PhotoStore.bitmaps.add((Bitmap) bitmap);
        PhotoStore.paths = new ArrayList<String>();
        for (Object path : activity.pathList) PhotoStore.paths.add((String) path);
        PhotoStore.position = Math.min(activity.pendingIndex, Math.max(0, PhotoStore.bitmaps.size() - 1));
        activity.finish();
    }
}
