package cn.valsaro.libraries.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short toasts of the older screens. One toast at a time: a new message replaces the shown one.
 */
public class ToastUtil {

    private static Toast toast;

    public static void showToast(Context context, CharSequence text) {
        show(context, text, Gravity.NO_GRAVITY);
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void show(Context context, CharSequence text) {
        showToast(context, text);
    }

    public static void show(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showCenteredToast(Context context, CharSequence text) {
        show(context, text, Gravity.CENTER);
    }

    public static void showTopToast(Context context, CharSequence text) {
        show(context, text, Gravity.TOP);
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    private static void show(Context context, CharSequence text, int gravity) {
        if (context == null || text == null || text.length() == 0) return;
        cancelToast();
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        if (gravity != Gravity.NO_GRAVITY) toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
