package cn.valsaro.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;

/** Text helpers of the older sign-in and register screens. */
public class StringUtils {

    /** The message of an EditText error, in a dark colour so that it reads on the light error popup. */
    public static CharSequence errorText(String message) {
        if (message == null) {
            return null;
        }
        SpannableString text = new SpannableString(message);
        text.setSpan(new ForegroundColorSpan(Color.BLACK), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    public static boolean isEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** True when text holds a character other than a visible ASCII letter, digit or sign. */
    public static boolean hasIllegalChars(String text) {
        return text != null && !text.matches("[\\x21-\\x7E]*");
    }
}
