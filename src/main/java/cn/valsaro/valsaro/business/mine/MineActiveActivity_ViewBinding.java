/*
 * Binds MineActiveActivity's title, pager, tab header rows, tab texts and indicator views from the
 * source layout, and resolves its two tab colours. The back image and the attended and published
 * rows each get a debounced listener that passes the tapped view to target.onClick, which picks
 * finish or selectTab by id. All lookups are required, so a missing id or a view of another class
 * fails here rather than leaving a field null.
 */
package cn.valsaro.valsaro.business.mine;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.view.View;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class MineActiveActivity_ViewBinding<T extends MineActiveActivity> extends BaseActivity_ViewBinding<T> {

  @UiThread
  public MineActiveActivity_ViewBinding(final T target, View source) {
    super(target, source.getContext());

    View view;
    view = butterknife.internal.Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
    target.mImgLeft = butterknife.internal.Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", android.widget.ImageView.class);
    imgLeftView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", android.widget.TextView.class);
    target.mViewPager = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.vViewPager, "field 'mViewPager'", android.support.v4.view.ViewPager.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.llAttend, "field 'mLlAttend' and method 'onClick'");
    target.mLlAttend = butterknife.internal.Utils.castView(view, R.id.llAttend, "field 'mLlAttend'", android.widget.LinearLayout.class);
    llAttendView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.llPublish, "field 'mLlPublish' and method 'onClick'");
    target.mLlPublish = butterknife.internal.Utils.castView(view, R.id.llPublish, "field 'mLlPublish'", android.widget.LinearLayout.class);
    llPublishView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvAttend = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvAttend, "field 'mTvAttend'", android.widget.TextView.class);
    target.mTvPublish = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvPublish, "field 'mTvPublish'", android.widget.TextView.class);
    // The indicator fields are declared as plain View, so these lookups need no cast.
    target.mVAttendIndicator = butterknife.internal.Utils.findRequiredView(source, R.id.vAttendIndicator, "field 'mVAttendIndicator'");
    target.mVPublishIndicator = butterknife.internal.Utils.findRequiredView(source, R.id.vPublishIndicator, "field 'mVPublishIndicator'");
    // Colours are read through the source context's theme, so a themed colour resource resolves to
    // the value for this activity's theme.
    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.mColorTextDefault = butterknife.internal.Utils.getColor(res, theme, R.color.color_text_black_80);
    target.mColorTextSelect = butterknife.internal.Utils.getColor(res, theme, R.color.color_nb_primary);
  }

  /**
   * The three views given click listeners in the constructor.
   */
  private View llAttendView;

  private View llPublishView;

  private View imgLeftView;
}
