/*
 * Binds the welcome screen's exit, ready and password-tip text views to the target activity. The
 * exit and ready views get debounced click handlers that both forward to the target's onClick.
 */
package cn.valsaro.valsaro.business.device.guide;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class NbVioCloudTeachWelcomeActivity_ViewBinding<T extends NbVioCloudTeachWelcomeActivity> extends BaseActivity_ViewBinding<T> {
    private View exitView;
    private View readyView;

    @UiThread
    public NbVioCloudTeachWelcomeActivity_ViewBinding(T target, View source) {
        // Only the context goes to the superclass; the lookups below search the source view.
        super(target, source.getContext());

        // A missing tvExit id makes findRequiredView throw, so binding fails before any listener
        // is set.
        View viewTvExit = Utils.findRequiredView(source, R.id.tvExit, "field 'mTvExit' and method 'onClick'");
        target.mTvExit = Utils.castView(viewTvExit, R.id.tvExit, "field 'mTvExit'", TextView.class);
        exitView = viewTvExit;
        viewTvExit.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View colorView) {
                target.onClick(colorView);
            }
        });

        View viewTvReady = Utils.findRequiredView(source, R.id.tvReady, "field 'mTvReady' and method 'onClick'");
        target.mTvReady = Utils.castView(viewTvReady, R.id.tvReady, "field 'mTvReady'", TextView.class);
        readyView = viewTvReady;
        viewTvReady.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View colorView) {
                // Shares the exit view's handler, so onClick must branch on which view was
                // clicked.
                target.onClick(colorView);
            }
        });

        // Has no listener, only a field assignment.
        target.mTvPwdTip = Utils.findRequiredViewAsType(source, R.id.tvPwdTip, "field 'mTvPwdTip'", TextView.class);
    }
}
