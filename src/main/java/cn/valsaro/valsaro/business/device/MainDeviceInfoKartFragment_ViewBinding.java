/*
 * Binds the kart variant of the device info screen on top of what the base binding binds. It adds
 * mileage, maximum speed, average speed, power, battery temperature and maximum limit, each as a
 * title, value and unit, plus a power info image. The image is the only clickable view, and its
 * click reaches the fragment's no-argument onClick through a debouncing listener. unbind calls the
 * base unbind, clears the held fragment reference, nulls each field and detaches the click
 * listener so the image no longer points back at the fragment.
 */
package cn.valsaro.valsaro.business.device;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;

public class MainDeviceInfoKartFragment_ViewBinding<T extends MainDeviceInfoKartFragment> extends MainDeviceInfoBaseFragment_ViewBinding<T> {
    /**
     * Kept only so unbind can remove the click listener from the power info image.
     */
    private View powerInfoView;
    /**
     * The kart binding's own fragment reference; unbind reads it and then clears it.
     */
    private T kartTarget;

    @UiThread
    public MainDeviceInfoKartFragment_ViewBinding(final T target, View source) {
        super(target, source);
        this.kartTarget = target;

        // Each metric takes three views. Some ids match the non-kart layout's, but these fields
        // belong to the kart fragment.
        target.mTvMileageTitle = Utils.findRequiredViewAsType(source, R.id.tvMileageTitle, "field 'mTvMileageTitle'", TextView.class);
        target.mTvMileageData = Utils.findRequiredViewAsType(source, R.id.tvMileageData, "field 'mTvMileageData'", TextView.class);
        target.mTvMileageUnit = Utils.findRequiredViewAsType(source, R.id.tvMileageUnit, "field 'mTvMileageUnit'", TextView.class);
        target.mTvMaxSpeedTitle = Utils.findRequiredViewAsType(source, R.id.tvMaxSpeedTitle, "field 'mTvMaxSpeedTitle'", TextView.class);
        target.mTvMaxSpeedData = Utils.findRequiredViewAsType(source, R.id.tvMaxSpeedData, "field 'mTvMaxSpeedData'", TextView.class);
        target.mTvMaxSpeedUnit = Utils.findRequiredViewAsType(source, R.id.tvMaxSpeedUnit, "field 'mTvMaxSpeedUnit'", TextView.class);
        target.mTvAverageSpeedTitle = Utils.findRequiredViewAsType(source, R.id.tvAverageSpeedTitle, "field 'mTvAverageSpeedTitle'", TextView.class);
        target.mTvAverageSpeedData = Utils.findRequiredViewAsType(source, R.id.tvAverageSpeedData, "field 'mTvAverageSpeedData'", TextView.class);
        target.mTvAverageSpeedUnit = Utils.findRequiredViewAsType(source, R.id.tvAverageSpeedUnit, "field 'mTvAverageSpeedUnit'", TextView.class);
        target.mTvPowerTitle = Utils.findRequiredViewAsType(source, R.id.tvPowerTitle, "field 'mTvPowerTitle'", TextView.class);
        target.mTvPowerData = Utils.findRequiredViewAsType(source, R.id.tvPowerData, "field 'mTvPowerData'", TextView.class);
        target.mTvPowerUnit = Utils.findRequiredViewAsType(source, R.id.tvPowerUnit, "field 'mTvPowerUnit'", TextView.class);
        target.mTvBatteryTempTitle = Utils.findRequiredViewAsType(source, R.id.tvBatteryTempTitle, "field 'mTvBatteryTempTitle'", TextView.class);
        target.mTvBatteryTempData = Utils.findRequiredViewAsType(source, R.id.tvBatteryTempData, "field 'mTvBatteryTempData'", TextView.class);
        target.mTvBatteryTempUnit = Utils.findRequiredViewAsType(source, R.id.tvBatteryTempUnit, "field 'mTvBatteryTempUnit'", TextView.class);
        target.mTvMaxLimitTitle = Utils.findRequiredViewAsType(source, R.id.tvMaxLimitTitle, "field 'mTvMaxLimitTitle'", TextView.class);
        target.mTvMaxLimitData = Utils.findRequiredViewAsType(source, R.id.tvMaxLimitData, "field 'mTvMaxLimitData'", TextView.class);
        target.mTvMaxLimitUnit = Utils.findRequiredViewAsType(source, R.id.tvMaxLimitUnit, "field 'mTvMaxLimitUnit'", TextView.class);
        // Found as a plain View first because the same view serves both the field and the click
        // handler; castView then checks that it is an ImageView.
        View view = Utils.findRequiredView(source, R.id.imgPowerInfo, "field 'mImgPowerInfo' and method 'onClick'");
        target.mImgPowerInfo = Utils.castView(view, R.id.imgPowerInfo, "field 'mImgPowerInfo'", ImageView.class);
        powerInfoView = view;
        // DebouncingOnClickListener ignores further clicks until its re-enable step, posted to the
        // main thread after each click, has run, so a fast double tap calls onClick only once.
        DebouncingOnClickListener listener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick();
            }
        };
        view.setOnClickListener(listener);
    }

    @Override
    public void unbind() {
        // Read into a local before kartTarget is cleared so the fields below can still be nulled;
        // a second unbind would find it null.
        T target = kartTarget;
        super.unbind();
        kartTarget = null;

        target.mTvMileageTitle = null;
        target.mTvMileageData = null;
        target.mTvMileageUnit = null;
        target.mTvMaxSpeedTitle = null;
        target.mTvMaxSpeedData = null;
        target.mTvMaxSpeedUnit = null;
        target.mTvAverageSpeedTitle = null;
        target.mTvAverageSpeedData = null;
        target.mTvAverageSpeedUnit = null;
        target.mTvPowerTitle = null;
        target.mTvPowerData = null;
        target.mTvPowerUnit = null;
        target.mTvBatteryTempTitle = null;
        target.mTvBatteryTempData = null;
        target.mTvBatteryTempUnit = null;
        target.mTvMaxLimitTitle = null;
        target.mTvMaxLimitData = null;
        target.mTvMaxLimitUnit = null;
        target.mImgPowerInfo = null;

        // Removing the listener drops the anonymous class's captured reference to the fragment.
        powerInfoView.setOnClickListener(null);
        powerInfoView = null;
    }
}
