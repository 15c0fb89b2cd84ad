/*
 * Binds SettingRideActivity's views. The constructor looks up each id in source, stores the cast
 * view in the activity field named in its description string, and sends taps to the activity's
 * onClick. Taps come from the back arrow, the limit-mode speed row and the sensor-calibration row.
 * The fields bound are: a title bar; a limit-mode speed seek bar with value and unit text; a
 * somatosensory seek bar with value text; three alert groups, each a switch, seek bar, text and
 * container; an explanation text; and two more switches. Every lookup is required, so the layout
 * must contain all of these ids with matching widget types.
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

public class SettingRideActivity_ViewBinding<T extends SettingRideActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Views that carry a click listener set by this binding.
   */
  private View imgLeftView;
  private View llLimitModeSpeedView;
  private View llSensorCalibrationView;

  @UiThread
  public SettingRideActivity_ViewBinding(final T target, View source) {
    // The base binding gets the target and the root view's context.
    super(target, source.getContext());
    View view;
    // The back arrow is both a field and a tap source, so it is looked up once, cast into mImgLeft
    // and then given the listener.
    view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
    target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
    imgLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mTvLimitModeSpeedValue = Utils.findRequiredViewAsType(source, R.id.tvLimitModeSpeedValue, "field 'mTvLimitModeSpeedValue'", TextView.class);
    target.mTvLimitModeSpeedValueUnit = Utils.findRequiredViewAsType(source, R.id.tvLimitModeSpeedValueUnit, "field 'mTvLimitModeSpeedValueUnit'", TextView.class);
    // NbSeekBar fields are bound like any other view; the layout element must be an NbSeekBar or
    // the typed lookup throws.
    target.mNsbSomatosensory = Utils.findRequiredViewAsType(source, R.id.nsbSomatosensory, "field 'mNsbSomatosensory'", NbSeekBar.class);
    target.mTvSomatosensoryValue = Utils.findRequiredViewAsType(source, R.id.tvSomatosensoryValue, "field 'mTvSomatosensoryValue'", TextView.class);
    target.mNsbLimitModeSpeed = Utils.findRequiredViewAsType(source, R.id.nsbLimitModeSpeed, "field 'mNsbLimitModeSpeed'", NbSeekBar.class);
    // The limit-mode speed row is needed both as mLlLimitModeSpeed and as a tap target, hence one
    // lookup reused for the cast and the listener.
    view = Utils.findRequiredView(source, R.id.llLimitModeSpeed, "field 'mLlLimitModeSpeed' and method 'onClick'");
    target.mLlLimitModeSpeed = Utils.castView(view, R.id.llLimitModeSpeed, "field 'mLlLimitModeSpeed'", LinearLayout.class);
    llLimitModeSpeedView = view;
    // Debounced like the other tap targets, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The three alert groups share one shape: a switch, a seek bar and a text per index, with
    // their containers bound after all three.
    target.mSvAlert1 = Utils.findRequiredViewAsType(source, R.id.svAlert1, "field 'mSvAlert1'", SwitchView.class);
    target.mNsbAlert1 = Utils.findRequiredViewAsType(source, R.id.nsbAlert1, "field 'mNsbAlert1'", NbSeekBar.class);
    target.mTvAlert1 = Utils.findRequiredViewAsType(source, R.id.tvAlert1, "field 'mTvAlert1'", TextView.class);
    target.mSvAlert2 = Utils.findRequiredViewAsType(source, R.id.svAlert2, "field 'mSvAlert2'", SwitchView.class);
    target.mNsbAlert2 = Utils.findRequiredViewAsType(source, R.id.nsbAlert2, "field 'mNsbAlert2'", NbSeekBar.class);
    target.mTvAlert2 = Utils.findRequiredViewAsType(source, R.id.tvAlert2, "field 'mTvAlert2'", TextView.class);
    target.mSvAlert3 = Utils.findRequiredViewAsType(source, R.id.svAlert3, "field 'mSvAlert3'", SwitchView.class);
    target.mNsbAlert3 = Utils.findRequiredViewAsType(source, R.id.nsbAlert3, "field 'mNsbAlert3'", NbSeekBar.class);
    target.mTvAlert3 = Utils.findRequiredViewAsType(source, R.id.tvAlert3, "field 'mTvAlert3'", TextView.class);
    target.mLlAlertValue1 = Utils.findRequiredViewAsType(source, R.id.llAlertValue1, "field 'mLlAlertValue1'", LinearLayout.class);
    target.mLlAlertValue2 = Utils.findRequiredViewAsType(source, R.id.llAlertValue2, "field 'mLlAlertValue2'", LinearLayout.class);
    target.mLlAlertValue3 = Utils.findRequiredViewAsType(source, R.id.llAlertValue3, "field 'mLlAlertValue3'", LinearLayout.class);
    // The explanation text and the brake-assist and slow-mode switches are plain fields with no
    // listener here.
    target.mTvExplain = Utils.findRequiredViewAsType(source, R.id.tvExplain, "field 'mTvExplain'", TextView.class);
    target.mSvBrakeAssist = Utils.findRequiredViewAsType(source, R.id.svBrakeAssist, "field 'mSvBrakeAssist'", SwitchView.class);
    target.mSvSlowMode = Utils.findRequiredViewAsType(source, R.id.svSlowMode, "field 'mSvSlowMode'", SwitchView.class);
    // The sensor-calibration row has no field; only its listener is attached and the view kept.
    view = Utils.findRequiredView(source, R.id.llSensorCalibration, "method 'onClick'");
    llSensorCalibrationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }
}
