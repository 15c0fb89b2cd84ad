/*
 * Binds the about screen's views onto MineAboutActivity and sends taps to its onClick method
 * through debounced listeners. The taps come from the back image and from the introduce, update
 * and privacy rows. The title and version texts are bound as fields only; the three rows are
 * looked up solely for their listeners, so the activity has no field for them.
 */
package cn.valsaro.valsaro.business.mine;

import android.support.annotation.UiThread;
import android.view.View;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class MineAboutActivity_ViewBinding<T extends MineAboutActivity> extends BaseActivity_ViewBinding<T> {

  /**
   * Each lookup is required, so a layout lacking any of these ids throws while the activity binds
   * instead of producing a null field.
   */
  @UiThread
  public MineAboutActivity_ViewBinding(final T target, View source) {
    super(target, source.getContext());

    View view;
    view = butterknife.internal.Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
    target.mImgLeft = butterknife.internal.Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", android.widget.ImageView.class);
    imgLeftView = view;
    // All four listeners call the same onClick, which has to branch on the view id to know what
    // was tapped.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", android.widget.TextView.class);
    target.mTvVersion = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvVersion, "field 'mTvVersion'", android.widget.TextView.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.llIntroduce, "method 'onClick'");
    llIntroduceView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.llUpdate, "method 'onClick'");
    llUpdateView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.llPrivacy, "method 'onClick'");
    llPrivacyView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  private View imgLeftView;

  private View llIntroduceView;

  private View llUpdateView;

  private View llPrivacyView;
}
