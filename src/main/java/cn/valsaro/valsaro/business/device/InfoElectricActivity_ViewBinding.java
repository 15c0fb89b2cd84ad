/*
 * Binds the views of InfoElectricActivity's layout onto that activity's fields and routes clicks
 * on the back image to its onClick. Every lookup is required, so a layout lacking any listed id
 * fails while this binding is built rather than later with a null field. The description strings
 * name the field or method in that failure message.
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

public class InfoElectricActivity_ViewBinding<T extends InfoElectricActivity> extends BaseActivity_ViewBinding<T> {

  /**
   * Holds the back image view that the constructor gives a click listener.
   */
  private View imgLeftView;

  @UiThread public InfoElectricActivity_ViewBinding(final T target, View source) {
    super(target, source.getContext());
    View view;
    // The view is looked up as a plain View first because it serves both the field and the
    // listener; castView then checks that it really is an ImageView.
    view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
    target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
    imgLeftView = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, so a fast double tap does not reach onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The remaining fields are display-only text views, each fetched and type-checked in one step;
    // none of them gets a listener.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mTvDriverVoltage = Utils.findRequiredViewAsType(source, R.id.tvDriverVoltage, "field 'mTvDriverVoltage'", TextView.class);
    target.mTvVoltagePower1 = Utils.findRequiredViewAsType(source, R.id.tvVoltagePower1, "field 'mTvVoltagePower1'", TextView.class);
    target.mTvVoltagePower2 = Utils.findRequiredViewAsType(source, R.id.tvVoltagePower2, "field 'mTvVoltagePower2'", TextView.class);
    target.mTvVoltage12V = Utils.findRequiredViewAsType(source, R.id.tvVoltage12V, "field 'mTvVoltage12V'", TextView.class);
    target.mTvVoltage5V = Utils.findRequiredViewAsType(source, R.id.tvVoltage5V, "field 'mTvVoltage5V'", TextView.class);
    target.mTvSysCurrent = Utils.findRequiredViewAsType(source, R.id.tvSysCurrent, "field 'mTvSysCurrent'", TextView.class);
    target.mTvCurrentMotor1 = Utils.findRequiredViewAsType(source, R.id.tvCurrentMotor1, "field 'mTvCurrentMotor1'", TextView.class);
    target.mTvCurrentMotor2 = Utils.findRequiredViewAsType(source, R.id.tvCurrentMotor2, "field 'mTvCurrentMotor2'", TextView.class);
    target.mTvCurrentPhaseMotor1 = Utils.findRequiredViewAsType(source, R.id.tvCurrentPhaseMotor1, "field 'mTvCurrentPhaseMotor1'", TextView.class);
    target.mTvCurrentPhaseMotor2 = Utils.findRequiredViewAsType(source, R.id.tvCurrentPhaseMotor2, "field 'mTvCurrentPhaseMotor2'", TextView.class);
  }
}
