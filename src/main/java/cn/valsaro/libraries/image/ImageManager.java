/*
 * Lazily created singleton that forwards each load request to its ImageLoader, a GlideLoader by
 * default.
 */
package cn.valsaro.libraries.image;

import android.content.Context;

public class ImageManager {
    private static ImageManager instance;

    private ImageLoader loader = new GlideLoader();

    public static ImageManager getInstance() {
        // Created on the first call and reused after that.
        if (instance == null){
            instance = new ImageManager();
        }

        return instance;
    }

    public void load(Context context, ImageRequest request) {
        if(loader != null){
            loader.load(context, request);
        }
    }
}
