/*
 * Binds a MainDeviceInfoBaseFragment to its inflated view. The constructor looks up the five speed
 * TextViews by id and resolves four colours through the context's theme. unbind clears the view
 * fields and drops the target, and the colour ints are left in place.
 */
package cn.valsaro.valsaro.business.device;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;

public class MainDeviceInfoBaseFragment_ViewBinding<T extends MainDeviceInfoBaseFragment> implements Unbinder {
    protected T target;

    @UiThread
    public MainDeviceInfoBaseFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is absent from the source view or is not a
        // TextView, so the layout must contain all five ids.
        target.mTvSpeedIntegerH = Utils.findRequiredViewAsType(source, R.id.tvSpeedIntH, "field 'mTvSpeedIntegerH'", TextView.class);
        target.mTvSpeedIntegerL = Utils.findRequiredViewAsType(source, R.id.tvSpeedIntL, "field 'mTvSpeedIntegerL'", TextView.class);
        target.mTvSpeedDecimal = Utils.findRequiredViewAsType(source, R.id.tvSpeedDecimal, "field 'mTvSpeedDecimal'", TextView.class);
        target.mTvSpeedUnit = Utils.findRequiredViewAsType(source, R.id.tvSpeedUnit, "field 'mTvSpeedUnit'", TextView.class);
        target.mTvPointer = Utils.findRequiredViewAsType(source, R.id.tvPointer, "field 'mTvPointer'", TextView.class);

        Context context = source.getContext();
        Resources res = context.getResources();
        // The colours are resolved against this theme, so a themed colour resource gives the value
        // for the current theme.
        Resources.Theme theme = context.getTheme();
        target.mColorTitleBlack = Utils.getColor(res, theme, R.color.color_text_black_50);
        target.mColorTitleLight = Utils.getColor(res, theme, R.color.color_white_60);
        target.mColorInfoBlack = Utils.getColor(res, theme, R.color.color_device_speed_value);
        target.mColorInfoLight = Utils.getColor(res, theme, R.color.color_white);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The target is cleared at the end of unbind, so a second call reaches this throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvSpeedIntegerH = null;
        target.mTvSpeedIntegerL = null;
        target.mTvSpeedDecimal = null;
        target.mTvSpeedUnit = null;
        target.mTvPointer = null;

        this.target = null;
    }
}
