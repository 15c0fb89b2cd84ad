/*
 * Wires a RemoteControlActivity's layout into the activity: it looks up required views by resource
 * id, assigns them to the activity's fields, and sends clicks on two of them to the activity's
 * single onClick handler. The base binding is set up first from the root view's context, then the
 * lookups run in order. A missing or wrongly typed view stops binding with an error that names the
 * field.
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
import cn.valsaro.valsaro.common.widget.joystick.NbJoyStick;

public class RemoteControlActivity_ViewBinding<T extends RemoteControlActivity> extends BaseActivity_ViewBinding<T> {
    /**
     * These hold the two views that get click listeners, so this binding object keeps a reference
     * to each one after the constructor returns.
     */
    private View imgLeftView;
    private View infoView;

    @UiThread
    public RemoteControlActivity_ViewBinding(final T target, View view) {
        super(target, view.getContext());
        View view2 = Utils.findRequiredView(view, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
        target.mImgLeft = Utils.castView(view2, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
        this.imgLeftView = view2;
        // DebouncingOnClickListener ignores further clicks until the current click has been
        // handled, so rapid taps reach onClick only once.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.mTvTitle = Utils.findRequiredViewAsType(view, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        target.mTvSpeedInt = Utils.findRequiredViewAsType(view, R.id.tvSpeedInt, "field 'mTvSpeedInt'", TextView.class);
        target.mTvSpeedDecimal = Utils.findRequiredViewAsType(view, R.id.tvSpeedDecimal, "field 'mTvSpeedDecimal'", TextView.class);
        target.mTvSpeedUnit = Utils.findRequiredViewAsType(view, R.id.tvSpeedUnit, "field 'mTvSpeedUnit'", TextView.class);
        target.mTvMaxSpeed = Utils.findRequiredViewAsType(view, R.id.tvMaxSpeed, "field 'mTvMaxSpeed'", TextView.class);
        target.mSbSeekBar = Utils.findRequiredViewAsType(view, R.id.sbMaxSpeed, "field 'mSbSeekBar'", NbSeekBar.class);
        target.mJsRudder = Utils.findRequiredViewAsType(view, R.id.jsRudder, "field 'mJsRudder'", NbJoyStick.class);
        // The info layout is never stored in an activity field and is looked up only to attach a
        // listener. Both listeners pass the clicked view to the same onClick, so that handler
        // receives either the imgLeft view or the llInfo view.
        this.infoView = Utils.findRequiredView(view, R.id.llInfo, "method 'onClick'");
        infoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }
}
