/*
 * Binds the speech-loading activity's layout views to the target activity's fields and routes
 * back-button clicks to its OnClick handler. The constructor first passes the target and context
 * to the base binding, then looks up each view by id, casts it and assigns it. Only the back image
 * gets a click listener; the text, progress and loading views are bound as fields.
 */
package cn.valsaro.valsaro.business.device;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;
import cn.valsaro.valsaro.common.widget.nbprogressbar.NbDonutProgress;

/**
 * The generic T lets this binding serve SettingSpeechLoadingActivity or any subclass while still
 * writing to its fields.
 */
public class SettingSpeechLoadingActivity_ViewBinding<T extends SettingSpeechLoadingActivity> extends BaseActivity_ViewBinding<T> {
  private View imgLeftView;

  @UiThread
  public SettingSpeechLoadingActivity_ViewBinding(final T target, View view) {
    super(target, view.getContext());

    // A required lookup throws an IllegalStateException if the id is absent, and the description
    // string names the field and method in that error.
    View imgLeft = Utils.findRequiredView(view, R.id.imgLeft, "field 'mImgLeft' and method 'OnClick'");
    target.mImgLeft = Utils.castView(imgLeft, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
    imgLeftView = imgLeft;
    // The debouncing listener drops repeat clicks that arrive before the previous one finishes, so
    // a fast double tap calls OnClick once.
    imgLeft.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(view, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mTvTip = Utils.findRequiredViewAsType(view, R.id.tvTip, "field 'mTvTip'", TextView.class);
    target.mTvSpeed = Utils.findRequiredViewAsType(view, R.id.tvSpeed, "field 'mTvSpeed'", TextView.class);
    target.mTvProgress = Utils.findRequiredViewAsType(view, R.id.tvProgress, "field 'mTvProgress'", TextView.class);
    target.mProgress = Utils.findRequiredViewAsType(view, R.id.nbProgress, "field 'mProgress'", NbDonutProgress.class);
    target.mImgLoading = Utils.findRequiredViewAsType(view, R.id.imgLoading, "field 'mImgLoading'", ImageView.class);
  }
}
