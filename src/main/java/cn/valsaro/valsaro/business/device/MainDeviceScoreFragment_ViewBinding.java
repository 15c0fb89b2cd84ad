/*
 * Binds the radar score view of a MainDeviceScoreFragment by id, throwing an exception that names
 * the field if the view is missing or not a RadarScoreView. unbind clears that one field.
 */
package cn.valsaro.valsaro.business.device;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.widget.RadarScoreView;

public class MainDeviceScoreFragment_ViewBinding<T extends MainDeviceScoreFragment> implements Unbinder {
    protected T target;

    @UiThread
    public MainDeviceScoreFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mRadarScoreView = Utils.findRequiredViewAsType(source, R.id.radarScoreView, "field 'mRadarScoreView'", RadarScoreView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;

        // The only field this binding sets, so it is the only one released.
        target.mRadarScoreView = null;
    }
}
