/*
 * Wires the battery info screen's views into an InfoBatteryActivity. The constructor finds each
 * required view by resource id in the inflated layout, casts it and stores it in a target field.
 * It then attaches debounced click listeners to the back image and the cell-voltage row. Both
 * listeners forward to the one target.onClick, so the activity tells them apart by the clicked
 * view. The binding must be built on the UI thread.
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

public class InfoBatteryActivity_ViewBinding<T extends InfoBatteryActivity> extends BaseActivity_ViewBinding<T> {
    private View viewImgLeft;
    /**
     * Keep the two views that were given click listeners, so the binding holds a reference to
     * each.
     */
    private View viewCellVoltage;

    @UiThread
    public InfoBatteryActivity_ViewBinding(final T target, View source) {
        // The base binding receives the target and the source view's context rather than the view
        // itself.
        super(target, source.getContext());

        // Each lookup throws if the id is missing from the layout or the view there is not a
        // TextView; the quoted text names the field in that error.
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
        View view;
        // The back image is found once as a plain View so the same reference can be cast for the
        // field, kept and given a listener.
        view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
        target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
        viewImgLeft = view;
        // Debounced, so rapid repeat taps reach onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        target.mTvBatteryLoop = Utils.findRequiredViewAsType(source, R.id.tvBatteryLoop, "field 'mTvBatteryLoop'", TextView.class);
        target.mTvBatteryChargeCount = Utils.findRequiredViewAsType(source, R.id.tvBatteryChargeCount, "field 'mTvBatteryChargeCount'", TextView.class);
        // The cell-voltage row only needs a click handler, so it is found but stored in no target
        // field.
        view = Utils.findRequiredView(source, R.id.llBatteryCellVoltage, "method 'onClick'");
        viewCellVoltage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

}
