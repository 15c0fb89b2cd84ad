/*
 * Binds the views of the main device info layout onto a MainDeviceInfoFragment's fields and
 * releases them again. The constructor first lets the base binding bind from the same source view.
 * It then looks up each id with ButterKnife's Utils.findRequiredViewAsType, which throws an
 * exception naming the field if the id is missing or the view has another type. unbind reverses
 * this: it hands off to the base binding, drops its own reference to the fragment, then nulls
 * every field it set so the fragment holds no views once unbound. Both methods are marked to run
 * on the main thread.
 */
package cn.valsaro.valsaro.business.device;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;

public class MainDeviceInfoFragment_ViewBinding<T extends MainDeviceInfoFragment> extends MainDeviceInfoBaseFragment_ViewBinding<T> {
    /**
     * This class's own reference to the fragment, separate from the base binding's; the
     * constructor sets it and unbind reads it before clearing it.
     */
    private T target;

    @UiThread
    public MainDeviceInfoFragment_ViewBinding(T target, View source) {
        // The base binding binds from the same source first, and this class then adds its own
        // fields; source is the inflated root that every lookup below searches by id.
        super(target, source);
        this.target = target;

        // The field name and the layout id differ here: mTvMileageRemained holds the
        // tvPredictMileageData view. The quoted string only appears in the exception message when
        // a lookup fails.
        target.mTvMileageRemained = Utils.findRequiredViewAsType(source, R.id.tvPredictMileageData, "field 'mTvMileageRemained'", TextView.class);
        target.mTvMileageRemainedUnit = Utils.findRequiredViewAsType(source, R.id.tvPredictMileageUnit, "field 'mTvMileageRemainedUnit'", TextView.class);
        target.mTvAverageSpeed = Utils.findRequiredViewAsType(source, R.id.tvAverageSpeedData, "field 'mTvAverageSpeed'", TextView.class);
        target.mTvAverageSpeedUnit = Utils.findRequiredViewAsType(source, R.id.tvAverageSpeedUnit, "field 'mTvAverageSpeedUnit'", TextView.class);
        target.mTvMileage = Utils.findRequiredViewAsType(source, R.id.tvMileageData, "field 'mTvMileage'", TextView.class);
        target.mTvMileageUnit = Utils.findRequiredViewAsType(source, R.id.tvMileageUnit, "field 'mTvMileageUnit'", TextView.class);
        // Containers are bound as LinearLayout, so if the layout gives this id another view type,
        // the failure comes here at bind time rather than later.
        target.mLlTemperature = Utils.findRequiredViewAsType(source, R.id.llTemperature, "field 'mLlTemperature'", LinearLayout.class);
        target.mTvTemperature = Utils.findRequiredViewAsType(source, R.id.tvTemperatureData, "field 'mTvTemperature'", TextView.class);
        target.mTvTemperatureUnit = Utils.findRequiredViewAsType(source, R.id.tvTemperatureUnit, "field 'mTvTemperatureUnit'", TextView.class);
        target.mTvSingleMileage = Utils.findRequiredViewAsType(source, R.id.tvSingleMileageData, "field 'mTvSingleMileage'", TextView.class);
        target.mTvSingleMileageUnit = Utils.findRequiredViewAsType(source, R.id.tvSingleMileageUnit, "field 'mTvSingleMileageUnit'", TextView.class);

        // Remote control battery group: a container, a value view and a unit view, bound like the
        // temperature group above.
        target.mLlRcBattery = Utils.findRequiredViewAsType(source, R.id.llRcBattery, "field 'mLlRcBattery'", LinearLayout.class);
        target.mTvRcBattery = Utils.findRequiredViewAsType(source, R.id.tvRcBatteryData, "field 'mTvRcBattery'", TextView.class);
        target.mTvRcBatteryUnit = Utils.findRequiredViewAsType(source, R.id.tvRcBatteryUnit, "field 'mTvRcBatteryUnit'", TextView.class);


        // Mode row: two mode text views with a divider text view between them.
        target.mTvLimitMode = Utils.findRequiredViewAsType(source, R.id.tvMode, "field 'mTvLimitMode'", TextView.class);
        target.mTvModeDivider = Utils.findRequiredViewAsType(source, R.id.tvDivider, "field 'mTvModeDivider'", TextView.class);
        target.mTvFollowMode = Utils.findRequiredViewAsType(source, R.id.tvFollowMode, "field 'mTvFollowMode'", TextView.class);


        // Ride time uses six views, a value and a unit for each of hours, minutes and seconds, so
        // a duration shows as three separate number and unit pairs.
        target.mTvRideTimeHour = Utils.findRequiredViewAsType(source, R.id.tvRideTimeHour, "field 'mTvRideTimeHour'", TextView.class);
        target.mTvRideTimeUnitHour = Utils.findRequiredViewAsType(source, R.id.tvRideTimeUnitHour, "field 'mTvRideTimeUnitHour'", TextView.class);
        target.mTvRideTimeMinute = Utils.findRequiredViewAsType(source, R.id.tvRideTimeMinute, "field 'mTvRideTimeMinute'", TextView.class);
        target.mTvRideTimeUnitMinute = Utils.findRequiredViewAsType(source, R.id.tvRideTimeUnitMinute, "field 'mTvRideTimeUnitMinute'", TextView.class);
        target.mTvRideTimeSecond = Utils.findRequiredViewAsType(source, R.id.tvRideTimeSecond, "field 'mTvRideTimeSecond'", TextView.class);
        target.mTvRideTimeUnitSecond = Utils.findRequiredViewAsType(source, R.id.tvRideTimeUnitSecond, "field 'mTvRideTimeUnitSecond'", TextView.class);



        // Title labels are bound apart from the values and units, one for each metric group above.
        target.mTvPredictMileageTitle = Utils.findRequiredViewAsType(source, R.id.tvPredictMileageTitle, "field 'mTvPredictMileageTitle'", TextView.class);
        target.mTvSingleMileageTitle = Utils.findRequiredViewAsType(source, R.id.tvSingleMileageTitle, "field 'mTvSingleMileageTitle'", TextView.class);
        target.mTvMileageTitle = Utils.findRequiredViewAsType(source, R.id.tvMileageTitle, "field 'mTvMileageTitle'", TextView.class);
        target.mTvAverageSpeedTitle = Utils.findRequiredViewAsType(source, R.id.tvAverageSpeedTitle, "field 'mTvAverageSpeedTitle'", TextView.class);
        target.mTvRideTimeTitle = Utils.findRequiredViewAsType(source, R.id.tvRideTimeTitle, "field 'mTvRideTimeTitle'", TextView.class);
        target.mTvTemperatureTitle = Utils.findRequiredViewAsType(source, R.id.tvTemperatureTitle, "field 'mTvTemperatureTitle'", TextView.class);
        target.mTvRcBatteryTitle = Utils.findRequiredViewAsType(source, R.id.tvRcBatteryTitle, "field 'mTvRcBatteryTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copied to a local before this.target is cleared so the fields below can still be nulled.
        // One call per binding is expected: once this.target is null, a repeat call throws
        // NullPointerException at the first field assignment.
        T target = this.target;
        super.unbind();
        this.target = null;

        // Each field set in the constructor is cleared here, so every new binding above needs a
        // matching null in this list.
        target.mTvMileageRemained = null;
        target.mTvMileageRemainedUnit = null;
        target.mTvAverageSpeed = null;
        target.mTvAverageSpeedUnit = null;
        target.mTvMileage = null;
        target.mTvMileageUnit = null;
        target.mLlTemperature = null;
        target.mTvTemperature = null;
        target.mTvTemperatureUnit = null;
        target.mTvSingleMileage = null;
        target.mTvSingleMileageUnit = null;
        target.mLlRcBattery = null;
        target.mTvRcBattery = null;
        target.mTvRcBatteryUnit = null;
        target.mTvLimitMode = null;
        target.mTvModeDivider = null;
        target.mTvFollowMode = null;
        target.mTvRideTimeHour = null;
        target.mTvRideTimeUnitHour = null;
        target.mTvRideTimeMinute = null;
        target.mTvRideTimeUnitMinute = null;
        target.mTvRideTimeSecond = null;
        target.mTvRideTimeUnitSecond = null;
        target.mTvPredictMileageTitle = null;
        target.mTvSingleMileageTitle = null;
        target.mTvMileageTitle = null;
        target.mTvAverageSpeedTitle = null;
        target.mTvRideTimeTitle = null;
        target.mTvTemperatureTitle = null;
        target.mTvRcBatteryTitle = null;
    }
}
