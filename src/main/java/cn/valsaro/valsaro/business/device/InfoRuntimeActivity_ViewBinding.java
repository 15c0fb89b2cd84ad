/*
 * Binds InfoRuntimeActivity's title, back image and eight runtime text views to its fields, and
 * wires the back image to the activity's onClick. Each lookup is required, so a missing id or a
 * wrong view type fails when the binding is built. The description string identifies the field in
 * that failure.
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

public class InfoRuntimeActivity_ViewBinding<T extends InfoRuntimeActivity> extends BaseActivity_ViewBinding<T> {

  private View imgLeftView;

  @UiThread public InfoRuntimeActivity_ViewBinding(final T target, View source) {
    super(target, source.getContext());
    View view;
    // The view is fetched untyped first because the same view is both cast into mImgLeft and given
    // the click listener.
    view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
    target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
    imgLeftView = view;
    // Repeat taps inside the debounce window are dropped, so onClick, which finishes the activity
    // for this id, runs once per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    // These eight are the views that the activity's setStringA to setStringH write into, in the
    // same order.
    target.mTvTotalRunTime = Utils.findRequiredViewAsType(source, R.id.tvTotalRunTime, "field 'mTvTotalRunTime'", TextView.class);
    target.mTvTotalRideTime = Utils.findRequiredViewAsType(source, R.id.tvTotalRideTime, "field 'mTvTotalRideTime'", TextView.class);
    target.mTvTotalAssTime = Utils.findRequiredViewAsType(source, R.id.tvTotalAssTime, "field 'mTvTotalAssTime'", TextView.class);
    target.mTvTotalRemoteTime = Utils.findRequiredViewAsType(source, R.id.tvTotalRemoteTime, "field 'mTvTotalRemoteTime'", TextView.class);
    target.mTvSingleRunTime = Utils.findRequiredViewAsType(source, R.id.tvSingleRunTime, "field 'mTvSingleRunTime'", TextView.class);
    target.mTvSingleRideTime = Utils.findRequiredViewAsType(source, R.id.tvSingleRideTime, "field 'mTvSingleRideTime'", TextView.class);
    target.mTvSingleAssTime = Utils.findRequiredViewAsType(source, R.id.tvSingleAssTime, "field 'mTvSingleAssTime'", TextView.class);
    target.mTvSingleRemoteTime = Utils.findRequiredViewAsType(source, R.id.tvSingleRemoteTime, "field 'mTvSingleRemoteTime'", TextView.class);
  }
}
