// Stand-in for the Weibo open SDK (com.sina.weibo.sdk), which no public registry serves. No Weibo app is on
// the device: the API reports it missing, a share is not delivered and its result comes back as an error.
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
