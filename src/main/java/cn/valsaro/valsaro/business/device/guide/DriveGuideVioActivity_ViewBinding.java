/*
 * Binds DriveGuideVioActivity's title, back arrow, GIF view and next button. Taps on both the
 * arrow and the next button go to the same onClick(View).
 */
package cn.valsaro.valsaro.business.device.guide;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

import pl.droidsonroids.gif.GifImageView;

public class DriveGuideVioActivity_ViewBinding<T extends DriveGuideVioActivity> extends BaseActivity_ViewBinding<T> {
  private View imgLeftView;

  private View tvNextView;

  @UiThread
  public DriveGuideVioActivity_ViewBinding(final T target, View source) {
    super(target, source.getContext());

    View view;
    view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
    target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
    imgLeftView = view;
    // The tapped view is passed through so that the shared onClick can tell the back arrow from
    // the next button by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View p0) {
        target.onClick(p0);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mGifView = Utils.findRequiredViewAsType(source, R.id.gifView, "field 'mGifView'", GifImageView.class);
    // The next button is bound like the arrow: a missing tvNext id fails at bind time, and repeat
    // taps are debounced.
    view = Utils.findRequiredView(source, R.id.tvNext, "field 'mTvNext' and method 'onClick'");
    target.mTvNext = Utils.castView(view, R.id.tvNext, "field 'mTvNext'", TextView.class);
    tvNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View p0) {
        target.onClick(p0);
      }
    });
  }

}
