/*
 * FrameLayout that inflates a layout holding a main text, a sub text and an icon, styles the two
 * texts from XML attributes, and exposes setters that forward to the inner views. The constructor
 * inflates the layout named by getContentViewId. Subclasses can therefore swap the layout, as long
 * as it still has the root, tvText, tvSubText and imgIcon ids. Main-text setters act on tvText,
 * and sub-text setters act on tvSubText.
 */
package cn.valsaro.commonres.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;

import cn.valsaro.commonres.R;

/**
 * 主副文案
 */
public class SubTextView extends FrameLayout {

  private NbTextView tvText;
  private LinearLayout mLinearLayout;

  private NbTextView tvSubText;

  public SubTextView(Context context) {
    this(context, null);
  }

  public SubTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  private ImageView imgIcon;

  public SubTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // getContentViewId is called here, during superclass construction, so an override must not
    // rely on subclass fields, which are not yet set.
    inflate(context, getContentViewId(), this);
    mLinearLayout = findViewById(R.id.root);
    tvText = findViewById(R.id.tvText);
    tvSubText = findViewById(R.id.tvSubText);
    imgIcon = findViewById(R.id.imgIcon);
    // tvSubText must exist in the inflated layout, or this line throws.
    tvSubText.setTextAlignment(TEXT_ALIGNMENT_CENTER);

    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SubTextView);
    final CharSequence text = typedArray.getText(R.styleable.SubTextView_main_text);
    // Empty or missing text leaves the text the layout already has.
    if (!TextUtils.isEmpty(text)) {
      tvText.setText(text);
    }
    final CharSequence subText = typedArray.getText(R.styleable.SubTextView_sub_text);
    if (!TextUtils.isEmpty(subText)) {
      tvSubText.setText(subText);
    }

    final int textSize = typedArray.getDimensionPixelSize(R.styleable.SubTextView_main_text_size, 0);
    final int subTextSize = typedArray.getDimensionPixelSize(R.styleable.SubTextView_sub_text_size, 0);
    // The default of 0 marks an unset size, so only positive pixel sizes override the sizes set in
    // the layout.
    if (textSize > 0) {
      tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
    if (subTextSize > 0) {
      tvSubText.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTextSize);
    }

    final int textColor = typedArray.getColor(R.styleable.SubTextView_main_text_color, 0xff000000);
    final int subTextColor = typedArray.getColor(R.styleable.SubTextView_sub_text_color, 0xff000000);
    // Colors are applied unconditionally, so an unset color replaces the layout's color with
    // opaque black, 0xff000000.
    tvText.setTextColor(textColor);
    tvSubText.setTextColor(subTextColor);

    final String main_text_font = typedArray.getString(R.styleable.SubTextView_main_text_font);
    final String sub_text_font = typedArray.getString(R.styleable.SubTextView_sub_text_font);

    // Font paths are passed even when unset, in which case getString returns null.
    tvText.setFontPath(main_text_font);
    tvSubText.setFontPath(sub_text_font);
    typedArray.recycle();
  }

  protected int getContentViewId() {
    return R.layout.layout_sub_text;
  }

  public CharSequence getText() {
    return tvText.getText();
  }

  public void setText(CharSequence text) {
    tvText.setText(text);
  }

  public void setTextColor(@ColorInt int textColor) {
    tvText.setTextColor(textColor);
  }

  public void setSubText(CharSequence subText) {
    tvSubText.setText(subText);
  }

  public void setSubTextColor(@ColorInt int subTextColor) {
    tvSubText.setTextColor(subTextColor);
  }

  public void setGravity(int gravity) {
    mLinearLayout.setGravity(gravity);
  }

  /**
   * 设置字体样式
   *
   * @param path 字体地址
   */
  public void setFontPath(String path) {
    tvText.setFontPath(path);
  }

  /**
   * 设置字体样式
   *
   * @param path 字体地址
   */
  public void setSubFontPath(String path) {
    tvSubText.setFontPath(path);
  }

  public NbTextView getSubText() {
    return tvSubText;
  }

  public ImageView getRightIcon() {
    return imgIcon;
  }

  /**
   * 去掉文字中的额外高度
   *
   * @param includeFontPadding 是否保留文字中的额外高度
   */
  public void setIncludeFontPadding(boolean includeFontPadding) {
    tvText.setIncludeFontPadding(includeFontPadding);
    tvSubText.setIncludeFontPadding(includeFontPadding);
  }

  /**
   * 主文字是否加粗
   */
  public void setMainTextBold(boolean isBold) {
    // Fake bold is set on the paint of the main text only; the sub text keeps its weight.
    tvText.getPaint().setFakeBoldText(isBold);
  }
}
