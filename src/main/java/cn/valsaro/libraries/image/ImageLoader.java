/*
 * Contract for loading an ImageRequest into its view; ImageManager delegates to it.
 */
package cn.valsaro.libraries.image;

import android.content.Context;

public interface ImageLoader {
    void load(Context context, ImageRequest request);
}
