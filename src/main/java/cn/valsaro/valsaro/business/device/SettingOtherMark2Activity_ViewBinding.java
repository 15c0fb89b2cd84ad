/*
 * Binds SettingOtherMark2Activity's annotated fields and click handler to views under the given
 * source view, in Butter Knife style. The constructor finds each required view by id and casts it
 * where a field receives it. Each clickable view gets a DebouncingOnClickListener that forwards to
 * target.onClick, so every row in the activity's @OnClick list ends up in that one switch.
 * References to the clickable views are kept in the private fields. Each lookup's description
 * string names the field or method and is used in the error raised when the layout lacks that id.
 */
package cn.valsaro.valsaro.business.device;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.libraries.widget.SwitchView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class SettingOtherMark2Activity_ViewBinding<T extends SettingOtherMark2Activity> extends BaseActivity_ViewBinding<T> {
    private View deviceNameView;
    private View deviceSnView;
    private View deviceCloseView;
    private View blackBoxView;
    private View resetView;
    private View unitView;
    private View imgLeftView;

    /**
     * Runs on the UI thread, and every lookup is required, so the layout must contain all these
     * ids, including rows the activity later hides.
     */
    @UiThread
    public SettingOtherMark2Activity_ViewBinding(final T target, View source) {
        super(target, source.getContext());

        View view;
        // imgLeft is both a field and a click source, so it is looked up once, cast for mImgLeft
        // and then given the listener.
        view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
        target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
        imgLeftView = view;
        // Butter Knife's debouncing listener drops further clicks until the current one has been
        // handled, so a quick double tap does not run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // Fields without click handling use findRequiredViewAsType, which finds and casts in one
        // call.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        target.mTvDeviceName = Utils.findRequiredViewAsType(source, R.id.tvDeviceName, "field 'mTvDeviceName'", TextView.class);
        target.mSvPassword = Utils.findRequiredViewAsType(source, R.id.svPassword, "field 'mSvPassword'", SwitchView.class);
        target.mSvOperationBackground = Utils.findRequiredViewAsType(source, R.id.svOperationBackground, "field 'mSvOperationBackground'", SwitchView.class);
        target.mSvBtPinCode = Utils.findRequiredViewAsType(source, R.id.svBtPinCode, "field 'mSvBtPinCode'", SwitchView.class);
        target.mSvTransMode = Utils.findRequiredViewAsType(source, R.id.svTransMode, "field 'mSvTransMode'", SwitchView.class);
        view = Utils.findRequiredView(source, R.id.llSettingDeviceName, "method 'onClick'");
        deviceNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.llSettingDeviceSn, "method 'onClick'");
        deviceSnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.llUnit, "method 'onClick'");
        unitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // The close and reset rows are wired as well, although the activity's onClick has no case
        // for either id and returns through default.
        view = Utils.findRequiredView(source, R.id.llSettingDeviceClose, "method 'onClick'");
        deviceCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.llSettingBlackBox, "method 'onClick'");
        blackBoxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.llSettingReset, "method 'onClick'");
        resetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }
}
