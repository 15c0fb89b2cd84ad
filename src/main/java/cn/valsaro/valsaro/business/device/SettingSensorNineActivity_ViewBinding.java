/*
 * Binds the activity's fields to views in the inflated layout. It sends clicks on the back image
 * and on the calibration row to the activity's onClick through debouncing listeners, which drop
 * repeated taps.
 */
package cn.valsaro.valsaro.business.device;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.libraries.widget.NbSeekBar;
import cn.valsaro.libraries.widget.SwitchView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class SettingSensorNineActivity_ViewBinding<T extends SettingSensorNineActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * These references keep the click targets that the constructor wired up.
   */
  private View imgLeftView;
  private View calibrationView;

  @UiThread public SettingSensorNineActivity_ViewBinding(final T target, View source) {
    // The base binding gets the context, and the rest of the constructor looks up views in source.
    super(target, source.getContext());

    View view;
    // A required lookup throws if the id is missing. The description text names the field and
    // method for that error.
    view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
    target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
    imgLeftView = view;
    imgLeftView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mLlSteerSensValue = Utils.findRequiredViewAsType(source, R.id.llSteerSensValue, "field 'mLlSteerSensValue'", LinearLayout.class);
    target.mSvSensitivityAuto = Utils.findRequiredViewAsType(source, R.id.svSensitivityAuto, "field 'mSvSensitivityAuto'", SwitchView.class);
    target.mNsbSensitivity = Utils.findRequiredViewAsType(source, R.id.nsbSensitivity, "field 'mNsbSensitivity'", NbSeekBar.class);
    target.mTvSensitivityValue = Utils.findRequiredViewAsType(source, R.id.tvSensitivityValue, "field 'mTvSensitivityValue'", TextView.class);
    target.mSvSingleFootTurn = Utils.findRequiredViewAsType(source, R.id.svSingleFootTurn, "field 'mSvSingleFootTurn'", SwitchView.class);
    // The calibration row gets a click handler only, since the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.llSensorCalibration, "method 'onClick'");
    this.calibrationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }
}
