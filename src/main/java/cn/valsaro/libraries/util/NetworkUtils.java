/*
 * Two independent helpers. removeBom strips every leading U+FEFF mark, so a string made only of
 * marks becomes empty, and null or empty input comes back as given. isNetworkAvailable returns
 * false for a null context, a missing connectivity service or no active network.
 */
package cn.valsaro.libraries.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public class NetworkUtils {

    public static String removeBom(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }

        boolean isOk = false;

        while (!isOk) {
            if (str.startsWith("\uFEFF")) {
                str = str.substring(1);
            } else {
                isOk = true;
            }
        }

        return str;
    }

    public static boolean isNetworkAvailable(Context context) {
        if(context == null) return false;

        ConnectivityManager connectivity = (ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }
}
