/*
 * Binds the battery detail fragment's readout views (thirteen TextViews and one LinearLayout) onto
 * its fields and sends clicks on the cell-voltage row to target.onClick. The constructor stores
 * the target, then looks up each ID in the source view; a missing ID makes the lookup throw.
 * unbind reverses this in order: it detaches the row's listener, nulls every field it set on the
 * fragment, and finally drops the target. Call unbind before the fragment's view is discarded so
 * the fragment holds no stale views.
 */
package cn.valsaro.valsaro.business.device;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;

public class InfoBatteryMark2ContentFragment_ViewBinding<T extends InfoBatteryMark2ContentFragment> implements Unbinder {
  /**
   * Only the cell-voltage row is kept here, because it is the one view with a listener to remove
   * in unbind.
   */
  private View viewCellVoltage;

  /**
   * Set in the constructor and cleared at the end of unbind; a null value marks the binding as
   * already unbound.
   */
  protected T target;

  @UiThread
  public InfoBatteryMark2ContentFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTvBatteryLeftPercent = Utils.findRequiredViewAsType(source, R.id.tvBatteryLeftPercent, "field 'mTvBatteryLeftPercent'", TextView.class);
    target.mTvBatteryLeftCap = Utils.findRequiredViewAsType(source, R.id.tvBatteryLeftCap, "field 'mTvBatteryLeftCap'", TextView.class);
    target.mTvBatteryStatus = Utils.findRequiredViewAsType(source, R.id.tvBatteryStatus, "field 'mTvBatteryStatus'", TextView.class);
    target.mTvBatteryVoltage = Utils.findRequiredViewAsType(source, R.id.tvBatteryVoltage, "field 'mTvBatteryVoltage'", TextView.class);
    target.mTvBatteryCurrent = Utils.findRequiredViewAsType(source, R.id.tvBatteryCurrent, "field 'mTvBatteryCurrent'", TextView.class);
    target.mTvBatteryWatt = Utils.findRequiredViewAsType(source, R.id.tvBatteryWatt, "field 'mTvBatteryWatt'", TextView.class);
    target.mTvBatteryTemp = Utils.findRequiredViewAsType(source, R.id.tvBatteryTemp, "field 'mTvBatteryTemp'", TextView.class);
    target.mTvManufactureDate = Utils.findRequiredViewAsType(source, R.id.tvManufactureDate, "field 'mTvManufactureDate'", TextView.class);
    target.mTvBatterySn = Utils.findRequiredViewAsType(source, R.id.tvBatterySn, "field 'mTvBatterySn'", TextView.class);
    target.mTvBatteryDesignCap = Utils.findRequiredViewAsType(source, R.id.tvBatteryDesignCap, "field 'mTvBatteryDesignCap'", TextView.class);
    target.mTvBMSVersion = Utils.findRequiredViewAsType(source, R.id.tvBMSVersion, "field 'mTvBMSVersion'", TextView.class);
    target.mTvBatteryLoop = Utils.findRequiredViewAsType(source, R.id.tvBatteryLoop, "field 'mTvBatteryLoop'", TextView.class);
    target.mTvBatteryChargeCount = Utils.findRequiredViewAsType(source, R.id.tvBatteryChargeCount, "field 'mTvBatteryChargeCount'", TextView.class);
    target.mLlBatteryOther = Utils.findRequiredViewAsType(source, R.id.llBatteryOther, "field 'mLlBatteryOther'", LinearLayout.class);
    // The cell-voltage row gets no field on the fragment, only a click handler, so it is fetched
    // as a plain View.
    viewCellVoltage = Utils.findRequiredView(source, R.id.llBatteryCellVoltage, "method 'onClick'");
    viewCellVoltage.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // On a second unbind call this is already null, so the listener removal is skipped instead of
    // throwing.
    if (viewCellVoltage != null) {
      viewCellVoltage.setOnClickListener(null);
      viewCellVoltage = null;
    }
    // The view fields set on the fragment are cleared, then the target reference is dropped.
    T target = this.target;
    // After the first unbind this.target is null, so a repeated call clears no fields and just
    // sets target to null again.
    if (target != null) {
      target.mTvBatteryLeftPercent = null;
      target.mTvBatteryLeftCap = null;
      target.mTvBatteryStatus = null;
      target.mTvBatteryVoltage = null;
      target.mTvBatteryCurrent = null;
      target.mTvBatteryWatt = null;
      target.mTvBatteryTemp = null;
      target.mTvManufactureDate = null;
      target.mTvBatterySn = null;
      target.mTvBatteryDesignCap = null;
      target.mTvBMSVersion = null;
      target.mTvBatteryLoop = null;
      target.mTvBatteryChargeCount = null;
      target.mLlBatteryOther = null;
    }
    this.target = null;
  }
}
