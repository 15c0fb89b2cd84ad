/*
 * Holds the app-wide verification listener and reads the expected signature from an image URL.
 * getNbSign decides whether a load is verified at all. callbackVerifyResult is called on the
 * download thread after a check and forwards the outcome to the listener on the main thread.
 */
package com.valsaro.image.glide.verify;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Nullable;

import com.valsaro.lib.imageloder.VerifyImageListener;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VerifyImageUtils {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static VerifyImageListener sGlobalVerifyListener;

    public static void setGlobalVerifyListener(VerifyImageListener globalVerifyListener) {
        sGlobalVerifyListener = globalVerifyListener;
    }

    public static VerifyImageListener getGlobalVerifyListener() {
        return sGlobalVerifyListener;
    }

    public static void callbackVerifyResult(boolean result, String url, String nbSign, String method, long fileSize) {
        // Read once so the posted lambda uses the listener seen here even if it is replaced later;
        // with no listener, the result is dropped.
        VerifyImageListener cb = sGlobalVerifyListener;
        if (cb != null) {
            sMainHandler.post(() -> cb.onVerifyResult(result, url, nbSign, method, fileSize));
        }
    }

    private static final String NB_SIGN_V1 = "nbsignv1";
    private static final String NB_SIGN_V2 = "nbchecksignv1";
    private static Pattern verifyUrlPattern = null;

    @Nullable
    @SuppressWarnings("all")
    public static String getNbSign(@Nullable String url) {
        // Returns null unless the URL is http or https and its query has a non-empty nbchecksignv1
        // value. For example, ...?w=80&nbchecksignv1=abc&h=60 gives abc. A malformed URL is logged
        // and treated as unsigned.
        if (url == null) return null;
        if (!(url.startsWith("http:") || url.startsWith("https:"))) return null;
        if (!url.contains(NB_SIGN_V2)) return null;

        try {
            if (verifyUrlPattern == null) {
                verifyUrlPattern = Pattern.compile(NB_SIGN_V2 + "=([^&]+)");
            }
            URL imageUrl = new URL(url);
            String query = imageUrl.getQuery();
            if (query == null) {
                return null;
            }
            Matcher matcher = verifyUrlPattern.matcher(query);
            if (matcher.find()) {
                return matcher.group(1);
            }
        } catch (Exception e) {
            Log.d("VerifyImageManager", "getNbSign error", e);
        }

        return null;
    }
}
