/*
 * Screen of "other" device settings on the shared activity_setting_other layout, adjusted per
 * connected device type. initView hides rows that never apply, changes rows per type and per SN
 * support, and wires each switch either to the password screen or to a DeviceController presenter.
 * It then creates that presenter. The show* callbacks write reported states back into the
 * switches, with the alarm-lock value shown inverted. Row clicks open sub-screens or confirmation
 * dialogs whose OK buttons call presenter methods. onResume registers the presenter's event
 * listeners and refreshes, onPause unregisters them and onDestroy releases it.
 */
package cn.valsaro.valsaro.business.device;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.dialog.CustomAlertDialog;
import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Model3Device;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.telemetry.MultiModuleStatus;
import cn.valsaro.libraries.widget.SwitchView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.control.DeviceTextListener;
import cn.valsaro.valsaro.business.device.control2.DeviceController;
import cn.valsaro.valsaro.business.device.kart.KartSettingHandler;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.base.DeviceBaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

/**
 * Mini 设置
 */

public class SettingOtherMiniActivity extends DeviceBaseActivity implements DeviceTextListener {
    /**
     * Assigned by SettingOtherMiniActivity_ViewBinding from the id in each annotation.
     */
    @BindView(R.id.svNoAlarmLock)
    SwitchView mSvNoAlarmLock;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.svPassword)
    SwitchView mSvPassword;
    @BindView(R.id.svPowerOffLock)
    SwitchView mSvPowerOffLock;
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.svOperationBackground)
    SwitchView mSvOperationBackground;
    @BindView(R.id.tvDeviceName)
    TextView mTvDeviceName;
    @BindView(R.id.llSettingDeviceClose)
    LinearLayout mLlSettingDeviceClose;
    @BindView(R.id.svIdleJitter)
    SwitchView mSvIdleJitter;

    /**
     * Assigned near the end of initView; the switch listeners and dialog buttons read it only when
     * fired, and the lifecycle hooks call it directly, so they rely on initView having completed.
     */
    DeviceController presenter;

    private Context mContext;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_other;
    }

    @Override
    public int getTitleLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void setupActivityComponent(ActivityComponent activityComponent) {
    }

    @Override
    public void initView() {
        mContext = this;
        mTvTitle.setText(R.string.device_setting_menu_other);
        findViewById(R.id.llSettingTransMode).setVisibility(View.GONE);      // 进入哪版隐藏哪版
        findViewById(R.id.llSettingOtherNine).setVisibility(View.GONE);      // 进入哪版隐藏哪版
        findViewById(R.id.llSettingPinCode).setVisibility(View.GONE);        // 进入哪版隐藏哪版

        // The device type picks the extra rows to adjust here, and the same value is used for the
        // SN check below.
        int deviceType = ScooterManager.getInstance().getDevice().getDeviceType();
        switch (deviceType) {
            case 6:
                // Type 6 assumes the protocol is a Model3Device. When it or its status is null, the
                // password row keeps its layout visibility.
                Model3Device model3Device = (Model3Device) ScooterManager.getInstance().getProtocol();
                if (null != model3Device && null != model3Device.getStatus()) {
                    MultiModuleStatus status = (MultiModuleStatus) model3Device.getStatus();
                    // Only the low 12 bits of getBle() count as the version: 0x2016 masks to 0x016
                    // = 22, below 23, so the password row is hidden, while 0x1017 masks to 23 and
                    // keeps it.
                    int version = status.getBle() & 0x0FFF;
                    //早期版本不支持 设置密码，此处隐藏
                    if (version < 23) {
                        findViewById(R.id.llSettingDevicePassword).setVisibility(View.GONE);
                    }
                }
                break;
            // Type 7 drops the reset, shutdown and remaining-mileage reset rows and is the only
            // type here that reveals the idle-jitter row.
            case 7:
                findViewById(R.id.llSettingReset).setVisibility(View.GONE);
                findViewById(R.id.llSettingDeviceClose).setVisibility(View.GONE);
                findViewById(R.id.llIdleJitter).setVisibility(View.VISIBLE);
                findViewById(R.id.llRemainderMileageReset).setVisibility(View.GONE);
                break;
            // Type 32 hides the shutdown and lock rows; any other type falls to default and keeps
            // the layout's visibility.
            case 32:
                findViewById(R.id.llSettingDeviceClose).setVisibility(View.GONE);      //进入哪版隐藏哪版
                findViewById(R.id.llSettingLock).setVisibility(View.GONE);      //进入哪版隐藏哪版
                break;
            default:
                break;
        }

        // For every type, isSnSupported decides the SN row; the charger row can only become
        // visible inside this branch.
        if (BaseApplication.appComponent.isSnSupported(deviceType)) {
            findViewById(R.id.llSettingDeviceSn).setVisibility(View.VISIBLE);
            if (deviceType == 3) { // 型号为 N3MS/N3MT 时显示充电器信息
                // The charger row appears only when the protocol is non-null and its name is
                // non-null and starts with N3MS or N3MT; otherwise it keeps its layout visibility.
                DeviceCommander controller = ScooterManager.getInstance().getProtocol();
                if (controller != null) {
                    String deviceName = controller.getName();
                    if (deviceName != null && (deviceName.startsWith("N3MS") || deviceName.startsWith("N3MT"))) {
                        findViewById(R.id.llSettingCharger).setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            findViewById(R.id.llSettingDeviceSn).setVisibility(View.GONE);
        }

        // The password switch only opens SettingDevicePasswordActivity with the new position in
        // the "state" extra; the setting is not changed from this screen.
        mSvPassword.setOnChangeListener(new SwitchView.OnChangeListener() {
            @Override
            public void onChange(final boolean state) {
                Intent intent = new Intent();
                intent.putExtra("state", state);
                intent.setClass(mContext, SettingDevicePasswordActivity.class);
                startActivity(intent);
            }
        });
        // The power-off lock switch passes its new position straight to setLockEnabled.
        mSvPowerOffLock.setOnChangeListener(new SwitchView.OnChangeListener() {
            @Override
            public void onChange(boolean state) {
                presenter.setLockEnabled(state);
            }
        });
        // This switch is displayed inverted (see showAlarmLock), so its new position is negated
        // before setBoostEnabled: turning it on sends false, turning it off sends true.
        mSvNoAlarmLock.setOnChangeListener(new SwitchView.OnChangeListener() {
            @Override
            public void onChange(boolean state) {
                presenter.setBoostEnabled(!state);
            }
        });
        mSvOperationBackground.setOnChangeListener(new SwitchView.OnChangeListener() {
            @Override
            public void onChange(boolean state) {
                presenter.saveSetting(state);
            }
        });
        // This listener casts presenter to KartSettingHandler, so DeviceController.create must
        // have returned such an instance; any other type throws ClassCastException when the switch
        // changes. The row holding it is made visible only for type 7 above.
        mSvIdleJitter.setOnChangeListener(new SwitchView.OnChangeListener() {
            @Override
            public void onChange(boolean state) {
                ((KartSettingHandler) presenter).setState(state);
            }
        });
        // Created after the listeners are attached, passed this activity, which implements
        // DeviceTextListener.
        presenter = DeviceController.create(this);

        // Type 6 also hides the shutdown row, here through the bound field; the device is fetched
        // again and null-checked.
        NbBluetoothDevice device = ScooterManager.getInstance().getDevice();
        if (device != null && device.getDeviceType() == 6) {
            mLlSettingDeviceClose.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDeviceName(String text) {
        mTvDeviceName.setText(text);
    }

    /**
     * Writes the reported idle-jitter state into its switch; that row is shown only for type 7.
     */
    @Override
    public void showIdleJitter(boolean state) {
        mSvIdleJitter.setChecked(state);
    }

    @Override
    public void showPasswordState(boolean state) {
        // Only the password switch is updated; this screen has no PIN switch bound.
        mSvPassword.setChecked(state);
    }

    @Override
    public void showPowerOffLock(boolean state) {
        mSvPowerOffLock.setChecked(state);
    }

    @Override
    public void showAlarmLock(boolean state) { // 开启时,显示关闭状态这里需要取反
        mSvNoAlarmLock.setChecked(!state);
    }

    @Override
    public void showOperationBackground(boolean state) {
        mSvOperationBackground.setChecked(state);
    }

    @Override
    public void showLockState(boolean state) {
        // 此项无调用
    }

    @Override
    public void showNineSettingState(boolean state) {
        // 此项无用
    }

    @Override
    public void showExtraSettingState(boolean state) {
        // 此处无用
    }

    @Override
    public void showTransMode(boolean state) {
        // 此处无用
    }

    /**
     * Handles every click id bound in the ViewBinding; the remaining-mileage reset case returns at
     * once and does nothing.
     */
    @OnClick({R.id.llSettingDeviceName, R.id.llSettingDeviceSn, R.id.llSettingBlackBox, R.id.llSettingDeviceClose,
            R.id.llSettingReset, R.id.llUnit, R.id.imgLeft, R.id.llRemainderMileageReset, R.id.llSettingCharger})
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.llRemainderMileageReset:
                return;
            case R.id.llSettingDeviceName:
                intent = new Intent(this, SettingDeviceNameActivity.class);
                break;
            case R.id.llSettingDeviceSn:
                intent = new Intent(this, SettingSnActivity.class);
                break;
            case R.id.llUnit:
                intent = new Intent(this, SettingUnitActivity.class);
                break;
            case R.id.llSettingBlackBox:
                intent = new Intent(this, SettingBlackBoxActivity.class);
                break;
            case R.id.imgLeft:
                finish();
                return;
            case R.id.llSettingCharger:
                intent = new Intent(this, SettingChargerActivity.class);
                break;
            // Reset first checks for a type-6 device whose MultiModuleStatus getCrdb() equals
            // 0x100; in that case the firmware-not-supported dialog is shown, its OK opens
            // FwUpdateActivity, and the method returns without offering reset. A null device,
            // protocol or status, or another type or value, falls through to the normal reset
            // dialog.
            case R.id.llSettingReset:
                NbBluetoothDevice device = ScooterManager.getInstance().getDevice();
                if (device != null && device.getDeviceType() == 6) {
                    Model3Device model3Device = (Model3Device) ScooterManager.getInstance().getProtocol();
                    if (null != model3Device) {
                        MultiModuleStatus multiModuleStatus = (MultiModuleStatus) model3Device.getStatus();
                        if (null != multiModuleStatus) {
                            int unit = multiModuleStatus.getCrdb();
                            if (unit == 0x100) {
                                new CustomAlertDialog.Builder(mContext)
                                        .setGravity(Gravity.CENTER)
                                        .setTitle(getString(R.string.window_warn))
                                        .setMessage(getString(R.string.setting_fw_not_support))
                                        .setPositiveButton(getString(R.string.window_sure), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                startActivity(new Intent(mContext, FwUpdateActivity.class));

                                            }
                                        })
                                        .setNegativeButton(getString(R.string.window_cancel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .create()
                                        .show();
                                return;
                            }
                        }
                    }
                }

                // Confirming calls presenter.resetLimiter(); cancel only dismisses the dialog.
                new CustomAlertDialog.Builder(mContext)
                        .setGravity(Gravity.CENTER)
                        .setTitle(getString(R.string.window_warn))
                        .setMessage(getString(R.string.settings_other_reset_device_dlg))
                        .setPositiveButton(getString(R.string.window_sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.resetLimiter();
                            }
                        }).setNegativeButton(getString(R.string.window_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
                return;
            // Confirming the shutdown dialog calls presenter.beginCheck(); cancel only dismisses
            // it.
            case R.id.llSettingDeviceClose:
                new CustomAlertDialog.Builder(mContext)
                        .setGravity(Gravity.CENTER)
                        .setTitle(getString(R.string.window_warn))
                        .setMessage(getString(R.string.settings_other_shutdown_device_dlg))
                        .setPositiveButton(getString(R.string.window_sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.beginCheck();
                            }
                        }).setNegativeButton(getString(R.string.window_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
                return;
            default:
                return;
        }
        // Reached only by the navigation cases, which all assign intent; the dialog, back and
        // no-op cases returned earlier.
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hardware listeners are removed before software ones, the reverse of the registration
        // order in onResume.
        presenter.unregisterHardwareEvents(); // 取消监听
        presenter.unregisterSoftwareEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.registerSoftwareEvents(); // 注册软件事件监听
        presenter.registerHardwareEvents();  // 注册硬件事件监听
        // refreshState runs only after both registrations, each time the screen returns to the
        // foreground.
        presenter.refreshState();
    }
}
