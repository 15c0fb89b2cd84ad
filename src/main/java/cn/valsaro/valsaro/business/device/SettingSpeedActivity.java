/*
 * A screen for viewing and changing a connected device's normal-mode speed, limit-mode speed and
 * back alarm. Ranges and current values arrive from SpeedSettingPresenter through the
 * SpeedSettingView callbacks. Seek bar releases and switch toggles go back to the same presenter,
 * which also receives the activity's resume, pause and destroy events. The connected device's
 * model id decides which rows are shown. checkSpeedAccess decides whether the seek bars can be
 * edited, using the Bluetooth session's activation, teach and whitelist flags. When access is
 * blocked, tapping a row explains why and can start activation; pendingTarget then decides whether
 * the success callback opens a teach screen or ActivateActivity.
 */
package cn.valsaro.valsaro.business.device;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valsaro.libraries.bluetooth.BluetoothManager;
import cn.valsaro.libraries.bluetooth.DeviceSession;
import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.widget.NbSeekBar;
import cn.valsaro.libraries.widget.SwitchView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.activate.ActivateActivity;
import cn.valsaro.valsaro.business.device.view.SpeedSettingView;
import cn.valsaro.valsaro.business.device.presenter.SpeedSettingPresenter;
import cn.valsaro.valsaro.business.device.guide.BaseTeachActivity;
import cn.valsaro.valsaro.business.device.guide.DriveGuideVioActivity;
import cn.valsaro.valsaro.business.device.guide.NbMark2VehicleTeach1Activity;
import cn.valsaro.valsaro.business.device.guide.NbMiniVehicleTeachActivity;
import cn.valsaro.valsaro.business.device.guide.NbVioRemoteControlTeachActivity;
import cn.valsaro.valsaro.settings.UnitSettings;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

public class SettingSpeedActivity extends BaseTeachActivity implements SpeedSettingView {
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvExplain)
    TextView mTvExplain;
    @BindView(R.id.nsbNormalModeSpeed)
    NbSeekBar mNsbNormalModeSpeed;
    @BindView(R.id.nsbLimitModeSpeed)
    NbSeekBar mNsbLimitModeSpeed;
    @BindView(R.id.svBackAlarm)
    SwitchView mSvBackAlarm;
    @BindView(R.id.tvNormalModeSpeedValue)
    TextView mTvNormalModeSpeedValue;
    @BindView(R.id.tvNormalModeSpeedValueUnit)
    TextView mTvNormalModeSpeedValueUnit;
    @BindView(R.id.tvLimitModeSpeedValue)
    TextView mTvLimitModeSpeedValue;
    @BindView(R.id.tvLimitModeSpeedValueUnit)
    TextView mTvLimitModeSpeedValueUnit;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.llNormalModeSpeed)
    LinearLayout mLlNormalModeSpeed;
    @BindView(R.id.llLimitModeSpeed)
    LinearLayout mLlLimitModeSpeed;
    @BindView(R.id.llBackAlarm)
    LinearLayout llBackAlarm;

    /**
     * Holds whichever dialog was built last; every dialog path in this class overwrites it just
     * before calling show.
     */
    private AlertDialog dialog;
    private int mode;
    public  String[] normalSpeedLabels;
    public  String[] limitSpeedLabels;
    private SpeedSettingPresenter presenter;

    private Context context;

    /**
     * Stays empty unless the not-taught dialog's confirm button sets it, and it is private, so
     * only this class changes it. onActivationSuccess and onActivationFailed branch on whether it
     * is empty.
     */
    private String pendingTarget = "";

    @Override
    public int getContentLayout() {
        return R.layout.activity_setting_speed;
    }

    @Override
    public int getActionBarLayout() {
        return R.layout.action_bar_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @BindView fields stay null until this bind runs, so any code touching them must run
        // after it.
        ButterKnife.bind(this);
    }

    @Override
    public void setupComponent(ActivityComponent activityComponent) {

    }

    @Override
    public void initViews() {
        mode = 0;
        context = this;

        mTvTitle.setText(R.string.device_setting_menu_speed);

        // The layout is trimmed by model id. Model 1 hides the back alarm row. Models 3, 32 and 6
        // hide the normal speed row. Model 52 hides both and, like model 5, swaps in the scooter
        // limit-mode explanation. Any other id keeps every row.
        int modelId = BluetoothManager.getInstance().getConnectedDevice().getModelId();
        switch (modelId) {
            case 1:
                findViewById(R.id.llBackAlarm).setVisibility(View.GONE);
                break;


            case 5:
                mTvExplain.setText(context.getString(R.string.settings_speed_scooter_limit_mode_value_explain));
                break;


            case 3:
            case 32:
                findViewById(R.id.llNormalModeSpeed).setVisibility(View.GONE);
                break;

            case 6:
                findViewById(R.id.llNormalModeSpeed).setVisibility(View.GONE);
                break;
            case 52:
                findViewById(R.id.llNormalModeSpeed).setVisibility(View.GONE);
                findViewById(R.id.llBackAlarm).setVisibility(View.GONE);
                mTvExplain.setText(context.getString(R.string.settings_speed_scooter_limit_mode_value_explain));
                break;

        }

        normalSpeedLabels = getResources().getStringArray(R.array.settings_speed_normal);
        limitSpeedLabels = getResources().getStringArray(R.array.settings_speed_limit);

        // The listener reads presenter only when the switch is toggled, so it does not matter that
        // presenter is assigned later in this method.
        mSvBackAlarm.setOnChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final boolean checked) {
                presenter.setBackAlarm(checked);
            }
        });

        // This silent check only sets the starting state. If access is allowed, the seek bars are
        // live and the rows ignore clicks. If not, the bars are disabled and the rows become
        // clickable, so onClick can run the check again with dialogs.
        if (checkSpeedAccess(false)) {
            mNsbNormalModeSpeed.setEnabled(true);
            mNsbLimitModeSpeed.setEnabled(true);
            mLlNormalModeSpeed.setClickable(false);
            mLlLimitModeSpeed.setClickable(false);
        } else {
            mNsbNormalModeSpeed.setEnabled(false);
            mNsbLimitModeSpeed.setEnabled(false);
            mLlNormalModeSpeed.setClickable(true);
            mLlLimitModeSpeed.setClickable(true);
        }

        // Unit type 1 is the imperial branch, which also makes the seek bar listeners and the
        // setters below show converted values.
        if (UnitSettings.getInstance(context).getUnitType() == 1) {//英制
            mTvNormalModeSpeedValueUnit.setText(R.string.unit_inch_speed);
            mTvLimitModeSpeedValueUnit.setText(R.string.unit_inch_speed);
        } else {//公制
            mTvNormalModeSpeedValueUnit.setText(R.string.unit_metric_speed);
            mTvLimitModeSpeedValueUnit.setText(R.string.unit_metric_speed);
        }
        setupSeekBars();
        // The presenter is created last. All listeners above and the view callbacks dereference
        // it, so it must exist before any of them fires.
        presenter = SpeedSettingPresenter.create(this);
    }

    // Returns whether the speed settings may be changed; optionally shows the dialog explaining why not.
    public boolean checkSpeedAccess(boolean showActivation) {
        // The checks run in a fixed order: activation required, then activated, then the model 52
        // shortcut, then teach required, then teach finished, then whitelisted. The first decisive
        // answer wins, so reordering changes which devices are let through.
        DeviceSession deviceSession = BluetoothManager.getInstance().getSession();
        if (!deviceSession.isActivationRequired()) {
            return true;
        } else if (!deviceSession.isActivated()) {
            if (showActivation) {
                // This confirm button passes a null target and leaves pendingTarget as it was. If
                // pendingTarget is still empty, a later successful activation opens
                // ActivateActivity rather than a teach screen.
                dialog = new AlertDialog.Builder(context)
                        .setCancelable(true)
                        .setGravity(Gravity.CENTER)
                        .setMessage(R.string.setting_activate_no_dlg)
                        .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                String deviceSn = BluetoothManager.getInstance().getSession().getSerialNumber();
                                int modelId = BluetoothManager.getInstance().getConnectedDevice().getModelId();
                                requestActivation(modelId, deviceSn, null);
                            }
                        })
                        .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {

                            }
                        })
                        .create();
                dialog.show();
            }
            return false;
        } else if (BluetoothManager.getInstance().getConnectedDevice().getModelId() == 52) {
            return true;
        } else if (!deviceSession.isTeachRequired()) {
            return true;
        } else if (!deviceSession.isTeachFinished()) {
            if (showActivation) {
                showNotTeachDialog();
            }
            return false;
        } else {
            // A device that has finished teaching still needs the whitelist flag. The dialog shown
            // here only informs; its button does nothing else.
            if (!deviceSession.isWhitelisted()) {
                if (showActivation) {
                    dialog = new AlertDialog.Builder(context)
                            .setCancelable(true)
                            .setGravity(Gravity.CENTER)
                            .setMessage(R.string.setting_activate_grade_white_dlg)
                            .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {

                                }
                            })
                            .create();
                    dialog.show();
                }
                return false;
            }
            return true;
        }
    }

    @Override
    public void onActivationSuccess() {
        super.onActivationSuccess();
        // Only a non-empty pendingTarget equal to imgModeFollow routes to a teach screen. If it is
        // non-empty but different, nothing is started. If it is empty, ActivateActivity opens.
        if (pendingTarget != null && !pendingTarget.equals("")) {
            if (pendingTarget.equals(imgModeFollow)) {
                int modelType = BluetoothManager.getInstance().getConnectedDevice().getModelId();
                Intent intent = new Intent();
                intent.putExtra("from", true);
                Class targetClass;
                // The teach screen is chosen by model id, and every choice receives the "from"
                // extra as true. Models 3 and 32 both go to the mini vehicle teach screen.
                switch (modelType) {
                    case 3:
                        targetClass = NbMiniVehicleTeachActivity.class;
                        break;
                    case 32:
                        targetClass = NbMiniVehicleTeachActivity.class;
                        break;
                    case 4:
                        targetClass = NbMark2VehicleTeach1Activity.class;
                        break;
                    case 6:
                        DeviceSession deviceSession = BluetoothManager.getInstance().getSession();
                        // Model 6 steps through its stages in order: remote-control teaching
                        // first, then vehicle teaching, then the drive guide once both are
                        // finished.
                        if (!deviceSession.isRemoteTeachFinished()) {
                            targetClass = NbVioRemoteControlTeachActivity.class;
                        } else if (!deviceSession.isVehicleTeachFinished()) {
                            targetClass = NbMiniVehicleTeachActivity.class;
                        } else {
                            targetClass = DriveGuideVioActivity.class;
                        }
                        break;
                    default:
                        // For any other model no screen is started, and the already-built intent
                        // is dropped.
                        return;
                }
                intent.setClass(context, targetClass);
                startActivity(intent);
            }
        } else {
            startActivity(new Intent(context, ActivateActivity.class));
        }
    }

    @Override
    public void onActivationFailed() {
        super.onActivationFailed();
        // After a failure, only a plain activation request with no pending target falls back to
        // ActivateActivity.
        if (pendingTarget == null || pendingTarget.equals("")) {
            startActivity(new Intent(context, ActivateActivity.class));
        }
    }

    public void setupSeekBars() {
        mNsbNormalModeSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Keeps the last progress seen by onProgressChanged, so onStopTrackingTouch can send
            // it once the finger lifts.
            short progress;

            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progressValue, final boolean fromUser) {
                progress = (short) progressValue;
                // Progress counts tenths of a unit. For example, progress 255 shows "25.5" in
                // metric, and in imperial 25.5 × 0.621 = 15.8355 shows as "15.8".
                if (UnitSettings.getInstance(context).getUnitType() == 1) {//英制
                    mTvNormalModeSpeedValue.setText(String.format("%.1f", (float) progress / 10 * 0.621F));
                } else {//公制
                    mTvNormalModeSpeedValue.setText(String.format("%.1f", (float) progress / 10));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The device is written only on release, not on every drag step. The value sent is
                // always the unscaled metric figure, such as 25.5, whatever unit is displayed.
                presenter.setNormalSpeed((float) progress / 10);
            }
        });

        mNsbLimitModeSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            short progress;

            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progressValue, final boolean fromUser) {
                progress = (short) progressValue;
                if (UnitSettings.getInstance(context).getUnitType() == 1) {//英制
                    mTvLimitModeSpeedValue.setText(String.format("%.1f", (float) progress / 10 * 0.621F));
                } else {//公制
                    mTvLimitModeSpeedValue.setText(String.format("%.1f", (float) progress / 10));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Same release-only write as the normal speed bar, here through setLimitSpeed.
                presenter.setLimitSpeed((float) progress / 10);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each lifecycle event is forwarded to the presenter after the superclass has handled it.
        presenter.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void setNormalSpeedRange(int min, int max) {
        // min and max are in seek bar units, tenths of the speed the presenter sends, because the
        // listeners divide progress by 10.
        mNsbNormalModeSpeed.setMin(min);
        mNsbNormalModeSpeed.setMax(max);
    }

    @Override
    public void setNormalSpeed(float speed) {
        if (UnitSettings.getInstance(context).getUnitType() == 1) {//英制
            mTvNormalModeSpeedValue.setText(String.format("%.1f", speed * 0.621F));
        } else {//公制
            mTvNormalModeSpeedValue.setText("" + speed);
        }
        // The bar works in tenths, so a speed of 12.5 becomes progress 125. This matches the
        // listener's division by 10.
        mNsbNormalModeSpeed.setProgress(speed * 10);
    }

    @Override
    public void setLimitSpeedRange(int min, int max) {
        mNsbLimitModeSpeed.setMin(min);
        mNsbLimitModeSpeed.setMax(max);
    }

    @Override
    public void setLimitSpeed(float speed) {
        if (UnitSettings.getInstance(context).getUnitType() == 1) {//英制
            mTvLimitModeSpeedValue.setText(String.format("%.1f", speed * 0.621F));
        } else {//公制
            mTvLimitModeSpeedValue.setText(String.format("%.1f", speed));
        }
        // Same tenths scaling as setNormalSpeed; here the metric text is also formatted to one
        // decimal place.
        mNsbLimitModeSpeed.setProgress(speed * 10);
    }

    @Override
    public void setBackAlarmChecked(boolean checked) {
        mSvBackAlarm.setChecked(checked);
    }

    /**
     * Builds the not-taught message from the model id and the session's teach flags, then offers
     * to start the activation and teach flow.
     */
    public void showNotTeachDialog() {
        int modelId = BluetoothManager.getInstance().getConnectedDevice().getModelId();
        String content = "";
        // Models 3, 4 and 32 share one generic message. Model 6 picks its message by teach stage,
        // checking vehicle teaching before remote teaching. Any other model leaves content as its
        // initial value.
        switch (modelId) {
            case 3:
            case 4:
                content = getString(R.string.activate_not_teach);
                break;
            case 32:
                content = getString(R.string.activate_not_teach);
                break;
            case 6:
                int resId;
                DeviceSession deviceSession = BluetoothManager.getInstance().getSession();
                if (deviceSession.isVehicleTeachFinished()) {
                    resId = R.string.activate_not_safe_vio;
                } else if (deviceSession.isRemoteTeachFinished()) {
                    resId = R.string.activate_not_teach_vio;
                } else {
                    resId = R.string.activate_not_remote_vio;
                }
                content = getString(resId);
                break;
        }
        dialog = new AlertDialog.Builder(context)
                .setCancelable(true)
                .setGravity(Gravity.CENTER)
                .setMessageText(content)
                .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // pendingTarget is set before requestActivation, so it is already in place
                        // when the success or failure callback reads it.
                        pendingTarget  = imgModeFollow;
                        String deviceSn = BluetoothManager.getInstance().getSession().getSerialNumber();
                        int modelId = BluetoothManager.getInstance().getConnectedDevice().getModelId();
                        requestActivation(modelId, deviceSn, imgModeFollow);
                    }
                })
                .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {

                    }
                })
                .create();
        dialog.show();
    }

    @OnClick({R.id.imgLeft, R.id.llNormalModeSpeed, R.id.llLimitModeSpeed})
    public void onClick(View view) {
        // Tapping either speed row repeats the access check with dialogs enabled. The rows respond
        // only when initViews made them clickable, that is, when access was blocked.
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.llNormalModeSpeed:
            case R.id.llLimitModeSpeed:
                checkSpeedAccess(true);
                break;
        }
    }
}
