/*
 * Binds the back image and title of the main club screen onto the target activity, sending
 * back-image clicks through a debouncing listener to target.onClick and keeping that image in
 * imgLeftView.
 */
package cn.valsaro.valsaro.business.club;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class MainClubActivity_ViewBinding<T extends MainClubActivity> extends BaseActivity_ViewBinding<T> {
  private View imgLeftView;

  @UiThread
  public MainClubActivity_ViewBinding(final T target, View source) {
    super(target, source.getContext());

    View view;
    // Fails with the description in its message if imgLeft is missing; the same view serves as the
    // mImgLeft field and as the click source.
    view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
    target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
    imgLeftView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
  }
}
