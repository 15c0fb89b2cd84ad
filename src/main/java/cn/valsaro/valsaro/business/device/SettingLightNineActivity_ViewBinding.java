/*
 * Binds the views of SettingLightNineActivity to its annotated fields and routes clicks on the
 * back arrow and the three setting rows to its onClick. The constructor first hands the target and
 * the source's context to the base binding, then looks up each view by id. A missing view, or one
 * of the wrong type, makes the lookup throw with the field or method named in the message. Each
 * click listener is a DebouncingOnClickListener, which drops a repeated click that arrives before
 * the previous one is let through.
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

public class SettingLightNineActivity_ViewBinding<T extends SettingLightNineActivity> extends
        BaseActivity_ViewBinding<T> {
    /**
     * The four views that are given click listeners. The constructor is the only code here that
     * writes them.
     */
    private View imgLeftView;
    private View frontModeView;
    private View frontPeriodView;
    private View handlerModeView;

    @UiThread
    public SettingLightNineActivity_ViewBinding(final T target, View source) {
        super(target, source.getContext());

        View view;
        // imgLeft serves twice: it fills mImgLeft and also gets a click listener. So it is fetched
        // as a plain View first and then cast to ImageView.
        view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
        target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
        imgLeftView = view;
        // Every listener passes the clicked view on, so the activity tells the views apart by id
        // in its switch.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // These views are only stored and get no listener. findRequiredViewAsType does the lookup
        // and the cast in one step.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        target.mTvFrontMode = Utils.findRequiredViewAsType(source, R.id.tvFrontMode, "field 'mTvFrontMode'", TextView.class);
        target.mTvFrontPeriod = Utils.findRequiredViewAsType(source, R.id.tvFrontPeriod, "field 'mTvFrontPeriod'", TextView.class);
        target.mSvFrontLightAuto = Utils.findRequiredViewAsType(source, R.id.svFrontLightAuto, "field 'mSvFrontLightAuto'", SwitchView.class);
        target.mNsbFrontLight = Utils.findRequiredViewAsType(source, R.id.nsbFrontLight, "field 'mNsbFrontLight'", NbSeekBar.class);
        target.mTvFrontLightValue = Utils.findRequiredViewAsType(source, R.id.tvFrontLightValue, "field 'mTvFrontLightValue'", TextView.class);
        target.mLlFrontLightValue = Utils.findRequiredViewAsType(source, R.id.llFrontLightValue, "field 'mLlFrontLightValue'", LinearLayout.class);
        target.mTvHandlerMode = Utils.findRequiredViewAsType(source, R.id.tvHandlerMode, "field 'mTvHandlerMode'", TextView.class);
        target.mSvHandlerLightAuto = Utils.findRequiredViewAsType(source, R.id.svHandlerLightAuto, "field 'mSvHandlerLightAuto'", SwitchView.class);
        target.mNsbHandlerLight = Utils.findRequiredViewAsType(source, R.id.nsbHandlerLight, "field 'mNsbHandlerLight'", NbSeekBar.class);
        target.mTvHandlerLightValue = Utils.findRequiredViewAsType(source, R.id.tvHandlerLightValue, "field 'mTvHandlerLightValue'", TextView.class);
        target.mLlHandlerLightValue = Utils.findRequiredViewAsType(source, R.id.llHandlerLightValue, "field 'mLlHandlerLightValue'", LinearLayout.class);
        // The setting rows have no matching field, so they are looked up only to attach the
        // listener, and their descriptions name just the method.
        view = Utils.findRequiredView(source, R.id.llFrontMode, "method 'onClick'");
        frontModeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.llFrontPeriod, "method 'onClick'");
        frontPeriodView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.llHandlerMode, "method 'onClick'");
        handlerModeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }
}
