/*
 * Binds SettingOtherMiniActivity's nine annotated view fields and nine click targets to views
 * under the source view. Each required view is found by id and cast where a field receives it.
 * Each clickable view gets a DebouncingOnClickListener that forwards to target.onClick, so every
 * row click reaches the activity's one switch. Views that are both fields and click targets, the
 * back arrow and the shutdown row, are looked up once and used for both. Each lookup carries a
 * description naming the field or method, used in the error raised when the layout lacks that id.
 */
package cn.valsaro.valsaro.business.device;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.libraries.widget.SwitchView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class SettingOtherMiniActivity_ViewBinding<T extends SettingOtherMiniActivity> extends BaseActivity_ViewBinding<T> {
    private View remainderMileageResetView;
    private View deviceNameView;
    private View unitView;
    private View resetView;
    private View chargerView;
    private View blackBoxView;
    private View deviceCloseView;
    private View deviceSnView;
    private View imgLeftView;

    /**
     * Runs on the UI thread, and every lookup is required, so the layout must contain all these
     * ids, including rows the activity hides later in initView.
     */
    @UiThread
    public SettingOtherMiniActivity_ViewBinding(final T target, View source) {
        super(target, source.getContext());

        View view;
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
        target.mSvPowerOffLock = Utils.findRequiredViewAsType(source, R.id.svPowerOffLock, "field 'mSvPowerOffLock'", SwitchView.class);
        target.mSvNoAlarmLock = Utils.findRequiredViewAsType(source, R.id.svNoAlarmLock, "field 'mSvNoAlarmLock'", SwitchView.class);
        target.mSvOperationBackground = Utils.findRequiredViewAsType(source, R.id.svOperationBackground, "field 'mSvOperationBackground'", SwitchView.class);
        // The shutdown row backs mLlSettingDeviceClose, which initView hides for type 6, and its
        // clicks open the shutdown confirmation dialog.
        view = Utils.findRequiredView(source, R.id.llSettingDeviceClose, "field 'mLlSettingDeviceClose' and method 'onClick'");
        target.mLlSettingDeviceClose = Utils.castView(view, R.id.llSettingDeviceClose, "field 'mLlSettingDeviceClose'", LinearLayout.class);
        deviceCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.mSvPassword = Utils.findRequiredViewAsType(source, R.id.svPassword, "field 'mSvPassword'", SwitchView.class);
        // The idle-jitter switch is bound for every device, even though its row is made visible
        // only for type 7.
        target.mSvIdleJitter = Utils.findRequiredViewAsType(source, R.id.svIdleJitter, "field 'mSvIdleJitter'", SwitchView.class);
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
        view = Utils.findRequiredView(source, R.id.llSettingBlackBox, "method 'onClick'");
        blackBoxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // Remaining-mileage reset is bound to onClick, where its case returns at once.
        view = Utils.findRequiredView(source, R.id.llRemainderMileageReset, "method 'onClick'");
        remainderMileageResetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // Reset clicks go to the activity's onClick, which picks either the firmware dialog or the
        // reset confirmation.
        view = Utils.findRequiredView(source, R.id.llSettingReset, "method 'onClick'");
        resetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // Charger row clicks reach SettingChargerActivity through the activity's onClick; the row
        // is only visible for type 3 devices with a matching name.
        view = Utils.findRequiredView(source, R.id.llSettingCharger, "method 'onClick'");
        chargerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }
}
