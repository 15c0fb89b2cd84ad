package cn.valsaro.libraries.util;

import android.content.Context;

/**
 * The same toasts as {@link ToastUtil}, under the name the device and nfans screens use.
 */
public class ToastUtils {

    public static void show(Context context, CharSequence text) {
        ToastUtil.showToast(context, text);
    }

    public static void show(Context context, int resId) {
        ToastUtil.showToast(context, resId);
    }

    public static void showRes(Context context, int resId) {
        ToastUtil.showToast(context, resId);
    }

    public static void showToast(Context context, CharSequence text) {
        ToastUtil.showToast(context, text);
    }

    public static void showToast(Context context, int resId) {
        ToastUtil.showToast(context, resId);
    }

    public static void cancel() {
        ToastUtil.cancelToast();
    }
}
