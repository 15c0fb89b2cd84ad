package cn.valsaro.libraries.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.TypedValue;

import java.util.Collection;

import cn.valsaro.tools.util.DisplayUtils;

/** Text, size and system helpers of the older screens. */
public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /** True when text is one or more decimal digits. */
    public static boolean isNumeric(String text) {
        return text != null && text.matches("[0-9]+");
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float dipToPx(Context context, float dip) {
        return dpToPx(context, dip);
    }

    public static float dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** Hides the soft keyboard from the activity's focused view, if any. */
    public static void hideSoftInput(android.view.inputmethod.InputMethodManager imm, android.app.Activity activity) {
        if (imm == null || activity == null) return;
        android.view.View focus = activity.getCurrentFocus();
        if (focus != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public static void hideKeyboard(android.view.inputmethod.InputMethodManager imm, android.app.Activity activity) {
        hideSoftInput(imm, activity);
    }

    /** The colour with its alpha set to the given fraction (0..1). */
    public static int fadeColor(int color, float alpha) {
        return (Math.round(Math.max(0f, Math.min(1f, alpha)) * 255) << 24) | (color & 0x00FFFFFF);
    }

    public static boolean isNumber(String text) {
        return isNumeric(text);
    }

    public static boolean isHex(String text) {
        return text != null && text.matches("[0-9a-fA-F]+");
    }

    public static boolean isAlphanumeric(String text) {
        return text != null && text.matches("[0-9a-zA-Z]+");
    }

    /** A date and time such as "2018-07-25 12:30:00" or "20180725123000" (camera clock replies). */
    public static boolean isTimeString(String text) {
        return text != null && text.trim().matches("\\d{4}[-/]?\\d{2}[-/]?\\d{2}[ _T-]?\\d{2}:?\\d{2}:?\\d{2}");
    }
}
