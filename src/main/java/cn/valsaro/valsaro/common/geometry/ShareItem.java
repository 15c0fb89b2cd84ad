/*
 * Carries a bitmap, a Uri and a title as one mutable value, each null until its setter is called.
 */
package cn.valsaro.valsaro.common.geometry;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * ShareItem.
 */
public class ShareItem {

    private Bitmap bitmap;
    private Uri uri;
    private String title;

    public String getTitle() {
        return title;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public Bitmap getBitmap() {
        return bitmap;
    }
}
