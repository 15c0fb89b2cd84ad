/*
 * Binds the views of a light-settings screen to fields of the target activity and sends clicks on
 * the back image, the four color buttons and the light-mode row to the activity's single onClick
 * handler. The constructor first runs the base binding with the source's context. It then looks up
 * each view by id in the source view, failing if a required view is absent or has the wrong type.
 * A default color is resolved last from the source context's resources and theme.
 */
package cn.valsaro.valsaro.business.device;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.commonres.widget.CircleImageView;
import cn.valsaro.libraries.widget.SwitchView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;
import cn.valsaro.valsaro.common.widget.colorpicker.ColorPickerView;

/**
 * The type parameter lets the same binding fill the fields of SettingLightOneActivity or of any
 * subclass of it.
 */
public class SettingLightOneActivity_ViewBinding<T extends SettingLightOneActivity> extends BaseActivity_ViewBinding<T> {
    /**
     * Each clickable view is kept here after its listener is attached, so the binding can still
     * reach it after construction.
     */
    private View imgLeftView;
    private View btnColor01View;
    private View btnColor02View;
    private View btnColor03View;
    private View btnColor04View;
    private View llLightModeView;

    @UiThread
    public SettingLightOneActivity_ViewBinding(final T target, View source) {
        // The base binding receives the source view's context, not the view itself.
        super(target, source.getContext());

        View view;
        // The description string only appears in the error raised when the id is missing. The view
        // is found once and then cast, so the same instance serves as both the field and the click
        // target.
        view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
        target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
        imgLeftView = view;
        // The debouncing listener ignores repeated clicks until its posted reset runs, so a rapid
        // double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every clickable view shares this one handler, so target.onClick must tell them
                // apart by the view passed in, for example by its id.
                target.onClick(p0);
            }
        });
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        target.mTvLightMode = Utils.findRequiredViewAsType(source, R.id.tvLightMode, "field 'mTvLightMode'", TextView.class);
        target.mSvKnock = Utils.findRequiredViewAsType(source, R.id.svKnock, "field 'mSvKnock'", SwitchView.class);
        target.mSvFrontLight = Utils.findRequiredViewAsType(source, R.id.svFrontLight, "field 'mSvFrontLight'", SwitchView.class);
        target.mSvWheelLight = Utils.findRequiredViewAsType(source, R.id.svWheelLight, "field 'mSvWheelLight'", SwitchView.class);
        target.mSvBrakeLight = Utils.findRequiredViewAsType(source, R.id.svBrakeLight, "field 'mSvBrakeLight'", SwitchView.class);
        target.mSvBackLedAlways = Utils.findRequiredViewAsType(source, R.id.svBackLedAlways, "field 'mSvBackLedAlways'", SwitchView.class);

        target.mColorPicker = Utils.findRequiredViewAsType(source, R.id.cpvColorPicker, "field 'mColorPicker'", ColorPickerView.class);
        // Each of the four color buttons follows the same steps: cast to CircleImageView, keep it,
        // attach the shared click handler, then bind its TextView label.
        view = Utils.findRequiredView(source, R.id.btn_color01, "field 'mBtnColor01' and method 'onClick'");
        target.mBtnColor01 = Utils.castView(view, R.id.btn_color01, "field 'mBtnColor01'", CircleImageView.class);
        btnColor01View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvColor01 = Utils.findRequiredViewAsType(source, R.id.text_color01, "field 'mTvColor01'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_color02, "field 'mBtnColor02' and method 'onClick'");
        target.mBtnColor02 = Utils.castView(view, R.id.btn_color02, "field 'mBtnColor02'", CircleImageView.class);
        btnColor02View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvColor02 = Utils.findRequiredViewAsType(source, R.id.text_color02, "field 'mTvColor02'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_color03, "field 'mBtnColor03' and method 'onClick'");
        target.mBtnColor03 = Utils.castView(view, R.id.btn_color03, "field 'mBtnColor03'", CircleImageView.class);
        btnColor03View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvColor03 = Utils.findRequiredViewAsType(source, R.id.text_color03, "field 'mTvColor03'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_color04, "field 'mBtnColor04' and method 'onClick'");
        target.mBtnColor04 = Utils.castView(view, R.id.btn_color04, "field 'mBtnColor04'", CircleImageView.class);
        btnColor04View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvColor04 = Utils.findRequiredViewAsType(source, R.id.text_color04, "field 'mTvColor04'", TextView.class);
        target.mSvFrontLightKart = Utils.findRequiredViewAsType(source, R.id.svFrontLightKart, "field 'mSvFrontLightKart'", SwitchView.class);
        target.mTvFrontLightMini = Utils.findRequiredViewAsType(source, R.id.tvFrontLightMini, "field 'mTvFrontLightMini'", TextView.class);
        // The light-mode row has no field on the target. It is looked up only to attach the
        // listener, which is why its description names just the method.
        view = Utils.findRequiredView(source, R.id.llLightMode, "method 'onClick'");
        llLightModeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // Resources and theme come from the source view's context, the same context the base
        // binding received.
        Context context = source.getContext();
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();
        // mColorDef holds the resolved color value, read through both the resources and the
        // current theme, not the resource id.
        target.mColorDef = Utils.getColor(res, theme, R.color.color_black_20);
    }

}
