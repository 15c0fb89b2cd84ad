/*
 * ButterKnife binding for SettingSpeedKartActivity. The constructor looks up each annotated view
 * by id and assigns it to the activity's field, then wires the back image to the activity's
 * onClick. Every lookup is required, so a missing id or a view of the wrong type throws while
 * binding, and the error names the field.
 */
package cn.valsaro.valsaro.business.device;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.libraries.widget.NbSeekBar;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class SettingSpeedKartActivity_ViewBinding<T extends SettingSpeedKartActivity> extends BaseActivity_ViewBinding<T> {
    /**
     * Keeps the view that received the click listener.
     */
    private View imgLeftView;

    @UiThread
    public SettingSpeedKartActivity_ViewBinding(final T target, View source) {
        // The base binding is given the target and the context of the inflated view.
        super(target, source.getContext());
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        target.mLlMaxSpeed = Utils.findRequiredViewAsType(source, R.id.llMaxSpeed, "field 'mLlMaxSpeed'", LinearLayout.class);
        target.mTvMaxSpeedValue = Utils.findRequiredViewAsType(source, R.id.tvNormalModeSpeedValue, "field 'mTvMaxSpeedValue'", TextView.class);
        target.mTvMaxSpeedValueUnit = Utils.findRequiredViewAsType(source, R.id.tvMaxSpeedValueUnit, "field 'mTvMaxSpeedValueUnit'", TextView.class);
        target.mNsbMaxSpeed = Utils.findRequiredViewAsType(source, R.id.nsbMaxSpeed, "field 'mNsbMaxSpeed'", NbSeekBar.class);
        View view;
        // The back image has no field of its own here; it is only a click target.
        view = Utils.findRequiredView(source, R.id.imgLeft, "method 'onClick'");
        imgLeftView = view;
        // The debouncing listener ignores a second click that arrives before the first has been
        // handled, then passes the view to onClick, which picks the action by its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }
}
