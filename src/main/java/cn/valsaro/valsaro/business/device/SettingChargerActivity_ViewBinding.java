/*
 * Binds the charger type screen to its activity. The back button, the title and the two charger
 * check images are looked up and stored on the target's fields. Debounced click listeners on the
 * back button and on the 595 and 630 rows all call target.onClick, which picks the action by view
 * id.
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

public class SettingChargerActivity_ViewBinding<T extends SettingChargerActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * The three views that get click listeners are kept here; the shown code only assigns them.
   */
  private View imgLeftView;

  private View ll595ChargerView;

  private View ll630ChargerView;

  @UiThread
  public SettingChargerActivity_ViewBinding(final T target, View source) {
    super(target, source.getContext());

    View view;
    view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
    target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
    imgLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    // The two check images are only stored and get no listener; the activity switches which one is
    // visible.
    target.mImgCharger595 = Utils.findRequiredViewAsType(source, R.id.imgCharger595, "field 'mImgCharger595'", ImageView.class);
    target.mImgCharger630 = Utils.findRequiredViewAsType(source, R.id.imgCharger630, "field 'mImgCharger630'", ImageView.class);
    // The charger rows are not stored on the target, only given a listener, so the lookup message
    // names just the method.
    view = Utils.findRequiredView(source, R.id.ll595Charger, "method 'onClick'");
    ll595ChargerView = view;
    // Debounced, so a quick double tap on a row calls onClick, and through it setLocked, only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll630Charger, "method 'onClick'");
    ll630ChargerView = view;
    // Same as the 595 row: the 630 row also goes to target.onClick, where the id selects
    // setLocked(false).
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }
}
