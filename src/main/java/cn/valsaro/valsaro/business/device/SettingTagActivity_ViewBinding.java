/*
 * ButterKnife binding for SettingTagActivity. The constructor looks up the title, function label,
 * battery text, speed tips, speed label and speed seek bar, and assigns each to the matching
 * activity field. Two views become click targets: the back image and the llFunc row. Both go
 * through debouncing listeners to the same onClick method, which must tell them apart by view id.
 * Every lookup is required, so a missing view or wrong type throws while binding.
 */
package cn.valsaro.valsaro.business.device;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.libraries.widget.NbSeekBar;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class SettingTagActivity_ViewBinding<T extends SettingTagActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * These fields hold the two views that were given click listeners.
   */
  private View imgLeftView;
  private View funcView;

  @UiThread
  public SettingTagActivity_ViewBinding(final T target, View source) {
    super(target, source.getContext());

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mTvFunc = Utils.findRequiredViewAsType(source, R.id.tvFunc, "field 'mTvFunc'", TextView.class);
    View view;
    // The back image is both a field and a click target, so it is found once and then type-checked
    // with castView. The description string names both, so a failure message covers either use.
    view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
    target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
    imgLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These remaining lookups sit after the listener setup; they run in the same constructor pass,
    // so the order has no effect once binding finishes.
    target.mTvBattery = Utils.findRequiredViewAsType(source, R.id.tvBattery, "field 'mTvBattery'", TextView.class);
    target.mTvControlSpeedTip = Utils.findRequiredViewAsType(source, R.id.tvControlSpeedTip, "field 'mTvControlSpeedTip'", TextView.class);
    target.mTvControlSpeed = Utils.findRequiredViewAsType(source, R.id.tvControlSpeed, "field 'mTvControlSpeed'", TextView.class);
    target.mSbControlSpeed = Utils.findRequiredViewAsType(source, R.id.sbControlSpeed, "field 'mSbControlSpeed'", NbSeekBar.class);
    target.mTvControlSpeedTip2 = Utils.findRequiredViewAsType(source, R.id.tvControlSpeedTip2, "field 'mTvControlSpeedTip2'", TextView.class);
    // llFunc is bound only for clicks; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.llFunc, "method 'onClick'");
    funcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }
}
