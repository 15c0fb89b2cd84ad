/*
 * Binds a kart device-info screen to its layout. The constructor looks up each required view under
 * source, casts it and stores it in a field of the activity, and sends taps on the left image to
 * the activity's onClick. Every lookup must succeed, so the layout needs all these ids before the
 * binding is built.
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

public class InfoBaseKartActivity_ViewBinding<T extends InfoBaseKartActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Holds the same view object stored in target.mImgLeft, the one that gets the click listener
   * below.
   */
  private View imgLeftView;

  @UiThread
  public InfoBaseKartActivity_ViewBinding(final T target, View source) {
    // The base binding gets the Context of source, not the view itself.
    super(target, source.getContext());

    View view;
    // Throws if imgLeft is missing; the description string names the field and the handler in that
    // error.
    view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
    target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
    imgLeftView = view;
    // The debouncing listener drops a click that arrives before the previous one is handled, so
    // one burst of taps runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mTvDeviceSn = Utils.findRequiredViewAsType(source, R.id.tvDeviceSn, "field 'mTvDeviceSn'", TextView.class);
    target.mTvDeviceTempBody = Utils.findRequiredViewAsType(source, R.id.tvDeviceTempBody, "field 'mTvDeviceTempBody'", TextView.class);
    // The field and the id have different names here; the quoted string is only used to label
    // errors.
    target.mActivateDate = Utils.findRequiredViewAsType(source, R.id.tvActivateDate, "field 'mActivateDate'", TextView.class);
    target.mTvFwVersionKart = Utils.findRequiredViewAsType(source, R.id.tvFwVersionKart, "field 'mTvFwVersionKart'", TextView.class);
    target.mTvVersionCtrl = Utils.findRequiredViewAsType(source, R.id.tvFwVersionCtrl, "field 'mTvVersionCtrl'", TextView.class);
    target.mTvVersionBle = Utils.findRequiredViewAsType(source, R.id.tvFwVersionBle, "field 'mTvVersionBle'", TextView.class);
    target.mTvVersionBms = Utils.findRequiredViewAsType(source, R.id.tvFwVersionBms, "field 'mTvVersionBms'", TextView.class);
    target.mTvMileageRide = Utils.findRequiredViewAsType(source, R.id.tvMileageRide, "field 'mTvMileageRide'", TextView.class);
    target.mTvMileageRemainder = Utils.findRequiredViewAsType(source, R.id.tvMileageRemainder, "field 'mTvMileageRemainder'", TextView.class);
  }
}
