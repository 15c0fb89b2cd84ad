/*
 * Settings screen for a connected device's "other" options. initView hides four rows, shows the
 * serial-number row and attaches switch listeners; each listener either opens another screen or
 * forwards the new state to a KartModePresenter. The presenter reports back through the
 * DeviceTextListener setters, which put the device name and the switch states on screen, so those
 * setters are how device state reaches the view. The lifecycle hooks tie the presenter's Bluetooth
 * subscription to visibility: onResume subscribes and asks for a refresh, onPause unsubscribes,
 * and onDestroy stops the presenter. Row taps go through onClick, which opens sub-screens or asks
 * for confirmation before a shutdown.
 */
package cn.valsaro.valsaro.business.device;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.dialog.CustomAlertDialog;
import cn.valsaro.libraries.widget.SwitchView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.control.DeviceTextListener;
import cn.valsaro.valsaro.business.device.presenter.other.KartModePresenter;
import cn.valsaro.valsaro.common.base.DeviceBaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.libraries.protocol.ScooterManager;

public class SettingOtherNineActivity extends DeviceBaseActivity implements DeviceTextListener {

    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvDeviceName)
    TextView mTvDeviceName;
    @BindView(R.id.svBtPinCode)
    SwitchView mSvBtPinCode;
    @BindView(R.id.svOperationBackground)
    SwitchView mSvOperationBackground;
    @BindView(R.id.svBigBattery)
    SwitchView mSvBigBattery;
    @BindView(R.id.svStandby)
    SwitchView mSvStandby;
    @BindView(R.id.svAssByClick)
    SwitchView mSvAssByClick;


    /**
     * Created at the end of initView. Every listener, dialog button and lifecycle hook below
     * dereferences it, so it must be set before any of them run.
     */
    KartModePresenter presenter;

    @Override
    public void initView() {
        // Stored first because the anonymous listeners and dialogs below use this field rather
        // than this, which inside them would mean the listener.
        context = this;
        mTvTitle.setText(R.string.device_setting_menu_other);
       findViewById(R.id.llSettingLock).setVisibility(View.GONE);
        findViewById(R.id.llSettingReset).setVisibility(View.GONE);
        findViewById(R.id.llSettingTransMode).setVisibility(View.GONE);
        findViewById(R.id.llSettingDevicePassword).setVisibility(View.GONE);
        ScooterManager.getInstance().getDevice().getDeviceType();

        findViewById(R.id.llSettingDeviceSn).setVisibility(View.VISIBLE);

        // The pin-code toggle does not talk to the device here. It opens the pin-code screen and
        // passes the new checked value as the "state" extra.
        mSvBtPinCode.setOnChangeListener(new SwitchView.OnChangeListener() {
            @Override
            public void onChange(boolean checked) {
                Intent intent = new Intent();
                intent.putExtra("state", checked);
                intent.setClass(context, SettingBluetoothPinCodeActivity.class);
                startActivity(intent);
            }
        });
        mSvBigBattery.setOnChangeListener(new SwitchView.OnChangeListener() {
            @Override
            public void onChange(boolean checked) {
                // A big-battery change needs confirmation, so it goes through a dialog instead of
                // straight to the presenter.
                showBigBatteryDialog(checked);
            }
        });
        mSvStandby.setOnChangeListener(new SwitchView.OnChangeListener() {
            @Override
            public void onChange(boolean checked) {
                presenter.setStandby(checked);
            }
        });
        // Starts disabled. setFlagG enables it only when the reported standby state is true, so
        // this switch depends on standby being on.
        mSvAssByClick.setEnabled(false);
        mSvAssByClick.setOnChangeListener(new SwitchView.OnChangeListener() {
            @Override
            public void onChange(boolean checked) {
                presenter.setAssByClick(checked);
            }
        });
        mSvOperationBackground.setOnChangeListener(new SwitchView.OnChangeListener() {
            @Override
            public void onChange(boolean checked) {
                presenter.setOperationBackground(checked);
            }
        });
        // Assigned after the listeners because they read the field only when a change fires, not
        // when they are attached.
        presenter = new KartModePresenter(this);


    }

    /**
     * Confirms a big-battery change. The positive button sends checked to the presenter through
     * setOptionOne. The negative button sets the switch back to !checked, so the switch goes back
     * to the state it had before the tap.
     */
    private void showBigBatteryDialog(final boolean checked) {
        new CustomAlertDialog.Builder(context)
                .setMessage(getString(R.string.settings_other_big_battery_dlg))
                .setPositiveButton(getString(R.string.window_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.setOptionOne(checked);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.window_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSvBigBattery.setChecked(!checked);
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_setting_other;
    }

    @Override
    public void setDataSnapshot(ActivityComponent activityComponent) {

    }

    /**
     * Set to this in initView and used by every intent and dialog built in this class.
     */
    private Context context;

    /**
     * Handles the back arrow and five setting rows; the binding class sends each of these views'
     * taps here.
     */
    @OnClick({R.id.imgLeft, R.id.llSettingDeviceName, R.id.llSettingDeviceSn, R.id.llUnit, R.id.llSettingDeviceClose,
            R.id.llSettingBlackBox})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.llUnit:
                intent = new Intent(context, SettingUnitActivity.class);
                startActivity(intent);
                break;
            case R.id.llSettingDeviceName:
                intent = new Intent(context, SettingDeviceNameActivity.class);
                startActivity(intent);
                break;
            case R.id.llSettingBlackBox:
                intent = new Intent(context, SettingBlackBoxActivity.class);
                startActivity(intent);
                break;
            case R.id.llSettingDeviceSn:
                intent = new Intent(context, SettingSnActivity.class);
                startActivity(intent);
                break;

            case R.id.llSettingDeviceClose:

                // Shutdown asks for confirmation first. Only the positive button reaches the
                // presenter, through startKartMode; the negative button's handler does nothing.
                new CustomAlertDialog.Builder(context)
                        .setGravity(Gravity.CENTER)
                        .setTitle(getString(R.string.window_warn))
                        .setMessage(getString(R.string.settings_other_shutdown_device_dlg))
                        .setPositiveButton(getString(R.string.window_sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.startKartMode();
                            }
                        })
                        .setNegativeButton(getString(R.string.window_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create().show();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is stopped after the base class has run its own teardown.
        presenter.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Bluetooth events are unsubscribed before onResume2 is called, the reverse of the order
        // onResume uses.
        presenter.unsubscribeBluetoothEvents();
        presenter.onResume2();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause2 runs before subscribing. refreshStatus then asks for current values, which come
        // back through the setters below.
        presenter.onPause2();
        presenter.subscribeBluetoothEvents();
        presenter.refreshStatus();
    }


    /**
     * Shows the device name the presenter reports.
     */
    @Override
    public void setTextA(String text) {
        mTvDeviceName.setText(text);
    }


    @Override
    public void setFlagF(boolean flag) {
        // The presenter's F flag drives the big-battery switch.
        mSvBigBattery.setChecked(flag);
    }

    @Override
    public void setFlagA(boolean flag) {

    }

    @Override
    public void setFlagB(boolean flag) {
        // The B flag reflects the pin-code state on its switch.
        mSvBtPinCode.setChecked(flag);
    }

    @Override
    public void setFlagC(boolean flag) {

    }

    @Override
    public void setFlagD(boolean flag) {

    }

    @Override
    public void setFlagE(boolean flag) {
        // The E flag drives the operation-background switch.
        mSvOperationBackground.setChecked(flag);
    }

    @Override
    public void setFlagG(boolean flag) {
        // The standby state checks its own switch and also gates the assist-by-click switch, which
        // is enabled only while standby is reported on.
        mSvStandby.setChecked(flag);
        mSvAssByClick.setEnabled(flag);
    }

    @Override
    public void setFlagH(boolean flag) {
        // The H flag sets the assist-by-click switch even while setFlagG has it disabled.
        mSvAssByClick.setChecked(flag);
    }

    @Override
    public void setFlagI(boolean flag) {

    }

}
