/*
 * Handle settings screen: shows a carry-mode switch and a row that opens handle calibration.
 * initView creates a FlagToggler with this activity as its listener and requests the device flags.
 * setSwitchA records the lock state, and setSwitchB records carry mode and moves the switch.
 * Turning the switch sends the new state through setFlagBit, and opening calibration hands the
 * last known lock state to SettingHandleCalibrateActivity under the "lock" extra. A Handler holds
 * a lock-prompt step (message 1) and a power-off step (message 2).
 */
package cn.valsaro.valsaro.business.device;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.dialog.CustomAlertDialog;
import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.widget.SwitchView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.control.DeviceSwitchListener;
import cn.valsaro.valsaro.business.device.status.FlagToggler;
import cn.valsaro.valsaro.common.base.DeviceBaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

public class SettingHandleActivity extends DeviceBaseActivity implements DeviceSwitchListener {

    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.svCarryMode)
    SwitchView mSvCarryMode;
    private boolean carryMode;
    /**
     * Last lock state reported through setSwitchA; false until the first report. It is read by
     * onClick and the handler.
     */
    private boolean locked = false;
    /**
     * Set when the user confirms the lock prompt; cleared on cancel and after the power-off step.
     */
    private boolean lockPending = false;
    private FlagToggler presenter;

    private Context context;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_setting_handle;
    }

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void setDataSnapshot(ActivityComponent activityComponent) {

    }

    @Override
    public void setSwitchA(boolean isLocked) {
        // Only recorded; nothing on screen changes.
        locked = isLocked;
    }

    @Override
    public void setSwitchB(boolean isCarryMode) {
        carryMode = isCarryMode;

        mSvCarryMode.setChecked(isCarryMode);
    }


    @Override
    public void initView() {
        context = this;
        mTvTitle.setText(R.string.device_setting_menu_handle);

        // Each change of the switch is sent as setFlagBit(isChecked); the two branches differ only
        // in that argument.
        mSvCarryMode.setOnChangeListener(new SwitchView.OnChangeListener() {
            @Override
            public void onChange(boolean isChecked) {
                if (isChecked) {
                    presenter.setFlagBit(true);
                } else {
                    presenter.setFlagBit(false);
                }
            }
        });

        presenter = new FlagToggler(this);
        presenter.requestFlags();

        // 设备类型为 42 时隐藏把手校准
        NbBluetoothDevice device = ScooterManager.getInstance().getDevice();
        // With no connected device the calibration row stays visible.
        if (device != null && device.getDeviceType() == 42) {
            findViewById(R.id.llCalibrationHandle).setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.imgLeft, R.id.llCalibrationHandle})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.llCalibrationHandle:
                Intent intent = new Intent(context, SettingHandleCalibrateActivity.class);
                // SettingHandleCalibrateActivity reads this extra to pick its first step: locked
                // starts at the raise step, unlocked at the lock step.
                intent.putExtra("lock", locked);
                startActivity(intent);
                break;
        }
    }

    /**
     * Each lifecycle hook runs the superclass first and then calls the toggler.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onResume2();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onPause2();
    }

    private CustomAlertDialog promptDialog;
    /**
     * Built with no explicit Looper, so it runs on the thread that creates the activity. Message 1
     * shows the lock prompt; message 2 powers off and asks for flags again.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Already locked: no prompt is built or shown.
                    if (locked) {
                        return false;
                    }
                    promptDialog = new CustomAlertDialog.Builder(context)
                            .setGravity(Gravity.CENTER)
                            .setTitle(getString(R.string.window_prompt))
                            .setMessage(getString(R.string.settings_handle_calibrate_tip_lock))
                            .setNegativeButton(getString(R.string.window_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    lockPending = false;
                                }
                            })
                            .setPositiveButton(getString(R.string.window_sure), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DeviceCommander commander = ScooterManager.getInstance().getProtocol();
                                    if (commander != null) {
                                        // Queued message 1s are removed so the prompt is not
                                        // raised again while the power command and flag request go
                                        // out. Without a commander, the confirm button does
                                        // nothing.
                                        lockPending = true;
                                        handler.removeMessages(1);

                                        commander.sendPower(true);
                                        presenter.requestFlags();
                                    }
                                }
                            }).create();
                    if (!promptDialog.isShowing()) {
                        promptDialog.show();
                    }
                    break;
                case 2:
                    DeviceCommander commander = ScooterManager.getInstance().getProtocol();
                    if (commander != null) {
                        // The pending flag is cleared only when a commander exists; without one
                        // nothing is sent and the state is unchanged.
                        commander.sendPower(false);

                        lockPending = false;
                        presenter.requestFlags();
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

}
