/*
 * Connects the battery-info activity's title-bar views to its fields and sends clicks on the left
 * image and both subtitle texts to target.onClick. The constructor first passes the target and the
 * source's Context to the base binding. It then looks up each view ID in the source tree, and the
 * required-view lookups throw if an ID is missing from the layout. The three View fields keep the
 * views that were given click listeners.
 */
package cn.valsaro.valsaro.business.device;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class InfoBatteryMark2Activity_ViewBinding<T extends InfoBatteryMark2Activity> extends BaseActivity_ViewBinding<T> {
  /**
   * Holds the same view as target.mImgLeft, kept here as a plain View because it carries a
   * listener.
   */
  private View viewImgLeft;

  private View viewSubTitleLeft;

  private View viewSubTitleRight;

  @UiThread
  public InfoBatteryMark2Activity_ViewBinding(final T target, View source) {
    super(target, source.getContext());

    View view;
    // The view is fetched untyped once so the same instance can be both cast into the field and
    // given a listener. The description string is used only in the error message when the ID is
    // absent.
    view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
    target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
    viewImgLeft = view;
    // DebouncingOnClickListener drops a second click that arrives before the first one has been
    // handled, so a double tap calls onClick once.
    viewImgLeft.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vViewPager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.tvSubTitleLeft, "field 'mTvSubTitleLeft' and method 'onClick'");
    target.mTvSubTitleLeft = Utils.castView(view, R.id.tvSubTitleLeft, "field 'mTvSubTitleLeft'", TextView.class);
    viewSubTitleLeft = view;
    viewSubTitleLeft.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The right subtitle shares the same onClick handler, so target.onClick must tell the three
    // views apart by ID.
    view = Utils.findRequiredView(source, R.id.tvSubTitleRight, "field 'mTvSubTitleRight' and method 'onClick'");
    target.mTvSubTitleRight = Utils.castView(view, R.id.tvSubTitleRight, "field 'mTvSubTitleRight'", TextView.class);
    viewSubTitleRight = view;
    viewSubTitleRight.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLlTitle = Utils.findRequiredViewAsType(source, R.id.llTitle, "field 'mLlTitle'", LinearLayout.class);
    // vBlock is bound as a plain View with no cast, so any view type in the layout satisfies it.
    target.mVBlock = Utils.findRequiredView(source, R.id.vBlock, "field 'mVBlock'");
  }
}
