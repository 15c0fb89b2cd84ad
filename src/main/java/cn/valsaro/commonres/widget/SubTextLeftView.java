/*
 * SubTextView variant that only swaps the inflated layout for layout_sub_text_left; all attribute
 * handling and setters are inherited.
 */
package cn.valsaro.commonres.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.valsaro.commonres.R;

/**
 * 主副文案,文案居左
 */
public class SubTextLeftView extends SubTextView {
  public SubTextLeftView(Context context) {
    this(context, null);
  }

  public SubTextLeftView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SubTextLeftView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Called from the SubTextView constructor, before this class's own constructor body runs.
   */
  @Override
  protected int getContentViewId() {
    return R.layout.layout_sub_text_left;
  }
}
