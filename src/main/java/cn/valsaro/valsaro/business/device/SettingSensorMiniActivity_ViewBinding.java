/*
 * Binds the views of a sensor settings screen to fields on a SettingSensorMiniActivity. The
 * constructor looks up each view in the source hierarchy by resource id, checks its type, and
 * assigns it to the target's field. Three of the views get debounced click listeners that all
 * forward to the same target.onClick method. These steps run once, on the UI thread, when the
 * binding is created.
 */
package cn.valsaro.valsaro.business.device;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.libraries.widget.NbSeekBar;
import cn.valsaro.libraries.widget.SwitchView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class SettingSensorMiniActivity_ViewBinding<T extends SettingSensorMiniActivity> extends BaseActivity_ViewBinding<T> {

    /**
     * The three views that have click listeners are kept here, so they stay referenced after the
     * constructor returns.
     */
    private View imgLeftView;
    private View calibrationView;
    private View assistBalanceDefaultView;

    /**
     * 构造函数
     *
     * @param target target
     * @param source source
     */
    @UiThread
    public SettingSensorMiniActivity_ViewBinding(final T target, View source) {
        // The base binding is given the source's context, not the source view itself.
        super(target, source.getContext());

        View view;
        // The description string names the field and method, and ButterKnife puts it in the error
        // it raises when the id is missing. Because of that error, a null view never reaches the
        // field.
        view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
        // castView checks that the found view really is an ImageView before it is assigned.
        target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
        imgLeftView = view;
        // DebouncingOnClickListener drops taps that arrive before the previous click has finished,
        // so a quick double tap calls onClick only once.
        imgLeftView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // All three listeners call the same handler. It receives the clicked view, which
                // is how it can tell the sources apart.
                target.onClick(view);
            }
        });
        // Lookups run in order, so the first missing id stops binding, and the fields after it are
        // left unset.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        target.mLlSteerSensValue = Utils.findRequiredViewAsType(source, R.id.llSteerSensValue, "field 'mLlSteerSensValue'", LinearLayout.class);
        target.mSvSensitivityAuto = Utils.findRequiredViewAsType(source, R.id.svSensitivityAuto, "field 'mSvSensitivityAuto'", SwitchView.class);
        target.mNsbSensitivity = Utils.findRequiredViewAsType(source, R.id.nsbSensitivity, "field 'mNsbSensitivity'", NbSeekBar.class);
        target.mTvSensitivityValue = Utils.findRequiredViewAsType(source, R.id.tvSensitivityValue, "field 'mTvSensitivityValue'", TextView.class);
        target.mLlRideSensValue = Utils.findRequiredViewAsType(source, R.id.llRideSensValue, "field 'mLlRideSensValue'", LinearLayout.class);
        target.mSvRideSensitivityAuto = Utils.findRequiredViewAsType(source, R.id.svRideSensitivityAuto, "field 'mSvRideSensitivityAuto'", SwitchView.class);
        target.mNsbRideSensitivity = Utils.findRequiredViewAsType(source, R.id.nsbRideSensitivity, "field 'mNsbRideSensitivity'", NbSeekBar.class);
        target.mTvRideSensitivityValue = Utils.findRequiredViewAsType(source, R.id.tvRideSensitivityValue, "field 'mTvRideSensitivityValue'", TextView.class);
        target.mNsbAssistBalance = Utils.findRequiredViewAsType(source, R.id.nsbAssistBalance, "field 'mNsbAssistBalance'", NbSeekBar.class);
        target.mTvAssistBalanceValue = Utils.findRequiredViewAsType(source, R.id.tvAssistBalanceValue, "field 'mTvAssistBalanceValue'", TextView.class);
        target.mTvAssistBalanceDefault = Utils.findRequiredViewAsType(source, R.id.tvAssistBalanceDefault, "field 'mTvAssistBalanceDefault'", TextView.class);
        // This view is only wired for clicks and is not stored on the target.
        view = Utils.findRequiredView(source, R.id.llSensorCalibration, "method 'onClick'");
        calibrationView = view;
        calibrationView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.llAssistBalanceDefault, "method 'onClick'");
        assistBalanceDefaultView = view;
        assistBalanceDefaultView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }
}
