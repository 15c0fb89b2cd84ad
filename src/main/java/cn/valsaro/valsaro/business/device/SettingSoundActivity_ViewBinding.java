/*
 * Binds the sound-settings screen's views into the target activity's fields when the binding is
 * built, on the UI thread. The base binding first receives the source's Context. Each view is then
 * looked up by id in the source view and cast to its field's type, in the order written. The back
 * image and the sound-sequence row get debounced click listeners that forward to target.onClick.
 */
package cn.valsaro.valsaro.business.device;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.libraries.widget.NbSeekBar;
import cn.valsaro.libraries.widget.SwitchView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class SettingSoundActivity_ViewBinding<T extends SettingSoundActivity> extends BaseActivity_ViewBinding<T> {
  private View imgLeftView;

  private View soundSequenceView;

  @UiThread
  public SettingSoundActivity_ViewBinding(final T target, View source) {
    super(target, source.getContext());

    View view;
    // The description string is what the failure reports if imgLeft is absent. The one View found
    // here serves as both the field and the click source.
    view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
    target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
    imgLeftView = view;
    // ButterKnife's debouncing listener drops a repeat tap that arrives before it re-enables
    // itself, so a fast double tap calls onClick once.
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onClick(v);
          }
        });
    // findRequiredViewAsType does the lookup and the cast in one step, so a wrong widget type in
    // the layout fails here rather than at first use.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mTvSoundSequence = Utils.findRequiredViewAsType(source, R.id.tvSoundSequence, "field 'mTvSoundSequence'",
        TextView.class);
    target.mNsbPowerVolume = Utils.findRequiredViewAsType(source, R.id.nsbPowerVolume, "field 'mNsbPowerVolume'",
        NbSeekBar.class);
    target.mTvPowerVolumeValue = Utils
        .findRequiredViewAsType(source, R.id.tvPowerVolumeValue, "field 'mTvPowerVolumeValue'", TextView.class);
    target.mNsbAlarmVolume = Utils.findRequiredViewAsType(source, R.id.nsbAlarmVolume, "field 'mNsbAlarmVolume'",
        NbSeekBar.class);
    target.mTvAlarmVolumeValue = Utils
        .findRequiredViewAsType(source, R.id.tvAlarmVolumeValue, "field 'mTvAlarmVolumeValue'", TextView.class);
    target.mSvBackAlarm = Utils.findRequiredViewAsType(source, R.id.svBackAlarm, "field 'mSvBackAlarm'",
        SwitchView.class);
    // This row is bound only for clicks and has no field. onClick receives it as v, so the
    // activity can tell it from imgLeft by id.
    view = Utils.findRequiredView(source, R.id.llSoundSequence, "method 'onClick'");
    soundSequenceView = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onClick(v);
          }
        });
  }
}
