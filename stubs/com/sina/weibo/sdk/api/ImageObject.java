// Stand-in for the Weibo open SDK (com.sina.weibo.sdk), which no public registry serves. A share is handed to
// the Weibo app's share screen when the package manager holds the app; its result comes back through doResultIntent.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject {
    public byte[] imageData;
    public String imagePath;

    public void setImageData(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }
}
