/*
 * Builds styled text piece by piece in one SpannableStringBuilder through chainable calls. Each
 * styling call appends its text when that text is non-empty, then applies its span over
 * mStart..mEnd, the range of the most recent append. The one-argument forms pass null text, so
 * they style the piece appended last. reset empties both the text and the range so the builder can
 * be reused.
 */
package cn.valsaro.library.amap;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;

import androidx.annotation.NonNull;

public class CustomSpan {

  private SpannableStringBuilder mSpannableString;
  private Context mContext;
  /**
   * mStart and mEnd mark the last non-empty text appended, or 0..0 after construction or reset.
   */
  private int mStart;

  private int mEnd;

  public CustomSpan(@NonNull Context context) {
    mContext = context;
    mSpannableString = new SpannableStringBuilder("");
  }

  public CustomSpan size(CharSequence text, int size) {
    setSpan(text, new AbsoluteSizeSpan(size));
    return this;
  }


  public CustomSpan size(int size) {
    return size(null, size);
  }

  public CustomSpan color(String text, int color) {
    setSpan(text, new ForegroundColorSpan(color));
    return this;
  }

  public CustomSpan color(int color) {
    return color(null, color);
  }

  public CustomSpan style(String text, int style) {
    setSpan(text, new TextAppearanceSpan(mContext, style));
    return this;
  }

  public CustomSpan style(int style) {
    return style(null, style);
  }

  public CustomSpan paddingBottom(int padding) {
    // Appends a blank line whose height follows padding, which is passed as the span's text size.
    setSpan("\n \n", new TextAppearanceSpan(null, 0, padding, null, null));
    return this;
  }

  public CustomSpan paddingRight(int padding) {
    setSpan(" ", new TextAppearanceSpan(null, 0, padding, null, null));
    return this;
  }

  public CustomSpan append(CharSequence text) {
    if (!TextUtils.isEmpty(text)) {
      mStart = mSpannableString.length();
      mEnd = mStart + text.length();
      mSpannableString.append(text);
    }
    return this;
  }

  public void reset() {
    mStart = 0;
    mEnd = 0;
    mSpannableString.clear();
  }

  private void setSpan(CharSequence text, Object span) {
    append(text);
    setSpan(span);
  }

  private void setSpan(Object span) {
    mSpannableString.setSpan(span, mStart, mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
  }

  public Spannable getSpannable() {
    return mSpannableString;
  }
}
