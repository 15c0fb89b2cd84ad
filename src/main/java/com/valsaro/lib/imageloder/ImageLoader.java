/*
 * Static entry points that start an ImageController.Builder from a Context, Activity or Fragment;
 * each call returns a new builder, so calls share no state.
 */
package com.valsaro.lib.imageloder;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

public class ImageLoader {

    public static ImageController.Builder with(Context context) {
        return new ImageController.Builder(context);
    }

    public static ImageController.Builder with(Activity activity) {
        return new ImageController.Builder(activity);
    }

    public static ImageController.Builder with(Fragment fragment) {
        return new ImageController.Builder(fragment);
    }
}
