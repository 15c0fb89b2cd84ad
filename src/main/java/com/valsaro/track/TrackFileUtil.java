/*
 * Returns the "track" directory under the app's external files directory, creating it first if it
 * does not exist.
 */
package com.valsaro.track;

import android.content.Context;

import java.io.File;

public class TrackFileUtil {

    public static File getFile(Context context) {
        File file = new File(context.getExternalFilesDir(null), "track");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }
}
