/*
 * Binds the same way as the Mini variant, but for another device screen. It resolves the back
 * image with its debounced onClick, then the title, firmware, serial and temperature text views.
 * After those it binds angle and battery text views where the Mini variant binds version and
 * mileage views.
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

public class InfoBaseNineActivity_ViewBinding<T extends InfoBaseNineActivity> extends BaseActivity_ViewBinding<T> {
    private View imgLeftView;

    @UiThread
    public InfoBaseNineActivity_ViewBinding(final T target, View source) {
        super(target, source.getContext());

        View view;
        // This lookup's error message names both the field and the method, because the view fills
        // mImgLeft and also receives the click listener.
        view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
        target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
        imgLeftView = view;
        imgLeftView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        target.mTvDeviceFwVersion = Utils.findRequiredViewAsType(source, R.id.tvDeviceFwVersion, "field 'mTvDeviceFwVersion'", TextView.class);
        target.mTvDeviceSn = Utils.findRequiredViewAsType(source, R.id.tvDeviceSn, "field 'mTvDeviceSn'", TextView.class);
        target.mTvDeviceTempBody = Utils.findRequiredViewAsType(source, R.id.tvDeviceTempBody, "field 'mTvDeviceTempBody'", TextView.class);
        // From here the ids differ from the Mini layout; each must still exist in the inflated
        // layout as a TextView, or the constructor throws.
        target.mTvPitchAngle = Utils.findRequiredViewAsType(source, R.id.tvPitchAngle, "field 'mTvPitchAngle'", TextView.class);
        target.mTvRollAngle = Utils.findRequiredViewAsType(source, R.id.tvRollAngle, "field 'mTvRollAngle'", TextView.class);
        target.mTvBatteryPower = Utils.findRequiredViewAsType(source, R.id.tvBatteryPower, "field 'mTvBatteryPower'", TextView.class);
        target.mTvBatteryPower1 = Utils.findRequiredViewAsType(source, R.id.tvBatteryPower1, "field 'mTvBatteryPower1'", TextView.class);
        target.mTvBatteryPower2 = Utils.findRequiredViewAsType(source, R.id.tvBatteryPower2, "field 'mTvBatteryPower2'", TextView.class);
    }

}
